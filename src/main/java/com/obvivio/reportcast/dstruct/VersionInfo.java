package com.obvivio.reportcast.dstruct;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The version and build number of the portal, read once from VersionInfo.properties beside this
 * class.
 */
public final class VersionInfo
{
	private static final Logger logger = Logger.getLogger(VersionInfo.class.getName());

	private static VersionInfo instance = null;

	private final String version;
	private final String buildNumber;

	private VersionInfo(Properties props)
	{
		this.version = props.getProperty("version", "");
		this.buildNumber = props.getProperty("buildnumber", "");
	}

	public static synchronized VersionInfo instance()
	{
		if (instance == null)
		{
			Properties props = new Properties();
			InputStream in = VersionInfo.class.getResourceAsStream("VersionInfo.properties");
			if (in != null)
			{
				try
				{
					props.load(in);
				}
				catch (IOException e)
				{
					logger.log(Level.WARNING, "VersionInfo.properties cannot be read", e);
				}
				finally
				{
					try
					{
						in.close();
					}
					catch (IOException e)
					{
						// nothing more to read
					}
				}
			}
			instance = new VersionInfo(props);
		}
		return instance;
	}

	/**
	 * The product version, for example "11.0".
	 */
	public String getVersion()
	{
		return version;
	}

	/**
	 * The build number, for example "110".
	 */
	public String getBuildNumber()
	{
		return buildNumber;
	}
}
