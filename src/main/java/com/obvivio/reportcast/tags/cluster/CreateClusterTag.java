/*
 * Builds and sends a CreateCluster request whose SystemHeartbeatInformation block carries either
 * multicast settings or a UDP port, plus optional heartbeat timings, with an optional server
 * address and port beside it. The container calls the attribute setters first. Each numeric setter
 * passes its text through StaticFuncs.getIntegerValue with the page locale and turns a
 * NumberFormatException into a ValidateException. doStartTag then builds the XML from whichever
 * fields were set. doEndTag submits the request, stores the error object under errorCreateCluster
 * on a fault, and returns EVAL_PAGE. release puts every field back to its initial value.
 */
package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.text.MessageFormat;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;

/**
	Sends a CreateCluster request to the server.

	The following attributes are optional. If they are not present the
	corresponding elements are left out of the request.
		- heartbeatSendPeriod
		- heartbeatTimeoutPeriod
		- UDPPort
		- multicastAddress
		- multicastPort
		- multicastTTL
		- serverIPAddress
		- serverPort
 */
public class CreateClusterTag extends OutermostTag {
	/**
	 * Each String field stays null until its setter runs, and constructElements leaves out the
	 * matching element while it is null.
	 */
	private transient String sHeartbeatSendPeriod		= null;
	private transient String sHeartbeatFailurePeriod	= null;
	private transient String sUDPPort					= null;
	private transient String sMulticastAddress			= null;
	private transient String sMulticastPort				= null;
	private transient String sMulticastTTL				= null;
	/**
	 * Set by setServerIPAddress; an empty string is treated like null and produces no
	 * ServerIPAddress element.
	 */
	private transient String sSystemIPAddress			= null;
	private transient String sSystemPort				= null;
	/**
	 * Defaults to true, so without a useMulticast attribute the request takes the multicast branch
	 * and any UDPPort value is not written.
	 */
	private transient boolean bUseMulticast				= true;
	

	/**
		Accessor - mutator method
	 */
	public void setHeartbeatSendPeriod(final String s) throws ValidateException {
		try {
			// The field keeps the String that getIntegerValue returns for the page locale, so the
			// request carries that form rather than the raw attribute text.
			this.sHeartbeatSendPeriod =
					StaticFuncs.getIntegerValue(getLocale(), s);
		} catch (NumberFormatException e) {
			// Only a NumberFormatException is translated; the tag class and operation name tell
			// the page which tag and request failed.
			ValidateException w = new ValidateException();
			w.setTagClass("CreateClusterTag");
			w.setDescription("ParsingError. Attribute: heartbeatSendPeriod. Expected Value: an integer. Actual Value: " + s);
			w.setOperation("CreateCluster");
			throw w;
		}
	}

	/**
		Accessor - mutator method
	 */
	public void setHeartbeatTimeoutPeriod(final String s) throws ValidateException {
		try {
			// The field is written as the FailurePeriod element, so the attribute name and the XML
			// element name differ.
			this.sHeartbeatFailurePeriod =
					StaticFuncs.getIntegerValue(getLocale(), s);
		} catch (NumberFormatException e) {
			ValidateException w = new ValidateException();
			w.setTagClass("CreateClusterTag");
			w.setDescription("ParsingError. Attribute: heartbeatTimoutPeriod. Expected Value: an integer. Actual Value: " + s);
			w.setOperation("CreateCluster");
			throw w;
		}
	}

	/**
		Accessor - mutator method
	 */
	public void setUDPPort(final String s) throws ValidateException {
		try {
			// Used only when useMulticast is false; in multicast mode the value is kept but never
			// sent.
			this.sUDPPort =
					StaticFuncs.getIntegerValue(getLocale(), s);
		} catch (NumberFormatException e) {
			ValidateException w = new ValidateException();
			w.setTagClass("CreateClusterTag");
			w.setDescription("ParsingError. Attribute: UDPPort. Expected Value: an integer. Actual Value: " + s);
			w.setOperation("CreateCluster");
			throw w;
		}
	}

	/**
		Accessor - mutator method
	 */
	public final void setMulticastAddress(final String s) {
		// Stored without any format check, and only null is skipped, so an empty string still
		// produces a MulticastIPAddress element.
		this.sMulticastAddress = s;
	}

	/**
		Accessor - mutator method
	 */
	public void setMulticastPort(final String s) throws ValidateException {
		try {
			this.sMulticastPort =
					StaticFuncs.getIntegerValue(getLocale(), s);
		} catch (NumberFormatException e) {
			ValidateException w = new ValidateException();
			w.setTagClass("CreateClusterTag");
			w.setDescription("ParsingError. Attribute: multicastPort. Expected Value: an integer. Actual Value: " + s);
			w.setOperation("CreateCluster");
			throw w;
		}
	}

	/**
		Accessor - mutator method
	 */
	public void setMulticastTTL(final String s) throws ValidateException {
		try {
			this.sMulticastTTL =
					StaticFuncs.getIntegerValue(getLocale(), s);
		} catch (NumberFormatException e) {
			ValidateException w = new ValidateException();
			w.setTagClass("CreateClusterTag");
			w.setDescription("ParsingError. Attribute: multicastTTL. Expected Value: an integer. Actual Value: " + s);
			w.setOperation("CreateCluster");
			throw w;
		}
	}

	/**
		Accessor - mutator method
	 */
	public final void setServerIPAddress(final String s) {
		// Not checked here; constructElements skips both null and empty values.
		this.sSystemIPAddress = s;
	}

	/**
		Accessor - mutator method
	 */
	public void setServerPort(final String s) throws ValidateException {
		try {
			this.sSystemPort =
					StaticFuncs.getIntegerValue(getLocale(), s);
		} catch (NumberFormatException e) {
			ValidateException w = new ValidateException();
			w.setTagClass("CreateClusterTag");
			w.setDescription("ParsingError. Attribute: serverPort. Expected Value: an integer. Actual Value: " + s);
			w.setOperation("CreateCluster");
			throw w;
		}
	}
	
	/**
		Accessor - mutator method
		
		Determines how system heartbeat information is sent and received
		
		@param s String {true|false}
		@exception ValidateException Thrown if bad parameter type is passed
	*/
	public void setUseMulticast(final String s) throws ValidateException {
		// Matching ignores case, so TRUE or False are accepted; any other text is rejected rather
		// than given a default.
		if (s.equalsIgnoreCase("true")) {
			bUseMulticast = true;
		} else if (s.equalsIgnoreCase("false")) {
			bUseMulticast = false;
		} else {
			ValidateException v = new ValidateException();
			v.setTagClass("CreateClusterTag");
			// The message is resource string 11 for this class in the page locale, with the
			// rejected value as argument 0.
			v.setDescription(MessageFormat.format(
					StaticFuncs.getResources(getClass(), getLocale()).getString(11),
					new Object[] {s}
				));
			throw v;
		}
	}

	/**
		Called when the tag is created
		@return int
		@exception JspException
	 */
	@Override
	public int doStartTag() throws JspException {

		// The XML is built at start time, after the container has applied every attribute setter.
		// SKIP_BODY means any body of the tag is ignored.
		constructElements();
		return SKIP_BODY;
	}

	/**
		This method is used to send the request to the server
		@return int
		@exception JspException
	 */
	@Override
	public int doEndTag() throws JspException {

		HttpResponse httpResponse;

		// On a null response the method stops here, without processing a response and without
		// setting errorCreateCluster.
		if((httpResponse = submitRequest()) == null)
			return EVAL_PAGE;

		processResponse(httpResponse);
		// eo is the inherited error object, and it is published to the page only when
		// processResponse has recorded a fault.
		if (didFaultOccur())
			pageContext.setAttribute("errorCreateCluster", eo);
		
		return EVAL_PAGE;
	}

	/**
		Builds an xml document

	 */
	@Override
	protected void constructElements() throws JspException {

		Element 			processNode;
		Element 			node;
		
		createRootElementForTag("CreateCluster");
		// Heartbeat settings go under SystemHeartbeatInformation, while the server address and
		// port are added directly to elem.
		processNode = createChildElement(elem, "SystemHeartbeatInformation");
		
		// Example: with useMulticast=false and UDPPort=5000, the block holds UseMulticast false
		// and UDPPort, and any multicast attributes are dropped. With the default of true, UDPPort
		// is dropped instead.
		if (bUseMulticast) {
			node = createChildElement(processNode, "UseMulticast");
			setElementBody(node, "true");
			if(sMulticastAddress != null) {
				node = createChildElement(processNode, "MulticastIPAddress");
				setElementBody(node, sMulticastAddress);
			}
			if(sMulticastPort != null) {
				node = createChildElement(processNode, "MulticastPort");
				setElementBody(node, sMulticastPort);
			}
			if(sMulticastTTL != null) {
				node = createChildElement(processNode, "MulticastTTL");
				setElementBody(node, sMulticastTTL);
			}
		} else {
			node = createChildElement(processNode, "UseMulticast");
			setElementBody(node, "false");
			if(sUDPPort != null) {
				node = createChildElement(processNode, "UDPPort");
				setElementBody(node, sUDPPort);
			}
		}
		// The heartbeat timings follow the transport elements inside the same block in both modes,
		// and each is written only when set.
		if(sHeartbeatSendPeriod != null) {
			node = createChildElement(processNode, "HeartbeatSendInterval");
			setElementBody(node, sHeartbeatSendPeriod);
		}
		if(sHeartbeatFailurePeriod != null) {
			node = createChildElement(processNode, "FailurePeriod");
			setElementBody(node, sHeartbeatFailurePeriod);
		}
		// Address and port are siblings of SystemHeartbeatInformation, not children of it.
		if(sSystemIPAddress != null && sSystemIPAddress.length() != 0) {
			node = createChildElement(elem, "ServerIPAddress");
			setElementBody(node, sSystemIPAddress);
		}
		if(sSystemPort != null) {
			node = createChildElement(elem, "ServerPort");
			setElementBody(node, sSystemPort);
		}
	}

	/**
		Called after the tag has been parsed to free resources
	 */
	@Override
	public void release() {

		// super.release runs first. Then each field gets the same value as its initializer, so a
		// reused handler does not carry attributes over from an earlier use.
		super.release();
		
		sHeartbeatSendPeriod		= null;	
		sHeartbeatFailurePeriod		= null;
		sUDPPort					= null;
		sMulticastAddress			= null;
		sMulticastPort				= null;
		sMulticastTTL				= null;
		sSystemIPAddress			= null;
		sSystemPort					= null;
		bUseMulticast				= true;
	}
}
