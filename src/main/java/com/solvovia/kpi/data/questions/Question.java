package com.solvovia.kpi.data.questions;

public class Question {
    public enum Type {
        PERFORMANCE,
        ATTITUDE,
        ALL
    }

    private Answer mAnswer;
    private Type mType;
    private String mQuestion;
    private int mQuestionId;
    private double mScore;
    private boolean mWarning;
    private int mQuestionType;
    private int mEvalId;
    private String mQuestionName;

    /**
     * Use this constructor to create a new Question.
     *
     * @param questionId Question ID
     * @param question   Question string
     * @param type       Type of question
     */
    public Question(int questionId, String question, int type, Type qType, double score, boolean warning) {
        this(0, questionId, question, null, type, qType, score, warning);
    }

    /**
     * Use this constructor to create a new Question.
     *
     * @param questionId Question ID
     * @param question   Question string
     * @param type       Type of question
     */
    public Question(int evalId, int questionId, int type, String question, String questionName) {
        this(evalId, questionId, question, null, type, null, -1.0, false);
        mQuestionName = questionName;
    }

    /**
     * Use this constructor to create a new Question.
     *
     * @param questionId Question ID
     * @param question   Question string
     * @param type       Type of question
     */
    public Question(int evalId, int questionId, String question, int type) {
        this(evalId, questionId, question, null, type, null, -1.0, false);
    }

    /**
     * Use this constructor to create a new Question definition.
     *
     * @param questionId question ID
     * @param question   Question string
     * @param answer     answer
     */
    public Question(int evalId, int questionId, String question, Answer answer, int typeQuestion, Type type, double score, boolean warning) {
        this.mEvalId = evalId;
        this.mQuestionId = questionId;
        this.mQuestion = question;
        mAnswer = answer == null ? new Answer() : answer;
        this.mQuestionType = typeQuestion;
        this.mType = type;
        this.mScore = score;
        this.mWarning = warning;
    }

    public Question(int questionId, String question, Answer answer, Type type) {
        this(0, questionId, question, answer, 0, type, -1, false);
    }

    public Question(int questionId, int typeQuestion, Answer answer) {
        this(0, questionId, "", answer, typeQuestion, null, -1, false);
    }

    /**
     * The question identifier.
     */
    public int getId() {
        return this.mQuestionId;
    }

    public void setId(final int id) {
        this.mQuestionId = id;
    }

    /**
     * The question.
     */
    public String getQuestion() {
        return this.mQuestion;
    }

    public void setQuestion(final String question) {
        this.mQuestion = question;
    }

    /**
     * The answer
     */
    public Answer getAnswer() {
        return this.mAnswer;
    }

    public void setAnswer(final Answer answer) {
        this.mAnswer = answer;
    }

    /**
     * The type (performance, attitude or all)
     */
    public Type getType() {
        return this.mType;
    }

    public void setType(final Type type) {
        this.mType = type;
    }

    /**
     * The score
     */
    public double getScore() {
        return this.mScore;
    }

    public boolean isWarning() {
        return this.mWarning;
    }

    /**
     * The question type
     */
    public int getQuestionType() {
        return this.mQuestionType;
    }


    public int getEvalId() {
        return mEvalId;
    }

    public String getQuestionName() {
        return mQuestionName;
    }
}
