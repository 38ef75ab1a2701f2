/*
 * A JSP tag that turns its attributes into an ExecuteReport SOAP request, submits it, and
 * publishes the reply as attributes for later tags in the page. The attribute setters store
 * values. doStartTag creates the root element, and constructElements adds the job, input file,
 * save and bundling children. doEndTag resolves the file type, appends the progressive viewing and
 * wait time children, reorders all children, submits through inherited methods and processes the
 * response. While the reply is parsed, the start-element callbacks record the current element name
 * in sCurKey and the character callbacks map that element's text to page attributes. Errors are
 * published under "errorExecuteSynchronousReport".
 */
package com.obvivio.reportcast.tags.jobs;

import com.obvivio.activeportal.idapiadapter.ActuateAPIEx;
import com.obvivio.activeportal.utils.IdapiProxy;
import com.obvivio.activeportal.utils.IdapiProxyPool;
import com.obvivio.reportcast.dstruct.ErrorObject;
import com.obvivio.reportcast.exceptions.AuthenticationException;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.schemas.ActuateSoapPort;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.GetFileDetails;

import java.rmi.RemoteException;
import java.text.MessageFormat;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Per-use state lives in transient fields; release nulls most of them so the instance can be
 * reused for another tag occurrence.
 */
public class ExecuteSynchronousReportTag extends OutermostTag
{

    //Variable declaration for tag attributes...
    private transient String        sJobName            = null;

    /**
     * constructElements emits InputFileName when a name is set and InputFileId otherwise, so a
     * name takes precedence if both are given.
     */
    private transient String        sExecutableFileName = null;
    private transient String        sExecutableFileId   = null;
    
    /**
     * A null here means the attribute was not supplied, and the matching request element is then
     * omitted.
     */
    private transient Boolean       bSaveOutputFile     = null;
    private transient Boolean       bEmbedExecutable    = null;
    private transient Boolean		bProgressiveViewing = null;
    private transient Integer		iWaitTime			= null;

    //Response Parsing variables...
    private transient String        s3poFileType        = null;
    /**
     * Name of the response element currently being parsed; the start callbacks write it and the
     * character callbacks read it to decide which attribute the text belongs to.
     */
    private transient String		sCurKey				= null;

    public ExecuteSynchronousReportTag()
    {
    }

    public final void setJobName(String sJobName)
    {
        this.sJobName = sJobName;
    }

    public void setExecutableFileName(String sExecutableFileName)
    {
        // Null or blank values are ignored, so the field keeps its earlier value, which is null by
        // default.
        if (sExecutableFileName != null && sExecutableFileName.trim().length() != 0)
            this.sExecutableFileName = sExecutableFileName;
    }

    public void setExecutableFileId(String sExecutableFileId)
    {
        if (sExecutableFileId != null && sExecutableFileId.trim().length() != 0)
            this.sExecutableFileId = sExecutableFileId;
    }

    public void setSaveOutputFile(String strSaveOutputFile)
    {
        // new Boolean(String) yields true only for "true" in any case; any other non-blank text,
        // e.g. "yes", yields false.
        if (strSaveOutputFile != null && strSaveOutputFile.trim().length() != 0)
            bSaveOutputFile = new Boolean(strSaveOutputFile);
    }

    public void setEmbedExecutable(String strEmbedExecutable)
    {
        if (strEmbedExecutable != null && strEmbedExecutable.trim().length() != 0 )
        {
			// Logs the parsed flag through a localized debug message before storing it.
			StaticFuncs.dbgln(MessageFormat.format(
					StaticFuncs.getResources(this.getClass(), getLocale()).getString(39),
                    new Object[] {new Boolean(strEmbedExecutable)}));
            bEmbedExecutable = new Boolean(strEmbedExecutable);
        }
    }
    
    public void setProgressiveViewing(String strProgressiveViewing)
    {
        if (strProgressiveViewing != null && strProgressiveViewing.trim().length() != 0)
        	bProgressiveViewing = new Boolean(strProgressiveViewing);
    }
    
    public void setWaitTime(String strWaitTime)
    {
        // Non-numeric text such as "10s" makes new Integer throw NumberFormatException, which this
        // setter does not catch.
        if (strWaitTime != null && strWaitTime.trim().length() != 0)
        	iWaitTime = new Integer(strWaitTime);
    }
    
    /**
     * Called on the opening tag.
     *
     * @return EVAL_BODY_BUFFERED
     */
    public int doStartTag() throws JspException
    {
        //Reset response header variables
        s3poFileType = null;

        //Build the tag tree
        createRootElementForTag("ExecuteReport");
        // Runs at the start tag, so it only sees attributes set before doStartTag;
        // ProgressiveViewing and WaitTime are added later in doEndTag.
        constructElements();

        // Buffer body content, to be discarded, since
        //   there is nothing of value between the tags
        return (BodyTag.EVAL_BODY_BUFFERED);
    }

    /**
     * Called on the closing tag.
     *
     * @return One of the following<ul>
             * <li>EVAL_PAGE
             * </ul>
     */
    public int doEndTag() throws JspException
    {
        // Set this objects properties as attributes for access by EL
        setAttribute(getId(), this);

        try
        {
            // A failure here is published as an error object, but the request is still built and
            // submitted afterwards.
            setFileType(StaticFuncs.checkAndGetFileType(getFileType(),
                    sExecutableFileName, sExecutableFileId, getServerURL(),
                    getVolume(), getAuthID(), getLocale(), (HttpServletRequest) pageContext.getRequest()));

        }
        catch (Exception ex)
        {
            ErrorObject errorObject = new ErrorObject();
            errorObject.setClientException(ex);

            setErrorObject(errorObject);
            setAttribute("errorExecuteSynchronousReport", errorObject);
        }

        // These children are appended after those from constructElements and end up at the tail
        // until the rearrangement below.
        if (bProgressiveViewing != null)
        {
	        Element parent = elem;
	        Element child = createChildElement(parent, "ProgressiveViewing");
	        setElementBody(child, bProgressiveViewing.toString());
        }

        if (iWaitTime != null)
        {
	        Element parent = elem;
	        Element child = createChildElement(parent, "WaitTime");
	        setElementBody(child, iWaitTime.toString());
        }
        
        // Target order of the request's children; rearrangeXmlElements puts the children of elem
        // into this sequence regardless of the order in which they were appended.
        String arystrRearrangeOrder[] =
        {
            "JobName", "InputFileName", "InputFileId", "SaveOutputFile",
            "RequestedOutputFile", "ParameterValues", "ParameterValuesFileName",
            "ParameterValuesFileId", "IsBundled", "OpenServerOptions", "ProgressiveViewing", "WaitTime"
        };
        StaticFuncs.rearrangeXmlElements(elem, arystrRearrangeOrder);

        try
        {
            // An exception here replaces the error object and page attribute that were set after
            // the file type check.
            setSoapHeaderFileType();
        }
        catch (Exception ex)
        {
            ErrorObject errorObject = new ErrorObject();
            errorObject.setClientException(ex);

            setErrorObject(errorObject);
            setAttribute("errorExecuteSynchronousReport", errorObject);
        }
        
        // Output the XML blob
        debugXML();

        // Submit for processing...
        HttpResponse response = submitRequest();
        // With no response there is nothing to parse, so the error object held at this point is
        // published and the rest of the page is still evaluated.
        if (response == null)
        {
            setAttribute("errorExecuteSynchronousReport", getErrorObject());
            return (Tag.EVAL_PAGE);
        }

        // Branch based on the status code return in response message.
        processResponse(response);

        if (didFaultOccur())
        {
            setAttribute("errorExecuteSynchronousReport", getErrorObject());
        }

        return (Tag.EVAL_PAGE);
    }

    private void setSoapHeaderFileType()
            throws AuthenticationException, RemoteException
    {
        IdapiProxy idapiProxy = null;
        // A file name gives the type directly from its extension; only an id needs a round trip to
        // the server.
        if (sExecutableFileName != null)
            setFileType(StaticFuncs.getFileExtension(sExecutableFileName));
        else if (sExecutableFileId != null)
        {
            try
            {
                String strMDSUrl = StaticFuncs.getMDSUrlWithReq(getServerURL(), (HttpServletRequest)pageContext.getRequest());
                // The proxy is borrowed from a shared pool and must be returned on both the
                // success path and the failure path.
                idapiProxy = (IdapiProxy) IdapiProxyPool.getInstance().getProxyObject(strMDSUrl);
                ActuateAPIEx actuateAPIEx = idapiProxy.getActuateAPI();
                ActuateSoapPort actuatePort = idapiProxy.getProxyPort();
                // Volume, authentication id and locale must be set on the API object before the
                // getFileDetails call.
                actuateAPIEx.setTargetVolume(getVolume());
                actuateAPIEx.setAuthId(getAuthID());
                actuateAPIEx.setLocale(getLocale().getID());
                GetFileDetails getFileDetails = new GetFileDetails();
                getFileDetails.setFileId(sExecutableFileId);
                ArrayOfString arrayOfString = new ArrayOfString();
                // Only the FileType attribute is requested, which keeps the file details reply
                // limited to the value used here.
                String arryFileAttr[] =
                {
                    "FileType"
                };
                arrayOfString.setString(arryFileAttr);
                getFileDetails.setResultDef(arrayOfString);
                String strFileType = actuatePort.getFileDetails(getFileDetails).getFile().getFileType();
                // The proxy is released here and cleared, so the finally block does not release it
                // again.
                IdapiProxyPool.getInstance().releaseProxyObject(idapiProxy);
                idapiProxy = null;
                setFileType(strFileType);
            }
            finally
            {
                // idapiProxy is still non-null only when an exception was thrown before the
                // release inside the try, so a proxy is returned to the pool on the failure path
                // too.
                if (idapiProxy != null)
                {
                    IdapiProxyPool.getInstance().releaseProxyObject(idapiProxy);
                    idapiProxy = null;
                }
            }
        }
    }

    /**
     * Create the Tree/DOM structure reflecting this object and all it's
     * underlying hierarchy for later serialization to XML for SOAP.
     */
    protected void constructElements() throws JspException
    {
        Element elemChild = null;

        //JobName...
        if (sJobName != null)
        {
            elemChild = createChildElement(elem, "JobName");
            setElementBody(elemChild, sJobName);
        }

        //InputFileName...
        if (sExecutableFileName != null)
        {
            elemChild = createChildElement(elem, "InputFileName");
            setElementBody(elemChild, sExecutableFileName);
        }
        else
        {
            elemChild = createChildElement(elem, "InputFileId");
            setElementBody(elemChild, sExecutableFileId);
        }

        //SaveOutputFile...
        if (bSaveOutputFile != null)
        {
            elemChild = createChildElement(elem, "SaveOutputFile");
            setElementBody(elemChild, bSaveOutputFile.toString());
        }

        //EmbedExecutable...
        if (bEmbedExecutable != null)
        {
            // IsBundled is sent only when SaveOutputFile is explicitly true; e.g.
            // embedExecutable="true" with saveOutputFile="false" adds no element.
            if (bSaveOutputFile != null && bSaveOutputFile.booleanValue())
            {
                elemChild = createChildElement(elem, "IsBundled");
                setElementBody(elemChild, bEmbedExecutable.toString());
            }
        }

    }


    
    public final void startHeaderElement(  String namespaceURI,
                                    String localName,
                                    String qName,
                                    Attributes atts ) throws SAXException
    {
    	// Header names are stored with their original casing; headerCharacters compares them
    	// ignoring case, so no lower-casing is needed.
    	sCurKey = localName;
    }
    
    public void headerCharacters (  char ch[],
                                    int start,
                                    int length ) throws SAXException
    {
        String strBuffer = new String( ch, start, length );
    	// The ConnectionHandle value from the SOAP header is published under the same attribute
    	// name as the one from the body.
    	if (sCurKey.equalsIgnoreCase("ConnectionHandle"))
    		setAttribute("connectionHandle", strBuffer);
    }



    /**
     * Callback invoked by the superclass upon detection of the next
     * element in the response body.
     */
    public void startBodyElement(   String namespaceURI,
                                    String localName,
                                    String qName,
                                    Attributes atts) throws SAXException
    {
        // Important: The local name is lower-cased to simplify the subsequent
        //   matching process (the casing of the response element is not the
        //   same every time).
        sCurKey = localName.toLowerCase();
    }

    /**
     * Callback invoked by the superclass upon detection of
     * character data in the current element of the response body.
     */
    public void bodyCharacters(char ch[], int start, int length) throws SAXException
    {
        // The objectid text is converted with new Integer, so a non-numeric value throws
        // NumberFormatException out of this callback.
        String strBuffer = new String(ch, start, length);

        // Element names are matched ignoring case because casing is not guaranteed.
        if (sCurKey.equalsIgnoreCase("objectid"))
            setAttribute("objectId", new Integer(strBuffer));
        
        // Only one of these three attributes can match a given element, while objectid and
        // OutputFileType are checked independently.
        if (sCurKey.equalsIgnoreCase("status"))
        	setAttribute("status", strBuffer);
        else if (sCurKey.equalsIgnoreCase("connectionhandle"))
        	setAttribute("connectionHandle", strBuffer);
        else if (sCurKey.equalsIgnoreCase("ErrorDescription"))
        	setAttribute("errorDescription", strBuffer);

		// The output file type is kept in a field rather than a page attribute and is read back
		// through get3poFileType.
		if (sCurKey.equalsIgnoreCase("OutputFileType"))
			s3poFileType = strBuffer;
    }


    //Getters
    public final String get3poFileType()
    {
        // Returns null until a parsed response contains OutputFileType, because doStartTag resets
        // the field for each use.
        return s3poFileType;
    }

    public final String getExecutableFileName()
    {
        return sExecutableFileName;
    }


    public void release()
    {
        // Superclass state is released first, then this tag's attribute and parsing fields are
        // cleared.
        super.release();
        sJobName = null;

        sExecutableFileName = null;
        sExecutableFileId = null;

        bSaveOutputFile = null;
        bEmbedExecutable = null;
        sCurKey = null;
        
        bProgressiveViewing = null;
    }

    // Add the variable that is to be used by subsequent output elements in the JSP
    private final void setAttribute(String name, Object value)
    {
        // Page scope is used when a page context exists; otherwise the value is stored on hrq, and
        // only in that fallback are null names skipped.
        if (pageContext != null)
        {
            pageContext.setAttribute(name, value);
        }
        else
        {
            if (hrq != null)
            {
                if (name != null)
                {
                    hrq.setAttribute(name, value);
                }
            }
        }
    }
}
