/*
 * Holds one question: a string id, display text, an int score and its list of Selection options.
 * The list is stored and returned by reference, so options added through getSelections() change
 * this question's own list. The list stays null until setSelections is called.
 */
package com.calvivik.app.common.bean;

import java.util.List;

/**
 * 问卷中的一题（assets questionnaire.xml）
 */
public class Question {

    private String id;
    private String display;
    /**
     * Primitive int, so an unset score reads as 0.
     */
    private int score;
    private List<Selection> selections;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public List<Selection> getSelections() {
        return selections;
    }

    public void setSelections(List<Selection> selections) {
        this.selections = selections;
    }
}
