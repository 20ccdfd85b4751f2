/*
 * Drives an employee evaluation screen: it merges one employee's saved answers into freshly loaded
 * performance and attitude question lists, shows one list at a time, records rating and comment
 * edits in memory, and persists them. Loading runs as a chain of nested callbacks: stored answers,
 * then performance questions, then attitude questions. Only the last step picks the page to show
 * and whether Next or Submit is visible. The isPerformance flag is shared state that every edit
 * method and Back use to pick the list a position refers to. Save writes both lists to the
 * database in order; Submit does the same, then reads the logged-in user and sends both lists
 * through the questions repository.
 */
package com.solvovia.kpi.employeedetail;

import android.support.annotation.NonNull;

import com.solvovia.kpi.data.database.DatabaseRepository;
import com.solvovia.kpi.data.prefs.PrefsRepository;
import com.solvovia.kpi.data.questions.Answer;
import com.solvovia.kpi.data.questions.Question;
import com.solvovia.kpi.data.questions.QuestionsRepository;
import com.solvovia.kpi.data.users.User;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to user actions from the employee detail UI, retrieves the data and updates the
 * UI as required.
 */
public class EmployeeDetailPresenter implements EmployeeDetailContract.UserActionsListener {

    @NonNull
    private final EmployeeDetailContract.View mEmployeeDetailView;

    @NonNull
    private final QuestionsRepository mQuestionsRepository;

    @NonNull
    private final PrefsRepository mPrefsRepository;

    @NonNull
    private final DatabaseRepository mDbRepository;

    /**
     * Set by loadEmployeeDetail and used as the key for every save and submit; it stays 0 if
     * loading was rejected before this point.
     */
    private int mEmployeeId;
    /**
     * Starts empty so the size checks in the load callback and in clickBackButton see zero rather
     * than null.
     */
    private List<Question> mPerformanceQuestions = new ArrayList<>(0);
    private List<Question> mAttitudeQuestions = new ArrayList<>(0);
    /**
     * Which list the screen currently shows; the edit methods resolve their position argument
     * against this list.
     */
    private boolean isPerformance = true;
    /**
     * Whether the caller asked for performance questions; Back returns to the performance page
     * only while this is true.
     */
    private boolean hasPerformance = true;


    /**
     * Each collaborator is checked with Preconditions, so a null argument throws
     * NullPointerException at construction.
     */
    public EmployeeDetailPresenter(@NonNull PrefsRepository prefsRepository,
                                   @NonNull QuestionsRepository questionsRepository,
                                   @NonNull DatabaseRepository databaseRepository,
                                   @NonNull EmployeeDetailContract.View employeeDetailView) {
        mPrefsRepository = Preconditions.checkNotNull(prefsRepository, "prefsRepository cannot be null");
        mQuestionsRepository = Preconditions.checkNotNull(questionsRepository, "questionsRepository cannot be null");
        mEmployeeDetailView = Preconditions.checkNotNull(employeeDetailView, "employeeDetailView cannot be null");
        mDbRepository = Preconditions.checkNotNull(databaseRepository, "databaseRepository cannot be null");
    }

    @Override
    public void loadEmployeeDetail(int employeeId, String employeeName, String employeeJob, boolean performance, boolean attitude) {
        // An id of -1 or a missing name is rejected before any field changes, so no loading starts
        // and the previous state is left as it was.
        if (employeeId == -1 || employeeName == null || employeeName.isEmpty()) {
            mEmployeeDetailView.showMissingEmployee();
            return;
        }

        mEmployeeId = employeeId;
        // Only the performance flag is kept as a field; the attitude flag is read solely inside
        // the callback below.
        hasPerformance = performance;
        mEmployeeDetailView.showEmployeeName(employeeName, employeeJob);
        // The indicator is switched off only at the end of the attitude callback, so it stays on
        // until both question loads finish.
        mEmployeeDetailView.setProgressIndicator(true);

        // Stored answers are loaded first so both question callbacks can copy them in; the list is
        // final so the nested callbacks can capture it.
        mDbRepository.loadAnswers(employeeId, new DatabaseRepository.LoadAnswersDatabaseCallback() {
            @Override
            public void OnLoadAnswers(final List<Question> questionWithAnswers) {
                //LOAD PERFORMANCE QUESTIONS
                mQuestionsRepository.loadQuestions(null, Question.Type.PERFORMANCE, new QuestionsRepository.LoadQuestionsCallback() {
                    @Override
                    public void OnQuestionsLoaded(List<Question> questions) {

                        // A null result and a false performance flag both yield an empty list,
                        // which later means the performance page is skipped.
                        if (questions == null || !performance) {
                            mPerformanceQuestions = new ArrayList<>(0);
                        } else {
                            mPerformanceQuestions = questions;

                            // For each loaded question, the first stored question with the same id
                            // and the same type gives its answer; matching on type as well keeps a
                            // performance question with id 3 from taking the answer of an attitude
                            // question with id 3. Questions without a match keep whatever answer
                            // they arrived with.
                            if (questionWithAnswers != null && questionWithAnswers.size() > 0) {
                                for (int i = 0; i < mPerformanceQuestions.size(); i++) {
                                    Question perf = mPerformanceQuestions.get(i);
                                    for (Question q : questionWithAnswers) {
                                        if (perf.getId() == q.getId() && perf.getQuestionType() == q.getQuestionType()) {
                                            perf.setAnswer(q.getAnswer());
                                            break;
                                        }
                                    }
                                    // The loop changes the Question object itself, so this set
                                    // only re-stores the same reference in the list the repository
                                    // passed in, which is edited directly rather than copied.
                                    mPerformanceQuestions.set(i, perf);
                                }
                            }
                        }

                        //LOAD ATTITUDE QUESTIONS
                        mQuestionsRepository.loadQuestions(null, Question.Type.ATTITUDE, new QuestionsRepository.LoadQuestionsCallback() {
                            @Override
                            public void OnQuestionsLoaded(List<Question> questions) {

                                // Same rule as the performance list, gated by the attitude flag;
                                // it runs after the performance load, so both lists are settled
                                // when the page is chosen below.
                                if (questions == null || !attitude) {
                                    mAttitudeQuestions = new ArrayList<>(0);
                                } else {
                                    mAttitudeQuestions = questions;

                                    // Same id-and-type merge as for the performance list.
                                    if (questionWithAnswers != null && questionWithAnswers.size() > 0) {
                                        for (int i = 0; i < mAttitudeQuestions.size(); i++) {
                                            Question perf = mAttitudeQuestions.get(i);
                                            for (Question q : questionWithAnswers) {
                                                if (perf.getId() == q.getId() && perf.getQuestionType() == q.getQuestionType()) {
                                                    perf.setAnswer(q.getAnswer());
                                                    break;
                                                }
                                            }
                                            mAttitudeQuestions.set(i, perf);
                                        }
                                    }
                                }


                                // Performance wins when both exist: 5 performance and 3 attitude
                                // shows performance; 0 and 3 shows attitude; 0 and 0 shows the
                                // missing-questions message.
                                if (mPerformanceQuestions.size() > 0) {
                                    //Hiển thị performance
                                    mEmployeeDetailView.showQuestionsHeader("Performance");
                                    isPerformance = true;
                                    mEmployeeDetailView.showQuestions(mPerformanceQuestions);
                                } else if (mAttitudeQuestions.size() > 0) {
                                    //Hiển thị attitude
                                    mEmployeeDetailView.showQuestionsHeader("Attitude");
                                    isPerformance = false;
                                    mEmployeeDetailView.showQuestions(mAttitudeQuestions);
                                } else {
                                    //Không có cả 2: Hiển thị thông báo lõi
                                    mEmployeeDetailView.showMissingQuestions();
                                }

                                // This condition and the next one are complementary, so exactly
                                // one of Next or Submit ends up visible; with 0 and 0 the Submit
                                // area is still shown.
                                if (mAttitudeQuestions.size() == 0 || mPerformanceQuestions.size() == 0) {
                                    //Chỉ có 1 loại: hiển thị submit
                                    mEmployeeDetailView.hideNextArea();
                                    mEmployeeDetailView.showSubmitArea();
                                }

                                if (mAttitudeQuestions.size() > 0 && mPerformanceQuestions.size() > 0) {
                                    //Có cả 2 loại: Hiển thị next
                                    mEmployeeDetailView.showNextArea();
                                    mEmployeeDetailView.hideSubmitArea();
                                }

                                mEmployeeDetailView.setProgressIndicator(false);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * questionId is a position in the current list, not Question.getId(); the same position is
     * passed to the view, and an out-of-range value throws IndexOutOfBoundsException.
     */
    private void updateQuestionsOnView(int questionId) {
        if (isPerformance) {
            mEmployeeDetailView.updateQuestion(questionId, mPerformanceQuestions.get(questionId));
        } else {
            mEmployeeDetailView.updateQuestion(questionId, mAttitudeQuestions.get(questionId));
        }
    }

    /**
     * Creates an Answer on the first edit of a question that has none; an existing comment is kept
     * and only the rating changes, then the single row is refreshed.
     */
    @Override
    public void changeRating(int questionId, int rating) {
        Question question;
        if (isPerformance) {
            question = mPerformanceQuestions.get(questionId);
        } else {
            question = mAttitudeQuestions.get(questionId);
        }
        Answer answer = question.getAnswer();
        if (answer == null) {
            answer = new Answer();
        }
        answer.setRating(rating);
        question.setAnswer(answer);
        if (isPerformance) {
            // The Question was changed in place, so this only re-stores the same reference at the
            // same position.
            mPerformanceQuestions.set(questionId, question);
        } else {
            mAttitudeQuestions.set(questionId, question);
        }

        updateQuestionsOnView(questionId);
    }

    /**
     * Same path as changeRating, but it records a rating of -1 for the not-available choice while
     * leaving any comment as it was.
     */
    @Override
    public void clickNotAvailable(int questionId) {
        Question question;
        if (isPerformance) {
            question = mPerformanceQuestions.get(questionId);
        } else {
            question = mAttitudeQuestions.get(questionId);
        }
        Answer answer = question.getAnswer();
        if (answer == null) {
            answer = new Answer();
        }
        answer.setRating(-1);
        question.setAnswer(answer);
        if (isPerformance) {
            mPerformanceQuestions.set(questionId, question);
        } else {
            mAttitudeQuestions.set(questionId, question);
        }

        updateQuestionsOnView(questionId);
    }

    /**
     * Replaces only the comment and keeps any rating; the text is stored as given, including empty
     * or null.
     */
    @Override
    public void typeComment(int questionId, String text) {
        Question question;
        if (isPerformance) {
            question = mPerformanceQuestions.get(questionId);
        } else {
            question = mAttitudeQuestions.get(questionId);
        }
        Answer answer = question.getAnswer();
        if (answer == null) {
            answer = new Answer();
        }
        answer.setComment(text);
        question.setAnswer(answer);
        if (isPerformance) {
            mPerformanceQuestions.set(questionId, question);
        } else {
            mAttitudeQuestions.set(questionId, question);
        }

        updateQuestionsOnView(questionId);
    }

    /**
     * Runs four steps in order: save performance, save attitude, read the user, submit. Each step
     * starts only after the previous one succeeded, so a failure stops the chain and the later
     * steps never run. The answers are written locally before the upload, so they stay stored even
     * if the submit returns false.
     */
    @Override
    public void clickSubmitButton() {
        mEmployeeDetailView.setProgressIndicator(true);

        mDbRepository.saveAnswers(mEmployeeId, mPerformanceQuestions, new DatabaseRepository.SaveAnswersDatabaseCallback() {
            @Override
            public void OnSaveAnswers(boolean result) {
                if (result) {
                    mDbRepository.saveAnswers(mEmployeeId, mAttitudeQuestions, new DatabaseRepository.SaveAnswersDatabaseCallback() {
                        @Override
                        public void OnSaveAnswers(boolean result) {
                            if (result) {
                                mPrefsRepository.getUserInfo(new PrefsRepository.UserCallback() {
                                    @Override
                                    public void OnGetUserInfo(User user) {
                                        // With no stored user the screen closes after reporting;
                                        // both lists were already saved to the database by this
                                        // point.
                                        if (user == null) {
                                            mEmployeeDetailView.showError("Time out. Please login again!");
                                            mEmployeeDetailView.finishView();
                                            return;
                                        }

                                        mQuestionsRepository.submitAnswers(user, mEmployeeId, mPerformanceQuestions, mAttitudeQuestions, new QuestionsRepository.SubmitAnswersCallback() {
                                            @Override
                                            public void onSubmitAnswers(boolean value) {
                                                mEmployeeDetailView.setProgressIndicator(false);
                                                // The screen closes only on success; on false it
                                                // stays open with its edits, so Submit can be
                                                // pressed again, which saves both lists again before
                                                // resubmitting.
                                                if (value) {
                                                    mEmployeeDetailView.finishView();
                                                } else {
                                                    mEmployeeDetailView.showError("Submit answer return false");
                                                }
                                            }
                                        });

                                    }
                                });

                            } else {
                                mEmployeeDetailView.setProgressIndicator(false);
                                mEmployeeDetailView.showError("Cannot save performance questions");
                            }
                        }
                    });
                } else {
                    mEmployeeDetailView.setProgressIndicator(false);
                    mEmployeeDetailView.showError("Cannot save performance questions");
                }
            }
        });
    }

    /**
     * Same two ordered database saves as Submit but with no upload; the screen closes only once
     * both saves succeed.
     */
    @Override
    public void clickSaveButton() {
        mEmployeeDetailView.setProgressIndicator(true);
        mDbRepository.saveAnswers(mEmployeeId, mPerformanceQuestions, new DatabaseRepository.SaveAnswersDatabaseCallback() {
            @Override
            public void OnSaveAnswers(boolean result) {
                if (result) {
                    mDbRepository.saveAnswers(mEmployeeId, mAttitudeQuestions, new DatabaseRepository.SaveAnswersDatabaseCallback() {
                        @Override
                        public void OnSaveAnswers(boolean result) {
                            mEmployeeDetailView.setProgressIndicator(false);
                            if (result) {
                                mEmployeeDetailView.finishView();
                            } else {
                                mEmployeeDetailView.setProgressIndicator(false);
                                mEmployeeDetailView.showError("Cannot save performance questions");
                            }
                        }
                    });
                } else {
                    mEmployeeDetailView.setProgressIndicator(false);
                    mEmployeeDetailView.showError("Cannot save performance questions");
                }
            }
        });
    }

    /**
     * Switches the flag before showing the attitude list so later position-based edits land in
     * that list; performance edits stay in memory for the final save.
     */
    @Override
    public void clickNextButton() {
        isPerformance= false;
        //SHOW ATTITUDE QUESTION
        mEmployeeDetailView.showQuestionsHeader("Attitude");
        mEmployeeDetailView.showQuestions(mAttitudeQuestions);
        // Scrolls to the top so the new page starts at its first question.
        mEmployeeDetailView.scrollToTop();
        //CHANGE NEXT = SUBMIT
        mEmployeeDetailView.hideNextArea();
        mEmployeeDetailView.showSubmitArea();
    }

    /**
     * From the attitude page this goes back to performance only if those questions were requested
     * and loaded; otherwise, including from the performance page, the screen closes without
     * saving.
     */
    @Override
    public void clickBackButton() {
        // For example, with performance not requested the attitude page is the only page, so Back
        // closes the screen and the in-memory edits are not saved.
        if (!isPerformance && hasPerformance && mPerformanceQuestions.size() > 0) {
            isPerformance = true;
            //SHOW PERFORMANCE QUESTION
            mEmployeeDetailView.showQuestionsHeader("Performance");
            mEmployeeDetailView.showQuestions(mPerformanceQuestions);
            mEmployeeDetailView.scrollToTop();
            //CHANGE SUBMIT = NEXT
            mEmployeeDetailView.hideSubmitArea();
            mEmployeeDetailView.showNextArea();
        } else {
            mEmployeeDetailView.finishView();
        }
    }
}
