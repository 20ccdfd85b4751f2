/*
 * Defines how the employee detail screen and its presenter talk: View carries display commands
 * from the presenter, and UserActionsListener carries user events from the screen.
 */
package com.solvovia.kpi.employeedetail;

import com.solvovia.kpi.data.questions.Question;

import java.util.List;

/**
 * Specifies the contract between the view and the presenter.
 */
public interface EmployeeDetailContract {

    interface View {

        void finishView();

        void setProgressIndicator(boolean active);

        void showEmployeeName(String employeeName,String employeeJob);

        void showMissingEmployee();

        void showQuestionsHeader(String text);

        void showQuestions(List<Question> questions);

        void showSubmitArea();

        void updateQuestion(int index, Question question);

        void hideSubmitArea();

        void showNextArea();

        void hideNextArea();

        void showMissingQuestions();

        void showError(String message);

        void scrollToTop();
    }

    interface UserActionsListener {

        /**
         * Called by the fragment on every resume, using the values stored in its arguments.
         */
        void loadEmployeeDetail(int employeeId, String employeeName, String employeeJOB, boolean empPerformed, boolean empAtt);

        void clickBackButton();

        void clickSubmitButton();

        void clickSaveButton();

        void clickNextButton();

        /**
         * The index is a question index with the header offset already removed; the fragment sends
         * ratings from 1 to 5.
         */
        void changeRating(int index, int rating);

        /**
         * The fragment shows this choice as rating -1 in the row.
         */
        void clickNotAvailable(int index);

        void typeComment(int index, String message);
    }

}
