/*
 * Reads an XML file as text through EBTFileOption, keyed by the device uid, and parses it with
 * DOM. It builds one ContentsTree for each root element below the document element. Each tree
 * takes its own title and anchor from that root element, plus a flat list of every node element
 * beneath it at any depth. A caught parse, configuration or I/O failure is only printed, and the
 * returned list is then empty, because nothing is added before parsing succeeds.
 */
package com.calvivik.clause;

import android.util.Log;

import com.calvivik.util.android.EBTFileOption;
import com.calvivik.util.android.EBTGetAdviceInfo;

import java.io.ByteArrayInputStream;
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

public class ContentsParse {
	private static final String TAG = "ContentsPrase";

	// 解析XML文件
	public static List<ContentsTree> get(String fileName) {

		EBTFileOption mFileOption = new EBTFileOption();

		List<ContentsTree> list = new ArrayList<ContentsTree>();
		InputStream inputstream = null;

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		try {
			DocumentBuilder builder = factory.newDocumentBuilder();

			String str = mFileOption.EBTReadFile(fileName,
					EBTGetAdviceInfo.getUid());

			// The text is turned back into bytes with the platform default charset before the
			// parser reads it.
			inputstream = new ByteArrayInputStream(str.getBytes());

			Document doc = builder.parse(inputstream);

			Element sln = doc.getDocumentElement();
			// getElementsByTagName returns all matching descendants in document order, so nested
			// root elements are included but the document element itself is not.
			NodeList rootlist = sln.getElementsByTagName("root");

			final int rootcount = rootlist.getLength();

			for (int rootindex = 0; rootindex < rootcount; rootindex++) {
				Element root = (Element) rootlist.item(rootindex);

				ContentsTree rootTree = new ContentsTree();

				// The root's own attributes become RootNode, and its node descendants become
				// Nodes.
				rootTree.RootNode = getNode(root);
				rootTree.Nodes = getNodeList(root);

				list.add(rootTree);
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

		return list;
	}

	// 获取节点数据列表
	private static List<ContentsNode> getNodeList(Element root) {

		List<ContentsNode> nodelist = null;

		NodeList list = root.getElementsByTagName("node");

		final int nodecount = list.getLength();

		if (0 == nodecount)
			return null;

		nodelist = new ArrayList<ContentsNode>();

		final int count = list.getLength();

		for (int index = 0; index < count; index++) {
			Element node = (Element) list.item(index);
			nodelist.add(getNode(node));
		}

		return nodelist;
	}

	// 取得节点数据
	private static ContentsNode getNode(Element c) {

		if (null == c)
			return null;

		return new ContentsNode(c.getAttribute("title"),
				c.getAttribute("anchor"));
	}
}
