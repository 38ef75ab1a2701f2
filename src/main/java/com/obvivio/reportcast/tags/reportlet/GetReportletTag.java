package com.obvivio.reportcast.tags.reportlet;

import com.obvivio.common.util.AcLocale;
import com.obvivio.reportcast.exceptions.AuthenticationException;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.rmi.RemoteException;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <code>&lt;rptc_getreportlet&gt;</code> is used to select a reportlet within a
 * report document to display on the page.
 */
public class GetReportletTag extends OutermostTag {

    // Private Member Variables
    private final static int VM_UNDEFINED = -1;
    private final static int VM_PREVIOUS = 2;       // see getViewMode
    private final static int VM_NEXT = 3;           // see getViewMode

    private String sPage = "1";
    private String sViewMode = "0";
    private String sRange = null;
    private String sSearchcriteria = null;
    private String sFileId = null;
    private String sName = null;
    private String sVersion = null;
    private String sFormat = "Reportlet";
    private String sScalingfactor = null;
    private String sOperation = null;
    private String sReportletMaxheight = null;
    private String sCustomInputpara = null;
    private String sUseragent = null;
    private String sEmbeddedObjPath = null;
    private String sComponentId = null;
    private String sComponentName = null;
    private String sComponentValue = null;
    private boolean bPostResponse = false;
    private String sPostResponseKey = "POSTRESPONSEREF";
    private boolean bStartOfPostResponse = false;
    private String sPostResponseId = null;
    private int iHeight = -1;
    private int iWidth = -1;

    // Public Member Variable Setter Functions
    public final void setPage(String sVal) {sPage = sVal;}
    public final void setViewMode(String sVal) {sViewMode = sVal;}
    public final void setRange(String sVal) {sRange = sVal;}
    public final void setSearchcriteria(String sVal) {sSearchcriteria = sVal;}
    public final void setFileId(String sVal) {sFileId = sVal;}
    public final void setName(String sVal) {sName = sVal;}
    public final void setVersion(String sVal) {sVersion = sVal;}
    public final void setOperation(String sVal) {sOperation = sVal;}
    public final void setScalingfactor(String sVal) {sScalingfactor = sVal;}
    public final void setReportletMaxheight(String sVal) {sReportletMaxheight = sVal;}
    public final void setUseragent(String sVal) {sUseragent = sVal;}
    public final void setEmbeddedObjPath(String sVal) {sEmbeddedObjPath = sVal;}
    public final void setComponentId(String sVal) {sComponentId = sVal;}
    public final void setComponentName(String sVal) {sComponentName = sVal;}
    public final void setCustomInputpara(String sVal) {sCustomInputpara = sVal;}
    public final void setComponentValue(String sVal) {sComponentValue = sVal;}

    /**
     * The default constructor.
     */
    public GetReportletTag() {
        super();
    }

    /**
     * Used when the tag begins.
     * 
     * @return EVAL_BODY_BUFFERED
     */
    public int doStartTag() throws JspException {
		// Publishing the tag under its id lets other elements on the page reach this instance, for
		// example to read getHeight and getWidth after the end tag.
		if (getId() != null) {
			pageContext.setAttribute(getId(), this);
		}
        return javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_BUFFERED;
    }

    /**
     * Called when the tag completes.
     * 
     * @return EVAL_PAGE
     */
    public int doEndTag() throws JspException {
        // Construct the SOAP
        constructElements();

        // Send the request to the Actuate server
        HttpResponse response = submitRequest();

        // Process the response
        if (response != null) {
            processResponse(response);
        }
        else {
            return javax.servlet.jsp.tagext.Tag.EVAL_PAGE;
        }

        // If a fault occurred, return
        if (didFaultOccur()) {
            return javax.servlet.jsp.tagext.Tag.EVAL_PAGE;
        }

        // Continue processing this page
        return javax.servlet.jsp.tagext.Tag.EVAL_PAGE;
    }

    /**
     * Creates the SOAP message that will query for the tag's data.
     */
    protected final void constructElements() {
        boolean bHasComponentSpecifier = false;

        // Create the root element
        createRootElementForTag("SelectPage");

        String sType = getFileType();
        String sURL = getServerURL();
        String sVolume = getVolume();

        // The file type is resolved in order: the extension of the name, then a server lookup by
        // file id. If neither applies, or the lookup throws, sType stays null or empty and is
        // still stored by setFileType.
        if (sType == null || "".equalsIgnoreCase(sType)) {
            if (sName != null && !"".equalsIgnoreCase(sName.trim())) {
                sType = StaticFuncs.getFileExtension(sName);
            }
            else if (sFileId != null && sFileId.trim().length() > 0) {
                // The lookup needs an auth id and a locale string. When the tag has no AcLocale,
                // the JVM default locale is used instead.
                try {
                    String sAuthID = getAuthID();
                    AcLocale tempLoc = this.getLocale();
                    String sLocale = null;
                    if (tempLoc == null) {
                        sLocale = Locale.getDefault().toString();
                    }
                    else {
                        sLocale = tempLoc.getID();
                    }
                    sType = StaticFuncs.getFileDetails(sURL, sVolume, sAuthID, sLocale,
                                                      sName, sFileId, (HttpServletRequest)pageContext.getRequest())
                                       .getFile().getFileType();
               }
               catch(AuthenticationException ex) {
                   ex.printStackTrace();
               }
               catch(RemoteException ex) {
                   ex.printStackTrace();
               }
            }
            // The resolved type is written back so later calls to getFileType skip the lookup.
            setFileType(sType);
        }

        // Create the child elements
        Element child = null;
        Element temp = null;

        // The Object child element
        child = createChildElement(elem, "Object");
        // A non-blank file id wins over the name. Name, Version and Type are then omitted, and the
        // id is sent trimmed.
        if (sFileId != null && sFileId.trim().length() != 0) {
            // Use the file id rather than the name
            temp = createChildElement(child, "Id");
            setElementBody(temp, sFileId.trim());
        }
        else {
            // Add the Name and Version
            temp = createChildElement(child, "Name");
            setElementBody(temp, sName);

            // Version is only sent when it is non-blank. Name and Type are always sent on this
            // path, even when null.
            if (sVersion != null && sVersion.trim().length() != 0) {
                temp = createChildElement(child, "Version");
                setElementBody(temp, sVersion);
            }
            
            // Add the Type
            temp = createChildElement(child, "Type");
            setElementBody(temp, sType);
        }

        // The ViewParameter child element
        child = createChildElement(elem, "ViewParameter");

        // The Format child element
        temp = createChildElement(child, "Format");
        setElementBody(temp, sFormat);

        // The UserAgent child element
        temp = createChildElement(child, "UserAgent");
        setElementBody(temp, sUseragent);

        // Add the ScalingFactor child element
        if (sScalingfactor != null) {
            temp = createChildElement(child, "ScalingFactor");
            setElementBody(temp, sScalingfactor);
        }

        // Add the ViewOperation element
        temp = createChildElement(child, "ViewOperation");
        setElementBody(temp, sOperation);

        // Add the EmbeddedObjPath child element
        temp = createChildElement(child, "EmbeddedObjPath");
        // A generated stub is used for this request only and is not stored back into the field.
        String sObjPath = sEmbeddedObjPath;
        if (sObjPath == null || sObjPath.length() == 0) {
            sObjPath = com.obvivio.iportal.utils.Utility.createEmbeddedObjUrlStub(
                                                                      (HttpServletRequest)pageContext.getRequest(),
                                                                       sType, sURL, sVolume, "enterprise", null);
        }
        setElementBody(temp, sObjPath);

        // Add any Component Specifiers
        temp = null;
        // Only one target is sent, picked in this order: component id, then component name with
        // its value, then search criteria. If none is set, the request asks for component "0".
        // Only the first three count as a component specifier, and only they suppress the Page
        // element.
        if (sComponentId != null && sComponentId.trim().length() != 0) {
            // Add a ComponentSpecifier child element, then an Id child element
            child = createChildElement(elem, "Component");
            temp = createChildElement(child, "Id");
            setElementBody(temp, sComponentId);

            // Indicate that a Component Specifier exists
            bHasComponentSpecifier = true;
        }
        else if (sComponentName != null && sComponentName.trim().length() != 0) {
            // Add the Component Name Element tag and name and value as its children
            child = createChildElement(elem, "Component");

            temp = createChildElement(child, "Name");
            setElementBody(temp, sComponentName);

            temp = createChildElement(child, "Value");
            setElementBody(temp, sComponentValue);

            // Indicate that a Component Specifier exists
            bHasComponentSpecifier = true;
        }
        else if (sSearchcriteria != null && sSearchcriteria.trim().length() != 0) {
            // Add the search criteria
            temp = createChildElement(elem, "SearchCriteria");
            setElementBody(temp, sSearchcriteria);

            // Indicate that a Component Specifier exists
            bHasComponentSpecifier = true;
        }
        else {
            // Add a Default Component child element, then the Id child element
            child = createChildElement(elem, "Component");

            temp = createChildElement(child, "Id");
            setElementBody(temp, "0");
        }

        // Set the Maximum Height
        if (sReportletMaxheight != null && sReportletMaxheight.trim().length() != 0) {
            temp = createChildElement(elem, "MaxHeight");
            setElementBody(temp, sReportletMaxheight);
        }
        
        // Set the custom input parameter
        if (sCustomInputpara != null && sCustomInputpara.trim().length() != 0) {
            child = createChildElement(elem, "CustomInputPara");
            setElementBody(child, sCustomInputpara);
        }

        // Set the Page and ViewMode/Range elements
        int pagenum = 1;
        // A page that is not a number is logged, and the request falls back to page 1.
        try {
            pagenum = Integer.parseInt(sPage);
        }
        catch (Exception ex) {
            StaticFuncs.error(getClass().getName(),
                    "An internal error occurred while processing the response.", ex);
        }

        // The default sViewMode of "0" matches none of the named modes, so it maps to VM_UNDEFINED
        // and a plain PageNum is sent.
        int viewmode = getViewMode(sViewMode);

        // Page navigation applies only when no component, name or search criteria picks the
        // reportlet directly.
        if (bHasComponentSpecifier == false) {
            // Create the outer Page element
            child = createChildElement(elem, "Page");

            // If the view mode is next, add one to the page number
            if (viewmode == VM_NEXT) {
                ++pagenum;
                viewmode = VM_UNDEFINED;
            }

            // If the view mode is previous, subtract one from the page number
            if (viewmode == VM_PREVIOUS) {
                // The page is clamped at 1. For example, page "1" with "previous" would give 0, so
                // 1 is sent.
                if (--pagenum < 1) {
                    pagenum = 1;
                }
                viewmode = VM_UNDEFINED;
            }

            // If there is no Range element, set the PageNum
            boolean bHasRange = (sRange != null);
            if (viewmode == VM_UNDEFINED) {
                if (!bHasRange) {
                    temp = createChildElement(child, "PageNum");
                    setElementBody(temp, String.valueOf(pagenum));
                }
            }
            else { // Don't use viewmode if a range of pages exist
                if (!bHasRange) {
                    temp = createChildElement(child, "ViewMode");
                    setElementBody(temp, String.valueOf(viewmode));
                }
            }
            if (bHasRange) {
                temp = createChildElement(child, "Range");
                setElementBody(temp, sRange);
            }

            // If there are no children, remove the element
            int childCnt = getChildCount(child);
            if (childCnt <= 0) {
                NodeList nodeList = elem.getElementsByTagName("Page");
                if (nodeList.getLength() > 0) {
                    Node node = nodeList.item(0);
                    elem.removeChild(node);
                }
            }
        }
    }

    /**
     * Marks the beginning of a particular element in the incoming SOAP
     * response message.
     * 
     * @param uri The uniform resource identifier.
     * @param localName The local name for the element.
     * @param qName The qualified name for the element.
     * @param attributes The attributes.
     */
	public void startBodyElement(String uri, String localName,
                                 String qName, org.xml.sax.Attributes attributes)
        throws org.xml.sax.SAXException {

        // Localize processing for the PostResponse tag
        if (localName.equalsIgnoreCase(sPostResponseKey)) {
            bPostResponse = true;
        }
        else {
            super.startBodyElement(uri, localName, qName, attributes);
        }
        sLocalName = localName;
	}

	/**
	 * Marks the characters inside the element in the incoming SOAP
	 * response message.
	 * 
	 * @param ch The character array.
	 * @param start The start position.
	 * @param length The length.
	 */
	public void bodyCharacters(char ch[], int start, int length) throws org.xml.sax.SAXException {
        String chars = new String(ch, start, length);

        // Localize processing for the PostResponse tag
        if (bStartOfPostResponse) {
            if (sLocalName.equalsIgnoreCase("HEIGHT") && chars.trim().length() > 0) {
                iHeight = Integer.parseInt(chars.trim());
            }
            else if (sLocalName.equalsIgnoreCase("WIDTH") && chars.trim().length() > 0) {
                iWidth = Integer.parseInt(chars.trim());
            }
        }
        else if (sLocalName.equalsIgnoreCase("ContentId") && bPostResponse) {
            sPostResponseId = chars;
        }
		return;
	}

	/**
     * Marks the end of the current element in the incoming SOAP
     * response message.
     * 
     * @param uri The uniform resource identifier.
     * @param localName The local name for the element.
     * @param qName The qualified name for the element.
     */
	public void endBodyElement(String uri, String localName,
                               String qName) throws org.xml.sax.SAXException {

        // Finish processing for the PostResponse tag
        if (bStartOfPostResponse) {
            String chars = "";
        }
        else if (localName.equalsIgnoreCase("ContentId")) {
            bPostResponse = false;
        }
		return;
	}


    /**
     * Processes the SOAP response returned by the server.
     * 
     * @param response An HTTP response.
     */
    protected void processResponse(HttpResponse response) {
        JspWriter out = pageContext.getOut();
        try {
            com.obvivio.reportcast.utils.SinglePart sp = null;
            int iCnt = 0;

            // Parts are read in order. Part 1 is always the SOAP envelope, and parsing it first
            // sets sPostResponseId before any attachment is compared against it.
            while ((sp = response.getNextPart()) != null) {
                ++iCnt;

                // Get the content id
                String sContentId = sp.getMimeHeaderProperty("content-id");
                // Content-id matching is exact and case sensitive. An attachment arriving before
                // the id is known is treated as an ordinary attachment.
                if (sContentId != null && sPostResponseId != null) {
                    if (sPostResponseId.equals(sContentId)) {
                        bStartOfPostResponse = true;
                    }
                }
                
                if (iCnt == 1) {
                    // Process the SOAP response via the appropriate SoapParser class
                    new com.obvivio.reportcast.utils.SoapParser(this).parse(sp);
                }
                else {
                    if (bStartOfPostResponse) {
                        // Process the Postresponse via the appropriate AttachmentParser class
                        new com.obvivio.reportcast.utils.AttachmentParser(this, "GetContentPostResponse").parse(sp);
                    }
                    else {
                        StaticFuncs.parseAttachment(sp, out);
                    }
                }
                // The flag is cleared after each part, so only the one matching attachment is
                // parsed for height and width.
                bStartOfPostResponse = false;
            }
        }
        catch (Exception ex) {
            // Any exception, including one thrown while parsing height or width, stops reading the
            // remaining parts and records an error object for the page.
            StaticFuncs.error(getClass().getName(), "An internal error occurred while processing the response.", ex);
            createErrorObject("An internal error occurred while processing the response for " + getClass().getName(),
                                     ex, StaticFuncs.getErrorCode("JTL_", this.getClass(), "processResponse"));
            response.getRequest();
            StaticFuncs.error(getClass().getName(), "An internal exception occurred.", ex);
        }
    }


    protected void parsePostResponse(java.io.InputStream is) throws Exception {
        java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
        int iBytes = 0;
        // The stream is drained in 64 KiB chunks until read returns 0 or -1.
        byte[] buf = new byte[65536];
        int size = 65536;
        while ( (iBytes = is.read(buf, 0, size)) > 0) {
            baos.write(buf, 0, iBytes);
        }
        if (iBytes < 0) return;
    }


    /**
     * Resets the tag's body variables to their default values.
     */
    public void release() {
        // Tag handlers may be pooled and reused, so every field goes back to its declared initial
        // value. Height and width read as -1 until a post-response sets them.
        super.release();

        sPage = "1";
        sViewMode = "0";
        sRange = null;
        sSearchcriteria = null;
        sFileId = null;
        sName = null;
        sVersion = null;
        sFormat = "Reportlet";
        sScalingfactor = null;
        sOperation = null;
        sReportletMaxheight = null;
        sCustomInputpara = null;
        sUseragent = null;
        sEmbeddedObjPath = null;
        sComponentId = null;
        sComponentName = null;
        sComponentValue = null;
        bPostResponse = false;
        sPostResponseKey = "POSTRESPONSEREF";
        bStartOfPostResponse = false;
        sPostResponseId = null;
        iHeight = -1;
        iWidth = -1;
    }


    /**
     * Returns one of the acceptable view modes (first, last, previous, next), case
     * insensitive according to the value passed.
     * 
     * @param sViewMode The supplied view mode.
     * @return An integer value corresponding to the view mode; or -1 if none
     *         of the possibilities is matched.
     */
    private static final int getViewMode(String sViewMode) {
        // A null mode returns VM_UNDEFINED. Otherwise the result is the index in sChoices: first
        // 0, last 1, previous 2, next 3. Matching trims the input and ignores case, so " Next "
        // gives 3. VM_PREVIOUS and VM_NEXT must stay equal to these indexes.
        if (sViewMode == null) {
        	return GetReportletTag.VM_UNDEFINED;
        }

        String sChoices [] = {"first","last","previous","next"};

        int iValue;
        for (iValue = 0; iValue < sChoices.length; ++iValue) {
            if (sChoices[iValue].equalsIgnoreCase(sViewMode.trim().toLowerCase())) {
                break;
            }
        }
        if (iValue >= sChoices.length) {
        	iValue = GetReportletTag.VM_UNDEFINED;
        }

        return iValue;
    }

    // Public Accessors
    public final int getHeight () {return iHeight;}
    public final int getWidth () {return iWidth;}
}
