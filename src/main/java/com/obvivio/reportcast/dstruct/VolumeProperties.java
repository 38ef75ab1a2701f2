/*
 * Exposes volume settings held in the inherited property map through fixed keys, one read-only
 * accessor per setting. Most return the stored string; three turn their stored value into a
 * boolean. Nothing is cached, so each call reads the map again.
 */
package com.obvivio.reportcast.dstruct;

/**
 * This class is the Volume properties on the server
 *
 *
 */
public class VolumeProperties extends AcProperties
{
	public VolumeProperties()
	{
	}

	public final String getName()
	{ return getProperty("name"); }

	/**
	 * Returns the value stored under the server version key, not a server name.
	 */
	public final String getVolumeServer()
	{ return getProperty("ActuateVersion"); }

	public final String getVolumeServerBuild()
	{ return getProperty("ActuateBuildNumber"); }

	public final String getSecurityIntegrationOption()
	{ return getProperty("SecurityIntegrationOption"); }

	public final String getDefaultPrinterName()
	{ return getProperty("DefaultPrinterName"); }

	public final String getMaxJobRetryCount()
	{ return getProperty("MaxJobRetryCount"); }

	public final String getJobRetryInterval()
	{ return getProperty("JobRetryInterval"); }

	public final String getDefaultViewingPreference()
	{ return getProperty("DefaultViewingPreference"); }

	/**
	 * Boolean.valueOf is true only for "true" in any case, so a missing value, "yes" or "1" all
	 * give false; the other two boolean getters behave the same.
	 */
	public final boolean getPageCachingForDHTML()
	{ return Boolean.valueOf(getProperty("dhtmlpagecaching")).booleanValue();	}

	public final String getPageCachingExpirationAgeForDHTML()
	{ return getProperty("DHTMLPageCachingExpirationAge");	}

	public final boolean getOnlineBackupMode()
	{ return Boolean.valueOf(getProperty("onlinebackupmode")).booleanValue(); }

	public final boolean isArchiveRunning()
	{ return Boolean.valueOf(getProperty("IsAutoArchiveRunning")).booleanValue();	}
}
