package com.obvivio.mobile;

import java.util.Map;

/**
 * One mobile subscription of a user: the report or dashboard it shows (its id, full repository
 * path, display name and report file), the bookmark and page orientation it opens with, the
 * parameter values it runs with and the user's notes.
 * <p>
 * The parameter values are kept twice: as a name to value map, used to build the request that runs
 * the report, and as typed values (getParameters), used to show and edit them.
 */
public class Subscription
{
	private String subID = null;
	private String targetID = null;
	private String qualifiedTarget = null;
	private String dispName = null;
	private String targetRpt = null;
	private String bookmark = null;
	private String orientation = null;
	private Map<String, String> params = null;
	private SubscriptionParameterValue[] parameters = null;
	private String notes = null;

	public String getSubID()
	{
		return subID;
	}

	public void setSubID(String subID)
	{
		this.subID = subID;
	}

	/**
	 * The repository id of the subscribed file.
	 */
	public String getTargetID()
	{
		return targetID;
	}

	public void setTargetID(String targetID)
	{
		this.targetID = targetID;
	}

	/**
	 * The full repository path of the subscribed file.
	 */
	public String getQualifiedTarget()
	{
		return qualifiedTarget;
	}

	public void setQualifiedTarget(String qualifiedTarget)
	{
		this.qualifiedTarget = qualifiedTarget;
	}

	/**
	 * The name shown for the subscription on the device.
	 */
	public String getDispName()
	{
		return dispName;
	}

	public void setDispName(String dispName)
	{
		this.dispName = dispName;
	}

	/**
	 * The report file that is run or viewed.
	 */
	public String getTargetRpt()
	{
		return targetRpt;
	}

	public void setTargetRpt(String targetRpt)
	{
		this.targetRpt = targetRpt;
	}

	public String getBookmark()
	{
		return bookmark;
	}

	public void setBookmark(String bookmark)
	{
		this.bookmark = bookmark;
	}

	/**
	 * "portrait" or "landscape".
	 */
	public String getOrientation()
	{
		return orientation;
	}

	public void setOrientation(String orientation)
	{
		this.orientation = orientation;
	}

	/**
	 * Parameter name to value; null when the subscription has no parameters.
	 */
	public Map<String, String> getParams()
	{
		return params;
	}

	public void setParams(Map<String, String> params)
	{
		this.params = params;
	}

	/**
	 * The typed parameter values; null when the subscription has none.
	 */
	public SubscriptionParameterValue[] getParameters()
	{
		return parameters;
	}

	public void setParameters(SubscriptionParameterValue[] parameters)
	{
		this.parameters = parameters;
	}

	public String getNotes()
	{
		return notes;
	}

	public void setNotes(String notes)
	{
		this.notes = notes;
	}
}
