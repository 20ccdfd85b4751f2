/*
 * Lazily creates one SqliteDatabaseRepository and gives that same instance to every caller. Once
 * cleanRepo clears it, the next call builds a new one.
 */
package com.solvovia.kpi.data.database;

import android.content.Context;
import android.support.annotation.VisibleForTesting;

public class DatabaseRepositories {

    private static DatabaseRepository repository = null;

    private DatabaseRepositories() {
    }

    public synchronized static DatabaseRepository getSqliteRepoInstance(Context context) {
        if (null == repository) {
            repository = new SqliteDatabaseRepository(context);
        }
        return repository;
    }

    @VisibleForTesting
    public static void cleanRepo() {
        repository = null;
    }
}
