/*
 * Connects the detail view to the questions repository. loadEmployeeDetail remembers the employee
 * id and name, shows the spinner and requests the performance and attitude totals. Its callback
 * hides the spinner and pushes the name, job and both sections to the view. A question tap reuses
 * the remembered id and name to open the answers screen, so a load must run first or id 0 and an
 * empty name are sent.
 */
package com.solvovia.kpi.manageremployeedetail;

import android.util.Log;

import com.solvovia.kpi.data.questions.Question;
import com.solvovia.kpi.data.questions.QuestionTotal;
import com.solvovia.kpi.data.questions.QuestionsRepository;

/**
 * Listens to user actions from the UI {@link ManagerEmployeeDetailFragment}, retrieves the data and updates
 * the UI as required.
 */
public class ManagerEmployeeDetailPresenter implements ManagerEmployeeDetailContract.UserActionsListener {

    private QuestionsRepository mQuestionsRepository;

    private ManagerEmployeeDetailContract.View mView;

    /**
     * These defaults are what a tap sends if it arrives before any load.
     */
    private int currentEmployeeId = 0;

    private String currentEmployeeName = "";

    public ManagerEmployeeDetailPresenter(QuestionsRepository questionsRepository, ManagerEmployeeDetailContract.View view) {
        mView = view;
        mQuestionsRepository = questionsRepository;
    }

    @Override
    public void loadEmployeeDetail(int employeeId, final String employeeName, final String employeeJob) {
        currentEmployeeId = employeeId;
        currentEmployeeName = employeeName;

        mView.setProgressIndicator(true);
        mQuestionsRepository.loadEmployeeResultTotal(employeeId, new QuestionsRepository.LoadResultsCallback() {

            @Override
            public void OnResultsLoaded(QuestionTotal performances, QuestionTotal attitudes) {
                mView.setProgressIndicator(false);
                mView.showEmployeeName(employeeName, employeeJob);
                // Performance is pushed before attitude, and each call replaces only its own
                // section.
                mView.showQuestions(Question.Type.PERFORMANCE, performances.getQuestionList(), performances.getTotalScore());
                mView.showQuestions(Question.Type.ATTITUDE, attitudes.getQuestionList(), attitudes.getTotalScore());
            }
        });
    }

    @Override
    public void clickEmployeeQuestion(String question, int questionId, int questionType, double total_score) {
        // -1 is the ViewHolder default for header and footer rows, so taps on them stop here.
        if (questionId == -1 || questionType == -1) {
            Log.e("Presenter", "Click on Header?. (questionId == -1 || questionType == -1)");
            return;
        }
        // The spinner is turned on and straight off again around opening the screen; both changes
        // are posted to the UI thread in that order.
        mView.setProgressIndicator(true);

        Log.e("presenter", "click " + currentEmployeeId + " " + questionId + " " + questionType);

        mView.openNextScreen(currentEmployeeId, currentEmployeeName, question, questionId, questionType, total_score);

        mView.setProgressIndicator(false);
    }

    @Override
    public void clickBackButton() {
        mView.finishView();
    }

}
