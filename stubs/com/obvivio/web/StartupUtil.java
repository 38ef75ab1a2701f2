/*
 * Stand-in for the shared web-client library's start-up settings: only the member that the
 * portal calls.
 */
package com.obvivio.web;

import java.util.Locale;

/**
 * Settings that the web application is started with.
 */
public final class StartupUtil
{
	/** The name of the setting, as a JVM system property or an environment variable. */
	public static final String INSTALL_MODE = "INSTALL_MODE";

	/** The mode of a portal installed on its own, which is what a plain deployment is. */
	public static final String DEFAULT_INSTALL_MODE = "standalone";

	private StartupUtil( )
	{
	}

	/**
	 * Returns how the portal is installed: "standalone", "express" or "enterprise", in lower case.
	 * The JVM system property INSTALL_MODE is read first, then the environment variable of that
	 * name; without either, or with an empty value, the mode is "standalone".
	 */
	public static String getInstallMode( )
	{
		String mode = System.getProperty( INSTALL_MODE );
		if ( mode == null || mode.trim( ).length( ) == 0 )
			mode = System.getenv( INSTALL_MODE );
		if ( mode == null || mode.trim( ).length( ) == 0 )
			return DEFAULT_INSTALL_MODE;
		return mode.trim( ).toLowerCase( Locale.ENGLISH );
	}
}
