/*
 * Defines the two sides of the answers screen: View lists what the fragment can display, and
 * UserActionsListener holds the single load request that the presenter serves.
 */
package com.solvovia.kpi.manageranswers;

import com.solvovia.kpi.data.questions.Answer;

import java.util.List;

public class ManagerAnswersContract {

    interface View {
        void setProgressIndicator(boolean active);

        void showAnswers(List<Answer> answers);

        void showEmployeeName(String name);

        void showTotalSum(float sum);

        void showQuestionTitle(String question);
    }

    interface UserActionsListener {
        void loadAnswerDetail(int employeeId, String employeeName, String question, int questionId,
                              int questionType, double total_score);
    }
}
