/*
 * Pairs a total score with the per-question entries that make it up; one instance is built for
 * performance results and one for attitude results.
 */
package com.solvovia.kpi.data.questions;

import java.util.List;

public class QuestionTotal {
    private List<Question> questionList;
    private double totalScore = 0.0;

    public QuestionTotal(double totalScore, List<Question> questionList) {
        this.totalScore = totalScore;
        this.questionList = questionList;
    }

    public double getTotalScore() {
        return totalScore;
    }

    public List<Question> getQuestionList() {
        return questionList;
    }
}
