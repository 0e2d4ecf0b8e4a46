/*
 * Holds one answer option: the string id of its question, display text, and an int score that
 * defaults to 0. The questionId link is a plain string, and nothing here matches it to a Question.
 */
package com.calvivik.app.common.bean;

/**
 * 问卷题目的一个选项
 */
public class Selection {

    private String questionId;
    private String display;
    private int score;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
