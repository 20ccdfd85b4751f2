/*
 * Handles sign-in for the login screen by chaining repository callbacks: validate input,
 * authenticate through the users repository, store the user in prefs, then compare with the name
 * returned by getLastUserInfo and clear saved answers when it differs. checkUserLoggedIn skips the
 * form when prefs already hold a user, and logout clears the stored user. Each action turns the
 * view's progress indicator on first and off in its final callback.
 */
package com.solvovia.kpi.login;

import android.support.annotation.NonNull;

import com.solvovia.kpi.data.database.DatabaseRepository;
import com.solvovia.kpi.data.prefs.PrefsRepository;
import com.solvovia.kpi.data.users.User;
import com.solvovia.kpi.data.users.UsersRepository;
import com.google.common.base.Preconditions;

public class LoginPresenter implements LoginContract.UserActionsListener {

    private final @NonNull
    UsersRepository mUsersRepository;

    private final @NonNull
    DatabaseRepository mDatabaseRepository;

    private final @NonNull
    PrefsRepository mPrefsRepository;

    @NonNull
    private final LoginContract.View mLoginView;

    public LoginPresenter(@NonNull UsersRepository usersRepository,
                          @NonNull DatabaseRepository databaseRepository,
                          @NonNull PrefsRepository prefsRepository,
                          @NonNull LoginContract.View loginView) {
        mPrefsRepository = Preconditions.checkNotNull(prefsRepository, "PrefsRepository cannot be null");
        mDatabaseRepository = Preconditions.checkNotNull(databaseRepository, "databaseRepository cannot be null");
        mUsersRepository = Preconditions.checkNotNull(usersRepository, "UsersRepository cannot be null");
        mLoginView = Preconditions.checkNotNull(loginView, "Login View cannot be null");
    }

    @Override
    public void checkUserLoggedIn() {
        mLoginView.setProgressIndicator(true);
        mPrefsRepository.getUserInfo(new PrefsRepository.UserCallback() {
            @Override
            public void OnGetUserInfo(User user) {
                // Progress is hidden whatever the result; with no stored user the form simply
                // stays visible.
                mLoginView.setProgressIndicator(false);
                if (user != null) {
                    mLoginView.openNextScreen();
                }

            }
        });
    }


    @Override
    public void login(String email, String password) {
        mLoginView.setProgressIndicator(true);
        // Either field empty stops here with EMPTY without calling the repository; both strings
        // must be non-null, since isEmpty is called on them.
        if (email.isEmpty()||password.isEmpty()){
            mLoginView.setProgressIndicator(false);
            mLoginView.showError(LoginContract.MESSAGE.EMPTY);
        }else {
            mUsersRepository.login(email, password, new UsersRepository.LoginCallback() {
                @Override
                public void onUserLogin(final User user) {
                    // A null user from the repository is reported as FAIL.
                    if (user == null) {
                        mLoginView.setProgressIndicator(false);
                        mLoginView.showError(LoginContract.MESSAGE.FAIL);

                    } else {
                        // Captured before saving so the comparison below uses the name of the
                        // account that just signed in.
                        final String currentUserName = user.getUser_name();
                        mPrefsRepository.saveUserInfo(user, new PrefsRepository.SaveUserCallback() {
                                @Override
                                public void OnSaveUser(boolean is_success) {
                                // The last-user lookup runs inside the save callback, so it
                                // happens only after the save has been reported.
                                mPrefsRepository.getLastUserInfo(new PrefsRepository.LastUserCallback() {
                                    @Override
                                    public void OnGetLastUserInfo(String lastUser) {
                                    // Same user name keeps the locally stored answers and succeeds
                                    // at once; otherwise answers are deleted first, and
                                    // loginSuccess fires only after the deletion reports back.
                                    if (currentUserName.equals(lastUser)){
                                        mLoginView.setProgressIndicator(false);
                                        mLoginView.loginSuccess();

                                    }else {
                                        mDatabaseRepository.deleteAnswers(new DatabaseRepository.DeleteAnswersCallback() {
                                            @Override
                                            public void OnDeleteAnswers(boolean is_success) {
                                                mLoginView.setProgressIndicator(false);
                                                mLoginView.loginSuccess();
                                            }
                                         });
                                    }
                                    }
                                });
                            }
                        });
                    }
                }
            });
        }


    }

    @Override
    public void logout() {
        mLoginView.setProgressIndicator(true);
        // Clears the stored user; the callback only hides progress.
        mPrefsRepository.deleteUserInfo(new PrefsRepository.DeleteUserCallback() {
                @Override
                public void OnDeleteUser (boolean is_success) {
                    mLoginView.setProgressIndicator(false);
                }
            });
    }
}
