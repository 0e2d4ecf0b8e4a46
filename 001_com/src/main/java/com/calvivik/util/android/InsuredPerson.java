/*
 * Plain public-field holder for one insured person's id, name, sex, birthday, age, profession and
 * relation.
 */
package com.calvivik.util.android;

import java.util.Date;

public class InsuredPerson {
	public String Id;
	public String name;
	public String sex;
	public Date birthday;
	public int age;
	public int profession;
	public String relationName;

}
