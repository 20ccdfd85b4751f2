/*
 * Defines the two sides of the employee detail screen: the presenter drives View through these
 * calls, and the fragment forwards taps to UserActionsListener.
 */
package com.solvovia.kpi.manageremployeedetail;

import com.solvovia.kpi.data.questions.Question;

import java.util.List;

public class ManagerEmployeeDetailContract {
    interface View {
        void setProgressIndicator(boolean active);

        void showQuestions(Question.Type type, List<Question> qs, double score);

        void showEmployeeName(String name, String job);

        /**
         * message carries the tapped question's text, and total_score carries that question's own
         * score.
         */
        void openNextScreen(int employeeId, String name, String message, int questionId, int questionType,
                            double total_score);

        void finishView();
    }

    interface UserActionsListener {
        void loadEmployeeDetail(int employeeId, String name, String job);

        void clickEmployeeQuestion(String question, int questionId, int questionType, double total_score);

        void clickBackButton();
    }
}
