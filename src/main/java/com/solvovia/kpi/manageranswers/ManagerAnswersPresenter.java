/*
 * Fetches the answers through QuestionsRepository.loadEmployeeResultDetail by employee, question
 * and question type, then pushes the name, question title, answers and total score to the view in
 * that order. The name, question and score are not looked up; they pass straight through from the
 * caller. The view receives nothing until the repository invokes the callback.
 */
package com.solvovia.kpi.manageranswers;

import com.solvovia.kpi.data.questions.Answer;
import com.solvovia.kpi.data.questions.QuestionsRepository;

import java.util.List;

public class ManagerAnswersPresenter implements ManagerAnswersContract.UserActionsListener {
    private QuestionsRepository mQuestionsRepository;

    private ManagerAnswersContract.View mView;

    public ManagerAnswersPresenter(QuestionsRepository repository, ManagerAnswersContract.View view) {
        mQuestionsRepository = repository;
        mView = view;
    }

    @Override
    public void loadAnswerDetail(int employeeId, final String employeeName, final String question, int questionId,
                                 int questionType, final double total_score) {
        // employeeName, question and total_score are final because the anonymous callback captures
        // them for later use.
        mQuestionsRepository.loadEmployeeResultDetail(employeeId, questionId, questionType,
                new QuestionsRepository.LoadResultsDetailCallback() {
                    @Override
                    public void OnResultsDetailLoaded(List<Answer> answers) {
                        mView.showEmployeeName(employeeName);
                        mView.showQuestionTitle(question);
                        mView.showAnswers(answers);
                        // The double is narrowed to float for the view, so precision beyond float
                        // is lost before display.
                        mView.showTotalSum((float) total_score);
                    }
                });
    }
}
