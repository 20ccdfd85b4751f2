/*
 * Holds one answer to a question: a colleague id and name, a free-text comment and a numeric
 * rating. Questions carry an Answer, and result-detail responses are parsed into lists of them.
 */
package com.solvovia.kpi.data.questions;

public class Answer {
    private int mCollegueId;
    private String mCollegueName;
    private String mComment;
    /**
     * -2 marks that no rating was given; submission skips an answer whose colleague id is 0,
     * rating is -2 and comment is empty.
     */
    private int mRating = -2;

    public Answer() {
    }

    public Answer(int collegueId, String collegueName, String comment, int rating) {
        mCollegueId = collegueId;
        mCollegueName = collegueName;
        mComment = comment;
        mRating = rating;
    }

    public Answer(String comment, int rating) {
        mComment = comment;
        mRating = rating;
    }

    public int getCollegueId() {
        return this.mCollegueId;
    }

    public void setCollegueId(final int collegueId) {
        this.mCollegueId = collegueId;
    }

    public void setCollegueName(String collegueName) {
        mCollegueName = collegueName;
    }

    public String getCollegueName() {
        return this.mCollegueName;
    }

    public String getComment() {
        return this.mComment;
    }

    public void setComment(final String comment) {
        this.mComment = comment;
    }

    public int getRating() {
        return this.mRating;
    }

    public void setRating(final int rating) {
        this.mRating = rating;
    }
}
