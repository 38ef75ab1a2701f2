/*
 * Adds a server URL and a daemon URL to BaseActionForm, plus a postback flag, and marks the form
 * Serializable. Each URL setter stores its argument as given and each getter returns it unchanged.
 */
package com.obvivio.reportcast.forms;

import com.obvivio.activeportal.forms.BaseActionForm;

import java.io.Serializable;

public class BaseSystemActionForm extends BaseActionForm implements Serializable
{
	// flag to indicate this is a postback or not
	private boolean postback = false;
	/**
	 * Both URLs start as empty strings, so the getters return "" rather than null until a setter
	 * runs.
	 */
	private String serverURL = "";
	private String daemonURL = "";
	
	/**
	 *******************************************************************************
	 * sets server URL.
	 * @param serverURL
	 *******************************************************************************
	 */
	public void setServerURL(String serverURL)
	{
		// No null check or trimming: passing null replaces the empty-string default with null.
		this.serverURL = serverURL;
	}
	
	/**
	 *******************************************************************************
	 * returns server URL
	 *******************************************************************************
	 */
	public String getServerURL()
	{
		return this.serverURL;
	}

	/**
	 *******************************************************************************
	 * sets daemon URL
	 * @param daemonURL
	 ****************************************************************************
	 */
	public void setDaemonURL(String daemonURL)
	{
		this.daemonURL = daemonURL;
	}
	
	/**
	 *******************************************************************************
	 * returns daemon URL
	 *******************************************************************************
	 */
	public String getDaemonURL()
	{
		return this.daemonURL;
	}
}
