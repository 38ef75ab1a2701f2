package com.obvivio.reportcast.dstruct;

import java.util.Vector;

/**
 * This class is the true representation of a Volume on the server
 *
 *
 */
public class Volume extends AcProperties
{
	private static final long serialVersionUID = 1L;
	private Vector vSecServerName = new Vector();    // multiple of these

	/**
	 * No two volumes can have the same name
	 */
	public boolean equals(Object other)
	{
		if( other == null )
			return false;

		if( !( other instanceof Volume ) )
		    return false;

		// volumes are equal when their names match, ignoring case
		return ( ( (Volume) other ).getName().equalsIgnoreCase( this.getName() ) );
	}

	public Volume()
	{
	}

	public void setSecondaryServerName(String vsSecServerName)
	{
		vSecServerName.addElement(vsSecServerName);
	}

	/**
	 * Keys are lower-cased before lookup and a missing value reads as "", so getName never returns
	 * null.
	 */
	public final String getProperty(String val)
	{
		// everything here must be lower-cased
		String myval = super.getProperty( val.toLowerCase() );

		return ( myval == null ) ? "" : myval;
	}

	public final String getName()
	{ return getProperty("name"); }

	public final String getVolumeState()
	{ return getProperty("volumestate"); }

	public final String getPrimaryServerName()
	{ return getProperty("primaryservername"); }

	public final String getDescription()
	{ return getProperty("description"); }

	/**
	 * Returns a new array, so changes to it do not affect the stored names.
	 */
	public final String[] getSecondaryServerName()
	{
		String[] values = new String[vSecServerName.size()];

		for(int m=0; m<values.length; m++)
			values[m] = (String) vSecServerName.elementAt(m);

		return values;
	}

	/**
	 * Mixed-case keys still work because getProperty lower-cases them.
	 */
	public final String getBufferPoolSize()
	{ return getProperty("bufferPoolSize"); }

	/**
	 * Read with get, not getProperty, so this key is not lower-cased and may be null.
	 */
	public final Vector getVolumeLogInfoOptions()
	{
		return( (Vector)get("volumeInfoLogOptions") );
	}

	public final String getChangesPendingFlag()
	{
  		return getProperty("ChangesPending");
  	}
}
