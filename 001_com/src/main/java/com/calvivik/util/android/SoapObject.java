/*
 * Collects the settings for one SOAP call and sends it through WebServiceRequestHelper. The
 * namespace and credentials are fixed at construction, and the address, action, method and
 * parameters are set afterwards. sendRequest must be called last.
 */
package com.calvivik.util.android;

import java.util.Map;

/**
 * 一次 SOAP 调用：命名空间和 SoapHeader 的账号、密钥在构造时给出（账号为空时不带账号），
 * 其余用 set 方法设置后 sendRequest（见 WebServiceRequestHelper）。
 */
public class SoapObject {

	private final String namespace;
	private final String userName;
	private final String password;
	private String wsURL;
	private String soapAction;
	private String method;
	private Map<String, String> params;

	public SoapObject(String namespace, String userName, String password) {
		this.namespace = namespace;
		this.userName = userName;
		this.password = password;
	}

	public void setWsURL(String wsURL) {
		this.wsURL = wsURL;
	}

	public void setSoapAction(String soapAction) {
		this.soapAction = soapAction;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	public String sendRequest() throws Exception {
		// A null or empty userName sends an empty SOAP header. The password is then ignored.
		String header = userName == null || userName.length() == 0 ? ""
				: WebServiceRequestHelper.header(namespace, userName, password);
		// false means the device information is not added, so only the given params are sent. The
		// method must be set first, because send trims it.
		return WebServiceRequestHelper.send(params, header, wsURL, soapAction, method, namespace, false);
	}
}
