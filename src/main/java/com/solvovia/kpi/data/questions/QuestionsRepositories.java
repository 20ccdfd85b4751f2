/*
 * Hands out one shared QuestionsRepository per process, created lazily and synchronized so that
 * concurrent first calls build only one.
 */
package com.solvovia.kpi.data.questions;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.google.common.base.Preconditions;

public class QuestionsRepositories {
    private static QuestionsRepository repository = null;

    private QuestionsRepositories() {
        //no instance
    }

    public static synchronized QuestionsRepository getInMemoryRepoInstance(@NonNull QuestionsServiceApi questionsServiceApi) {
        Preconditions.checkNotNull(questionsServiceApi);
        // Once an instance exists, the service passed on later calls is ignored; cleanRepo resets
        // the instance so tests can inject another.
        if (repository == null) {
            repository = new InMemoryQuestionsRepository(questionsServiceApi);
        }
        return repository;
    }

    @VisibleForTesting
    public static void cleanRepo() {
        repository = null;
    }
}
