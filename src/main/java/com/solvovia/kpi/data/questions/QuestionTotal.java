package com.solvovia.kpi.data.questions;

import java.util.List;

public class QuestionTotal {
    private List<Question> questionList;
    private double mtotalScore = 0.0;

    public QuestionTotal(double mtotalScore, List<Question> questionList) {
        this.mtotalScore = mtotalScore;
        this.questionList = questionList;
    }

    public double getMtotalScore() {
        return mtotalScore;
    }

    public List<Question> getQuestionList() {
        return questionList;
    }
}
