/*
 * Holds an insured person's data, set once in the constructor and never changed. Only name, age
 * and gender have plain getters. Gender and occupation class can also be read as Chinese text.
 */
package com.calvivik.entity;

/**
 * 计划书中的被保险人：姓名、年龄、性别（"1" 男，"0" 女）和职业类别。
 */
public class Customer {

	/** 性别的称呼方式：Simple 为 男/女，Complex 为 先生/女士。 */
	public enum GenderEnum {
		Simple, Complex
	}

	/**
	 * Indexed by occupation class, so classes 0 to 6 each have a numeral.
	 */
	private static final String[] NUMBERS = { "零", "一", "二", "三", "四", "五", "六" };

	private int id;
	private String name;
	private int age;
	private String gender;
	private int proCategory;
	private String portraitPath;

	public Customer(int id, String name, int age, String gender, int proCategory, String portraitPath) {
		this.id = id;
		this.name = name;
		this.age = age;
		this.gender = gender;
		this.proCategory = proCategory;
		this.portraitPath = portraitPath;
	}

	public String getName() {
		return name;
	}

	public int getAge() {
		return age;
	}

	public String getGender() {
		return gender;
	}

	public String getGenderCn(GenderEnum type) {
		// Any gender other than exactly "1", including null, reads as female.
		boolean male = "1".equals(gender);
		if (type == GenderEnum.Complex) {
			return male ? "先生" : "女士";
		}
		return male ? "男" : "女";
	}

	/** 职业类别的中文数字，例如 3 为 "三"。 */
	public String getProCategoryCn() {
		// An out-of-range class, such as 7 or -1, comes back as its digits ("7", "-1") rather than
		// throwing.
		return proCategory >= 0 && proCategory < NUMBERS.length ? NUMBERS[proCategory] : String.valueOf(proCategory);
	}
}
