/*
 * Holds one process-wide SkinManager, which init creates and loads, and reads the adapter class
 * name from the SKIN_MANAGER_ADAPTER_CLASS context parameter. getInstance asks an adapter, created
 * by reflection on first use, for a per-request manager. It falls back to the default manager when
 * the request, the adapter or the adapter's result is null. getInstance returns null until init
 * has run.
 */
package com.obvivio.activeportal.skin;

import com.obvivio.reportcast.utils.StaticFuncs;

import java.util.logging.Logger;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.xml.bind.JAXBException;

public class SkinManagerEx
{
	private static String skinAdapterClass = null;
	
	private static SkinManager defaultSkinManager = null;
	
	private static SkinManagerAdapter skinManagerAdapter = null; 
	
	public static synchronized SkinManager getInstance(HttpServletRequest request)
	{
		if (request == null)
		{
			return defaultSkinManager;
		}
		SkinManager ret = null;
		SkinManagerAdapter ma = getSkinManagerAdapter();
		if (ma != null)
		{
			ret = ma.getInstance(request);
		}
		
		return (ret == null) ? defaultSkinManager : ret;
	}
	
	public static synchronized SkinManager getDefaultSkinManager()
	{
		return defaultSkinManager;
	}
	
	public static synchronized void init(ServletContext servletContext) throws JAXBException
	{
		// Only the first call does anything, and later calls with another context change nothing.
		if (null==defaultSkinManager) {
			defaultSkinManager = new SkinManager();
			defaultSkinManager.loadSkinAccessConfig();
			
			// The adapter class is configured in the servlet context
			if (servletContext != null)
			{
				skinAdapterClass = servletContext.getInitParameter("SKIN_MANAGER_ADAPTER_CLASS");
			}
		}
	}

	
	// Lazily instantiates the configured adapter class
	private static SkinManagerAdapter getSkinManagerAdapter()
	{
		// A failed attempt leaves the adapter null, so creation is tried again on each call. The
		// class needs a public no-argument constructor, and a class that is not a
		// SkinManagerAdapter is logged and ignored.
		if (skinManagerAdapter == null && skinAdapterClass != null && skinAdapterClass.length() > 0)
		{
			Object o = null;
			try
			{
				o = Class.forName(skinAdapterClass).newInstance();
				if ( ! (o instanceof SkinManagerAdapter))
				{
					Logger.getLogger(SkinManagerEx.class.getName()).warning("SkinManagerEx: Skin Manager Adapter class needs to extend SkinManager class: " + skinAdapterClass);
					skinManagerAdapter = null;
				}
				else
				{
					skinManagerAdapter = (SkinManagerAdapter) o;
				}
			}
			catch (Exception x)
			{
				Logger.getLogger(SkinManagerEx.class.getName()).warning("Cannot instantiate Skin Manager Adapter: " + skinAdapterClass
						+ System.getProperty("line.separator") + x.getLocalizedMessage());
				skinManagerAdapter = null;	
			}
		}
		return skinManagerAdapter;
	}
	
	/**
	 * Runs init without a servlet context, so no adapter class is configured.
	 */
	static public void main(String args[])
	{
		StaticFuncs.setWebAppPath("c:\\Development\\jsp\\struts\\");
		try {
		
			init(null);
			
		} catch (JAXBException e) { 
			e.printStackTrace();

		}
	}
	
}
