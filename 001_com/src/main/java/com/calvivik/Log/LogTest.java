/*
 * Sends one error message through the shared, default-tagged logger.
 */
package com.calvivik.Log;

public class LogTest {

	public static void main(String[] args) {
		LogFactory.createLog().e("fasfsad");
	}

}
