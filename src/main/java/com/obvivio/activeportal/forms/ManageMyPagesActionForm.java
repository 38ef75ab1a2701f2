/*
 * Holds the user's list of pages and a pending event, given as a name and up to two parameters,
 * for an action that manages those pages. The constructor creates the page list empty and reset
 * leaves it alone. The event name and both parameters are cleared to null on every reset, so an
 * event is seen only in the request that carried it.
 */
package com.obvivio.activeportal.forms;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

/**
 * <p>
 * 		Holds the form data for managing the user's pages.
 */
public class ManageMyPagesActionForm extends BaseActionForm
{
	private static final long serialVersionUID = 1L;

	private Vector myPages = null;
	
	private String eventName = null;
	private String eventParam1 = null;
	private String eventParam2 = null;

	public ManageMyPagesActionForm ()
	{
		myPages = new Vector();
		
		eventName = null;
		eventParam1 = null;
		eventParam2 = null;
	}
	
	public void reset (ActionMapping actionMapping, HttpServletRequest request)
	{
		eventName = null;
		eventParam1 = null;
		eventParam2 = null;
	}
	
	public String getEventName()
	{
		return eventName;
	}
	
	public String getEventParam1()
	{
		return eventParam1;
	}
	
	public String getEventParam2()
	{
		return eventParam2;
	}
	
	public Vector getMyPages()
	{
		return myPages;
	}
	
	public void setEventName(String eventName)
	{
		this.eventName = eventName;
	}
	
	public void setEventParam1(String eventParam1)
	{
		this.eventParam1 = eventParam1;
	}
	
	public void setEventParam2(String eventParam2)
	{
		this.eventParam2 = eventParam2;
	}

	public void setMyPages(Vector myPages)
	{
		this.myPages = myPages;
	}
}
