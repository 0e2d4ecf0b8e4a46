/*
 * Holds one row of a proposal's earnings figures: an int year and age plus nine Float amounts,
 * each read and written through a plain getter and setter. Nothing is checked or derived here;
 * values are stored exactly as given.
 */
package com.calvivik.app.mproposal.entity;

/**
 * 方案的收益数据
 */
public class InsuranceEarnings {
    private int year;
    private int age;
    /**
     * The amounts are boxed Float, so each may be null; callers that unbox them must handle that.
     */
    private Float jbbf;
    private Float ljbf;
    private Float jbqc;
    private Float ywqc;
    private Float scjf;
    private Float ljjf;
    private Float xjjz;
    private Float yghl;
    private Float ljhl;

    /**
     * Leaves year and age at zero and all nine amounts null until the setters are called.
     */
    public InsuranceEarnings() {

    }

    /**
     * Assigns every field in parameter order; nulls and any numbers pass through unchecked.
     */
    public InsuranceEarnings(int year, int age, Float jbbf, Float ljbf, Float jbqc, Float ywqc, Float scjf,
            Float ljjf, Float xjjz, Float yghl, Float ljhl) {
        this.year = year;
        this.age = age;
        this.jbbf = jbbf;
        this.ljbf = ljbf;
        this.jbqc = jbqc;
        this.ywqc = ywqc;
        this.scjf = scjf;
        this.ljjf = ljjf;
        this.xjjz = xjjz;
        this.yghl = yghl;
        this.ljhl = ljhl;

    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public Float getJbbf() {
        return jbbf;
    }

    public void setJbbf(Float jbbf) {
        this.jbbf = jbbf;
    }

    public Float getLjbf() {
        return ljbf;
    }

    public void setLjbf(Float ljbf) {
        this.ljbf = ljbf;
    }

    public Float getJbqc() {
        return jbqc;
    }

    public void setJbqc(Float jbqc) {
        this.jbqc = jbqc;
    }

    public Float getYwqc() {
        return ywqc;
    }

    public void setYwqc(Float ywqc) {
        this.ywqc = ywqc;
    }

    public Float getScjf() {
        return scjf;
    }

    public void setScjf(Float scjf) {
        this.scjf = scjf;
    }

    public Float getLjjf() {
        return ljjf;
    }

    public void setLjjf(Float ljjf) {
        this.ljjf = ljjf;
    }

    public Float getXjjz() {
        return xjjz;
    }

    public void setXjjz(Float xjjz) {
        this.xjjz = xjjz;
    }

    public Float getYghl() {
        return yghl;
    }

    public void setYghl(Float yghl) {
        this.yghl = yghl;
    }

    public Float getLjhl() {
        return ljhl;
    }

    public void setLjhl(Float ljhl) {
        this.ljhl = ljhl;
    }

}
