/*
 * Contract for storing a list of answered questions per employee id, reading them back, and
 * clearing them. Each operation reports its outcome through its callback instead of a return
 * value.
 */
package com.solvovia.kpi.data.database;

import android.support.annotation.NonNull;

import com.solvovia.kpi.data.questions.Question;

import java.util.List;

public interface DatabaseRepository {

    interface SaveAnswersDatabaseCallback {
        void OnSaveAnswers(boolean status);
    }

    interface LoadAnswersDatabaseCallback {
        void OnLoadAnswers(List<Question> questions);
    }

    interface DeleteAnswersCallback {
        void OnDeleteAnswers(boolean status);
    }

    void saveAnswers(int employeeId, @NonNull List<Question> questions, SaveAnswersDatabaseCallback callback);

    void loadAnswers(int employeeId, LoadAnswersDatabaseCallback callback);

    void deleteAnswers(DeleteAnswersCallback callback);
}
