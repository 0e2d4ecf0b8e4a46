/*
 * Plain mutable record of one insured person: id, name, relation, sex, age and an int profession
 * code.
 */
package com.calvivik.mid.business;

public class InsuredPerson {
    public Long Id;
    public String name;
    public String relationName;
    public String sex;
    public int age;
    public int profession;//职业
}
