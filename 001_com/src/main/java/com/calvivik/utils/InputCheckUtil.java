package com.calvivik.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputCheckUtil {
	public static String replaceBlankAtStart(String str) {
		String after = str;

		// Only leading whitespace is removed; trailing whitespace is kept.
		Pattern p = Pattern.compile("^\\s*");// remove blank space in start
		Matcher m = p.matcher(str);
		after = m.replaceAll("");
		return after;  
	}
	
	public static String removeBlankNr(String str) {
		String after = str;

		// Matches real CR and LF characters, so lines are joined with nothing between them.
		Pattern p = Pattern.compile("\\r|\n");// remove blank new row nr
		Matcher m = p.matcher(str);
		after = m.replaceAll("");
		return after;  
	}
	
	public static String replaceBr(String str) {
		String after = str;

		// Matches a literal backslash followed by r or n, not real line breaks. The two-character
		// pair \r\n is tried first so it becomes one <br/> rather than two.
		Pattern p = Pattern.compile("\\\\r\\\\n|\\\\n|\\\\r");// replace escaped \r\n, \n, \r with <br/>
		Matcher m = p.matcher(str);
		after = m.replaceAll("<br/>");
		return after;  
	}
	
	public static String replaceXiexianYinhao(String str) {
		// A backslash-quote pair becomes three backslashes and a quote; for example a\"b turns
		// into a\\\"b.
		return str.replace("\\\"", "\\\\\\\""); //replace \" => \\\"
	}
	
	public static String replaceQuotAndApos(String str) {
		return str.replace("\"", "&quot;").replace("'", "&apos;"); //replace " => &quot, ' => &apos;
	}
	
	public static String replaceBr1(String str) {
		// Unlike replaceBr, an escaped \r\n pair here becomes two <br/>.
		return str.replace("\\n", "<br/>").replace("\\r", "<br/>"); //replace escaped \n and \r with <br/>
	}
	
	public static String replaceBr2(String str) {	
		return str.replaceAll("\\\\n|\\\\r", "<br/>");
	}
	
	/**
	 * check phone number
	 * @param tel
	 * @return
	 */
	public static boolean phoneCheck(String tel) {  
	    // Exactly 11 digits: the first is 1 and the second is 3 to 8. For example, 13812345678
	    // passes and 12812345678 fails.
	    String mobile = "^[1][3-8]\\d{9}$";
	    Pattern pattern = Pattern.compile(mobile);
	    Matcher matcher = pattern.matcher(tel);  
	    return matcher.matches();  
	} 
	
	/**
	 * check email address
	 * @param email
	 * @return
	 */
	public static boolean emailCheck(String email) {
		String mail = "^\\w+([-+.]\\w+)*@[\\w-]+(\\.[\\w-]+)+$";
		Pattern pattern = Pattern.compile(mail);
		Matcher matcher = pattern.matcher(email);
	    return matcher.matches();  
	}
	
	/**
	 * check password
	 * @param password
	 * @return
	 */
	public static boolean passwordCheck(String password) {
		// One or more ASCII letters or digits with no length limit; an empty string fails.
		String rule = "[a-zA-Z0-9]+";
		Pattern pattern = Pattern.compile(rule);
		Matcher matcher = pattern.matcher(password);
	    return matcher.matches();
	}
	/**
	 * check contains only letters and digits (at least one)
	 * @param str
	 * @return
	 */
	public static boolean onlyContainsLetterAndNum(String str) {
		String rule = "[a-zA-Z0-9]+";
		Pattern pattern = Pattern.compile(rule);
		Matcher matcher = pattern.matcher(str);
	    return matcher.matches();
	}
	/**
	 * check start with letter and contains no blank
	 * @param text
	 * @return
	 */
	public static boolean startWithLetter(String text) {
		String rule = "^[a-zA-Z]\\S*";
		Pattern pattern = Pattern.compile(rule);
		Matcher matcher = pattern.matcher(text);
	    return matcher.matches();
	}
	
	/**
	 * check contains digit and contains no blank
	 * @param text
	 * @return
	 */
	public static boolean containsDigital(String text) {
		// Fails on an empty string and on any whitespace anywhere.
		String rule = "\\S*\\d\\S*";
		Pattern pattern = Pattern.compile(rule);
		Matcher matcher = pattern.matcher(text);
	    return matcher.matches();
	}
	
	/**
	 * check contains letter and contains no blank
	 * @param text
	 * @return
	 */
	public static boolean containsLetter(String text) {
		String rule = "\\S*[a-zA-Z]\\S*";
		Pattern pattern = Pattern.compile(rule);
		Matcher matcher = pattern.matcher(text);
	    return matcher.matches();
	}
	
	/**
	 * check contains blank " \n \t\r....."
	 * @param text
	 * @return
	 */
	public static boolean containsBlank(String text) {
		// matches() must cover the whole text, so any text with at least one whitespace character
		// passes, and an empty string fails.
		String rule = "(\\S*\\s\\S*)+";
		Pattern pattern = Pattern.compile(rule);
		Matcher matcher = pattern.matcher(text);
	    return matcher.matches();
	}
}
