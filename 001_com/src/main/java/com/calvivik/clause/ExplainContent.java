/*
 * Loads term explanations from a local XML file. Every explain element under the document element
 * becomes one entry holding its name attribute and its full text content. The static get method is
 * the only way to build instances, since the constructor is private. A null or nonexistent path,
 * or a caught parse or I/O error, yields an empty list rather than an exception.
 */
package com.calvivik.clause;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

//条款解释内容

public class ExplainContent {
	private static final String TAG = "ExplainContent";

	public String Name;

	public String Description;

	private ExplainContent() {
	}

	public static List<ExplainContent> get(final String fileName) {

		List<ExplainContent> list = new ArrayList<ExplainContent>();

		if (fileName != null) {
			File file = new File(fileName);

			if (file.exists()) {
				InputStream inputstream = null;

				DocumentBuilderFactory factory = DocumentBuilderFactory
						.newInstance();

				try {
					DocumentBuilder builder = factory.newDocumentBuilder();

					// The stream is opened only after the builder is created, so if creating the
					// builder fails, inputstream stays null and finally skips the close.
					inputstream = new FileInputStream(fileName);

					Document doc = builder.parse(inputstream);

					Element sln = doc.getDocumentElement();

					NodeList nodelist = sln.getElementsByTagName("explain");

					final int exnodecounts = nodelist.getLength();

					for (int explainIndex = 0; explainIndex < exnodecounts; explainIndex++) {

						Element exinfo = (Element) nodelist.item(explainIndex);

						ExplainContent content = new ExplainContent();

						content.Name = exinfo.getAttribute("name");
						// getTextContent joins the text of all descendants, so any markup inside
						// an explain element is flattened into plain text.
						content.Description = exinfo.getTextContent();

						list.add(content);
					}

					Log.i(TAG, "success parsed");

				} catch (IOException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} finally {
					if (inputstream != null) {
						try {
							inputstream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		return list;
	}
}
