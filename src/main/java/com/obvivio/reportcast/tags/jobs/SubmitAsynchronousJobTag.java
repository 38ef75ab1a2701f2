/*
 * Builds a SubmitJob XML request from JSP tag attributes, sends it, and gives the resulting job id
 * to the page. Setters store attribute values in fields. doStartTag turns the non-null fields into
 * child elements of the root, and nested tags in the body may add more. doEndTag reorders the
 * children, sends the request and parses the reply. While parsing, startBodyElement flags a jobid
 * element and bodyCharacters copies its text into the page attribute jobID. Any recorded error is
 * published as the page attribute errorSubmitAsynchronousJob.
 */
package com.obvivio.reportcast.tags.jobs;

import com.obvivio.reportcast.dstruct.ErrorObject;
import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.resources.ResourceManager;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.text.MessageFormat;
import java.util.Locale;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;

public class SubmitAsynchronousJobTag extends OutermostTag
{
	/**
	 * Attribute values, each null until its setter runs; constructElements writes an element only
	 * for the fields that are non-null.
	 */
	private transient String sName;
	private transient Integer iPriority;
	private transient String sResourceGroup;
	private transient String sOperation;
	private transient String sOverrideRecipientPref;
	private transient String sAttachReportInEmail;
	private transient String sSendEmailForSuccess;
	private transient String sSendEmailForFailure;
	private transient String sEmailFormat;
	private transient String sSendSuccessNotice;
	private transient String sSendFailureNotice;
	/**
	 * Set while a jobid element is the last element opened in the response, so that its character
	 * data is taken as the job id.
	 */
	private transient boolean bJobID;
	private transient String sHeadline;
	/**
	 * Null means the IsBundled element is left out; only a non-blank embedExecutable attribute
	 * sets it.
	 */
	private transient Boolean bEmbedExecutable;
	public SubmitAsynchronousJobTag( )
	{
		sName = null;
		iPriority = null;
		sResourceGroup = null;
		sOperation = null;
		sOverrideRecipientPref = null;
		sAttachReportInEmail = null;
		sSendEmailForSuccess = null;
		sSendEmailForFailure = null;
		sEmailFormat = null;
		sSendSuccessNotice = null;
		sSendFailureNotice = null;
		bJobID = false;
		sHeadline = null;
		bEmbedExecutable = null;
	}
	public final void setName( String value )
	{
		sName = value;
	}
	public final void setHeadline( String value )
	{
		sHeadline = value;
	}
	public void setEmbedExecutable( String value )
	{
		// A null or blank value leaves the flag null rather than false, so IsBundled is omitted
		// from the request.
		if( value == null || value.trim().length() == 0 )
			return;
		StaticFuncs.dbgln( MessageFormat.format( StaticFuncs.getResources( getClass() , getLocale() ).getString( 39 ) , new Object[] {
			new Boolean( value )
		} ) );
		// Boolean(String) is true only for "true" in any letter case, so "yes" or "1" gives false.
		bEmbedExecutable = new Boolean( value );
	}
	public void setPriority( String priority )
			throws JspException
	{
		try
		{
			// For example "5" gives 5, while a null or non-numeric value such as "high" throws
			// NumberFormatException, which is caught below.
			iPriority = new Integer( Integer.parseInt( priority ) );
		}
		catch( NumberFormatException nfe )
		{
			// The field is cleared before the ValidateException is thrown, so a value from an
			// earlier call is not sent.
			iPriority = null;
			Locale currentLocale = getLocale().getJavaLocale();
			ResourceManager resources = StaticFuncs.getResources( getClass() , currentLocale );
			ValidateException ve = new ValidateException();
			ve.setTagClass( "SubmitAsynchronousJobTag" );
			ve.setDescription( resources.getString( 18 ) );
			ve.setOperation( "SubmitJob" );
			throw ve;
		}
	}
	public final void setResourceGroup( String value )
	{
		sResourceGroup = value;
	}
	public final void setOperation( String value )
			throws JspException
	{
		sOperation = value;
	}
	public final void setOverrideRecipientPref( String string )
			throws JspException
	{
		sOverrideRecipientPref = string;
	}
	public final void setAttachReportInEmail( String string )
			throws JspException
	{
		sAttachReportInEmail = string;
	}
	public final void setSendEmailForSuccess( String string )
			throws JspException
	{
		sSendEmailForSuccess = string;
	}
	public final void setSendEmailForFailure( String string )
			throws JspException
	{
		sSendEmailForFailure = string;
	}
	public final void setEmailFormat( String string )
			throws JspException
	{
		sEmailFormat = string;
	}
	public final void setSendSuccessNotice( String string )
			throws JspException
	{
		sSendSuccessNotice = string;
	}
	public final void setSendFailureNotice( String string )
			throws JspException
	{
		sSendFailureNotice = string;
	}
	public int doStartTag( )
			throws JspException
	{
		// Clears the flag so that a jobid seen in an earlier use of this instance cannot capture
		// text from the next reply.
		bJobID = false;
		constructElements();
		// 2 is the JSP value EVAL_BODY_BUFFERED, so the body is evaluated, including nested tags
		// that add to the request.
		return 2;
	}
	public int doEndTag( )
			throws JspException
	{
		// Elements from nested tags follow the ones built in doStartTag, so the children are put
		// into the order listed here before the request is sent.
		StaticFuncs.rearrangeXmlElements(elem,
				new String[] { "JobName", "Headline", "Priority", "InputFileName",
                        "InputFileId", "RunLatestVersion", "RequestedOutputFile", "Operation", "ParameterValues",
                        "ParameterValueFileName", "ParameterValueFileId", "Schedules", "PrinterOptions",
                        "NotifyUsersByName", "NotifyGroupsByName", "NotifyChannelsByName",
                        "NotifyUsersById", "NotifyGroupsById", "NotifyChannelsById", "NoticeOption", "IsBundled",
                        "RetryOptions", "OpenServerOPtions"});

		// An error that a nested tag recorded (a schedule's attribute out of range) stops the job.
		if( getErrorObject() != null )
		{
			StaticFuncs.setAttribute(pageContext, "errorSubmitAsynchronousJob", getErrorObject());
			// 6 is the JSP value EVAL_PAGE. Every path lets the rest of the page run, so the page
			// tells failure from success by the error attribute or by jobID.
			return 6;
		}

		// submitRequest sends the built XML. didFaultOccur is checked before the null test so that
		// a fault recorded during sending is still published.
		HttpResponse httpResponse = submitRequest();
		debugXML();

		if( didFaultOccur() )
		{
			ErrorObject eo = getErrorObject();
			StaticFuncs.setAttribute(pageContext, "errorSubmitAsynchronousJob", eo);
			return 6;
		}
		if( httpResponse == null )
		{
			// A null response returns without setting the error attribute.
			return 6;
		}
		// Parsing the reply feeds the callbacks below, which set jobID, and may record a fault
		// that is checked next.
		processResponse( httpResponse );
		if( didFaultOccur() )
		{
			ErrorObject eo = getErrorObject();
			StaticFuncs.setAttribute(pageContext, "errorSubmitAsynchronousJob", eo);
			return 6;
		}
		return 6;
	}
	public void constructElements( )
			throws JspException
	{
		// The root is stored in elem, the parent of every child below. The creation order here is
		// not the order that is sent, which doEndTag sets.
		createRootElementForTag( "SubmitJob" );
		Element child = null;
		if( sName != null )
		{
			child = createChildElement( elem , "JobName" );
			setElementBody(child, sName);
		}
		if( sHeadline != null )
		{
			child = createChildElement( elem , "Headline" );
			setElementBody(child, sHeadline);
		}
		if( bEmbedExecutable != null )
		{
			child = createChildElement( elem , "IsBundled" );
			setElementBody(child, bEmbedExecutable.toString());
		}
		if( iPriority != null )
		{
			child = createChildElement( elem , "Priority" );
			setElementBody(child, iPriority.toString());
		}
		// Unlike the other fields, an empty resource group is also skipped, not only a null one.
		if( sResourceGroup != null && sResourceGroup.length() != 0 )
		{
			child = createChildElement( elem , "ResourceGroup" );
			setElementBody(child, sResourceGroup);
		}
		if( sOperation != null )
		{
			child = createChildElement( elem , "Operation" );
			setElementBody(child, sOperation);
		}
		if( sOverrideRecipientPref != null )
		{
			child = createChildElement( elem , "OverrideRecipientPref" );
			setElementBody(child, sOverrideRecipientPref);
		}
		if( sAttachReportInEmail != null )
		{
			child = createChildElement( elem , "AttachReportInEmail" );
			setElementBody(child, sAttachReportInEmail);
		}
		if( sSendEmailForSuccess != null )
		{
			child = createChildElement( elem , "SendEmailForSuccess" );
			setElementBody(child, sSendEmailForSuccess);
		}
		if( sSendEmailForFailure != null )
		{
			child = createChildElement( elem , "SendEmailForFailure" );
			setElementBody(child, sSendEmailForFailure);
		}
		if( sSendSuccessNotice != null )
		{
			child = createChildElement( elem , "SendSuccessNotice" );
			setElementBody(child, sSendSuccessNotice);
		}
		if( sSendFailureNotice != null )
		{
			child = createChildElement( elem , "SendFailureNotice" );
			setElementBody(child, sSendFailureNotice);
		}
		if( sEmailFormat != null )
		{
			child = createChildElement( elem , "EmailFormat" );
			setElementBody(child, sEmailFormat);
		}

	}
	public static void main( String args[] )
			throws Exception
	{
	}
	/**
	 * Text read while a jobid element is the last element opened becomes the value of "jobID".
	 */
	public void bodyCharacters( char ch[] , int start , int length )
	{
		StaticFuncs.dbgln( "bodyCharacters: ch=" + new String( ch , start , length ) );
		if( bJobID )
			StaticFuncs.setAttribute(pageContext, "jobID", new String( ch , start , length ));
	}

	public void startBodyElement( String uri , String localname , String qname , Attributes attrs )
	{
		StaticFuncs.dbgln( "startBodyElement: sLocalName=" + localname );
		// Each new element resets the flag, so only text that directly follows a jobid start tag
		// is taken. The match is on localname and ignores case.
		bJobID = localname.equalsIgnoreCase( "jobid" );
	}
	public void release( )
	{
		// Clears the per-use state before the tag instance is reused.
		super.release();
		sName = null;
		iPriority = null;
		sResourceGroup = null;
		sOperation = null;
		bJobID = false;
		sHeadline = null;
		bEmbedExecutable = null;
	}
}
