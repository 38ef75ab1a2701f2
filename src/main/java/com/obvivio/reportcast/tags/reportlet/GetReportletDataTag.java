package com.obvivio.reportcast.tags.reportlet;

import com.obvivio.common.util.AcLocale;
import com.obvivio.iportal.utils.Utility;
import com.obvivio.reportcast.dstruct.ErrorObject;
import com.obvivio.reportcast.exceptions.AuthenticationException;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.AttachmentParser;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.SinglePart;
import com.obvivio.reportcast.utils.SoapParser;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetReportletDataTag extends OutermostTag {
	// Tag attributes
	private String sFileId 				= null;
	private String sName 				= null;
	private String sVersion 			= null;
	/**
	 * The format defaults to "Reportlet", and release() sets it back to this value.
	 */
	private String sFormat 				= "Reportlet";
	private String sScalingfactor 		= null;
	private String sOperation 			= null;
	private String sReportletMaxheight 	= null;
	private String sCustomInputpara 	= null;
	private String sUseragent 			= null;
	private String sEmbeddedObjPath 	= null;
	private String sComponentId 		= null;
	private String sComponentName 		= null;
	private String sComponentValue 		= null;
	
	private boolean bPostResponse 		= false;
 	/**
 	 * Body elements with this name, in any case, mark the ContentId that follows as the
 	 * post-response reference.
 	 */
 	private String sPostResponseKey 	= "POSTRESPONSEREF";
	private boolean bStartOfPostResponse = false;
	private String sPostResponseId 		= null;
	/**
	 * A value of -1 means no height or width was read from a post-response part.
	 */
	private int iHeight 				= -1;
	private int iWidth 					= -1;
	private String sHyperlinkRedirectPath = null;

	/**
	 * Set the ID of the report file
	 * 
	 * @param sFileId
	 *           : the file id
	 */
	public final void setFileId(
		String sFileId
	) {
		this.sFileId = sFileId;
	}

	/**
	 * Set the name of the report file
	 * 
	 * @param sName (String)	Filename of the report, which should be
	 *							placed as it exists on the server
	 *							(with all like upper or lowercase)
	 */
	public final void setName(
		String sName
	) {
		this.sName = sName;
	}

	/**
	 * Sets the version
	 * 
	 * @param sVersion, String
	 *                  : the version
	 */
	public final void setVersion(
		String sVersion
	) {
		this.sVersion = sVersion;
	}

	/**
	 * Set the operation 
	 * 
	 * @param sOperation
	 */
	public final void setOperation(
		String sOperation
	) {
		this.sOperation = sOperation;
	}

	/**
	 * Sets the scalingFactor 
	 * 
	 * @param sScalingfactor
	 *           The scale factor 
	 */
	public final void setScalingfactor(
		String sScalingfactor
	) {
		this.sScalingfactor = sScalingfactor;
	}

	/**
	 * Sets the maximum height of the reportlet 
	 * 
	 * @param sReportletMaxheight
	 */
	public final void setReportletMaxheight(
		String sReportletMaxheight
	) {
		this.sReportletMaxheight = sReportletMaxheight;
	}

	/**
	 * Sets the user agent
	 * 
	 * @param sUseragent
	 */
	public final void setUseragent(
		String sUseragent
	) {
		this.sUseragent = sUseragent;
	}
	
	/**
	 * Sets the path for embedded objects
	 * 
	 * @param sEmbeddedObjPath
	 */
	public final void setEmbeddedObjPath(
		String sEmbeddedObjPath
	) {
		this.sEmbeddedObjPath = sEmbeddedObjPath;
	}
	
	/**
	 * Sets the value for ComponentId
	 * 
	 * @param sComponentId
	 */
	public final void setComponentId(
		String sComponentId
	) {
		this.sComponentId = sComponentId;
	}
	
	/**
	 * Sets the value for ComponentName
	 * 
	 * @param sComponentName
	 */
	public final void setComponentName(
		String sComponentName
	) {
		this.sComponentName = sComponentName;
	}

	/**
	 * Sets the value for ComponentValue
	 * 
	 * @param sComponentValue
	 */
	public final void setComponentValue(
		String sComponentValue
	) {
		this.sComponentValue = sComponentValue;
	}

	/**
	 * Sets the value for Redirect in hyperlinks
	 * 
	 * @param sHyperlinkRedirectPath
	 */
	public final void setHyperlinkRedirectPath(String sHyperlinkRedirectPath) {
		this.sHyperlinkRedirectPath = sHyperlinkRedirectPath;
	}

	/*
	 * @see javax.servlet.jsp.tagext.Tag#doStartTag()
	 */
	public int doStartTag() throws JspException {
		// Exposes the tag itself under its id so that later page code can read its height and
		// width.
		if(getId() != null)
			pageContext.setAttribute(getId(), this);
       return EVAL_BODY_BUFFERED;
	}
  
	/*
	 * @see javax.servlet.jsp.tagext.Tag#doEndTag()
	 */
	public int doEndTag() throws JspException {
		
		// if fileType is not set then try to get it from the server
		try {
			// A failure here is recorded as an error object rather than thrown, and the request is
			// still built and sent.
			String sfileType = StaticFuncs.checkAndGetFileType( getFileType(), sName,
							sFileId, 
							getServerURL(),
							this.getVolume(),
							this.getAuthID(), getLocale(), (HttpServletRequest)pageContext.getRequest());
			setFileType( sfileType);
		} catch (Exception e) {
			ErrorObject errorObj = new ErrorObject();
		  	errorObj.setClientException(e);
			setErrorObject(errorObj);				   
		}

		// Construct the input parameters required for Web Service Call
		constructElements();

		// Submit the request to get the Response		
		HttpResponse response = submitRequest();
		
		// check if the request has been submitted
		if( response == null){
			// A null response means nothing was submitted, so the page goes on rendering without
			// output from this tag.
			return EVAL_PAGE;
		}
		
		// At this point request has been submitted
		processResponse( response);
		if(didFaultOccur()){
		}
		return EVAL_PAGE;
	}

	/*
	 * Constructs the input parameters to the Webservice
	 */
	protected final void constructElements() {
		Element child 	= null;

		createRootElementForTag("GetContent");
		String sFileType = null; 
		String sfileExtention = null;
		// for file extension - use this as fileType
		String sServerURL 	= getServerURL();
		String sVolume 		= this.getVolume();

		// sFileType is always null at this point, so the file type is always worked out again
		// here, replacing the value set in doEndTag.
		if( sFileType == null || "".equalsIgnoreCase( sFileType)){
			
			// 1) use the file name to get the filetype
			if( sName != null && !"".equalsIgnoreCase( sName.trim())){
				sfileExtention = StaticFuncs.getFileExtension( sName);
				sFileType = sfileExtention;
			}

			// 2) What to do if we don't have a filename, then we try to use the 
			//    file ID to get the file type
			else if( sFileId != null && sFileId.trim().length() > 0 ){
				try {
					String sAuthId = getAuthID();
					AcLocale iLocale = getLocale();
					// Falls back to the JVM default locale string when the tag has no locale.
					String sLocaleID = iLocale == null ? Locale.getDefault().toString() : iLocale.getID();
					sFileType = StaticFuncs.getFileDetails(sServerURL, 
						sVolume, sAuthId, sLocaleID, sName, sFileId,(HttpServletRequest)pageContext.getRequest())
						.getFile().getFileType();
				} catch (AuthenticationException e) {
					e.printStackTrace();
				} catch (RemoteException e) {
					e.printStackTrace();
				}

			}
		        
		   	setFileType( sFileType);
		}

		// Either Object/Id, or Object/Name with optional Version and the file Type
		Element elem2 = null;
		// An Id takes priority; the Name, Version and Type children are written only when there is
		// no usable Id.
		child = createChildElement(elem, "Object"); //target
		if(sFileId != null && sFileId.trim().length() != 0){
			//File/@Id
			elem2 = createChildElement(child, "Id"); // id
			setElementBody(elem2, sFileId.trim());
		} else { //file/@name & @version=false 
			//File/@Name
			elem2 = createChildElement(child, "Name");
			setElementBody(elem2, sName);
			//File/@Version
			if(sVersion != null && sVersion.trim().length() != 0){
				elem2 = createChildElement(child, "Version");
				setElementBody(elem2,sVersion); 
			}
			//FileType
			child = createChildElement(child, "Type");
			setElementBody( child, sFileType);
		}
		
		//ViewParameter/@Format
		Element elem3 = createChildElement(elem, "ViewParameter");
		elem2 = createChildElement(elem3, "Format");
		setElementBody(elem2,sFormat );
		
		//ViewParameter/UserAgent
		elem2 = createChildElement(elem3, "UserAgent");
		setElementBody(elem2,sUseragent);
		
		//ViewParameter/@ScalingFactor
		if(sScalingfactor != null) {
			elem2 = createChildElement(elem3, "ScalingFactor");
			setElementBody(elem2,sScalingfactor);
		}

		//ViewParameter/Operation
		elem2 = createChildElement(elem3, "ViewOperation");
		setElementBody(elem2,sOperation );

		//ViewParameter/EmbeddedObjPath
		elem2 = createChildElement(elem3, "EmbeddedObjPath");
		// When no embedded object path is given, a default stub is built from the request and
		// stored back into the field.
		if (sEmbeddedObjPath == null || sEmbeddedObjPath.length() == 0) {
			sEmbeddedObjPath = Utility.createEmbeddedObjUrlStub(
			  							(HttpServletRequest)pageContext.getRequest(), 
			  							sFileType, 
			  							sServerURL, 
			  							sVolume, 
			  							"enterprise", 
			  							null);
		}
		setElementBody(elem2,sEmbeddedObjPath);

		//RedirectPath for hyperlinks in reportlets
		if (sHyperlinkRedirectPath != null && sHyperlinkRedirectPath.length() != 0) {
			elem2 = createChildElement(elem3, "RedirectPath");
			setElementBody(elem2, sHyperlinkRedirectPath);
		}
		
		//Component
		Element elem4  = createChildElement(elem, "Component"); 
		// Id takes precedence over Name and Value; when neither is given, component Id "0" is
		// sent.
		if( sComponentId != null && sComponentId.trim().length() != 0){
			elem2 = createChildElement(elem4, "Id");
			setElementBody(elem2,sComponentId); 
		}else if(sComponentName != null && sComponentName.trim().length() != 0){
			elem2 = createChildElement(elem4, "Name");
			setElementBody(elem2,sComponentName); 
			elem2 = createChildElement(elem4, "Value");
			setElementBody(elem2,sComponentValue); 
		}else{
			elem2 = createChildElement(elem4, "Id");
			setElementBody(elem2,"0"); 
		}

		//Reportlet MaxHeight
		if(sReportletMaxheight != null && sReportletMaxheight.trim().length() != 0) {
			elem2 = createChildElement(elem, "MaxHeight");
			setElementBody(elem2, sReportletMaxheight); 
		}
		
		//Custom Input parameter
		if( sCustomInputpara != null && sCustomInputpara.trim().length() != 0) {
			elem2 = createChildElement(elem, "CustomInputPara");
			setElementBody(elem2,sCustomInputpara ); 
		}
	}	

	public void startBodyElement(String namespaceURI, String sLocalName, String qName, Attributes attributes) throws SAXException {
		// This flag stays set until the matching ContentId element has ended.
		if(sLocalName.equalsIgnoreCase(sPostResponseKey)){
			bPostResponse =true;
		}else{
			super.startBodyElement(namespaceURI, sLocalName, qName, attributes);
		}
		// The last started local name is stored so that bodyCharacters knows which element its
		// text belongs to.
		this.sLocalName = sLocalName;
	}
	
	public void bodyCharacters(char ch[], int start, int length) 
	throws SAXException {
	
		String sData =new String(ch, start, length);
		
		// Inside a post-response part, only the HEIGHT and WIDTH elements are read, and each must
		// parse as an int.
		if( bStartOfPostResponse){
			if(sLocalName.equalsIgnoreCase("HEIGHT")){
				// A non-numeric value throws NumberFormatException, which ends up in
				// processResponse's catch.
				iHeight = Integer.parseInt(sData);
				
				return;
			}
	
			if(sLocalName.equalsIgnoreCase("WIDTH")){
				iWidth = Integer.parseInt(sData);
				
				return;
			}
			
		}else{
			// The ContentId is taken only after a POSTRESPONSEREF element; it names the MIME part
			// to parse later.
			if( sLocalName.equalsIgnoreCase("ContentId") && bPostResponse){
				sPostResponseId = sData;
			}
		}
	}
	
	public void endBodyElement(String namespaceURI, String localName, String qName) throws SAXException {
		// Clearing the name stops text between elements from being taken for HEIGHT or WIDTH.
		if( bStartOfPostResponse){
			sLocalName = "";
		}else{
			if(localName.equalsIgnoreCase("ContentId")){
				bPostResponse =false;
			}
		}
	}

	protected void processResponse(HttpResponse response) {

		JspWriter out = pageContext.getOut();
		try {
			SinglePart part = null;
			int iCounter = 0;
			// Part 1 is always the SOAP envelope, and later parts are attachments. The SOAP parse
			// sets sPostResponseId before later parts are checked.
			while(( part = response.getNextPart()) != null){
				iCounter++;
				String mimeHeaderProp = part.getMimeHeaderProperty("content-id");
				// analyze the part
				// if the content id matches the id of the post response then
				//     parse it as post response
				if( mimeHeaderProp != null && sPostResponseId != null){
					if( sPostResponseId.equals(mimeHeaderProp)){
						// This is set only for the part whose content-id matches exactly, and it
						// is cleared again after each part.
						bStartOfPostResponse = true;
					}
				}			

				// analyze the part as usual
				if(iCounter == 1){
					// parse the soap
					SoapParser parser = new SoapParser(this);
					parser.parse(part);
					if(didFaultOccur())
						return;
				}else{
					if(bStartOfPostResponse){
						AttachmentParser parser = new AttachmentParser (this, "GetContentPostResponse");
						parser.parse(part);
					}else{
						// get the content and do other stuff
						StaticFuncs.parseAttachment(part, out);
					}
				}
				
				bStartOfPostResponse = false;
			}
		} catch (Exception e) {
			// All failures become an error object plus log entries; nothing is thrown to the page.
			StaticFuncs.error(getClass().getName(),
							  "An internal error occurred while processing the response.",
				  			  e);
		    createErrorObject("An internal error occurred while processing the response for " + 
				  			   this.getClass().getName(), e, 
				  			   StaticFuncs.getErrorCode("JTL_", this.getClass(), 
				  			   							"processResponse"));
		    response.getRequest();
		    StaticFuncs.error(
								  this.getClass().getName(),
		  						  "An internal exception occurred.",
		  						  e);
		}				
	}
	
	protected void parsePostResponse( InputStream part )
	throws Exception {
		// read from the part
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int iBuffLength = 0;
		// This reads a 64 KB buffer (8192 * 8) until end of stream; a read of 0 bytes just loops
		// again.
		byte[] buffer = new byte[8192*8];
		while (true) {
			iBuffLength = part.read(buffer, 0, buffer.length);
			if (iBuffLength > 0 )
				out.write( buffer, 0, iBuffLength );
			else if( iBuffLength < 0)
				break;
		}
	}
	
	public void release() {
		super.release();

		// Tag attributes
		sFileId = null;
		sName  = null;
		sVersion = null;
		sFormat  = "Reportlet";
		sScalingfactor = null;
		sOperation = null;
		sReportletMaxheight = null;
		sCustomInputpara = null; 
		sUseragent = null;
		sEmbeddedObjPath = null;
		sComponentId = null;
		sComponentName = null;
		sComponentValue = null;
		bPostResponse =false;
 		// Every field goes back to its declared initial value, so a pooled instance starts clean.
 		sPostResponseKey = "POSTRESPONSEREF";
		bStartOfPostResponse = false;
		sPostResponseId = null;
		iHeight = -1;
		iWidth = -1;
		sHyperlinkRedirectPath = null;
	}

	/**
	 * @return Returns the iHeight.
	 */
	public final int getHeight() {
		return iHeight;
	}
	
	/**
	 * @return Returns the iWidth.
	 */
	public final int getWidth() {
		return iWidth;
	}
}
