package com.obvivio.reportcast.tags.viewer;

import com.obvivio.reportcast.dstruct.ErrorObject;
import com.obvivio.reportcast.dstruct.SearchResult;
import com.obvivio.reportcast.resources.ResourceManager;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.AttachmentParser;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.SinglePart;
import com.obvivio.reportcast.utils.SoapParser;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Search Report Tag is to search text in a whole report.<p>
 * Extra Information for the tag: SearchReportTEI <p>
 * <PRE>
 * Usage:
 * &lt;act:SearchReport
 *        id=""
 *        name=""
 *        version=""
 *        type=""
 *        format=""
 *        userAgent=""
 *        enableColumnHeaders=""
 *        useQuoteDelimiter=""
 *        startingPoint=""
 *        hits=""
 *        frameset=""/&gt;
 * </PRE>
 * Required valid combination of parameters: (id) or (name)
 * Optional parameters: version, type, format, userAgent, enableColumnHeaders,
 * useQuoteDelimiter, startingPoint, hits, frameset
 * @ id - Get id value
 * @ name - Get name value
 * @ version - Get version value
 * @ type - Get type value
 * @ format - Get format value
 * @ userAgent - Get userAgent string obtained from User-Agent header of client request
 * @ useQuoteDelimiter - Get useQuoteDelimiter value
 * @ startingPoint - Get startingPoint
 * @ hits - Get hits
 * @ enableColumnHeaders - Get enableColumnHeaders
 * @ frameset - Specify Frameset
 */

/**
 * If the format is "analysis", the raw response is stored as a String
 * in analysisResult (page scope).
 *
 * Otherwise the attachment is parsed and the result is stored as a
 * SearchResult in searchResult (page scope):
 * the attributes of the SEARCHRES element are stored as properties,
 * each TH element adds a Properties object to the TH result list and
 * each TR and TD element adds a Properties object to the search result list.
 * The text of a TH or TD element is stored under the key "value".
 */
public class SearchReportTag extends OutermostTag
{
	/**
	 * Parts numbered below this count, other than the first, are skipped unless the format is
	 * "analysis"; with 2, every part after the SOAP header is parsed as an attachment.
	 */
	protected static final int ATTACHMENT_BLOCK = 2;

	/**
	 * sUserAgent starts as "" rather than null, so a UserAgent element is always sent unless the
	 * setter is given null.
	 */
	private transient String sId = null, // Either id or name is required
				 				  sName = null,
							 	  sType = null,
	                              sFormat = null,
	                              sUserAgent = "";

	private transient Integer iVersion = null,
	                          iStartingPoint = null,
	                          iHits = null;

	private transient Boolean bFrameset = null,
	                          bEnablecolumnheaders = null,
	                          bUsequotedelimiter = null;

	/**
	 * Holds the parsed rows and headers; it is replaced in doStartTag and release so a pooled tag
	 * instance never carries rows from an earlier use.
	 */
	private transient SearchResult srResult = new SearchResult();
	private transient String sResult = "";

    /**
     * Set id of the report to search
     * @param sId The id of the report
     */
	public final void setId(String sId)	{
		this.sId = sId;
	}

    /**
     * Set name of the report to search
     * @param sName The name of the report
     */
	public final void setName(String sName)	{
		this.sName = sName;
	}

	/**
	 * Blank or non-numeric values leave the version unset; a parse failure is only logged and does
	 * not fail the tag.
	 */
	public void setVersion(String value) throws JspException {
	    if(value != null && value.trim().length() > 0){
	        try{
	            iVersion = new Integer(value);
	        }
	        catch(NumberFormatException nfe) {
	            StaticFuncs.dbgln("SearchReportTag : exception=" + nfe);
	        }
	    }
	}

	/**
	 * Set type of Object - the default is to identify type from the extension
	 * @param sType The type of Object
	 */
	public final void setType(String sType)	{
		this.sType = sType;
		// An empty type is stored but not passed to the parent file type, so the type is still
		// worked out from the extension.
		if(sType != null && sType.length() > 0) {
		    //Update the file type
		    super.setFileType(sType);
		}
	}

    public final void setFormat(String sFormat) {
        this.sFormat = sFormat;
    }

    /**
     * Unlike setVersion, a blank string is not skipped; it fails to parse and is only logged,
     * leaving the starting point unset.
     */
    public void setStartingPoint(String value) throws JspException {
        if(value != null){
            try{
                iStartingPoint = new Integer(value);
            }
            catch(NumberFormatException nfe){
                StaticFuncs.dbgln("SearchReportTag : exception=" + nfe);
            }
        }
    }

    public void setEnableColumnHeaders(String value)  {
        if(value != null) {
			bEnablecolumnheaders = new Boolean(value);
        }
    }

    public void setUseQuoteDelimiter(String value)  {
        if(value != null) {
			bUsequotedelimiter = new Boolean(value);
        }
    }

    public void setHits(String value) throws JspException {
        if(value != null){
            try{
                iHits = new Integer(value);
            }
            catch(NumberFormatException nfe){
                StaticFuncs.dbgln("SearchReportTag : exception=" + nfe);
            }
        }
    }

    /**
     * A null value yields Boolean.FALSE here, unlike the other Boolean setters, which leave the
     * field null.
     */
    public void setFrameset(String value){
        bFrameset = new Boolean(value);
    }

    public final void setUserAgent(String sUserAgent)  {
        this.sUserAgent = sUserAgent;
    }

	/**
	 * Resets the per-use result fields and the error object first, because tag instances may be
	 * reused between invocations.
	 */
	public int doStartTag() throws JspException
	{
		srResult = new SearchResult();
		sResult = "";
		setErrorObject(null);

		// Check to see if required attributes are present
		validateRequiredAttributes();

		// When id and name are both missing, validateRequiredAttributes sets the error object, so
		// no request is built and the body is skipped.
		if(!didFaultOccur())
		{
		    // Embed the parameters for request
		    constructElements();
	    	return EVAL_BODY_BUFFERED;
	    }

	    return SKIP_BODY;
	}

	public int doEndTag() throws JspException
	{
		HttpResponse hrResult = null;

		try {
			// Confirm the type
			String sType = StaticFuncs.checkAndGetFileType(
					getFileType(), sName, sId, getServerURL(),
					getVolume(), getAuthID(), getLocale(),
					(HttpServletRequest)pageContext.getRequest());
			// The confirmed type goes through setType so that the parent's file type is updated
			// too, not just the local field.
			setType(sType);
		}
        catch(Exception e) {
			ErrorObject eoError = new ErrorObject();
			eoError.setClientException(e);
			setErrorObject(eoError);
	        pageContext.setAttribute("errorSearchReport", eoError);
        }

		// The type check above records its failure as a fault, so no request is sent when the type
		// cannot be confirmed.
		if(!didFaultOccur()) {
		    // If the parameter list is specified
		    if(elem != null) {
	            // The child elements are put back into this order before sending, because the
	            // setters and the web.xml defaults may create them in any order.
	            String aWrongOrder[] = {
	                    "Object", "ViewParameter",
			 			"SearchReportByIdList", "SearchReportByNameList",
	                    "Range", "OutputProperty"
	            };
	            StaticFuncs.rearrangeXmlElements(elem, aWrongOrder);
	        }
		    // Submit the request and construct the result set
		    hrResult = submitRequest();
			// A null response ends the tag at once, so no error or analysis attribute is set and
			// the parent doEndTag is not called.
			if(hrResult == null)
				return EVAL_PAGE;

		    // Process the result returned
		    processResponse(hrResult);
		}

		// Construct the result set for the tag and return end of page
		if(didFaultOccur())
	        pageContext.setAttribute("errorSearchReport", getErrorObject());
	    else
			pageContext.setAttribute("analysisResult", sResult);

		// The parent end handling runs only on this path; the early return above bypasses it.
		super.doEndTag();
		return EVAL_PAGE;
	};

    /**
     * Validate that either id or name has been specified
     * @exception JspException thrown if the required attribute has not been specified
     */
	private void validateRequiredAttributes() throws JspException
	{
		// At least either id or name must be provided
		if (sId == null && sName == null)
		{
			// Message 0 of this class's resource bundle is the missing id or name text, shown in
			// the page's locale.
			ResourceManager rmRes =
				StaticFuncs.getResources(
						getClass(), getLocale());
			eo = new ErrorObject();
			eo.setProperty("message", rmRes.getString(0));
		}
	}

	/**
	 *  Construct SOAP string to be sent to server
	 */
	protected void constructElements() throws JspException
	{
	    Element ObjectID, Filename, FSElem = null;

	    createRootElementForTag("SearchReport");

	    Element IdList = null, NameList = null, TmpElem = null;
	    int iStart = 0, iEnd = 0;

	    IdList = null;
	    NameList = null;
	    TmpElem = null;

	    TmpElem = createChildElement(elem, "Object");

	    if(sName != null)
	    	setElementBody(createChildElement(TmpElem, "Name"), sName.trim());

	    // An id identifies the object on its own, so version and type are only sent when the
	    // report is addressed by name.
	    if(sId != null) {
	    	setElementBody(createChildElement(TmpElem, "Id"),
	    						sId.trim());
	    }
	    else	{
		    if(iVersion != null)
		    	setElementBody(createChildElement(TmpElem, "Version"),
		    						iVersion.toString());
	        if(sType != null)
	        	setElementBody(createChildElement(TmpElem, "Type"),
	        						sType.trim());
	    }

	    TmpElem = createChildElement(elem, "ViewParameter");

	    if (sFormat != null)
	    	setElementBody(createChildElement(TmpElem, "Format"),
	    			sFormat.trim());

	    if (sUserAgent != null)
	    	setElementBody(createChildElement(TmpElem, "UserAgent"),
	    			sUserAgent.trim());

	    // A range is built only when both values parsed; if either is missing the server picks the
	    // range.
	    if(iStartingPoint == null || iHits == null) {
	    	// A range is only sent when both startingPoint and hits are given
	    }
	    else {
	        TmpElem = createChildElement(elem, "Range");

			Element StartElem = null, EndElem = null;

			iStart = 0;
			iEnd = 0;

            // The Start element carries the raw value, even a negative one, while End is computed
            // from the start clamped to 0.
            setElementBody(createChildElement(TmpElem, "Start"), iStartingPoint.toString());

			// A negative start counts as 0
			iStart = iStartingPoint.intValue();
			if(iStart < 0)
				iStart = 0;

			// Calculate the range
			// Number of items = (iEnd - iStart) + 1
			iEnd = iStart + iHits.intValue() - 1;

            setElementBody(createChildElement(TmpElem, "End"), "" + iEnd);
		}

        // An explicit tag attribute takes precedence; the web.xml setting is consulted only when
        // the attribute was not given.
        if (bEnablecolumnheaders == null) {
			String temp = StaticFuncs.getWebXmlProperty(pageContext, "SEARCH_ENABLE_COLUMN_HEADERS");
			if(temp != null)
	    		bEnablecolumnheaders = new Boolean(temp);
        }

		if(bUsequotedelimiter == null) {
			if(StaticFuncs.getWebXmlProperty(pageContext, "SEARCH_USE_QUOTE_DELIMITER") != null)
				bUsequotedelimiter = new Boolean(StaticFuncs.getWebXmlProperty(pageContext, "SEARCH_USE_QUOTE_DELIMITER"));
		}

		// OutputProperty is created lazily, only once, and only if at least one of the two flags
		// has a value.
		TmpElem = null;

        if (bEnablecolumnheaders != null)
		{
            if(TmpElem == null)
			    TmpElem = createChildElement(elem, "OutputProperty");
            setElementBody(createChildElement(TmpElem, "EnableColumnHeaders"),
            					bEnablecolumnheaders.toString());
        }
        if (bUsequotedelimiter != null)
		{
            if(TmpElem == null)
			    TmpElem = createChildElement(elem, "OutputProperty");
            setElementBody(createChildElement(TmpElem, "UseQuoteDelimiter"),
            					bUsequotedelimiter.toString());
        }
	}

	/**
	 * Part 1 is the SOAP header. With format "analysis", each later part is read as raw text, and
	 * only the last one is kept. Any other format has its later parts parsed as SEARCHRES
	 * attachments. A null format is handled like any other format that is not "analysis".
	 */
	protected void processResponse(HttpResponse hrResponse)
	{
	    try{
		    SoapParser parser, srParser;
    		SinglePart isInputStream;
    		AttachmentParser attParser;
    		int iCount = 0;

    		isInputStream = null;
    	    while((isInputStream = hrResponse.getNextPart()) != null) {
	    		iCount++;
	    		if(iCount == 1)	{
		    	    // SoapHeader
					parser = new SoapParser(this);
					parser.parse(isInputStream);
	    		}
	    		else if("analysis".equalsIgnoreCase(sFormat) ||
	    					iCount < ATTACHMENT_BLOCK) {
		    		if("analysis".equalsIgnoreCase(sFormat))
		    			sResult = debugResponse(isInputStream);
	    		}
	    		else	{
		    	    // Attachment
					attParser = new AttachmentParser(this, "SEARCHRES");
					attParser.parse(isInputStream);
	    		}
    	    }
   		}
   		catch(Exception e) {
            StaticFuncs.error(this.getClass().getName(),
            		"An internal error occurred while processing the response.", e);
            createErrorObject("An internal error occurred while processing the response for " +
            		this.getClass().getName(), e,
	                           StaticFuncs.getErrorCode("JTL_",
	                           this.getClass(), "processResponse"));
    	}
   	}

	/*
	 * Read the whole part into a string.
	 */
	protected String debugResponse(InputStream isInputStream)
		throws IOException		{

    	ByteArrayOutputStream sbTmp = new ByteArrayOutputStream();
    	int iNumBytesRead = 0;

       	int iTmp;
       	iTmp = 0;
       	byte[] bResultBuffer;
	   	bResultBuffer = new byte[4096];
       	// A read can return 0 bytes, which is skipped. The bytes are decoded with the platform
       	// charset once all are read, so a multibyte character split across two buffers is kept
       	// whole.
       	while((iNumBytesRead = isInputStream.read(bResultBuffer)) != -1) {
			if(iNumBytesRead > 0) {
		    	sbTmp.write(bResultBuffer, 0, iNumBytesRead);
			}
		}
		return sbTmp.toString();
  	}

	// ** SAX HANDLERS **//

	/**
	 * Collects the attributes of SEARCHRES into the search result,
	 * the column headers from TH and the rows and cells from TR and TD.
     */
	public void startBodyElement(String namespaceURI, String localName,
									String qName, Attributes attrs) throws SAXException {

		Properties row;
		// The current element name is recorded so that bodyCharacters knows which row the text
		// belongs to.
		this.sLocalName = localName;
		if(localName.equalsIgnoreCase("searchres")) {
			// Update the tag itself
            if (attrs != null){
                int iLen = attrs.getLength();
                for (int i = 0; i < iLen; i++)
                {
                    // Attribute names are lowercased, so page code must use lowercase keys
                    // whatever case the server sends.
                    srResult.setProperty(attrs.getLocalName(i).toLowerCase(),
                                                 attrs.getValue(i));
                }
            }
		}
		else if(localName.equalsIgnoreCase("th")) {
			// Create properties containing the the column name and column content
		    row = new Properties();
		    if (attrs != null)
		    {
		        int  iLen = attrs.getLength();
		        for (int i = 0; i < iLen; i++)
		        {
		            row.setProperty(attrs.getLocalName(i).toLowerCase(), attrs.getValue(i));
		        }
		    }
	        srResult.getTHResult().add(row);
		}
		else if(localName.equalsIgnoreCase("tr")) {
		    row = new Properties();
	        // A TR adds an empty Properties to the same list as TD, so the list alternates row
	        // markers and cells and is not grouped by row.
	        srResult.getSearchResult().add(row);
		}
		else if(localName.equalsIgnoreCase("td")) {
		    row = new Properties();
		    if (attrs != null) {
		        int  iLen = attrs.getLength();
		        for (int i = 0; i < iLen; i++)
		        {
		            row.setProperty(attrs.getLocalName(i).toLowerCase(), attrs.getValue(i));
		        }
		    }
			srResult.getSearchResult().add(row);
		}
	}

    public void bodyCharacters(char[] chars, int iStart, int iLength) throws
          SAXException {

        String s = new String(chars, iStart, iLength);
		Properties row;
		// Text goes to the most recently added cell or header. Whitespace-only chunks are ignored,
		// and a later chunk of the same element is appended to the earlier ones.
		if(sLocalName.equalsIgnoreCase("td")) {
	        // getLast throws if no TD was opened first; this cannot happen here, because
	        // startBodyElement always adds the row before any text arrives.
	        row = (Properties)srResult.getSearchResult().getLast();
			if(s.trim().length() != 0)
	    		row.setProperty("value", row.getProperty("value", "") + s);
		}
		else if(sLocalName.equalsIgnoreCase("th")) {
	        row = (Properties)srResult.getTHResult().getLast();
			if(s.trim().length() != 0)
	    		row.setProperty("value", row.getProperty("value", "") + s);
		}
		else if(sLocalName.equalsIgnoreCase("ReportType")){
			pageContext.setAttribute("reportType", s);
		}
    }

    public void endBody() {
        // searchResult is published only when the body finishes parsing, so it is absent if no
        // attachment was parsed.
        pageContext.setAttribute("searchResult", srResult);
    }


    /**
     * Method startHeaderElement processes the outer Header Element.
     *    @see com.obvivio.reportcast.tags.viewer.SearchReportTag#endHeaderElement
     *    @see com.obvivio.reportcast.tags.viewer.SearchReportTag#headerCharacters
     */
    public void startHeaderElement(String namespaceURI, String localName,
        String qName, Attributes attrs) throws SAXException {
            sLocalName = localName.toLowerCase();
    }
    public void endHeaderElement(String namespaceURI, String localName, String
          qName) throws SAXException {
            sLocalName = "";
    }
	/**
     * Stores the connection handle of the header in the page context.
     */
    public void headerCharacters(char[] chars, int iStart, int iLength) throws
             SAXException {

        String s = new String(chars, iStart, iLength);

        if(sLocalName.equalsIgnoreCase("connectionhandle"))
            pageContext.setAttribute("connectionHandle", s);
    }

	/**
	 * bEnablecolumnheaders and bUsequotedelimiter are not reset here, so values set through a
	 * setter or taken from web.xml stay on the instance for later uses.
	 */
	public void release()
	{
		super.release();
		sId = null;
		sName = null;
		iVersion = null;
		sType = null;
	    sFormat = null;
		iStartingPoint = null;
		iHits = null;
		bFrameset = null;
	    sUserAgent = "";

	    srResult = new SearchResult();
	    sResult = "";
	}
}
