package com.obvivio.activeportal.utils;

import com.obvivio.common.util.AcLocale;
import com.obvivio.reportcast.utils.AcTimeZone;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The connection details of the user a request is made for, copied from the
 * user's UserInfoBean so that they outlive the request: named properties
 * (userid, authid, serverurl, volume, volumeProfile, connectionHandle,
 * homefolder, iportalid, repositoryType, ...) and the user's time zone and
 * locale.
 */
public class RequestInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Map<String, String> properties = new HashMap<String, String>( );

	private AcTimeZone acTimeZone = null;

	private AcLocale acLocale = null;

	/**
	 * @param value
	 *            the value; null removes the property
	 */
	public void setProperty( String name, String value )
	{
		if ( value == null )
		{
			properties.remove( name );
		}
		else
		{
			properties.put( name, value );
		}
	}

	/**
	 * @return the value of the property, or null
	 */
	public String getProperty( String name )
	{
		return properties.get( name );
	}

	public AcTimeZone getAcTimeZone( )
	{
		return acTimeZone;
	}

	public void setAcTimeZone( AcTimeZone acTimeZone )
	{
		this.acTimeZone = acTimeZone;
	}

	public AcLocale getAcLocale( )
	{
		return acLocale;
	}

	public void setAcLocale( AcLocale acLocale )
	{
		this.acLocale = acLocale;
	}

	/**
	 * Forgets all properties, the time zone and the locale.
	 */
	public void release( )
	{
		properties.clear( );
		acTimeZone = null;
		acLocale = null;
	}
}
