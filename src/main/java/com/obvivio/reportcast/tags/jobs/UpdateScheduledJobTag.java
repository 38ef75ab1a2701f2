/*
 * Sends an administrative request that updates a job schedule. doStartTag builds Administrate,
 * AdminOperation and UpdateJobSchedule elements, points the inherited elem at the innermost one,
 * and adds the job ID and output file access type when they are given. doEndTag finds that element
 * by name, sorts its children into a fixed order, submits, and parses the reply. On a fault it
 * stores errorUpdateScheduledJob, and the page always continues.
 */
package com.obvivio.reportcast.tags.jobs;

import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;

public class UpdateScheduledJobTag extends com.obvivio.reportcast.tags.common.OutermostTag
{

	private transient String sJobID;
	private transient String sOutputFileAccessType;

	public UpdateScheduledJobTag()
	{
		sJobID = null;
		sOutputFileAccessType = null;
	}

	public int doStartTag()
		throws JspException
	{
		constructElements();
		return 2;
	}

	public final void setJobID(String value)
	{
		sJobID = value;
	}

	public final void setOutputFileAccessType(String value)
	{
		sOutputFileAccessType = value;
	}

	public int doEndTag()
		throws JspException
	{
		Element elemUpdateJobSchedule = findElement("UpdateJobSchedule");
		// In this order, SetOutputFileAccess comes after the permission elements and before
		// Search, IdList and Id.
		StaticFuncs.rearrangeXmlElements(elemUpdateJobSchedule, new String[] {
				"SetAttributes", "SetParameters", "SetPrinterOptions", "SetParameterValues", "SetSchedules", "RemoveUserNotificationByName",
				"RemoveGroupNotificationByName", "RemoveChannelNotificationByName", "RemoveUserNotificationById", "RemoveGroupNotificationById", "RemoveChannelNotificationById", "RemoveOutputFilePermissions",
				"AddUserNotificationByName", "AddGroupNotificationByName", "AddChannelNotificationByName", "AddUserNotificationById", "AddGroupNotificationById", "AddChannelNotificationById", "AddOutputFilePermissions",
				"SetUserNotificationByName", "SetGroupNotificationByName", "SetChannelNotificationByName", "SetUserNotificationById", "SetGroupNotificationById", "SetChannelNotificationById",
				"SetOutputFilePermissions", "SetOutputFileAccess", "SetWaitForEvent", "Search", "IdList", "Id", "IgnoreMissing"
		});
		HttpResponse response = submitRequest();
		// A null response ends the tag without setting any error attribute.
		if(response == null)
			return 6;
		processResponse(response);
		if(didFaultOccur())
			pageContext.setAttribute("errorUpdateScheduledJob", getErrorObject());
		return 6;
	}

	public void constructElements()
		throws JspException
	{
		createRootElementForTag("Administrate");
		Element elemAdminOperation = createChildElement(elem, "AdminOperation");
		elem = createChildElement(elemAdminOperation, "UpdateJobSchedule");
		Element child = null;
		// Only null is skipped here, so an empty job ID still produces an Id element.
		if(sJobID != null)
		{
			child = createChildElement(elem, "Id");
			setElementBody(child, sJobID);
		}
		if(sOutputFileAccessType != null)
		{
			child = createChildElement(elem, "SetOutputFileAccess");
			setElementBody(child, sOutputFileAccessType);
		}
	}

	/**
	 * Builds and sends a request with no attributes set, then prints a localized resource string.
	 */
	public static void main(String args[])
		throws Exception
	{
		UpdateScheduledJobTag tag = new UpdateScheduledJobTag();
		tag.doStartTag();
		tag.doEndTag();
		StaticFuncs.dbgln(StaticFuncs.getResources(tag.getClass(), tag.getLocale()).getString(52));
	}

	public void release()
	{
		super.release();
		sOutputFileAccessType = null;
	}
}
