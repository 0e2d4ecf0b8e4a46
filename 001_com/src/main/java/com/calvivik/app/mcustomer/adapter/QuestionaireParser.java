/*
 * Contract for turning an input stream of questionnaire data into a list of Question beans.
 */
package com.calvivik.app.mcustomer.adapter;

import com.calvivik.app.common.bean.Question;

import java.io.InputStream;
import java.util.List;

public interface QuestionaireParser {
	List<Question> parseQuestion(InputStream is) throws Exception;
}
