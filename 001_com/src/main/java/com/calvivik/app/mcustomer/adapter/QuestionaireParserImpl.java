/*
 * Reads questionnaire XML with an Android pull parser and builds Question beans, each holding its
 * Selection answers. A question start tag opens a new question and a new selection list. Each
 * selection start tag builds a selection stamped with the current question id, and the selection
 * is added to the list when it closes. Closing the question attaches the list and appends the
 * question. The locals question, selections and selection carry this state between events.
 */
package com.calvivik.app.mcustomer.adapter;

import android.util.Xml;

import com.calvivik.app.common.bean.Question;
import com.calvivik.app.common.bean.Selection;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 问卷解析
 */
public class QuestionaireParserImpl implements QuestionaireParser {

	@Override
	public List<Question> parseQuestion(InputStream is) throws Exception {
		List<Question> questions = null;
		List<Selection> selections = null;
		Question question = null;

		Selection selection = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");
		int eventType = parser.getEventType();

		// Text and other event types fall through the switch untouched, so only tags and the
		// document start matter.
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				// The result list is created at the document start, so a document with no question
				// tags yields an empty list.
				questions = new ArrayList<Question>();
				break;
			case XmlPullParser.START_TAG:
				if ("question".equals(parser.getName())) {
					question = new Question();
					selections = new ArrayList<Selection>();
					// Attributes other than id, display and score are ignored.
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						if ("id".equals(parser.getAttributeName(i))) {
							question.setId(parser.getAttributeValue(i));
						} else if ("display".equals(parser.getAttributeName(i))) {
							question.setDisplay(parser.getAttributeValue(i));
						} else if ("score".equals(parser.getAttributeName(i))) {
							// A non-numeric score throws NumberFormatException, which propagates
							// out of parseQuestion.
							question.setScore(Integer.parseInt(parser
									.getAttributeValue(i)));
						}
					}
				} else if (parser.getName().equals("selection")) {
					selection = new Selection();
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						if ("display".equals(parser.getAttributeName(i))) {
							selection.setDisplay(parser.getAttributeValue(i));
						} else if ("score".equals(parser.getAttributeName(i))) {
							selection.setScore(Integer.parseInt(parser
									.getAttributeValue(i)));
						}
					}
					// A selection outside any question gets no question id.
					if (question != null) {
						selection.setQuestionId(question.getId());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if ("selection".equals(parser.getName())) {
					selections.add(selection);
					selection = null;
				} else if ("question".equals(parser.getName())) {
					question.setSelections(selections);
					questions.add(question);
					question = null;
					selections = null;
				}
				break;
			}
			eventType = parser.next();
		}
		return questions;
	}
}
