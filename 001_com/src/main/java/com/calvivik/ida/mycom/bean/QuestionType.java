/*
 * Gives each question kind a fixed int code from 1 to 5, stored through the constructor. getValue
 * returns the code and valueOf(int) looks it back up.
 */
package com.calvivik.ida.mycom.bean;

public enum QuestionType
{
	Grid(5),Judgment(4),Multiselect(3),Radio(2),FillIn(1);
	
	/**
	 * Overloads the built-in valueOf(String). For example, valueOf(3) returns Multiselect, while
	 * any code outside 1 to 5, such as 0, returns null rather than throwing.
	 */
	public static QuestionType valueOf(int k)
	{
		switch (k) {
		
		case 1:
			return FillIn;
			
		case 2:
			return Radio;
		
		case 3:
			return Multiselect;
			
		case 4:
			return Judgment;

		case 5:
			return Grid;
			

		}
		
		return null;
	}
	
	private QuestionType(int value)
	{
		this.value = value;
	}
	
	
	public int getValue() 
	{
		return value;
	}

	/**
	 * Declared after its use, which Java allows; it is set only by the constructor, once per
	 * constant.
	 */
	private int value;
}
