/*
 * Builds and submits a PrintReport request naming the job, its priority and the input document by
 * id or by name. The request is built in doStartTag from attributes already set. doEndTag submits
 * it and stores any fault as errorPrintDocument; the reply content is not read, since the three
 * body callbacks do nothing.
 */
package com.obvivio.reportcast.tags.filesfolders;

import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PrintDocumentTag extends OutermostTag 
{
	public final void setName(String sName)
	{
		this.sName = sName;
	}

	public final void setDocumentID(String sDocumentId)
	{
		this.sDocumentId = sDocumentId;
	}

	public final void setVersionName(String sVersionName)
	{
		this.sVersionName = sVersionName;
	}
	
	public void setVersionNumber(String versionNumber) throws ValidateException
	{
		try
		{
			// Blank or null input leaves the version unset; a non-integer such as "v2" raises a
			// ValidateException naming the attribute.
			if(versionNumber != null && versionNumber.trim().length() != 0)
				iVersion = new Integer(Integer.parseInt(versionNumber));
		}
		catch(NumberFormatException nfe)
		{
			ValidateException ve = new ValidateException();
			ve.setTagClass("PrintDocumentTag");
			ve.setDescription("Attribute: versionNumber. Expected Value: an integer. Actual Value: " + versionNumber);
			ve.setOperation("PrintReport");
			throw ve;
		}
	}

	public void setJobPriority(String jobPriority) throws ValidateException
	{
		try
		{
			// jobPriority follows the same rule: blank input keeps the current value, and
			// non-integer input raises a ValidateException.
			if(jobPriority != null && jobPriority.trim().length() != 0)
				iJobPriority = new Integer(Integer.parseInt(jobPriority));
        }
        catch(NumberFormatException nfe)
        {
            ValidateException ve = new ValidateException();
			ve.setTagClass("PrintDocumentTag");
            ve.setDescription("Attribute: jobPriority. Expected Value: an integer. Actual Value: " + jobPriority);
			ve.setOperation("PrintReport");
            throw ve;
        }

	}
	
	public int doStartTag() throws JspException
	{
		this.createRootElementForTag("PrintReport");
        this.constructElements();
		return EVAL_BODY_BUFFERED;
	}
	
	public int doEndTag() throws JspException
	{
		this.debugXML();
		HttpResponse resp = this.submitRequest();
		if(resp==null)
		    return EVAL_PAGE;
		this.processResponse(resp);
		
		if(this.didFaultOccur())
		    StaticFuncs.setAttribute(pageContext,"errorPrintDocument",this.getErrorObject());
		return EVAL_PAGE;
	}
	protected void constructElements()
	{
		Element e=null;
		// JobName is always present; it is empty when no name is set, and it takes the name before
		// any version suffix is added further down.
		e = this.createChildElement(this.elem,"JobName");
		if(sName != null)
		    setElementBody(e, sName);
        else
            setElementBody(e, "");

		//set the priority
        if(iJobPriority != null)
        {
            e = this.createChildElement(this.elem, "Priority");
            setElementBody(e, iJobPriority.toString());
        }
	
		//could set the input file id
		if(sDocumentId == null || sDocumentId.trim().length() == 0)
        {   //document name
            if(sName != null)
            {
                e = this.createChildElement(this.elem,"InputFileName");

                if(iVersion != null)
                    sName += ";" + iVersion.toString();

                setElementBody(e,sName);
            }
        }
        else
		{
			e = this.createChildElement(this.elem,"InputFileId");
			this.setElementBody(e,this.sDocumentId);
		}
	}
	
	public void startBodyElement(String uri, String localName, String qName, Attributes attrs) throws SAXException 
	{
		
	}
	
	public void endBodyElement(String uri, String localName, String qName) throws SAXException 
	{
		
	}
	
	public void bodyCharacters(char[] cText, int iStart, int iLength) throws SAXException 
	{
		
	}

	public void release()
	{
		super.release();
		// Restores the field initial values: priority 0 and an empty name rather than null.
		iJobPriority = new Integer(0);
		sName = "";
		iVersion = null;
		sVersionName = null;
		sDocumentId = null;
	}

	//handling the attributes
	private transient Integer iJobPriority = new Integer(0);
	private transient String sName = "";
	private transient Integer iVersion;
	private transient String sVersionName;
	private transient String sDocumentId = null;
}
