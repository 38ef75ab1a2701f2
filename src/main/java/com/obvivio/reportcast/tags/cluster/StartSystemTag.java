/*
 * A JSP tag that asks the cluster daemon to start its instances. Attribute setters store text,
 * with numbers checked through the tag's locale and the cast option checked against two values.
 * doStartTag may take the password from a Basic Authorization header and then builds a StartServer
 * XML tree from the fields. doEndTag sends that tree to the daemon and stores any fault in the
 * page attribute errorStartSystem. Setters must run before doStartTag because constructElements
 * reads the fields, and release clears them so the instance can be reused.
 */
package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.dstruct.ErrorObject;
import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.Base64Encode;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;

/**
 * This class implements the body for JSP tag that is used to
 * "start the 'cluster instances' managed by the Daemon running on the Server Machine". 
 * Based on the parameters being supplied, this generates the XML and submits the request to the Cluster Daemon.
 */
public class StartSystemTag extends OutermostTag {

	/**
	 * Each field stays null until its setter runs, and constructElements leaves out the XML
	 * element of any field that is still null; numeric fields hold the string returned by
	 * getIntegerValue, not the raw attribute text.
	 */
	private transient String sSystemPassword = null;
	private transient String sSystemName = null;
	private transient String sSystemIP = null;
	private transient String sSystemPort = null;
	private transient String sHeartbeatSendInterval = null;
	private transient String sHeartbeatFailurePeriod = null;
	private transient String sCastOption = null;
	private transient String sMulticastAddress = null;
	private transient String sMulticastPort = null;
	private transient String sMulticastTTL = null;
	private transient String sUDPPort = null;

	private transient String sCurKey=null;

public final void setSystemPassword(String sPwd)
{
	sSystemPassword = sPwd;
}

public final void	setSystemName(String s)
{
	sSystemName = s;
}

public final void	setSystemIP(String s)
{
	sSystemIP = s;
}

public void setSystemPort(String s) throws JspException
{
	// The value is parsed against the tag's locale; a NumberFormatException becomes a
	// ValidateException naming the attribute and the StartServer operation, so a bad value fails
	// the tag when the attribute is set.
	try {
		sSystemPort = StaticFuncs.getIntegerValue(getLocale(),s);
	} catch(NumberFormatException e) {
		ValidateException ve = new ValidateException();
		ve.setTagClass("StartSystemTag");
		ve.setDescription("ParsingError. Attribute: systemPort. Expected Value: an integer. Actual Value: " + s);
		ve.setOperation("StartServer");
		throw ve;
	}
}

public void setHeartbeatSendInterval(String s) throws JspException
{
	// Same locale-aware integer check as setSystemPort, reported under the heartbeatSendInterval
	// attribute.
	try {
		sHeartbeatSendInterval = StaticFuncs.getIntegerValue(getLocale(),s);
	} catch(NumberFormatException e) {
		ValidateException ve = new ValidateException();
		ve.setTagClass("StartSystemTag");
		ve.setDescription("ParsingError. Attribute: heartbeatSendInterval. Expected Value: an integer. Actual Value: " + s);
		ve.setOperation("StartServer");
		throw ve;
	}
}

public void setHeartbeatFailurePeriod(String s) throws JspException
{
	// Same integer check, reported under heartbeatFailurePeriod.
	try {
		sHeartbeatFailurePeriod = StaticFuncs.getIntegerValue(getLocale(),s);
	} catch(NumberFormatException e) {
		ValidateException ve = new ValidateException();
		ve.setTagClass("StartSystemTag");
		ve.setDescription("ParsingError. Attribute: heartbeatFailurePeriod. Expected Value: an integer. Actual Value: " + s);
		ve.setOperation("StartServer");
		throw ve;
	}
}

/**
 * Setter for property castOption.
 * @param castOption New value of property castOption.
 */
public void setCastOption(String castOption) throws ValidateException
{
	// A null argument clears the option; otherwise the value is lowercased before the check, so
	// "MultiCast" is accepted and stored as "multicast", and any other value throws a
	// ValidateException that, unlike the numeric setters, sets no operation.
	if(castOption!=null)
	{
		String temp =castOption.toLowerCase();
		String[] possibleValues =
		{ 
	    "unicast",
	    "multicast"};
		if(existsInList(temp,possibleValues))
			sCastOption = temp;
		else
		{
			ValidateException ve = new ValidateException();
			ve.setTagClass("StartSystemTag");
			ve.setDescription("The cast option can be either unicast or multicast. You have specified it as " + temp);
			throw ve;
		}
	}
	else
		sCastOption = null;
}

/**
 * Setter for property multicastAddress.
 * @param multicastAddress New value of property multicastAddress.
 */
public final void	setMulticastAddress(String multicastAddress) throws JspException
{
	sMulticastAddress = multicastAddress;
}

/**
 * Setter for property multicastPort.
 * @param s New value of property multicastPort.
 */
public void setMulticastPort(String s)throws JspException
{
	// Same integer check, so the port reaches the XML as the normalized string.
	try {
		sMulticastPort = StaticFuncs.getIntegerValue(getLocale(),s);
	} catch(NumberFormatException e) {
		ValidateException ve = new ValidateException();
		ve.setTagClass("StartSystemTag");
		ve.setDescription("ParsingError. Attribute: multicastPort. Expected Value: an integer. Actual Value: " + s);
		ve.setOperation("StartServer");
		throw ve;
	}
}

/**
 * Setter for property sMulticastTTL.
 * @param s New value of property sMulticastTTL.
 */
public void setMulticastTTL(String s)throws JspException
{
	// Same integer check, reported under multicastTTL.
	try {
		sMulticastTTL = StaticFuncs.getIntegerValue(getLocale(),s);
	} catch(NumberFormatException e) {
		ValidateException ve = new ValidateException();
		ve.setTagClass("StartSystemTag");
		ve.setDescription("ParsingError. Attribute: multicastTTL. Expected Value: an integer. Actual Value: " + s);
		ve.setOperation("StartServer");
		throw ve;
	}
}


/**
 * Setter for property sUDPPort.
 * @param sUDPPort New value of property sUDPPort.
 */
public void setUDPPort(String sUDPPort) throws JspException {
	// Same integer check, reported under UDPPort.
	try {
		this.sUDPPort = StaticFuncs.getIntegerValue(getLocale(),sUDPPort);
	} catch(NumberFormatException e) {
		ValidateException ve = new ValidateException();
		ve.setTagClass("StartSystemTag");
		ve.setDescription("ParsingError. Attribute: UDPPort. Expected Value: an integer. Actual Value: " + sUDPPort);
		ve.setOperation("StartServer");
		throw ve;
	}
}


/**
 * When no system password was set, this takes it from the Basic Authorization header of the current request.
 * Only the Administrator user is accepted.
 */
public int doStartTag() throws JspException
{
	HttpServletRequest r = ( HttpServletRequest ) pageContext.getRequest( );
	// The header is read only when no systemPassword attribute was given, so an explicit attribute
	// takes precedence.
	if ( sSystemPassword== null && r.getHeader( "AUTHORIZATION" ) != null )
	{
		String sHeader = r.getHeader( "AUTHORIZATION" ).trim( );
		int iSpace = sHeader.indexOf(" ");
		// For a header such as "Basic dXNlcjpwdw==", the text before the first space is the
		// scheme, and only Basic is handled.
		String sAuthorType = sHeader.substring( 0 , iSpace );
		if ( sAuthorType.equalsIgnoreCase( "Basic" ) )
		{
			//Basic base64encoded login:password
			String sDecodedBase64 = sHeader.substring( iSpace + 1 ).trim( );
			try
			{
				// If decoding throws, the exception is logged and sDecodedBase64 keeps the
				// still-encoded token, which is then split below.
				sDecodedBase64 =
					new String( Base64Encode.decode( sDecodedBase64 ) );
			} catch ( Exception e )
			{
				StaticFuncs.dbgln( "StartSystemTag : exception=" + e );
			}
			// The split is at the first colon, so "Administrator:pa:ss" yields the user
			// "Administrator" and the password "pa:ss".
			int iColon = sDecodedBase64.indexOf( ":" );
			String sUser = sDecodedBase64.substring( 0, iColon );
			sSystemPassword = sDecodedBase64.substring( iColon + 1 );
			// The password is already stored, but a user other than Administrator (any case) only
			// puts an ErrorObject in the page and returns before constructElements runs.
			if ( !sUser.equalsIgnoreCase( "Administrator" ) )
			{
				pageContext.setAttribute("errorStartSystem", new ErrorObject());
				return EVAL_PAGE;
			}
		}
	} 
	constructElements();
	// The body is skipped; the request tree is built here and sent later in doEndTag.
	return SKIP_BODY;
}


public int doEndTag() throws JspException
{
	// A null reply means there is nothing to process, so the page continues without an
	// errorStartSystem attribute.
	HttpResponse reply = submitRequestToDaemon();
	if( reply == null )
		return EVAL_PAGE;
		
	// processResponse sets the inherited fault state that didFaultOccur and eo expose.
	processResponse(reply);
	
	// We round up and put the error in our scope.
	if(didFaultOccur()) {
		pageContext.setAttribute("errorStartSystem", eo);
	}
	
	return EVAL_PAGE;
}

public void constructElements() throws JspException
{	
	// build the body of the StartServer command
	createRootElementForTag("StartServer");
	
	Element elemChild = null;
	
	// The encryption level element is sent as "1" together with the encrypted password.
	if(sSystemPassword != null)
	{
		// The encryption level is sent as "1"; if encryption below fails, the tag fails and no
		// request is sent.
		Element encryptedPassword = createChildElement(elem,"SystemPassword");
		elemChild = createChildElement(elem,"SystemPasswordEncryptLevel");
		setElementBody (elemChild,"1");
		try
		{
			setElementBody(encryptedPassword,StaticFuncs.getEncryptedUTF8PWD(sSystemPassword));
		}catch(Exception e)
		{
			StaticFuncs.error(getClass().getName(), e.toString(), e);
			throw new JspException(e.toString());
		}
	}

	if(sSystemIP != null)
	{
		elemChild = createChildElement(elem,"SystemIPAddress");
		setElementBody (elemChild,sSystemIP);
	}
	
	if(sSystemPort != null)
	{
		elemChild = createChildElement(elem,"SystemListenPort");
		setElementBody (elemChild, sSystemPort);
	}

	if(sSystemName != null)
	{
		elemChild = createChildElement(elem,"SystemName");
		setElementBody (elemChild,sSystemName);
	}
  
	// The heartbeat wrapper is created only when the cast option, send interval or failure period
	// is set; multicast or UDP settings given alone are dropped because they are nested under the
	// cast option check.
	if(sCastOption != null ||  sHeartbeatSendInterval != null || sHeartbeatFailurePeriod != null)
	{
		elemChild = createChildElement(elem,"SystemHeartbeatInformation");

		if(sCastOption != null)
		{
			Element grandChild = createChildElement(elemChild,"UseMulticast");
	  		// For multicast, UseMulticast is "true" and the address, port and TTL become siblings
	  		// of UseMulticast inside SystemHeartbeatInformation, while the UDP port is ignored.
	  		if(sCastOption.equalsIgnoreCase("multicast"))
			{
		  		setElementBody (grandChild,"true");
		  		if(sMulticastAddress != null)
		  		{
		  			grandChild = createChildElement(elemChild,"MulticastIPAddress");
					setElementBody (grandChild,sMulticastAddress);
		  		}
		  		if(sMulticastPort != null)
				{
					grandChild = createChildElement(elemChild,"MulticastPort");
					setElementBody (grandChild,sMulticastPort);
				}
				if(sMulticastTTL != null)
				{
					grandChild = createChildElement(elemChild,"MulticastTTL");
					setElementBody (grandChild,sMulticastTTL);
				}
			}
			else if(sCastOption.equalsIgnoreCase("unicast"))
		  	{
		  	  // For unicast only UDPPort is added, so castOption="unicast" with UDPPort="9000"
		  	  // yields UseMulticast=false and UDPPort=9000, and the multicast settings are
		  	  // ignored.
		  	  setElementBody (grandChild,"false");
		  	  if(sUDPPort != null)
		  	  {
	    			grandChild = createChildElement(elemChild,"UDPPort");
				    setElementBody (grandChild,sUDPPort); 
		  	  }
		  	}
		}  
  
		// The interval and failure period are added whatever the cast option is, after the cast
		// elements.
		if(sHeartbeatSendInterval != null) 
		{
	  	  Element grandChild = createChildElement(elemChild,"HeartbeatSendInterval");
	  	  setElementBody (grandChild,sHeartbeatSendInterval);
		}
  
		if(sHeartbeatFailurePeriod != null)
		{
	  	  Element grandChild = createChildElement(elemChild,"FailurePeriod");
	  	  setElementBody (grandChild,sHeartbeatFailurePeriod);
		}
	}
}


/**
 * Standalone test entry point that sends a StartServer request to the daemon.
 */
public static void main(String[] args) throws Exception
{
	// Runs the two lifecycle methods in the order a container would, with only a password and a
	// daemon URL set, so the header branch is skipped.
	StartSystemTag ofr = new StartSystemTag();
	ofr.setSystemPassword( "AdminPassword" );
	ofr.setDaemonURL("http://daemon-host.example:3000");
	ofr.doStartTag();
	ofr.doEndTag();
	StaticFuncs.dbgln("Request for Start System SENT");
}

public void release( )
{
	// The superclass is released first for inherited state, then every attribute field, including
	// sCurKey, is reset to null so a pooled instance starts its next use empty.
	super.release( );
	sSystemPassword = null;
	sCurKey=null;
	sSystemName = null;
	sSystemIP = null;
	sSystemPort = null;
	sHeartbeatSendInterval = null;
	sHeartbeatFailurePeriod = null;
	sCastOption = null;
	sMulticastAddress = null;
	sMulticastPort = null;
	sMulticastTTL = null;
	sUDPPort = null;
}


}
