/*
 * A SOAP 1.1 client. The public sendRequest variants differ only in the SOAP header they build,
 * from the saved user key, from given credentials, with no account, or from a partner's bind type,
 * and in whether device information is added. Each one calls send, which builds the envelope,
 * POSTs it and passes the reply bytes to parseReply. parseReply turns a SOAP fault or an HTTP
 * error into an exception, or returns the text of the {method}Result element.
 */
package com.calvivik.util.android;

import com.calvivik.util.android.EBTException.EBTSoapHeaderException;
import com.calvivik.util.android.entity.EbtUserInfo;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * SOAP 1.1 客户端：把参数装进 SOAP 信封，带上 SoapHeader（账号与密钥或密码）POST 到服务地址，
 * 返回答复中 {method}Result 的文本。
 * <p>
 * 出错时：SoapHeader 校验失败（faultstring 以 SoapHeaderInvalid 开头）抛 EBTSoapHeaderException；
 * 其他 SOAP 错误或 HTTP 错误抛 HttpException；连接或读取超时抛 ConnectTimeoutException；
 * 无网络、连接被拒、主机未知抛相应的 IOException。
 */
public class WebServiceRequestHelper {

	/**
	 * Applied to both the connect timeout and the read timeout, in milliseconds. A timeout is
	 * rethrown as ConnectTimeoutException.
	 */
	public static final int TIMEOUT = 30 * 1000;
	/**
	 * A faultstring that starts with this text, after trimming, is raised as
	 * EBTSoapHeaderException rather than HttpException.
	 */
	private static final String HEADER_INVALID = "SoapHeaderInvalid";

	/** 以 USER_KEY_INFO 中保存的账号和密钥作 SoapHeader，并附上设备信息。 */
	public static String sendRequest(Map<String, ?> params, String wsdl, String soapAction, String method,
			String namespace) throws EBTSoapHeaderException, HttpException, IOException {
		// Reads the saved account on every call, so a newly saved key takes effect on the next
		// request.
		EbtUserInfo user = EBTUserInfoHelper.getUserInfo();
		return send(params, header(namespace, user.userAccount, user.userPrivateKey), wsdl, soapAction, method,
				namespace, true);
	}

	/** 以给出的账号和密钥（或密码）作 SoapHeader；addOtherParams 为真时附上设备信息。 */
	public static String sendRequest(Map<String, ?> params, String account, String password, String wsdl,
			String soapAction, String method, String namespace, boolean addOtherParams)
			throws EBTSoapHeaderException, HttpException, IOException {
		return send(params, header(namespace, account, password), wsdl, soapAction, method, namespace,
				addOtherParams);
	}

	/** 不带账号（注册、找回密码等登录前的调用）。 */
	public static String sendRequestByNoAccount(Map<String, ?> params, String wsdl, String soapAction,
			String method, String namespace) throws EBTSoapHeaderException, HttpException, IOException {
		return send(params, "", wsdl, soapAction, method, namespace, true);
	}

	/** 带 USER_KEY_INFO 的账号和密钥，只发调用者给出的参数。 */
	public static String sendRequestNotNeedAddOTherParams(Map<String, ?> params, String wsdl, String soapAction,
			String method, String namespace) throws EBTSoapHeaderException, HttpException, IOException {
		EbtUserInfo user = EBTUserInfoHelper.getUserInfo();
		return send(params, header(namespace, user.userAccount, user.userPrivateKey), wsdl, soapAction, method,
				namespace, false);
	}

	/** 合作方的账号：SoapHeader 为账号和绑定类型。 */
	public static String sendRequestForPartner(Map<String, ?> params, String userName, String bindType, String wsdl,
			String soapAction, String method, String namespace, boolean addOtherParams)
			throws EBTSoapHeaderException, HttpException, IOException {
		String header = "<SoapHeader xmlns=\"" + escape(namespace) + "\"><UserName>" + escape(userName)
				+ "</UserName><BindType>" + escape(bindType) + "</BindType></SoapHeader>";
		return send(params, header, wsdl, soapAction, method, namespace, addOtherParams);
	}

	/**
	 * Every value is escaped. A null account or key becomes an empty element, not the text "null".
	 */
	static String header(String namespace, String account, String key) {
		return "<SoapHeader xmlns=\"" + escape(namespace) + "\"><UserName>" + escape(account)
				+ "</UserName><PassWord>" + escape(key) + "</PassWord></SoapHeader>";
	}

	static String send(Map<String, ?> params, String header, String wsdl, String soapAction, String method,
			String namespace, boolean addOtherParams) throws EBTSoapHeaderException, HttpException, IOException {
		// The order the caller's map iterates in is kept, and Equipment is added last, so elements
		// appear in that order in the SOAP body.
		Map<String, Object> all = new LinkedHashMap<String, Object>();
		if (params != null) {
			all.putAll(params);
		}
		// A caller-supplied Equipment entry is never replaced.
		if (addOtherParams && !all.containsKey("Equipment")) {
			try {
				// A failure here is swallowed, and the request is sent without Equipment.
				all.put("Equipment", EBTGetAdviceInfo.getDeviceInfo());
			} catch (Exception e) {
				// 取不到设备信息时不附带
			}
		}
		// The trimmed name is used both for the body element and for the {name}Result lookup, so
		// stray spaces do not break either.
		String name = method.trim();
		StringBuilder body = new StringBuilder();
		body.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">")
				.append("<soap:Header>").append(header == null ? "" : header).append("</soap:Header>")
				.append("<soap:Body><").append(name).append(" xmlns=\"").append(escape(namespace)).append("\">");
		for (Map.Entry<String, Object> e : all.entrySet()) {
			// Values are escaped, but keys are written as they are. Each key must already be a
			// valid XML element name.
			body.append('<').append(e.getKey()).append('>')
					.append(escape(e.getValue() == null ? "" : e.getValue().toString())).append("</")
					.append(e.getKey()).append('>');
		}
		body.append("</").append(name).append("></soap:Body></soap:Envelope>");

		// Strips a trailing "?wsdl", for example "Service.asmx?wsdl" becomes "Service.asmx", so
		// the POST goes to the service endpoint.
		String url = wsdl.endsWith("?wsdl") ? wsdl.substring(0, wsdl.length() - 5) : wsdl;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		// The action is sent wrapped in double quotes.
		conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		try {
			byte[] data = body.toString().getBytes("UTF-8");
			// The exact body length is declared, so the body is streamed instead of buffered, and
			// writing more or fewer bytes fails.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			int code = conn.getResponseCode();
			// For 400 and above the input stream would throw, so the error stream is read instead.
			// Such replies often carry a SOAP fault.
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			// With no stream the reply is empty. Parsing then fails and is reported as
			// HttpException with the status code.
			byte[] reply = in == null ? new byte[0] : readAll(in);
			return parseReply(reply, name, code);
		} catch (SocketTimeoutException e) {
			throw new ConnectTimeoutException("连接超时：" + url);
		} finally {
			conn.disconnect();
		}
	}

	/** 取出 {method}Result 的文本；SOAP 错误按类型抛出。 */
	static String parseReply(byte[] reply, String method, int httpCode) throws EBTSoapHeaderException, HttpException {
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			// Namespace-aware parsing lets text() find elements by local name under any prefix.
			doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(reply));
		} catch (Exception e) {
			throw new HttpException("无法解析服务器的答复（HTTP " + httpCode + "）", e);
		}
		// The fault is checked before the status code, so a 500 that carries a SOAP fault reports
		// its faultstring rather than just the code.
		String fault = text(doc, "faultstring");
		if (fault != null) {
			if (fault.trim().startsWith(HEADER_INVALID)) {
				throw new EBTSoapHeaderException(fault);
			}
			throw new HttpException(fault);
		}
		// Catches a reply of 300 or above that parsed as XML but had no fault.
		if (httpCode >= 300) {
			throw new HttpException("HTTP " + httpCode);
		}
		String result = text(doc, method + "Result");
		// A missing Result element gives an empty string, so callers cannot tell it apart from an
		// empty result.
		return result == null ? "" : result;
	}

	private static String text(Document doc, String localName) {
		// The wildcard matches any namespace. Only the first element found is used.
		NodeList nodes = doc.getElementsByTagNameNS("*", localName);
		if (nodes.getLength() == 0) {
			return null;
		}
		Node node = nodes.item(0);
		return node.getTextContent();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/**
	 * Replaces &, <, > and " with entities, for example "a<b" becomes "a&lt;b". Null becomes the
	 * empty string.
	 */
	static String escape(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
