package com.obvivio.reportcast.tags.common;

import com.obvivio.reportcast.dstruct.MDSInfo;
import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.text.MessageFormat;
import java.util.LinkedList;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Main Tag---holds all of the methods of the tag and processes the XML returns and loads into objects for passing.
 * 
 * @stereotype XMLElementProxy
 * @associates &lt;{com.obvivio.reportcast.utils.HttpResponse}&gt;
 * @language Java
 * @appliedStereotype JSPTag Implementation
 * @moduleRef common
 */

public class GetSystemMDSInfoTag extends OutermostTag {

	// Element Body placeholders
	private transient String sOnlineFlag = null;

	/**
	 * The list is replaced at each start, so results from earlier uses do not build up.
	 */
	private transient LinkedList<MDSInfo> llMDSInfoList = new LinkedList<MDSInfo>();
	private transient MDSInfo currMdsObj = null;

	private transient boolean bProcessingServerName = false;
	private transient boolean bProcessingMDSIPAddress = false;
	private transient boolean bProcessingMDSPortNumber = false;
	private transient boolean bProcessingServerState = false;
	private transient boolean bProcessingIsMaster = false;

	/**
	 * Called from tag handler to pass attribute information.
	 * 
	 * @param s <code>OnlineOnly</code> element string.
	 * @beginGroup JSP Attribute Setter Methods
	 * @serial
	 */
	public final void setOnlineFlag(String s) throws JspException {

		/* NOT Required. */
		if (s != null) {
			/* Check that provided value is either True or False. */
			String sValue = s.trim().toLowerCase();
			// The value is trimmed and lower-cased first, so " TRUE " is accepted.
			String[] options = { "true", "false" };
			if (!existsInList(sValue, options)) {
				ValidateException ve = new ValidateException();
				ve.setTagClass("GetSystemMDSInfoTag");
				String message = (StaticFuncs.getResources(this.getClass(), getLocale())).getString(0);
				MessageFormat mf = new MessageFormat(message);
				ve.setDescription(mf.format(new Object[] { sValue }));
				throw ve;
			} else {
				// The request carries the flag as "1" or "0", not as the word itself.
				sOnlineFlag = ((sValue.equals("true")) ? "1" : "0");
			}
		} else {
			// A null flag means the OnlineOnly element is left out of the request.
			sOnlineFlag = null;
		}
	}

	@Override
	public int doStartTag() throws JspException {
		llMDSInfoList = new LinkedList<MDSInfo>();
		constructElements();
		return SKIP_BODY;
	}

	@Override
	public int doEndTag() throws JspException {
		//
		// Save the scripting variable if any.
		//
		if (pageContext != null) {
			// The handler is published before the request, so the page variable exists even when
			// no response arrives.
			pageContext.setAttribute(getId(), this);
		}

		//
		// Submit the request and build Document object.
		//
		HttpResponse res = submitRequest();
		// A null response ends the tag without setting the error variable.
		if (res == null) {
			return EVAL_PAGE;
		}

		//
		// Send and read response
		//
		processResponse(res);

		//
		// Check for faults
		//
		if (didFaultOccur()) {
			if (pageContext != null) {
				pageContext.setAttribute("errorGetSystemMDSInfo", eo);
			}
			return EVAL_PAGE;
		}

		//
		// Save object
		//
		if (pageContext != null) {
			pageContext.setAttribute(getId(), this);
		}

		return EVAL_PAGE;
	}

	@Override
	public void constructElements() throws JspException {
		createRootElementForTag("GetSystemMDSInfo");
		if (sOnlineFlag != null) {
			Element root_ = createChildElement(elem, "OnlineOnly");
			setElementBody(root_, sOnlineFlag);
		}
	}

	@Override
	public void startBodyElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		// Assume all elements are un-qualified...
		if (localName.equalsIgnoreCase("MDSInfo")) {
			// Each MDSInfo element starts a new bean; the property elements are expected to appear
			// inside it.
			currMdsObj = new MDSInfo();
		} else if (localName.equalsIgnoreCase("ServerName")) {
			bProcessingServerName = true;
		} else if (localName.equalsIgnoreCase("MDSIPAddress")) {
			bProcessingMDSIPAddress = true;
		} else if (localName.equalsIgnoreCase("MDSPortNumber")) {
			bProcessingMDSPortNumber = true;
		} else if (localName.equalsIgnoreCase("ServerState")) {
			bProcessingServerState = true;
		} else if (localName.equalsIgnoreCase("IsMaster")) {
			bProcessingIsMaster = true;
		}
	}

	@Override
	public void endBodyElement(String uri, String localName, String qName) throws SAXException {
		// Assume all elements are un-qualified...
		if (localName.equalsIgnoreCase("MDSInfo")) {
			// The bean is added only when its element closes, so a partial entry is never added.
			llMDSInfoList.add(currMdsObj);
		} else if (localName.equalsIgnoreCase("ServerName")) {
			bProcessingServerName = false;
		} else if (localName.equalsIgnoreCase("MDSIPAddress")) {
			bProcessingMDSIPAddress = false;
		} else if (localName.equalsIgnoreCase("MDSPortNumber")) {
			bProcessingMDSPortNumber = false;
		} else if (localName.equalsIgnoreCase("ServerState")) {
			bProcessingServerState = false;
		} else if (localName.equalsIgnoreCase("IsMaster")) {
			bProcessingIsMaster = false;
		}
	}

	@Override
	public void bodyCharacters(char[] ch, int start, int length) throws SAXException {
		String sElementText = new String(ch, start, length);
		if (bProcessingServerName) {
			// Text may arrive in several pieces; each piece overwrites the property with the
			// latest chunk.
			currMdsObj.setProperty("servername", sElementText);
		} else if (bProcessingMDSIPAddress) {
			currMdsObj.setProperty("mdsipaddress", sElementText);
		} else if (bProcessingMDSPortNumber) {
			currMdsObj.setProperty("mdsportnumber", sElementText);
		} else if (bProcessingServerState) {
			currMdsObj.setProperty("serverstate", sElementText);
		} else if (bProcessingIsMaster) {
			currMdsObj.setProperty("ismaster", sElementText);
		}
	}

	/**
	 * Return the MDSInfo bean property
	 * 
	 * @serial
	 */
	public final LinkedList getMDSInfoList() {
		// The live list is returned, so callers share and can change it.
		return this.llMDSInfoList;
	}

	@Override
	public void release() {
		super.release();
		// Release element body strings.
		sOnlineFlag = null;

		// The ServerState and IsMaster flags are not reset here; they are set false again by their
		// end elements.
		currMdsObj = null;

		bProcessingServerName = false;
		bProcessingMDSIPAddress = false;
		bProcessingMDSPortNumber = false;

	}

}
