/*
 * Network-facing contract for loading questions and results and for submitting answers, each
 * reporting through one generic callback.
 */
package com.solvovia.kpi.data.questions;

import android.support.annotation.NonNull;

import com.solvovia.kpi.data.users.User;

import java.util.List;

public interface QuestionsServiceApi {
    interface QuestionsServiceCallback<T> {
        void onLoaded(T results);
    }

    /**
     * The callback is raw here because the shown implementation passes it a Boolean success flag
     * rather than a list, unlike the three load methods.
     */
    void submitAnswers(User user, int empId,
                       @NonNull List<Question> performances,
                       @NonNull List<Question> attitudes,
                       @NonNull QuestionsServiceCallback callback);

    void loadQuestions(User user, Question.Type type, QuestionsServiceCallback<List<Question>> callback);

    void loadEmployeeResultTotal(int empId, QuestionsServiceCallback<List<QuestionTotal>> callback);

    void loadEmployeeResultDetail(int empId, int questionId, int questionType, @NonNull QuestionsServiceCallback<List<Answer>> callback);
}
