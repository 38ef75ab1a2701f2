/*
 * Builds SOAP requests for JSP tags, sends them to a server, daemon or master address, and
 * collects any fault that comes back. A subclass first fills the DOM document, usually after
 * createRootElementForTag. It then calls one of the submit methods, which wrap the document in an
 * envelope whose header comes from the resolved connection settings. It then passes the
 * HttpResponse to processResponse, which parses the first part with this object as the
 * SoapParsingListener. Fault callbacks fill sf and eo, which didFaultOccur reports, and connection
 * failures store a JTL_503 error object. Settings fall back to properties and then to defaults,
 * and doEndTag and release clear them.
 */
package com.obvivio.reportcast.tags.common;

import com.obvivio.activeportal.mds.Manager;
import com.obvivio.common.util.AcLocale;
import com.obvivio.reportcast.dstruct.ErrorObject;
import com.obvivio.reportcast.exceptions.AuthenticationException;
import com.obvivio.reportcast.exceptions.HttpException;
import com.obvivio.reportcast.exceptions.ServerException;
import com.obvivio.reportcast.idapiadapter.BaseSystemAdapter;
import com.obvivio.reportcast.resources.ResourceManager;
import com.obvivio.reportcast.utils.HttpRequest;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.SinglePart;
import com.obvivio.reportcast.utils.SoapBody;
import com.obvivio.reportcast.utils.SoapEnvelope;
import com.obvivio.reportcast.utils.SoapFault;
import com.obvivio.reportcast.utils.SoapHeader;
import com.obvivio.reportcast.utils.SoapParser;
import com.obvivio.reportcast.utils.SoapParsingListener;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.UserMap;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.text.MessageFormat;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.taglibs.standard.tag.el.core.IfTag;
import org.w3c.dom.Document;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class will automatically create a DOM object for all 
 * inheriting classes so that the getDocument call can be 
 * made and it will return a DOM object.
 *
 */
public abstract class OutermostTag extends TagBase implements SoapParsingListener
{
	/**
	 * Prefix used by createRootElementForTag, so an element name "X" becomes "SOAP-ACTU:X" with a
	 * matching xmlns declaration.
	 */
	private final transient String sNamespace = "SOAP-ACTU";
	/**
	 * URI bound to the prefix by the xmlns attribute on the root element.
	 */
	private transient String sNamespaceURI = "http://schemas.obvivio.com/actuate11";	

	//BEGIN local data members with null defaults

	protected transient Document d = null;
	/**
	 * Filled lazily by getServerURL, and also read directly by setConnectionFailureError when it
	 * builds its message.
	 */
	protected transient String sServerURL = null;
	private transient String sServer = null;
	private transient String sVolume = null;
	private transient String sRepositoryType = null;
	/**
	 * Sent as the TargetServer header only when set; no property or default fallback exists for
	 * it.
	 */
	private transient String sTargetServer = null;
	private transient String authID = null;
	/**
	 * Has no lazy lookup, so it stays null unless set as an attribute; null leaves it out of the
	 * single-part header.
	 */
	private transient String sConnectionHandle = null;
	/**
	 * Only the single-part submitRequest adds this as a FileType header; the multipart variants
	 * ignore it.
	 */
	private transient String fileType = null;
	
	/**
	 * Local name of the body or fault element most recently started; faultCharacters uses it as
	 * the key for the text that follows.
	 */
	protected transient String sLocalName = null;
	
	/**
	 * Filled lazily from the "daemonURL" property by getDaemonURL.
	 */
	private String sDaemonURL = null;
	
	// Master daemon and MDS addresses
	private transient String sMasterPMDIP = null;
	/**
	 * A port of 0 means unset; getMasterDaemonConnection uses the master address only when the
	 * port is above 0.
	 */
	private transient int iMasterPMDPort = 0;
	private transient String sMasterMDSIP = null;
	private transient int iMasterMDSPort = 0;
	/**
	 * When true, master addresses may be used; a web.xml value of "false" clears it. Only
	 * resetNonAttributes sets it back, because release and doEndTag leave it alone.
	 */
	private boolean bMasterByPass = true;

	/**
	 * sf and eo are filled by the parser callbacks or by the error helpers; didFaultOccur is true
	 * if either is set.
	 */
	protected transient SoapFault sf = null;	
	protected transient ErrorObject eo = null;
	
	/**
	 * Envelope from the last single-part submit, kept so endFault can log the request that caused
	 * a fault.
	 */
	private transient SoapEnvelope env = null;
	
	/**
	 * Captured by release from eo's "message" before eo is cleared, so getErrorMessage still works
	 * afterwards.
	 */
	private transient String sErrorMessage = null;

	/**
	 * Resets only the master flag and the fault state; values set through attributes are kept.
	 */
	public void resetNonAttributes()
	{
		bMasterByPass = true;
		sf = null;
		eo = null;
	}
	
	public OutermostTag()
	{
		super();
		try
		{
			// Gives getDocument a usable empty document before any root element exists; if the
			// builder fails, d stays null and the error is logged.
			d = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		}
		catch(Exception e)
		{
			StaticFuncs.error(getClass().getName(),e.toString(),e);
		}
	}

	public final void setAuthID(String authID)
	{
		this.authID = authID;
	}

	public final void setConnectionHandle(String sConnectionHandle)
	{
		this.sConnectionHandle = sConnectionHandle;
	}

	public void setServerURL(String sServerURL)
	{
		// Null and the literal "null" in any case are ignored, so setServerURL("NULL") keeps the
		// earlier value.
		if (sServerURL != null && !"null".equalsIgnoreCase(sServerURL))
		{
			this.sServerURL = sServerURL;
		}
	}

	public void setRepositoryType(String sRepositoryType)
	{
		if (sRepositoryType != null && !"null".equalsIgnoreCase(sRepositoryType))
		{
			this.sRepositoryType = sRepositoryType;
		}
	}

	public String getRepositoryType()
	{
		return sRepositoryType;
	}

	/**
	 * Sets the Daemon URL. If no daemon URL is given for a tag which needs to
	 * connect to the Daemon, "http://localhost:8100" will be assumed.
	 */
	public void setDaemonURL(String sDaemonURL)
	{
		// Null or "null" input leaves any earlier value, so getDaemonURL may still read the
		// property later.
		if (sDaemonURL != null && !"null".equalsIgnoreCase(sDaemonURL))
		{
			this.sDaemonURL = sDaemonURL;
		}
	}

	/**
	 * Returns the daemon URL, read from the "daemonURL" property if not set.
	 * 
	 * @return String
	 */
	protected String getDaemonURL()
	{
		// A null property result is not cached, so each call tries the property again until a
		// value is found.
		if (sDaemonURL == null)
		{
			sDaemonURL = getPropertyValue("daemonURL");
		}

		return sDaemonURL;
	}

	public void setServer(String sServer) throws JspException
	{
		// Stored but not read by any method here; release and doEndTag clear it.
		if (sServer != null && !("null".equalsIgnoreCase(sServer)))
		{
			this.sServer = sServer;
		}
	}

	public void setVolume(String sVolume)
	{
		if (sVolume != null && !"null".equalsIgnoreCase(sVolume))
		{
			this.sVolume = sVolume;
		}
	}

	public void setTargetServer(String sTargetServer)
	{
		// This check is case-sensitive, unlike the other setters, so "NULL" is stored as a target
		// server.
		if (sTargetServer != null && !sTargetServer.equals("null"))
		{
			this.sTargetServer = sTargetServer;
		}
	}

	public final String getAuthID() throws AuthenticationException
	{
		if (authID == null)
		{
			// Same lazy lookup as the daemon URL, from the "authID" property.
			authID = getPropertyValue("authID");
		}

		return authID;
	}

	public final String getConnectionHandle()
	{
		return sConnectionHandle;
	}

	public final String getServerURL()
	{
		// Resolution order is the attribute, then the "serverURL" property, then the StaticFuncs
		// default; the result is cached until doEndTag or release.
		if (sServerURL == null)
		{
			sServerURL = getPropertyValue("serverURL");
			
			if (sServerURL == null)
			{
				sServerURL = StaticFuncs.getDefaultServerUrl();
			}
		}

		return sServerURL;
	}

	public final String getVolume()
	{
		if (sVolume == null)
		{
			// Same three-step resolution as the server URL, using the "volume" property and then
			// the default volume.
			sVolume = getPropertyValue("volume");
			if (sVolume == null)
			{
				sVolume = StaticFuncs.getDefaultVolume();
			}
		}

		return sVolume;
	}

	protected final String getTargetServer()
	{
		return sTargetServer;
	}
	
	public final void setMasterPMDIP(String masterPMDIP)
	{
		this.sMasterPMDIP = masterPMDIP;
	}
	
	public final void setMasterPMDPort(String masterPMDPort)
	{
		try
		{
			// Null keeps the previous port; text such as "abc" fails to parse and sets 0, which
			// disables the master address.
			if(masterPMDPort != null)			
				this.iMasterPMDPort = Integer.parseInt(masterPMDPort);
		}
		catch(Exception e)
		{
			this.iMasterPMDPort = 0;
		}
	}
	
	public final void setMasterMDSIP(String masterMDSIP)
	{
		this.sMasterMDSIP = masterMDSIP;
	}
	
	public final void setMasterMDSPort(String masterMDSPort)
	{
		try
		{
			// Same parsing rule as the daemon port: null keeps the value and unparsable text gives
			// 0.
			if(masterMDSPort != null)
				this.iMasterMDSPort = Integer.parseInt(masterMDSPort);
		}
		catch(Exception e)
		{
			this.iMasterMDSPort = 0;
		}
	}
	
	
	
	/**
	 * This method returns TRUE if a fault or error had occurred during
	 * the sending or processing of the soap request.
	 */
	public final boolean didFaultOccur()
	{
		// Only the no-argument submitRequest clears both before sending, so after other submits an
		// earlier error can still make this true.
		return sf != null || eo != null;
	}
	
	protected final SoapFault getFault()
	{
		return sf;
	}
	
	public final ErrorObject getErrorObject()
	{
		return eo;
	}

	/**
	 * @param errorObject the errorObject to set
	 */
	public final void setErrorObject(ErrorObject errorObject)
	{
		this.eo = errorObject;
	}

	/**
	 * Creates a new Document on the root tag and adds the root element
	 * for the XML document.
	 *
	 * It goes up the parent hierarchy so that if there are intermediary
	 * tags between this tag and the root element creator, the root
	 * element will be correctly set.
	 */
	protected final void createRootElementForTag(String elementName)
	{
		//GO UP THE PARENT HIERARCHY TO INIT THE DOCUMENT!!!

		Tag parentTag = this;
		// Climbs parents until it reaches the top or a parent that is an IfTag. For this tag
		// directly inside an IfTag, the loop stops at once and this tag itself becomes the root.
		while(parentTag.getParent() != null && !(parentTag.getParent() instanceof IfTag))
		{
			parentTag = parentTag.getParent();
		}

		// The tag at the top of the hierarchy is expected to be an OutermostTag
		OutermostTag rootTag = (OutermostTag)parentTag;

		try
		{
			// Replaces the root tag's document, discarding anything already built there.
			rootTag.d = DocumentBuilderFactory.newInstance().
				newDocumentBuilder().newDocument();
		}
		catch(ParserConfigurationException e1)
		{
			// If the builder cannot be configured, the root keeps its previous document and the
			// element is added to that one.
			e1.printStackTrace();
		}

		Document document = rootTag.getDocument();

		// Stored in the inherited elem field, with the namespace declared on this element only.
		elem = document.createElement(getNamespace() + ":" + elementName);
		elem.setAttribute("xmlns:" + getNamespace(), getNamespaceURI());
		document.appendChild(elem);
	}

	protected final Document getDocument()
	{
		return d;
	}

	protected final void debugXML()
	{
	}

	/*
	 * Submits a request to the Daemon
	 */
	protected HttpResponse submitRequestToDaemon() throws JspException
	{
		// Any failure leaves a null response, with eo holding the connection error.
		HttpResponse httpResponse = null;

		try
		{
			// The true flag is recorded so that a forced re-login in processResponse resubmits
			// through submitRequestToDaemon.
			httpResponse = this.submitRequest(getDaemonConnection(), true);
		}
		catch(SocketException se)
		{
			StaticFuncs.error(this.getClass().getName(), se.getMessage(), se);
			setConnectionFailureError();
			// eo was just assigned by setConnectionFailureError, so it is non-null here.
			this.eo.setProperty("function", "submitRequest");
		}

		return httpResponse;
	}
	
	protected HttpResponse submitRequestToMasterOrCurrentDaemon() throws JspException
	{
		HttpResponse httpResponse = null;

		try
		{
			// Also flagged as a daemon request, so a resubmission after re-login goes to the
			// regular daemon URL, not the master.
			httpResponse = this.submitRequest(getMasterDaemonConnection(), true);
		}
		catch(SocketException se)
		{
			StaticFuncs.error(this.getClass().getName(), se.getMessage(), se);
			setConnectionFailureError();
			this.eo.setProperty("function", "submitRequest");
		}

		return httpResponse;
	}

	/*
	 * Submits a request to the current server URL
	 */
	protected HttpResponse submitRequest() throws JspException
	{
		HttpResponse httpResponse = null;

		try
		{
			// Clears earlier fault state so didFaultOccur reflects only this request.
			sf = null;
			eo = null;
			// Catching IOException also covers SocketException and the converted HttpException
			// from getConnection.
			httpResponse = this.submitRequest(getConnection(), false);
		}
		catch(IOException e)
		{
			StaticFuncs.error(this.getClass().getName(), e.getMessage(), e);
			setConnectionFailureError();
			this.eo.setProperty("function", "submitRequest");
		}

		return httpResponse;
	}
	
	protected HttpResponse submitRequestToMasterOrCurrentMDS() throws JspException
	{
		HttpResponse httpResponse = null;

		try
		{
			// Flagged false, so a resubmission after re-login goes through submitRequest to the
			// resolved server URL.
			httpResponse = this.submitRequest(getMasterConnection(), false);
		}
		catch(SocketException se)
		{
			StaticFuncs.error(this.getClass().getName(), se.getMessage(), se);
			setConnectionFailureError();
			this.eo.setProperty("function", "submitRequest");
		}

		return httpResponse;
	}

	/**
	 * Records which target family was last used; processResponse reads it to pick the resubmission
	 * path.
	 */
	private boolean bSubmitRequestToDaemon = false;

	private HttpResponse submitRequest(HttpRequest request, boolean bSubmitRequestToDaemon) throws JspException
	{
		HttpResponse httpResponse;

		this.bSubmitRequestToDaemon = bSubmitRequestToDaemon;

		//CREATE SOAP ENVELOPE
		env = new SoapEnvelope();

		//ADD HEADER TO SOAP ENVELOPE
		SoapHeader header = new SoapHeader();

		// The getters may pull from properties or defaults; each of these headers is added only
		// when non-null, but Locale is always added.
		String authID = getAuthID();
		String volume = getVolume();
		String sConnectionHandle = getConnectionHandle();
		String sTargetServer = getTargetServer();

		if(authID != null)
			header.addProperty("AuthId", authID);

		if(sConnectionHandle != null)
			header.addProperty("ConnectionHandle", sConnectionHandle);

		if(volume != null)
			header.addProperty("TargetVolume", volume);

		if(sTargetServer != null)
			header.addProperty("TargetServer", sTargetServer);
		
		if(this.fileType != null)
			header.addProperty("FileType", this.fileType);

		header.addProperty("Locale", getLocale().getID());
		env.setHeader(header);

		//ADD BODY TO SOAP ENVELOPE
		SoapBody body = new SoapBody();
		// The body is this tag's own document, sent as built by the caller.
		body.setContent(getDocument());
		env.setBody(body);

		httpResponse = null;
		try
		{
			//SEND SOAP ENVELOPE
			httpResponse = env.sendTo(request);
		}
		catch(HttpException he)
		{
			// A URL reported as failed to the Manager may affect later connections that go through
			// it.
			StaticFuncs.error(this.getClass().getName(), "Failed(HE) to write request to " + request.getActualURL(), he);
			// The failed URL is reported to the Manager, and the method returns null with the
			// connection error, as the multipart variants do.
			Manager.getInstance().setFailure(request.getActualURL(), true);
			setConnectionFailureError();
			return null;
		}
		catch(IOException e)
		{
			StaticFuncs.error(this.getClass().getName(), "Failed(HE) to write request to " + request.getActualURL(), e);
			Manager.getInstance().setFailure(request.getActualURL(), true);
			setConnectionFailureError();
			return null;
		}

		return httpResponse;
	}

	protected HttpResponse submitMultipartRequest(byte bytes[], String appName)
		throws JspException
	{

		HttpRequest request;
		HttpResponse httpResponse;

		httpResponse = null;
		
		// Clears any page-level connection error from an earlier tag; a failure below sets it
		// again.
		this.pageContext.removeAttribute("connectError");

		try
		{
			request = this.getConnection();
		}
		catch(IOException e)
		{
			StaticFuncs.error("OutermostTag", "Error Opening socket connection", e);
			
			this.setConnectionFailureError();
			
			this.eo.setProperty("function", "submitMultipartRequest");
			
			return null;
		}

		//CREATE SOAP ENVELOPE
		SoapEnvelope envelope = new SoapEnvelope();

		//ADD HEADER TO SOAP ENVELOPE
		SoapHeader header = new SoapHeader();
		// Unlike the single-part submit, AuthId and TargetVolume are added even when null, and
		// ConnectionHandle, FileType and Locale are never added.
		header.addProperty("AuthId", getAuthID());
		header.addProperty("TargetVolume", getVolume());

		String sTargetServer = getTargetServer();
		if(sTargetServer != null)
			header.addProperty("TargetServer", sTargetServer);

		envelope.setHeader(header);

		//ADD BODY TO SOAP ENVELOPE
		SoapBody body = new SoapBody();
		body.setContent(getDocument());
		envelope.setBody(body);

		httpResponse = null;
		try
		{
			//SEND SOAP ENVELOPE
			httpResponse = envelope.sendMultipartTo(request, bytes, appName);
		}
		catch(HttpException e)
		{
			StaticFuncs.error("OutermostTag", "Error connecting to server", e);
			this.setConnectionFailureError();
			this.eo.setProperty("function", "submitMultipartRequest");
			
			return null;
		}
		catch(IOException e)
		{
			StaticFuncs.error("OutermostTag", "Error connecting to server", e);
			this.setConnectionFailureError();
			this.eo.setProperty("function", "submitMultipartRequest");
			
			return null;
		}
		return httpResponse;
	}

	protected HttpResponse submitMultipartRequest(InputStream inputStream, String appName)
		throws JspException
	{

		HttpRequest request;
		HttpResponse httpResponse;

		httpResponse = null;
		// Same flow as the byte-array variant, with the content read from the stream by
		// sendMultipartTo.
		this.pageContext.removeAttribute("connectError");
		
		try
		{
			request = this.getConnection();
		}
		catch(IOException e)
		{
			StaticFuncs.error("OutermostTag", "Error Opening socket connection", e);
			this.setConnectionFailureError();
			this.eo.setProperty("function", "submitMultipartRequest");
			
			return null;
		}

		//CREATE SOAP ENVELOPE
		SoapEnvelope envelope = new SoapEnvelope();

		//ADD HEADER TO SOAP ENVELOPE
		SoapHeader header = new SoapHeader();
		header.addProperty("AuthId", getAuthID());
		header.addProperty("TargetVolume", getVolume());

		String sTargetServer = getTargetServer();
		if(sTargetServer != null)
			header.addProperty("TargetServer", sTargetServer);

		envelope.setHeader(header);

		//ADD BODY TO SOAP ENVELOPE
		SoapBody body = new SoapBody();
		body.setContent(getDocument());
		envelope.setBody(body);

		httpResponse = null;
		try
		{
			//SEND SOAP ENVELOPE
			httpResponse = envelope.sendMultipartTo(request, inputStream, appName);
		}
		catch(HttpException e)
		{
			StaticFuncs.error("OutermostTag", "Error connecting to server", e);
			this.setConnectionFailureError();
			this.eo.setProperty("function", "submitMultipartRequest");
			return null;
		}
		catch(IOException e)
		{
			StaticFuncs.error("OutermostTag", "Error connecting to server", e);
			this.setConnectionFailureError();
			this.eo.setProperty("function", "submitMultipartRequest");
			return null;
		}
		return httpResponse;
	}	
	
	protected void processResponse(HttpResponse httpResponse)
	{
		try
		{
			SinglePart sp = null;
			int size = 0;
			
			int i = 0;
			byte[] ba;
			
			// Reads parts until getNextPart returns null; the parser calls back into this object,
			// so sf, eo and sLocalName change during parse.
			while((sp = httpResponse.getNextPart()) != null)
			{
				i++;
				
				// The first part holds the SOAP response, later parts are written to the debug log
				if (i == 1)
				{
					SoapParser parser = new SoapParser(this);
					parser.parse(sp);
				}
				else
				{
					// Loops until available() returns -1, allocating a buffer of the reported size
					// for each chunk it logs.
					while((size = sp.available()) != -1)
					{
						ba = new byte[size];
						sp.read(ba, 0, size);
						StaticFuncs.dbg(new String(ba));
					}					
				}
			}
		}
		catch(Exception e)
		{
			StaticFuncs.error(getClass().getName(), "An internal error occurred while processing the response.", e);

			// The error code is built by StaticFuncs from the "JTL_" prefix, this class and the
			// method name; the socket is closed and no resubmission is tried.
			createErrorObject("An internal error occurred while processing the response for " + this.getClass().getName(), e, StaticFuncs.getErrorCode("JTL_", getClass(), "processResponse"));

			httpResponse.closeSocket();
			return;
		}
		
		String tagName = this.getClass().getName();
		int idx = tagName.lastIndexOf(".");
		if (idx >= 0)
		{
			tagName.substring(idx + 1);
		}
		
		boolean resubmitted = false;
		HttpResponse response = null;
		
		// Error 6035 triggers a forced re-login and a resubmission of the request
		if (this.didFaultOccur() && this.eo != null && this.eo.getErrorCode().equals("6035"))
		{
			try {
				// A temporary LoginTag is driven through its full lifecycle by hand, sharing this
				// page context and this tag's resolved server and daemon URLs.
				LoginTag loginTag = new LoginTag();
				loginTag.setPageContext(this.pageContext);
				loginTag.setId("tempID");
				loginTag.setForce(true);
				loginTag.setServerURL(getServerURL());
				loginTag.setDaemonURL(getDaemonURL());
				loginTag.doStartTag();
				loginTag.doInitBody();
				loginTag.doAfterBody();
				loginTag.doEndTag();
				loginTag.release();
				// The login result replaces this tag's error, and sf is cleared, so a successful
				// login leaves no fault.
				this.eo = loginTag.getErrorObject();
				this.sf = null;
				
				if (eo == null) 
				{
					// RESUBMIT REQUEST
					this.setAuthID(((UserMap) this.pageContext.getAttribute("userMap")).getAuthID());
					
					if (bSubmitRequestToDaemon)
					{
						response = this.submitRequestToDaemon();
					}
					else
					{
						response = this.submitRequest();
					}
					
					resubmitted = true;
				}
			} catch (Exception e) {
				// Any failure here leaves resubmitted false, so only the original socket is
				// closed.
				e.printStackTrace();
			}
		}

		// The resubmitted response is processed recursively. Another 6035 on that response
		// triggers another login and resend, with no limit on how often this repeats. A resend
		// that got no response leaves its connection error. This response's socket is closed
		// either way.
		if (resubmitted && response != null)
		{
			// The response of the resubmitted request replaces this one
			httpResponse.closeSocket();
			this.processResponse(response);
			return;
		}

		// Reached when no resubmission took place or when the resend returned null.
		httpResponse.closeSocket();
	}
	
	/**
	 * Returns a connection to the daemon
	 * <BR/>
	 * 
	 * @return HttpRequest
	 * @throws SocketException
	 * @throws JspException
	 */
	protected final HttpRequest getDaemonConnection() 
		throws JspException, SocketException
	{
		HttpRequest hr;

		try
		{
			// Falls back to localhost port 8100 when neither attribute nor property gives a daemon
			// URL.
			String daemonURL = getDaemonURL();
			if (daemonURL == null)
			{
				daemonURL = "http://localhost:8100";
			}
	
			hr = HttpRequest.instance(this, this.getLocale(), daemonURL, true);
		}
		catch (HttpException e) 
		{
			// HttpException becomes SocketException so the callers' SocketException handlers
			// record a connection error; other failures are wrapped in ServerException and pass
			// those handlers.
			throw new SocketException(e.getMessage());
		}
		catch(SocketException se)
		{
			throw se;
		}
		catch(Exception e1)
		{
			throw new ServerException(e1);
		}

		return hr; 
	}
	
	protected final HttpRequest getMasterDaemonConnection() 
		throws JspException, SocketException
	{
		HttpRequest hr;

		try
		{
			String daemonURL = "";
			// Sending to the master can be turned off with the
			// STOPPING_AND_STATUS_ADMIN_SEND_TO_MASTER property
			String bSendStopToMaster = StaticFuncs.getWebXmlProperty(this.pageContext, "STOPPING_AND_STATUS_ADMIN_SEND_TO_MASTER");
			// Any case of "false" disables the master address until resetNonAttributes sets the
			// flag back.
			if((bSendStopToMaster != null) && (bSendStopToMaster.equalsIgnoreCase("false")))
			{
				bMasterByPass = false;
			}
			
			if((bMasterByPass == true) && (this.sMasterPMDIP != null) && (this.iMasterPMDPort > 0))
			{
				daemonURL = "http://" + sMasterPMDIP + ":" + String.valueOf(iMasterPMDPort);
			}
			else
			{
				daemonURL = getDaemonURL();
				if(daemonURL == null)
				{
					daemonURL = "http://localhost:8100";
				}
			}

			hr = HttpRequest.instance(this, this.getLocale(), daemonURL, true);
		}
		catch (HttpException e) 
		{
			throw new SocketException(e.getMessage());
		}
		catch(SocketException se)
		{
			throw se;
		}
		catch(Exception e1)
		{
			throw new ServerException(e1);
		}

		return hr; 
	}
	
	protected final HttpRequest getMasterConnection() 
		throws JspException, SocketException
	{
		HttpRequest hr;

		try
		{
			String mdsURL = "";
			// Sending to the master can be turned off with the
			// STOPPING_AND_STATUS_ADMIN_SEND_TO_MASTER property
			String bSendStopToMaster = StaticFuncs.getWebXmlProperty(this.pageContext, "STOPPING_AND_STATUS_ADMIN_SEND_TO_MASTER");
			if((bSendStopToMaster != null) && (bSendStopToMaster.equalsIgnoreCase("false")))
			{
				bMasterByPass = false;
			}
			
			// Same rule as the master daemon, but the fallback is the resolved server URL.
			if((bMasterByPass == true) && (this.sMasterMDSIP != null) && (this.iMasterMDSPort > 0))
			{
				mdsURL = "http://" + sMasterMDSIP + ":" + String.valueOf(iMasterMDSPort);
			}
			else
			{
				mdsURL = getServerURL();				
				if(mdsURL == null)
				{
					// Used only when getServerURL returns null, that is when the default server
					// URL itself is null.
					mdsURL = "http://localhost:8100";
				}
			}			
			
			hr = HttpRequest.instance(this, this.getLocale(), mdsURL, true);
		}
		catch (HttpException e) 
		{
			throw new SocketException(e.getMessage());
		}
		catch(SocketException se)
		{
			throw se;
		}
		catch(Exception e1)
		{
			throw new ServerException(e1);
		}

		return hr; 
	}

	/**
	 * Returns a connection to the MDS.
	 * 
	 * @return HttpRequest
	 * @throws IOException
	 * @throws JspException
	 */
	protected final HttpRequest getConnection() 
		throws JspException, IOException
	{        
		try
		{
			String sServerURL = getServerURL();
			if (sServerURL == null)
			{
				// Falls back to localhost port 8000, unlike the daemon fallback of 8100.
				sServerURL = "http://localhost:8000";
			}		     

			if (sServerURL == null)
			{
				throw new SocketException("Server is not available");
			}

			// Uses the three-argument instance, while the daemon and master connections pass an
			// extra true.
			return HttpRequest.instance(this, this.getLocale(), sServerURL);
			
		}
		catch (HttpException e) 
		{
			// Each failure is logged here before being converted or rethrown, so callers log it a
			// second time.
			StaticFuncs.error(this.getClass().getName(), e.toString(), e);
			throw new SocketException(e.getMessage());
		}
		catch(IOException ioe)
		{
			StaticFuncs.error(this.getClass().getName(), ioe.toString(), ioe);
			throw ioe;
		}
		catch(Exception e1)
		{
			StaticFuncs.error(this.getClass().getName(), e1.toString(), e1);
			throw new ServerException(e1);
		}
	}

	protected final void initAdapter(BaseSystemAdapter adapter)
		throws JspException
	{
		// Locale and auth ID are copied only when non-null; the server URL and connection handle
		// are always passed, null or not.
		AcLocale locale = this.getLocale();

		if(locale != null)
			adapter.setLocale(locale);

		String authID = getAuthID();
		if(authID != null)
			adapter.setAuthID(authID);

		adapter.setParameters(getServerURL(), getConnectionHandle());
	}

	// SOAP METHODS
	protected final String getNamespace()
	{
		return sNamespace;
	}

	protected final String getNamespaceURI()
	{
		return sNamespaceURI;
	}

	// BEGIN SAX INTERFACE 
	public void startHeader()
	{
	}

	public void startEnvelope(String elem, Attributes attribs)
	{

	}

	@Override
	public void startBody()
	{
	}

	/**
	 * Creates the ErrorObject that faultCharacters fill, so it must run before any fault text
	 * arrives.
	 */
	@Override
	public void startFault(SoapFault sf)
	{
		StaticFuncs.dbgln("<<<=== Start of fault");
		this.sf = sf;
		this.eo = new ErrorObject();
	}

	public void endHeader()
	{
	}

	public void endEnvelope()
	{
	}

	@Override
	public void endBody()
	{
	}

	@Override
	public void endFault()
	{
		// Writes the fault message and then the envelope to the "soapFaultLog" channel; after a
		// multipart submit env may be null, giving "UNDEFINED REQUEST".
		StaticFuncs.error(this.getClass().getName(), "****************** START SOAP FAULT *****************", "soapFaultLog");

		StaticFuncs.error("", eo.getMessage(), "soapFaultLog");

		StaticFuncs.error("", "****************** END SOAP FAULT *******************", "soapFaultLog");
		
		StaticFuncs.error("", "****************** START SOAP REQUEST ***************", "soapFaultLog");
		
		StaticFuncs.error("", env != null ? env.toString() : "UNDEFINED REQUEST", "soapFaultLog");
		
		StaticFuncs.error("", "****************** END SOAP REQUEST *****************", "soapFaultLog");
	}

	public void startHeaderElement(String nsURI, String localName, String qName, Attributes atts)
		throws SAXException
	{
	}

	@Override
	public void startBodyElement(String nsURI, String localName, String qName, Attributes atts)
		throws SAXException
	{
		// Body element names are recorded, but bodyCharacters ignores their text.
		sLocalName = localName;
	}

	@Override
	public void startFaultElement(String nsURI, String localName, String qName, Attributes atts)
		throws SAXException
	{
		StaticFuncs.dbgln("Starting fault element: " + localName);
		sLocalName = localName;
	}

	public void endHeaderElement(String nsURI, String localName, String qName)
		throws SAXException
	{
	}

	@Override
	public void endBodyElement(String nsURI, String localName, String qName)
		throws SAXException
	{
	}

	@Override
	public void endFaultElement(String nsURI, String localName, String qName)
		throws SAXException
	{
	}

	public void headerCharacters(char[] ch, int start, int length)
		throws SAXException
	{
	}

	@Override
	public void bodyCharacters(char[] ch, int start, int length)
		throws SAXException
	{
	}

	@Override
	public void faultCharacters(char[] ch, int start, int length)
		throws SAXException
	{
		StaticFuncs.dbgln("faultChars = START (" + sLocalName + ")");

		String faultData = new String(ch, start, length);		

		if(sLocalName != null)
		{			
			// A PARAMETER element adds a "name = value" line to the message and is also stored
			// under its own name. For example, "Bad id" plus PARAMETER1 "42" gives "Bad
			// id\nPARAMETER1 = 42".
			if(sLocalName.startsWith("PARAMETER"))
			{
				String existingMessage = eo.getProperty("message");
				eo.setProperty(
					"message",
					existingMessage + "\n" + sLocalName + " = " + faultData);

				eo.setProperty(sLocalName, faultData);
			}
			else
			{
				// MESSAGE text is also copied to "description" besides being stored under its own
				// name.
				if (sLocalName.equals("MESSAGE"))
				{
					eo.setProperty("description", faultData);
				}

				eo.setProperty(sLocalName, faultData);
			}
		}
		
		StaticFuncs.dbgln("faultChars = END (" + faultData + ")");
	}
	// END SAX INTERFACE 

	protected final void setConnectionFailureError()
	{
		// The message formats resource 23 with the sServerURL field directly, not getServerURL, so
		// it shows whatever was last resolved or set.
		ResourceManager rm = StaticFuncs.getResources(OutermostTag.class, getLocale());
		
		// pageContext can be null; the error is logged in that case
		if (this.pageContext == null) 
		{
			StaticFuncs.error(this.getClass().getName(), MessageFormat.format(rm.getString(23), sServerURL));
		}
		
		this.eo = new ErrorObject();
    	this.eo.setProperty(
					"message",
					MessageFormat.format(rm.getString(23), sServerURL));
        // Every connection failure gets the fixed code JTL_503, whichever submit method failed.
        this.eo.setProperty("errorcode", "JTL_503");
        this.eo.setProperty("clienterrsource", "Custom JSP Tag");
        this.eo.setProperty("class", this.getClass().getName());
		
		if (this.pageContext != null) 
		{
			// Published as "connectError" for the page; the multipart submits remove it before
			// trying again.
			this.pageContext.setAttribute("connectError", this.eo);
		}
	}

	protected final void createErrorObject(String msg, Exception e, String errorCode)
	{
		// Replaces any existing error object, including one built from a SOAP fault.
		this.eo = new ErrorObject();

		this.eo.setProperty("message", msg);
		this.eo.setProperty("errorcode", errorCode);
		this.eo.setProperty("clienterrsource", "Custom JSP Tag");
		this.eo.setProperty("class", this.getClass().getName());
		if (e != null)
			this.eo.setClientException(e);
	}

	/*
	 * Replaces the current document with a new empty one
	 */

	protected final void resetDocument()
	{
		try
		{
			// Same creation as the constructor; on failure the old document stays in place.
			d = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		}
		catch(Exception e)
		{
			StaticFuncs.error(this.getClass().getName(),e.toString(),e);
		}
	}

	public final String getErrorMessage()
	{
		return this.sErrorMessage;
	}

	@Override
	public void release()
	{
		// The message is captured before eo is cleared, so getErrorMessage keeps working after
		// release.
		super.release();
		
		if (eo == null)
		{
			this.sErrorMessage = null;
		}
		else
		{
			this.sErrorMessage = eo.getProperty("message");
		}

		// bMasterByPass is not reset here; only resetNonAttributes restores it.
		d = null;
		sServerURL = null;
		sVolume = null;
		sTargetServer = null;
		authID = null;
		sConnectionHandle = null;
		sLocalName = null;
		sDaemonURL = null;

		sServer = null;

		sf = null;
		eo = null;
		env = null;
		bSubmitRequestToDaemon = false;
		
		sMasterPMDIP = null;
		iMasterPMDPort = 0; 
		
		sMasterMDSIP = null;
		iMasterMDSPort = 0;
		
		fileType = null;
	}
	
	@Override
	public int doEndTag() throws JspException {
		// Clears all per-request state, including the captured error message, before the
		// superclass ends the tag, so callers must read results before this runs.
		this.sErrorMessage = null;
		d = null;
		sServerURL = null;
		sVolume = null;
		sTargetServer = null;
		authID = null;
		sConnectionHandle = null;
		sLocalName = null;
		sDaemonURL = null;
		sServer = null;
		sf = null;
		eo = null;
		env = null;
		bSubmitRequestToDaemon = false;
		
		sMasterPMDIP = null;
		iMasterPMDPort = 0; 
		
		sMasterMDSIP = null;
		iMasterMDSPort = 0;
		
		fileType = null;
		
		return super.doEndTag();
	}

	public String getFileType()
	{
		return fileType;
	}

	public void setFileType(String fileType)
	{
		// Sent only by the single-part submitRequest, as the FileType header.
		this.fileType = fileType;
	}
}
