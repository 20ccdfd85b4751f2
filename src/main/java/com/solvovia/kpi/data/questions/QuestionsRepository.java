/*
 * Declares the asynchronous questions data operations; every method returns nothing and delivers
 * its outcome through the matching nested callback interface.
 */
package com.solvovia.kpi.data.questions;

import android.support.annotation.NonNull;

import com.solvovia.kpi.data.users.User;

import java.util.List;

public interface QuestionsRepository {
    interface LoadQuestionsCallback {
        void OnQuestionsLoaded(List<Question> questions);
    }

    interface LoadResultsCallback {
        /**
         * Receives the performance and attitude totals separately; the in-memory implementation
         * passes zero totals with empty lists rather than null when loading fails.
         */
        void OnResultsLoaded(QuestionTotal performances, QuestionTotal attitudes);
    }

    interface LoadResultsDetailCallback {
        void OnResultsDetailLoaded(List<Answer> answers);
    }

    interface SaveAnswersCallback {
        void onSaveAnswers(boolean success);
    }

    interface SubmitAnswersCallback {
        void onSubmitAnswers(boolean success);
    }

    void saveAnswers(int empId, @NonNull List<Question> performances, @NonNull List<Question> attitudes,
                     @NonNull QuestionsRepository.SaveAnswersCallback callback);

    /**
     * In the service implementation, user supplies the EMP_ID of each submitted row and empId
     * supplies the COLLEAGUE_ID. The callback gets true only on HTTP success.
     */
    void submitAnswers(User user, int empId, @NonNull List<Question> performances, @NonNull List<Question> attitudes,
                       @NonNull QuestionsRepository.SubmitAnswersCallback callback);

    void loadQuestions(User user, Question.Type type, @NonNull final LoadQuestionsCallback callback);

    void loadEmployeeResultTotal(int empId, @NonNull final LoadResultsCallback callback);

    void loadEmployeeResultDetail(int empId, int questionId, int questionType, @NonNull final LoadResultsDetailCallback callback);
}
