/*
 * Sends an Administrate request whose AdminOperation updates a scheduled job, setting its priority
 * when one is given and naming the job by id. doStartTag builds the element tree, and nested body
 * tags may add more update elements. doEndTag reorders the children of UpdateScheduledJob, sends
 * the request and parses the reply. Text of a JobID element becomes the page attribute JobID, and
 * a fault is stored as errorUpdateJob.
 */
package com.obvivio.reportcast.tags.jobs;

import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;

public class UpdateJobTag extends com.obvivio.reportcast.tags.common.OutermostTag
{

	private transient Integer iPriority;
	private transient String sJobID;
	private transient boolean bJobID;

	public UpdateJobTag()
	{
		iPriority = null;
		sJobID = null;
		bJobID = false;
	}

	public final void setJobID(String jobID)
	{
		sJobID = jobID;
	}

	public void setPriority(String priority)
		throws JspException
	{
		try
		{
			// "3" gives 3. On failure the ValidateException carries the raw text, and a priority
			// parsed earlier is left in place.
			iPriority = new Integer(Integer.parseInt(priority));
		}
		catch(NumberFormatException nfe)
		{
			ValidateException ve = new ValidateException();
			ve.setTagClass("UpdateJobTag");
			ve.setDescription("ParsingError. Attribute: priority. Expected Value: an integer. Actual Value: " + priority);
			ve.setOperation("UpdateScheduledJob");
			throw ve;
		}
	}

	public int doStartTag()
		throws JspException
	{
		constructElements();
		// 2 is EVAL_BODY_BUFFERED, so nested tags in the body run and can add update elements.
		return 2;
	}

	public int doEndTag()
		throws JspException
	{
		// The element is looked up by name rather than taken from elem. The list places the Set,
		// Remove and Add groups ahead of the job selectors Search, IdList, Id and IgnoreMissing.
		Element elemUpdateScheduledJob = findElement("UpdateScheduledJob");
		StaticFuncs.rearrangeXmlElements(elemUpdateScheduledJob, new String[] {
				"SetAttributes", "SetParameters", "SetPrinterOptions", "SetSchedules", "RemoveUserNotificationByName", "RemoveGroupNotificationByName",
				"RemoveChannelNotificationByName", "RemoveUserNotificationById", "RemoveGroupNotificationById", "RemoveChannelNotificationById", "RemoveOutputFilePermissions", "AddUserNotificationByName",
				"AddGroupNotificationByName", "AddChannelNotificationByName", "AddUserNotificationById", "AddGroupNotificationById", "AddChannelNotificationById", "AddOutputFilePermissions",
				"SetUserNotificationByName", "SetGroupNotificationByName", "SetChannelNotificationByName", "SetUserNotificationById", "SetGroupNotificationById", "SetChannelNotificationById",
				"SetOutputFilePermissions", "Search", "IdList", "Id", "IgnoreMissing"
		});
		HttpResponse response = submitRequest();
		// A null response ends the tag without recording an error; 6 is EVAL_PAGE, so the page
		// always continues.
		if(response == null)
			return 6;
		processResponse(response);
		if(didFaultOccur())
			pageContext.setAttribute("errorUpdateJob", getErrorObject());
		return 6;
	}

	public void constructElements()
		throws JspException
	{
		createRootElementForTag("Administrate");
		Element elemAdminOperation = createChildElement(elem, "AdminOperation");
		Element child = null;
		// elem is moved from the root to UpdateScheduledJob, so Id and later children go under it
		// rather than under Administrate.
		elem = createChildElement(elemAdminOperation, "UpdateScheduledJob");
		if(iPriority != null)
		{
			Element elemSetAttributes = createChildElement(elem, "SetAttributes");
			child = createChildElement(elemSetAttributes, "Priority");
			setElementBody(child, iPriority.toString());
		}
		// A null, empty or whitespace-only job id writes no Id element.
		if(sJobID != null && sJobID.trim().length() != 0)
		{
			child = createChildElement(elem, "Id");
			setElementBody(child, sJobID);
		}
	}

	public void bodyCharacters(char ch[], int start, int length)
	{
		// The attribute name here is JobID, which differs in case from the jobID set by
		// SubmitAsynchronousJobTag.
		if(bJobID)
			pageContext.setAttribute("JobID", new String(ch, start, length));
	}

	/**
	 * This tag matches on qname, ignoring case. The flag is set while JobID is the last element
	 * started and is cleared when another element starts.
	 */
	public void startBodyElement(String uri, String localname, String qname, Attributes attrs)
	{
		boolean bJobID = qname.equalsIgnoreCase("JobID");
		this.bJobID = bJobID;
	}

	public static void main(String args[])
		throws Exception
	{
		UpdateJobTag tag = new UpdateJobTag();
		tag.doStartTag();
		tag.doEndTag();
		StaticFuncs.dbgln(StaticFuncs.getResources(tag.getClass(), tag.getLocale()).getString(52));
	}

	public void release()
	{
		// Clears priority, id and flag so a reused instance does not resend them.
		super.release();
		iPriority = null;
		sJobID = null;
		bJobID = false;
	}
}
