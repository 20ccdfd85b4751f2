/*
 * Declares the backend contract for login and logout, with results delivered through one generic
 * callback typed as User or Boolean.
 */
package com.solvovia.kpi.data.users;

import android.support.annotation.NonNull;

public interface UsersServiceApi
{
    interface UsersServiceCallback<T> {
        void onLoaded(T results);
    }

    void login(@NonNull String userId, @NonNull String password, @NonNull UsersServiceCallback<User> successCallback);
    void logout(@NonNull UsersServiceCallback<Boolean> successCallback);
}
