/*
 * Builds an AddConfigurationObject request that creates a Server under the Servers parent. The
 * request carries an encrypted password, an optional name, and the daemon IP and port as the
 * PMDIPAddress and PMDPort attributes. The container sets the attributes first, doStartTag fills
 * the request document, and doEndTag submits it and reads the response. A fault is published as
 * "errorAddServer", and the response text as "serverName".
 */
package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class AddServerTag extends OutermostTag {

	private transient String sName = null;
	private transient String sPassword = null;
	private transient String sDaemonIP = null;
	private transient String sDaemonPort = null;

	public final void setName(String sName) {
		this.sName = sName;
	}

	public final void setPassword(String sPassword) {
		this.sPassword = sPassword;
	}

	public final void setDaemonIP(String sDaemonIP) {
		this.sDaemonIP = sDaemonIP;
	}

	public void setDaemonPort(String sDaemonPort) throws ValidateException {
		try {
			this.sDaemonPort = StaticFuncs.getIntegerValue(getLocale(), sDaemonPort);
		} catch (NumberFormatException e) {
			ValidateException ve = new ValidateException();
			ve.setTagClass("AddServerTag");
			ve.setDescription(
				"ParsingError. Attribute: daemonPort. Expected Value: an integer. Actual Value: " + sDaemonPort);
			ve.setOperation("AddConfigurationObject");
			throw ve;
		}
	}

	public int doStartTag() throws JspException {
		constructElements();
		return EVAL_BODY_BUFFERED;
	}

	public int doEndTag() throws JspException {
		HttpResponse res = submitRequest();
		// With no response there is nothing to process, so no error attribute is set and the page
		// continues.
		if (null == res)
			return EVAL_PAGE;
		processResponse(res);
		if (didFaultOccur()) {
			pageContext.setAttribute("errorAddServer", eo);
		}
		return EVAL_PAGE;
	}

	/**
	 * Construct Document elements
	 */
	protected void constructElements() throws JspException {
		Node attr = null;
		createRootElementForTag("AddConfigurationObject");

		// A missing password is sent as an encrypted empty string, so encryption never receives
		// null.
		if (sPassword == null)
			sPassword = "";

		// Password is created before its body is known, so it stays ahead of
		// SystemPasswordEncryptLevel in the child order.
		Element password = createChildElement(elem, "Password");
		setElementBody(createChildElement(elem, "SystemPasswordEncryptLevel"), "1");

		try {
			String sEncPwd = StaticFuncs.getEncryptedUTF8PWD(sPassword);

			setElementBody(password, sEncPwd);
		} catch (Exception e) {
			StaticFuncs.error(getClass().getName(), e.toString(), e);
			throw new JspException(e.toString());
		}

		Element parentObject = createChildElement(elem, "ParentObject");
		setElementBody(createChildElement(parentObject, "Type"), "Servers");

		Element newObject = createChildElement(elem, "NewObject");
		setElementBody(createChildElement(newObject, "Type"), "Server");
		if (sName != null)
			setElementBody(createChildElement(newObject, "Name"), sName);

		Element attributes = createChildElement(elem, "Attributes");
		Element attribute = createChildElement(attributes, "Attribute");
		setElementBody(createChildElement(attribute, "Name"), "PMDIPAddress");
		setElementBody(createChildElement(attribute, "Value"), sDaemonIP);

		attribute = createChildElement(attributes, "Attribute");
		setElementBody(createChildElement(attribute, "Name"), "PMDPort");
		setElementBody(createChildElement(attribute, "Value"), sDaemonPort);
	}

	public void bodyCharacters(char[] c, int start, int len) throws SAXException {
		String name = new String(c, start, len);
		// Each call replaces the attribute, so only the last text delivered survives.
		pageContext.setAttribute("serverName", name);
	}

	public void release() {
		// Clearing all four values keeps a reused handler from sending settings from a previous
		// use.
		super.release();
		sName = null;
		sPassword = null;
		sDaemonIP = null;
		sDaemonPort = null;
	}
}
