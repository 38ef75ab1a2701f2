package com.obvivio.reportcast.tags.viewer;

import com.obvivio.reportcast.dstruct.ErrorObject;
import com.obvivio.reportcast.dstruct.TocNode;
import com.obvivio.reportcast.resources.ResourceManager;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.AttachmentParser;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.SinglePart;
import com.obvivio.reportcast.utils.SoapParser;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.util.LinkedList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

import org.w3c.dom.Element;

/**
 * <p>
 * Retrieves TOC tree. The TocNode objects are exposed in depth-first order as
 * a java.util.LinkedList in the page scoped variable "TOC".
 * </p>
 */
public class GetTOCTag extends OutermostTag {

    /**
     * represents the binary attachment block of SOAP response
     */
    protected final static int ATTACHMENT_BLOCK = 2;

    /**
     * The identity of the executable report you want to get TOC.
     */
    private transient String sId = null;

    /**
     * The name of the executable report you want to get TOC.
     */
    private transient String sName = null;

    /**
     * The version of the executable report you want to get TOC.
     */
    private transient String sVersion = null;

    /**
     * The file type of the executable report if you want to get TOC.
     */
    private transient String sType = null;

    /**
     * The format of the view.
     */
    private transient String sFormat = "XMLDisplay";

    /**
     * The node Id to get TOC. The default is "0".
     */
    private transient String sNodeId = "0";

    /**
     * The depth of the TOC tree to get. <br>
     * The default is 1.
     */
    private transient Integer iDepth = new Integer(1);

    /**
     * The local name of the current header element.
     */
    private transient String sCurKey = null;

    /**
     * The top TocNode object of the current TOC tree.
     */
    private transient TocNode tnTOC;

    /**
     * The current TocNode object which is being processing.
     */
    private transient TocNode tnTOCCurrent = null;

    /**
     * A flag whether current node is part of TOC.
     */
    private boolean bTOC = false;

    /**
     * The LinkedList object to store the TOC in depth-first order.
     */
    private transient LinkedList llTocNode = new LinkedList();

    /**
     * The user agent of the client.
     */
    private transient String sUserAgent = null;

    /**
     * Constructs an Action to get TOC tree.
     */
    public GetTOCTag() {
    }

    /**
     * Sets the identity of the executable report you want to get TOC.<br>
     * If specified, both the "Name" and "Version" attributes will be ignored.
     * 
     * @param sId
     *            The identity of the executable report.
     */
    public final void setId(String sId) {
        this.sId = sId;
    }

    /**
     * Sets the name of the executable report you want to get TOC.
     * 
     * @param sName
     *            This is the name of the executable report.
     */
    public final void setName(String sName) {
        this.sName = sName;
    }

    /**
     * Sets the version of the executable report you want to get TOC.
     * 
     * @param sVersion
     *            The version of the executable report.
     */
    public final void setVersion(String sVersion) {
        this.sVersion = sVersion;
    }

    /**
     * Sets the type of the document you want to get TOC.<br>
     * This will pass to {@link #setFileType(java.lang.String) setFileType(String)}
     * 
     * @param sType
     *            The identifying document extension.
     * @see com.obvivio.reportcast.tags.common.OutermostTag#setFileType(java.lang.String)
     */
    public final void setType(String sType) {
        this.sType = sType;
        super.setFileType(sType);
    }

    /**
     * Sets the report view format.
     * 
     * @param sFormat
     *            The format of the view.
     */
    public final void setFormat(String sFormat) {
        this.sFormat = sFormat;
    }

    /**
     * Sets the TocNode Id.
     * 
     * @param sNodeId
     *            The node Id of the TOC to get.
     */
    public final void setNodeId(String sNodeId) {
        this.sNodeId = sNodeId;
    }

    /**
     * Sets the Depth attribute.
     */
    public void setDepth(String depth) throws JspException {
        if (depth != null) {
            try {
                this.iDepth = new Integer(depth);
            } catch (NumberFormatException e) {
                this.iDepth = null;
                throw new JspException(
                        "You MUST specify a valid integer value for depth");
            }
        }
    }

    /**
     * Sets the user agent of the client.
     * 
     * @param sUserAgent
     *            The user agent of the client.
     */
    public final void setUserAgent(String sUserAgent) {
        this.sUserAgent = sUserAgent;
    }

    /**
     * Resets the state, validates the attributes and builds the SOAP body
     * element for the tag.
     */
    public int doStartTag() throws JspException {
        // init parameters 
        this.tnTOC = null;
        // The parse state is cleared for each use of the tag, so a reused instance does not add to
        // the TOC list from an earlier page.
        this.tnTOCCurrent = null;
        // bTOC stays false while the first SOAP part is parsed, which keeps the SOAP body events
        // from building TOC nodes.
        this.bTOC = false;
        // A new list is made instead of clearing the old one, because the old one may still be
        // bound to an earlier page's "TOC" attribute.
        this.llTocNode = new LinkedList();
        
        // resets error object
        this.setErrorObject(null);

        // A missing Id and Name records an error object and does not throw, so the fault surfaces
        // later through "errorTOC".
        this.validateRequiredAttributes();

        // generate XML element for tag
        if (this.didFaultOccur() == false) {
            // Without a fault the SOAP body is built here, ready for doEndTag to send.
            this.constructElements();
        }
        return Tag.SKIP_BODY;
    }

    /**
     * Invokes the generation of TOC.
     */
    public int doEndTag() throws JspException {
        try {
            // The file type is resolved again at send time and stored back through setType, which
            // keeps sType and the inherited file type in step.
            this.setType(StaticFuncs.checkAndGetFileType(
                    this.getFileType(), this.sName, this.sId, this
                            .getServerURL(), this.getVolume(), this
                            .getAuthID(), this.getLocale(), (HttpServletRequest) this.pageContext
                            .getRequest()));
        } catch (Exception e) {
            // Any failure while resolving the type is published at once as "errorTOC", and no
            // request is sent.
            ErrorObject errorobject = new ErrorObject();
            errorobject.setClientException(e);
            this.setErrorObject(errorobject);
            this.pageContext.setAttribute("errorTOC", errorobject);
        }

        // The request goes out only when neither validation nor type lookup has recorded a fault.
        if (!this.didFaultOccur()) {
            // make HTTP Post call
            HttpResponse httpresponse = this.submitRequest();

            // handle response
            if (httpresponse != null) {
                this.processResponse(httpresponse);
            } else {
                // A null response returns early, skipping the error export and super.doEndTag().
                return Tag.EVAL_PAGE;
            }
        }

        // expose error object as page scoped variable
        if (this.didFaultOccur()) {
            // Validation, lookup and response faults all end up under this one variable.
            this.pageContext.setAttribute("errorTOC", this
                    .getErrorObject());
        }

        // This runs on both the success path and the fault path.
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
    private void validateRequiredAttributes() throws JspException {
        // Only null counts as missing, so an empty Id or Name is still sent.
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
        this.createRootElementForTag("GetTOC");

        // used to store child element reference
        Element elem1 = null;

        // creates the Object element
        elem1 = this.createChildElement(this.elem, "Object");
        // When Id is set, Name, Version and Type are all left out.
        if (this.sId != null) {
            // adds Id element
            Element elem2 = this.createChildElement(elem1, "Id");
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

        // creates the ViewParameter element
        Element elemViewParam = this.createChildElement(this.elem,
                "ViewParameter");

        // The default format is "XMLDisplay"; only an explicit null attribute removes the element,
        // while ViewParameter is always created.
        if (this.sFormat != null) {
            Element elemExecFormat = this.createChildElement(
                    elemViewParam, "Format");
            this.setElementBody(elemExecFormat, this.sFormat.trim());
        }

        // add TocNodeId
        if (this.sNodeId != null) {
            // TocNodeId and Depth are children of the root element, not of ViewParameter. With the
            // defaults they carry "0" and "1".
            Element elemExecFormat = this.createChildElement(this.elem,
                    "TocNodeId");
            this.setElementBody(elemExecFormat, this.sNodeId.trim());
        }

        // add depth
        if (this.iDepth != null) {
            // iDepth is null only after setDepth has rejected a value, and then Depth is not sent.
            Element elemExecFormat = this.createChildElement(this.elem,
                    "Depth");
            this.setElementBody(elemExecFormat, this.iDepth.toString());
        }

    }

    /**
     * Processes the returned document from Encyclopedia.
     *
     * @param httpresponse
     *            The HTTP response from Encyclopedia.
     */
    protected void processResponse(HttpResponse httpresponse) {
        // Any exception here is logged and turned into an error object, so doEndTag reports it
        // through "errorTOC".
        try {
            SinglePart singlepart = null;
            AttachmentParser attachmentparser = null;
            int i = 0;

            // Part 1 is the SOAP envelope. Every later part, from ATTACHMENT_BLOCK onward, is
            // parsed as a TOC attachment.
            while ((singlepart = httpresponse.getNextPart()) != null) {
                i++; // increment block count

                if (i == 1) {
                    // handle the SOAP block
                    SoapParser soapparser = new SoapParser(this);
                    soapparser.parse(singlepart);
                } else if (i >= ATTACHMENT_BLOCK) {
                    // The flag is set before the attachment is parsed, so that startBody and the
                    // element handlers build nodes only from the attachment and never from the
                    // SOAP part.
                    this.bTOC = true;
                    // A new parser is made for each attachment part, and each one calls startBody
                    // again, which resets the tree root.
                    attachmentparser = new AttachmentParser(this, "TOC");
                    attachmentparser.parse(singlepart);

                }
            }
        } catch (Exception e) {
            // The error is both logged and recorded, because the exception would otherwise go no
            // further than this method.
            StaticFuncs.error(this.getClass().getName(),
                    "An internal error occurred while processing the response.",
                    e);
            // The error code is derived from this class and method name with the "JTL_" prefix.
            this
                    .createErrorObject(
                            "An internal error occurred while processing the response for "
                                    + this.getClass().getName(), e,
                            StaticFuncs.getErrorCode("JTL_", this.getClass(),
                                    "processResponse"));
        }
    }

    /**
     * Starts a new TOC tree when the TOC attachment is being parsed.
     */
    public void startBody() {
        // The root node acts as the parent of top-level nodes but is never added to the list.
        if (this.bTOC) {
            // get the TOC tree come here
            this.tnTOC = new TocNode();
            // This node becomes the parent for the first Node or Group element.
            this.tnTOCCurrent = tnTOC;
        }
    }

    /**
     * Exposes the collected TOC nodes when the TOC attachment has been parsed.
     */
    public void endBody() {
        // The same list object is published each time, so a second attachment adds to the list
        // already exposed.
        if (this.bTOC) {
            // exposes the resulted LinkedList in depth-first order
            pageContext.setAttribute("TOC", llTocNode);
        }
    }

    /******************************** ExSAX handlers **********************************/

    /**
     * Event signaled at the start of an element in the body portion of the
     * message.<br>
     */
    public void startBodyElement(java.lang.String uri, java.lang.String localName,
            java.lang.String qName, org.xml.sax.Attributes attributes)
            throws org.xml.sax.SAXException {
        // save the local name of current element
        this.sLocalName = localName;

        // begin of a node
        if (this.bTOC
        		&& (localName.equalsIgnoreCase("Node") || localName
                        .equalsIgnoreCase("Group"))) {
            // creates a new TocNode
            tnTOCCurrent = new TocNode(this.tnTOCCurrent);
            // Nodes are added at their start tag, which gives depth-first pre-order in the list.
            this.llTocNode.add(this.tnTOCCurrent);

            if (attributes != null) {
                // adds all attributes to TOC node
                int attlen = attributes.getLength();

                // Attribute local names are lowercased and used as property keys, so later
                // duplicates overwrite earlier ones.
                for (int j = 0; j < attlen; j++) {
                    // local name of attribute will be used as key
                    String sKey = attributes.getLocalName(j).toLowerCase();

                    // value of attribute
                    String sValue = attributes.getValue(j);

                    // Values are kept exactly as given, without trimming.
                    this.tnTOCCurrent.setProperty(sKey, sValue);
                }
            }
        }
    }

    /**
     * Event signaled at the end of an element in the body portion of the SOAP
     * message.
     */
    public void endBodyElement(java.lang.String uri, java.lang.String localName,
            java.lang.String qName) throws org.xml.sax.SAXException {
        // Node and Group each climb one level on close, which balances the push made in
        // startBodyElement.
        if (this.bTOC) {
            if (localName.equalsIgnoreCase("Node")) {
                tnTOCCurrent = tnTOCCurrent.getParent();
            }

            if (localName.equalsIgnoreCase("Group")) {
                // mark the group as expandable
                this.tnTOCCurrent.setProperty("expandable", "1");

                tnTOCCurrent = tnTOCCurrent.getParent();
            }
        }
    }

    /**
     * Event signaled when the parser encounters character data inside of an
     * element within the body of the SOAP message.
     */
    public void bodyCharacters(char[] ch, int start, int length)
            throws org.xml.sax.SAXException {
        // converts to String
        String sValue = new String(ch, start, length);

        // Only non-blank text inside a Text element is kept, and it is stored untrimmed under
        // "text". If the text arrives in several character callbacks, only the last piece is kept.
        if (this.bTOC) {
            // text content of node
            if (this.sLocalName.equalsIgnoreCase("Text") && tnTOCCurrent != null
                    && sValue.trim().length() != 0) {
                this.tnTOCCurrent.setProperty(this.sLocalName.toLowerCase(),
                        sValue);
            }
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

        // The raw, untrimmed text is stored when the current header element is connectionHandle.
        if (this.sCurKey.equalsIgnoreCase("connectionhandle")) {
            this.pageContext.setAttribute("connectionHandle",
                    sValue);
        }
    }

    /**
     * Resets all class properties to their initial state.
     */
    public void release() {
        // Attributes go back to their declared defaults. The parse state is reset in doStartTag
        // instead.
        super.release();

        this.sId = null;
        this.sName = null;
        this.sVersion = null;
        this.sType = null;
        this.sFormat = "XMLDisplay";
        this.sNodeId = "0";
        this.iDepth = new Integer(1);
        this.sUserAgent = null;
    }
}
