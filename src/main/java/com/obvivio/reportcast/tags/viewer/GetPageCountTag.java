package com.obvivio.reportcast.tags.viewer;

import com.obvivio.reportcast.dstruct.ErrorObject;
import com.obvivio.reportcast.resources.ResourceManager;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

import org.w3c.dom.Element;

/**
 * <p>
 * Retrieves the page count of a report. The count is stored in a page scoped
 * variable named "pageCount" which is an Integer object. The following page
 * scoped variables may also be set:
 * <ul>
 * <li>isReportCompleted: Boolean telling whether the report is completed</li>
 * <li>errorPageCount: com.obvivio.reportcast.dstruct.ErrorObject</li>
 * <li>connectionHandle: String</li>
 * </ul>
 * </p>
 * 
 * @see com.obvivio.reportcast.dstruct.ErrorObject
 */
public class GetPageCountTag extends OutermostTag {

    /**
     * The identity of the executable report you want to get page count. If
     * specified, both "Name" and "Version" elements will be ignored.
     */
    private transient String sId = null;

    /**
     * The name of the executable report you want to get page count.
     */
    private transient String sName = null;

    /**
     * The version of the executable report you want to get page count.
     */
    private transient String sVersion = null;

    /**
     * The file type of the executable report if you want to get page count.
     */
    private transient String sType = null;

    /**
     * should be "pagecount" or "isreportcompleted" at most of the time
     */
    private transient String sCurKey = null;

    /**
     * Constructs an Action to get a report page count.
     */
    public GetPageCountTag() {
    }

    /**
     * Sets the identity of the executable report you want to get page count.<br>
     * If specified, both the "Name" and "Version" attributes will be ignored.
     * 
     * @param sId
     *            The identity of the executable report.
     */
    public final void setId(String sId) {
        this.sId = sId;
    }

    /**
     * Sets the name of the executable report you want to get page count.
     * 
     * @param sName
     *            This is the name of the executable report.
     */
    public final void setName(String sName) {
        this.sName = sName;
    }

    /**
     * Sets the version of the executable report you want to get page count.
     * 
     * @param sVersion
     *            The version of the executable report.
     */
    public final void setVersion(String sVersion) {
        this.sVersion = sVersion;
    }

    /**
     * Sets the type of the document you want to get page count.<br>
     * This will pass to {@link #setFileType(java.lang.String) setFileType(String)}
     * 
     * @param sType
     *            The identifying document extension.
     * @see com.obvivio.reportcast.tags.common.OutermostTag#setFileType(java.lang.String)
     */
    public final void setType(String sType) {
        this.sType = sType;
        // The value is also handed to the inherited file type, so doEndTag sees it through
        // getFileType() and constructElements sends it as the Type element.
        super.setFileType(sType);
    }

    /**
     * Resets the state, validates the attributes and builds the SOAP body
     * element for the tag.
     */
    public int doStartTag() throws JspException {
        // The tag instance may be reused across pages, so the header key from an earlier response
        // is cleared before a new request.
        this.sCurKey = null;

        // resets error object
        this.setErrorObject(null);

        // A missing Id and Name only records an error object; it does not throw, so the page still
        // renders and the fault shows up later in "errorPageCount".
        this.validateRequiredAttributes();

        // generate XML element for tag
        if (this.didFaultOccur() == false) {
            // Without a fault the SOAP body is built here, in doStartTag, before doEndTag sends
            // it.
            this.constructElements();
        }
        return Tag.SKIP_BODY;
    }

    /**
     * Sends the request and processes the response.
     */
    public int doEndTag() throws JspException {
        try {
            // The file type is resolved again at send time and stored back through setType, so
            // sType and the inherited file type match what the server is asked about.
            this.setType(StaticFuncs.checkAndGetFileType(
                    this.getFileType(), this.sName, this.sId, this
                            .getServerURL(), this.getVolume(), this
                            .getAuthID(), this.getLocale(), (HttpServletRequest) this.pageContext
                            .getRequest()));
        } catch (Exception e) {
            // Any failure while resolving the type becomes a client error object and is published
            // at once, so the request below is never sent.
            ErrorObject errorobject = new ErrorObject();
            errorobject.setClientException(e);
            this.setErrorObject(errorobject);
            this.pageContext.setAttribute("errorPageCount", errorobject);
        }

        // The request is sent only when neither validation nor type lookup has recorded a fault.
        if (!this.didFaultOccur()) {
            // make HTTP Post call
            HttpResponse httpresponse = this.submitRequest();

            // handle response
            if (httpresponse != null) {
                this.processResponse(httpresponse);
            } else {
                // A null response returns right away, skipping the error export and
                // super.doEndTag().
                return Tag.EVAL_PAGE;
            }
        }

        // expose error object as page scoped variable
        if (this.didFaultOccur()) {
            // The same key is used for validation, lookup and response faults, so the page has one
            // variable to check.
            this.pageContext.setAttribute("errorPageCount", this
                    .getErrorObject());
        }

        // This is reached on both the success path and the fault path.
        super.doEndTag();

        return Tag.EVAL_PAGE;
    }

    /**
     * Checks to see if a valid object identifier is specified.
     * 
     * <p>
     * A valid object identifier is specified in one of the following ways:
     * <li>sId</li>
     * or
     * <li>sName</li>
     * </p>
     */
    private void validateRequiredAttributes() {
        // An empty string still counts as given, because only null is rejected here.
        if (this.sId == null && this.sName == null) {
            // determine locale
            ResourceManager resources = StaticFuncs.getResources(this.getClass(),
                    this.getLocale());

            // required attributes not specified
            this.eo = new ErrorObject();
            // Resource index 0 holds the missing-identifier message for this class.
            this.eo.setProperty("message", resources.getString(0));
        }
    }

    /**
     * programmatically creates the needed XML elements.
     * 
     * @throws JspException
     *             if a runtime exception occurs
     */
    protected void constructElements() throws JspException {
        // create root element for this tag
        this.createRootElementForTag("GetPageCount");

        // used to store child element reference
        Element elem1 = null;

        // creates the Object element
        elem1 = this.createChildElement(this.elem, "Object");
        // Id takes precedence, so when it is set the Name, Version and Type attributes are never
        // sent.
        if (this.sId != null) {
            // adds Id element
            Element elem2 = this.createChildElement(elem1, "Id");
            // Values are trimmed before sending, so surrounding whitespace in attributes has no
            // effect on the request.
            this.setElementBody(elem2, this.sId.trim());
        } else {
            if (this.sName != null) {
                // adds Name element
                Element elem2 = this.createChildElement(elem1, "Name");
                this.setElementBody(elem2, this.sName.trim());
            }

            // A blank Version is left out rather than sent as an empty element.
            if (this.sVersion != null && this.sVersion.trim().length() > 0) {
                // adds Version element
                Element elem2 = this.createChildElement(elem1, "Version");
                this.setElementBody(elem2, this.sVersion.trim());
            }

            // Type is sent only when the object is named by Name, and it is skipped when blank.
            if (this.sType != null && this.sType.trim().length() > 0) {
                // adds Type element
                Element elem2 = this.createChildElement(elem1, "Type");
                this.setElementBody(elem2, this.sType.trim());
            }

        }
    }

    /******************************** ExSAX handlers **********************************/

    /**
     * Event signaled at the start of an element in the body portion of the SOAP
     * message.
     */
    public void startBodyElement(java.lang.String uri, java.lang.String localName,
            java.lang.String qName, org.xml.sax.Attributes attributes)
            throws org.xml.sax.SAXException {
        // save the local name of current element
        this.sCurKey = localName.toLowerCase();
    }

    /**
     * Event signaled at the end of an element in the body portion of the SOAP
     * message.
     */
    public void endBodyElement(java.lang.String uri, java.lang.String localName,
            java.lang.String qName) throws org.xml.sax.SAXException {
        // The key is reset to an empty string, not null, so character data outside an element
        // compares safely and matches nothing.
        this.sCurKey = "";
    }

    /**
     * Event signaled when the parser encounters character data inside of an
     * element within the body of the SOAP message.
     */
    public void bodyCharacters(char[] ch, int start, int length)
            throws org.xml.sax.SAXException {
        // converts to String
        String sValue = new String(ch, start, length);

        // check what element comes in
        if (this.sCurKey.equalsIgnoreCase("pagecount")) {
            // converts to Integer
            Integer integer = new Integer(sValue.trim());
            
            // store the result
            this.pageContext.setAttribute("pageCount", integer);
        } else if (this.sCurKey.equalsIgnoreCase("isreportcompleted")) {
            // converts to Boolean
            Boolean bValue = new Boolean(sValue.trim());
            
            // store the result
            this.pageContext.setAttribute("isReportCompleted", bValue);
        }
    }

    /**
     * Event signaled at the start of an element in the header portion of the
     * SOAP message.
     */
    public void startHeaderElement(java.lang.String uri, java.lang.String localName,
            java.lang.String qName, org.xml.sax.Attributes attributes)
            throws org.xml.sax.SAXException {

        // save the local name of current element
        this.sCurKey = localName.toLowerCase();
    }

    /**
     * Event signaled at the end of an element in the header portion of the SOAP
     * message.
     */
    public void endHeaderElement(java.lang.String uri, java.lang.String localName,
            java.lang.String qName) throws org.xml.sax.SAXException {
        // An empty string, not null, keeps equalsIgnoreCase in headerCharacters from failing on
        // text between elements.
        this.sCurKey = "";
    }

    /**
     * Event signaled when the parser encounters character data inside of an
     * element within in the header portion of the SOAP message.
     */
    public void headerCharacters(char[] ch, int start, int length)
            throws org.xml.sax.SAXException {
        // converts to String
        String sValue = new String(ch, start, length);

        // The raw text is stored without trimming, and a value split across several character
        // callbacks keeps only the last piece.
        if (this.sCurKey.equalsIgnoreCase("connectionhandle")) {
            this.pageContext.setAttribute("connectionHandle",
                    sValue);
        }
    }

    /**
     * Resets all class properties to their initial state.
     */
    public void release() {
        // Custom state is cleared after the base class has released its own.
        super.release();

        this.sId = null;
        this.sName = null;
        this.sVersion = null;
        this.sType = null;
        this.sCurKey = null;
    }
}
