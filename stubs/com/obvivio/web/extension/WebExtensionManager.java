/*
 * Stand-in for the shared web-client library's extension registry: only the members that the
 * portal calls.
 */
package com.obvivio.web.extension;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/**
 * Hands out the extensions that customize the portal. No custom extension is installed, so the
 * feature manager is the configured DefaultFeatureManager and page titles are the pages' own.
 */
public final class WebExtensionManager
{
	private static final WebExtensionManager manager = new WebExtensionManager( );

	private final IFeatureManager featureManager = new DefaultFeatureManager( );

	private final IBrowserTitleExtension browserTitleExtension = new IBrowserTitleExtension( ) {

		@Override
		public String getPageTitle( HttpServletRequest request, Locale locale, String strutsmessage,
				String resourcename, String key, String[] values )
		{
			return strutsmessage;
		}
	};

	private WebExtensionManager( )
	{
	}

	public static WebExtensionManager getManager( )
	{
		return manager;
	}

	/**
	 * Returns the feature manager of the request's web application.
	 */
	public IFeatureManager getFeatureManagerExtension( HttpServletRequest request )
	{
		return featureManager.getInstance( request );
	}

	public IBrowserTitleExtension getBrowserTitleExtension( )
	{
		return browserTitleExtension;
	}
}
