/*
 * Contract between the login screen and its presenter: View receives progress, errors and
 * navigation, UserActionsListener takes login actions, and MESSAGE selects the error text shown.
 */
package com.solvovia.kpi.login;

public interface LoginContract {

    interface View {
        void setProgressIndicator(boolean active);

        void showError(MESSAGE message);

        void loginSuccess();

        void logoutSuccess();

        void openNextScreen();
    }

    interface UserActionsListener {
        void login(String email, String password);

        void checkUserLoggedIn();

        void logout();
    }

    enum MESSAGE {
        FAIL,EMPTY
    }
}
