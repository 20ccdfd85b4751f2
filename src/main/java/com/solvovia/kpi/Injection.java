/*
 * Central factory that the rest of the app calls to get its data repositories, each built from the
 * given Context. Employee, question and user repositories wrap a freshly built service
 * implementation in the matching in-memory repository. Preferences wrap a SharedPreferences-backed
 * service, and the database repository receives the Context directly. Callers do no wiring of
 * their own and depend only on the repository interfaces returned.
 */
package com.solvovia.kpi;

import android.content.Context;
import android.support.annotation.NonNull;

import com.solvovia.kpi.data.database.DatabaseRepositories;
import com.solvovia.kpi.data.database.DatabaseRepository;
import com.solvovia.kpi.data.employees.EmployeesRepositories;
import com.solvovia.kpi.data.employees.EmployeesRepository;
import com.solvovia.kpi.data.employees.EmployeesServiceApiImpl;
import com.solvovia.kpi.data.prefs.PrefsRepositories;
import com.solvovia.kpi.data.prefs.PrefsRepository;
import com.solvovia.kpi.data.prefs.SharedPrefsServiceApiImpl;
import com.solvovia.kpi.data.questions.QuestionsRepositories;
import com.solvovia.kpi.data.questions.QuestionsRepository;
import com.solvovia.kpi.data.questions.QuestionsServiceApiImpl;
import com.solvovia.kpi.data.users.UsersRepositories;
import com.solvovia.kpi.data.users.UsersRepository;
import com.solvovia.kpi.data.users.UsersServiceApiImpl;

public class Injection {

    public static EmployeesRepository provideEmployeesRepository(Context context) {
        return EmployeesRepositories.getInMemoryRepoInstance(
                new EmployeesServiceApiImpl(context));
    }

    /**
     * Builds its repository exactly as provideEmployeesRepository does, from an
     * EmployeesServiceApiImpl.
     */
    public static EmployeesRepository provideProjectsRepository(Context context) {
        return EmployeesRepositories.getInMemoryRepoInstance(
                new EmployeesServiceApiImpl(context));
    }

    public static QuestionsRepository provideQuestionsRepository(Context context) {
        return QuestionsRepositories.getInMemoryRepoInstance(
                new QuestionsServiceApiImpl(context));
    }

    public static UsersRepository provideUsersRepository(Context context) {
        return UsersRepositories.getInMemoryRepoInstance(
                new UsersServiceApiImpl(context));
    }

    public static PrefsRepository providePrefsRepository(@NonNull Context context) {
        return PrefsRepositories.getRepoInstance(new SharedPrefsServiceApiImpl(context));
    }

    /**
     * DatabaseRepositories caches this repository for the whole process, so only the Context from
     * the first call is kept and later Contexts are ignored.
     */
    public static DatabaseRepository provideDatabaseRepository(Context context) {
        return DatabaseRepositories.getSqliteRepoInstance(context);
    }
}
