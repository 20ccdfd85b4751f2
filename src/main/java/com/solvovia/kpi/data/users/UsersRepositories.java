/*
 * Supplies one shared UsersRepository per process: the first call builds it around the given
 * service, and later calls return that same instance and ignore their service argument until
 * cleanRepo resets it for tests.
 */
package com.solvovia.kpi.data.users;

import android.support.annotation.NonNull;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;

public class UsersRepositories
{
    private static UsersRepository repository = null;

    private UsersRepositories() {}

    public static synchronized UsersRepository getInMemoryRepoInstance(@NonNull UsersServiceApi usersServiceApi) {
        Preconditions.checkNotNull(usersServiceApi);
        if (repository == null) {
            repository = new InMemoryUsersRepository(usersServiceApi);
        }
        return repository;
    }

    @VisibleForTesting
    public static void cleanRepo() {
        repository = null;
    }
}
