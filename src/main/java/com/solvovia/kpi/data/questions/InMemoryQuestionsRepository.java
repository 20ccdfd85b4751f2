/*
 * Implements the questions repository by handing each load and submit to a QuestionsServiceApi and
 * adapting its single-value callback to the repository's callback interfaces. Saving is not handed
 * on and reports failure at once. Result totals arrive as a list and are split into a performance
 * total and an attitude total before the caller is notified.
 */
package com.solvovia.kpi.data.questions;

import android.support.annotation.NonNull;
import android.util.Log;

import com.solvovia.kpi.data.users.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Repository that forwards question requests to a {@link QuestionsServiceApi}.
 */

public class InMemoryQuestionsRepository implements QuestionsRepository {
    private final QuestionsServiceApi mQuestionsServiceApi;

    public InMemoryQuestionsRepository(QuestionsServiceApi questionsServiceApi) {
        this.mQuestionsServiceApi = questionsServiceApi;
    }

    @Override
    public void saveAnswers(int empId,
                            @NonNull List<Question> performances,
                            @NonNull List<Question> attitudes,
                            @NonNull final SaveAnswersCallback callback) {
        // Saving never reaches the service; the callback is told false synchronously, so a caller
        // waiting on it gets an immediate failure.
        Log.e("NOT IMPLEMENT", "SAVE ANSWERS INMEMORYQUESTIONSREPO");
        callback.onSaveAnswers(false);
    }

    @Override
    public void submitAnswers(User user, int empId,
                              @NonNull List<Question> performances,
                              @NonNull List<Question> attitudes,
                              @NonNull final SubmitAnswersCallback callback) {
        mQuestionsServiceApi.submitAnswers(user, empId, performances, attitudes, new QuestionsServiceApi.QuestionsServiceCallback() {
            @Override
            public void onLoaded(Object results) {
                // The submit callback is raw; QuestionsServiceApiImpl delivers Boolean true on
                // HTTP success and false on failure, so the cast holds for that service.
                callback.onSubmitAnswers((Boolean) results);
            }
        });
    }

    @Override
    public void loadQuestions(User user, Question.Type type, final LoadQuestionsCallback callback) {
        mQuestionsServiceApi.loadQuestions(user, type, new QuestionsServiceApi.QuestionsServiceCallback<List<Question>>() {
            @Override
            public void onLoaded(List<Question> results) {
                callback.OnQuestionsLoaded(results);
            }
        });
    }

    @Override
    public void loadEmployeeResultTotal(int empId, @NonNull final LoadResultsCallback callback) {
        mQuestionsServiceApi.loadEmployeeResultTotal(empId, new QuestionsServiceApi.QuestionsServiceCallback<List<QuestionTotal>>() {
            @Override
            public void onLoaded(List<QuestionTotal> results) {
                // These defaults are used when the service returns fewer than two totals, as it
                // does on HTTP failure or unparseable JSON. Callers then get two zero totals with
                // empty lists instead of null.
                QuestionTotal perf = new QuestionTotal(0.0, new ArrayList<Question>());
                QuestionTotal atti = new QuestionTotal(0.0, new ArrayList<Question>());
                // Index 0 is the performance total and index 1 the attitude total, matching the
                // order in which the service handler adds them.
                if (results.size() > 1) {
                    try {
                        perf = results.get(0);
                        atti = results.get(1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                callback.OnResultsLoaded(perf, atti);
            }
        });
    }

    @Override
    public void loadEmployeeResultDetail(int empId, int questionId, int questionType, @NonNull final LoadResultsDetailCallback callback) {
        mQuestionsServiceApi.loadEmployeeResultDetail(empId, questionId, questionType, new QuestionsServiceApi.QuestionsServiceCallback<List<Answer>>() {
            @Override
            public void onLoaded(List<Answer> results) {
                callback.OnResultsDetailLoaded(results);
            }
        });
    }

}
