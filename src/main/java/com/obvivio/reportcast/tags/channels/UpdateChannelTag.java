/*
 * Builds an Administrate request holding one UpdateChannel operation and submits it at the end
 * tag. The operation's SetAttributes element lists only the channel properties given as
 * attributes. Setters store the values, converting the refresh and delete intervals to integers.
 * doStartTag builds the request, and doEndTag reorders the UpdateChannel children, sends the
 * request and publishes an error object when the reply carries a fault.
 */
package com.obvivio.reportcast.tags.channels;

import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.resources.ResourceManager;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.util.Locale;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;

/*
 * <br>The UpdateChannel tag is used to update the properties of a channel such
 * as description, icons and poll frequency.
 * <br>Name : name for the channel
 * <br>Description : description for the channel
 * <br>RefreshAfter : The polling interval.
 * <br>DeleteAfter : expiration of the documents in the channel.
 * <br>SmallIconURL : small icon to represent the channel
 * <br>LargeIconURL : large icon to represent the channel.
 */
public class UpdateChannelTag extends OutermostTag
{
	private transient String sName = null;
	private transient String sDescription = null;
	/**
	 * Null until refreshAfter is given; sent as PollingInterval.
	 */
	private transient Integer iRefreshAfter = null;
	/**
	 * Null until deleteAfter is given; sent as Expiration.
	 */
	private transient Integer iDeleteAfter = null;
	private transient String sSmallIconURL = null;
	private transient String sLargeIconURL = null;

	public final void setName(String sName){
		this.sName = sName;
	}

    /*
     * The new description for the channel
     */
	public final void setDescription(String sDesc){
		this.sDescription = sDesc;
	}

	/*
     * RefreshAfter
     */
	public void setRefreshAfter(String pollInt) throws JspException{
		try
		{
			if(pollInt != null)
				iRefreshAfter = new Integer(pollInt);
		}
		catch(NumberFormatException nfe)
		{
			Locale loc = getLocale().getJavaLocale();
			ResourceManager resMgr = StaticFuncs.getResources(this.getClass(), loc);
			ValidateException ve = new ValidateException();
			ve.setTagClass("UpdateChannelTag");
			ve.setDescription(resMgr.getString(1) + "\nAttribute refreshAfter: " +
				"Expected value: an integer. Value set =" + pollInt);
			ve.setOperation("UpdateChannel");
			throw ve;
		}
	}

	/*
     * DeleteAfter
     */
	public void setDeleteAfter(String expire) throws JspException{
		try
		{
			if(expire != null)
				iDeleteAfter = new Integer(expire);
		}
		catch(NumberFormatException nfe)
		{
			Locale loc = getLocale().getJavaLocale();
			ResourceManager resMgr = StaticFuncs.getResources(this.getClass(), loc);
			ValidateException ve = new ValidateException();
			ve.setTagClass("UpdateChannelTag");
			ve.setDescription(resMgr.getString(1) + "\nAttribute: deleteAfter. " +
				"Expected value: an integer. Value set = " + expire);
			ve.setOperation("UpdateChannel");
			throw ve;
		}
	}

	/*
     * SMALLIMAGEURL
      */
	public final void setSmallIconURL(String sSmallIconURL){
		this.sSmallIconURL = sSmallIconURL;
	}

	/*
     * LargeImageURL
     */
	public final void setLargeIconURL(String sLargeIconURL){
		this.sLargeIconURL = sLargeIconURL;
	}
	public int doStartTag() throws JspException
	{
		// The request is built from attributes set before doStartTag, so the UpdateChannel element
		// already exists while the body runs.
		constructElements();
		return 2;
	}
	public int doEndTag() throws JspException
	{
		// put the child elements into their required order
		StaticFuncs.rearrangeXmlElements(findElement("UpdateChannel"), new String[]{"SetAttributes",
			"RemoveSubscribersByName", "RemoveSubscribersById", "RevokePermissions",
			"AddSubscribersByName", "AddSubscribersById", "GrantPermissions", "SetSubscribersById",
			"SetSubscribersByName", "SetPermissions", "Search", "IdList", "NameList", "Id",
			"Name", "IgnoreMissing", "IgnoreDup"});
		debugXML();
		HttpResponse resp = submitRequest();
		// Without a response no error attribute is published.
		if(resp == null)
			return EVAL_PAGE;
		processResponse(resp);
		if(didFaultOccur())
			pageContext.setAttribute("errorUpdateChannel", getErrorObject());
		return EVAL_PAGE;
	}
	protected void constructElements() throws JspException
	{
		 Element eChannel = null;
		 Element eChannelName = null;
		 // Creates the chain Administrate, AdminOperation, UpdateChannel, SetAttributes.
		 createRootElementForTag("Administrate");
		 eChannel = createChildElement(elem, "AdminOperation");
		 eChannel = createChildElement(eChannel, "UpdateChannel");

		 // elem is moved to the UpdateChannel element, so IgnoreDup below is added beside
		 // SetAttributes rather than under the root.
		 elem = eChannel;
		 eChannel = createChildElement(elem, "SetAttributes");

		 // Each property is added only when its attribute was set; an empty SetAttributes is still
		 // sent when none were.
		 if(sName != null)
		 {
			 eChannelName = createChildElement(eChannel, "Name");
			 setElementBody(eChannelName, sName);
		 }

		 if(iRefreshAfter != null)
		 {
			 eChannelName = createChildElement(eChannel, "PollingInterval");
			 setElementBody(eChannelName, iRefreshAfter.toString());
		 }

		 if(sDescription != null)
		 {
			 eChannelName = createChildElement(eChannel, "Description");
			 setElementBody(eChannelName, sDescription);
		 }

		 if(iDeleteAfter != null)
		 {
			 eChannelName = createChildElement(eChannel, "Expiration");
			 setElementBody(eChannelName, iDeleteAfter.toString());
		 }

		 if(sSmallIconURL != null)
		 {
			 // The icon attributes map to SmallImageURL and LargeImageURL.
			 eChannelName = createChildElement(eChannel, "SmallImageURL");
			 setElementBody(eChannelName, sSmallIconURL);
		 }

		 if(sLargeIconURL != null)
		 {
			 eChannelName = createChildElement(eChannel, "LargeImageURL");
			 setElementBody(eChannelName, sLargeIconURL);
		 }
		 // IgnoreDup is always sent as "false".
		 eChannel = createChildElement(elem, "IgnoreDup");
		 setElementBody(eChannel, "false");
	 }
	 public void release()
	 {
		 // Clears every attribute back to null, so a reused instance sends only properties set for
		 // its next use.
		 super.release();
		 sName = null;
		 sDescription = null;
		 iRefreshAfter = null;
		 iDeleteAfter = null;
		 sSmallIconURL = null;
		 sLargeIconURL = null;
	 }
}
