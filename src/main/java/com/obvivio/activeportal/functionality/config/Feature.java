package com.obvivio.activeportal.functionality.config;

import java.io.Serializable;

/**
 * A feature of the portal as the functionality configuration defines it: its
 * id (e.g. "Documents", "Jobs", "Channels", "Customization", "Search"), the
 * action it links to (e.g. "/getfolderitems.do"), the resource key of its
 * label and its small icon.
 */
public class Feature implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String id;

	private String link;

	private String labelkey;

	private String smallIcon;

	public String getID( )
	{
		return id;
	}

	public void setID( String id )
	{
		this.id = id;
	}

	public String getLink( )
	{
		return link;
	}

	public void setLink( String link )
	{
		this.link = link;
	}

	public String getLabelkey( )
	{
		return labelkey;
	}

	public void setLabelkey( String labelkey )
	{
		this.labelkey = labelkey;
	}

	/**
	 * @return the path of the small icon, or null when the feature has none
	 */
	public String getSmallIcon( )
	{
		return smallIcon;
	}

	public void setSmallIcon( String smallIcon )
	{
		this.smallIcon = smallIcon;
	}
}
