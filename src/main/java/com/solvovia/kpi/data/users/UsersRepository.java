/*
 * Declares asynchronous login and logout, each reporting through its own callback: the logged-in
 * User, or whether logout succeeded.
 */
package com.solvovia.kpi.data.users;

import android.support.annotation.NonNull;

public interface UsersRepository
{
    interface LoginCallback {
        void onUserLogin(User user);
    }

    interface LogoutCallback {
        void onUserLogout(boolean isSuccess);
    }

    void login(@NonNull String userId, @NonNull String password, @NonNull LoginCallback callback);
    void logout(@NonNull LogoutCallback callback);
}
