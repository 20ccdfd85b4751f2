/*
 * Adapts a UsersServiceApi to the UsersRepository contract: each login or logout is forwarded to
 * the service, and the service's generic onLoaded result is relayed to the repository callback.
 * Nothing is cached here, so results arrive only when, and on whatever thread, the service calls
 * back.
 */
package com.solvovia.kpi.data.users;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;

public class InMemoryUsersRepository implements UsersRepository
{
    private final UsersServiceApi mUsersServiceApi;

    public InMemoryUsersRepository(@NonNull UsersServiceApi usersServiceApi) {
        mUsersServiceApi = Preconditions.checkNotNull(usersServiceApi);
    }

    @Override
    public void login(@NonNull String email, @NonNull String password,
                      @NonNull final UsersRepository.LoginCallback callback) {
        // Checked up front so a null callback fails at the call rather than later inside the
        // asynchronous response.
        Preconditions.checkNotNull(callback);

        mUsersServiceApi.login(email, password, new UsersServiceApi.UsersServiceCallback<User>() {
            @Override
            public void onLoaded(User results)
            {
                callback.onUserLogin(results);
            }
        });
    }

    @Override
    public void logout(@NonNull final UsersRepository.LogoutCallback callback) {
        mUsersServiceApi.logout(new UsersServiceApi.UsersServiceCallback<Boolean>() {
            @Override
            public void onLoaded(Boolean results)
            {
                callback.onUserLogout(results);
            }
        });
    }
}
