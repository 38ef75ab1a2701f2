/*
 * Holds a user's portal preferences as plain serializable properties, with no validation and no
 * derived values: each setter stores its argument as given and each getter returns the stored
 * value. Every String field starts null and every boolean false, except
 * useDefaultAutoSaveSettings, which starts true. The one collection, paramExits, is created with
 * the bean and only exposed live, so callers fill it in place.
 */
package com.obvivio.activeportal.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The preferences of a user that the portal keeps in the user's profile on
 * the server: view and skin, the analytics experience level, filter and
 * window options, and the dashboard settings (default layout, free form grid,
 * template, automatic saving).
 */
public class ProfileBean implements Serializable
{
	/**
	 * Fixed at 1 so that copies serialized with the session stay readable; changing it makes older
	 * serialized copies fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A null here means the preference was never set; nothing in this bean substitutes a default.
	 */
	private String view = null;
	private String skin = null;
	private String analyticsExperienceLevel = null;
	/**
	 * Both start false, so an unset profile reads as filters not shown and no new browser window.
	 */
	private boolean showFilters = false;
	private boolean viewInNewBrowserWindow = false;

	private String defaultDashboardLayout = null;
	private boolean freeFormLayoutShowGrid = false;
	private boolean freeFormLayoutSnapToGrid = false;
	/**
	 * The grid spacing is kept as text and is not parsed or checked here.
	 */
	private String freeFormLayoutDefaultGridSpacing = null;

	/**
	 * Nothing in this bean derives this flag from the other dashboard fields; it stays false until
	 * a caller sets it.
	 */
	private boolean dashboardProfileExist = false;
	private String dashboardTemplateType = null;
	private String dashboardTemplatePath = null;

	/** true while the user keeps the portal's automatic saving settings */
	private boolean useDefaultAutoSaveSettings = true;
	/**
	 * Starts false, and both delay fields start null; the custom delay only counts when the delay
	 * is "custom", e.g. delay "custom" with custom "45" means 45 seconds.
	 */
	private boolean autoSaveDashboard = false;
	/** "30", "60" (seconds) or "custom" */
	private String autoSaveDashboardDelay = null;
	/** the delay in seconds when autoSaveDashboardDelay is "custom" */
	private String autoSaveDashboardDelayCustom = null;

	/**
	 * The names of the settings that the user's profile on the server holds.
	 */
	private List<String> paramExits = new ArrayList<String>( );

	public String getView( )
	{
		return view;
	}

	public void setView( String view )
	{
		this.view = view;
	}

	public String getSkin( )
	{
		return skin;
	}

	public void setSkin( String skin )
	{
		this.skin = skin;
	}

	public String getAnalyticsExperienceLevel( )
	{
		return analyticsExperienceLevel;
	}

	public void setAnalyticsExperienceLevel( String analyticsExperienceLevel )
	{
		this.analyticsExperienceLevel = analyticsExperienceLevel;
	}

	public boolean isShowFilters( )
	{
		return showFilters;
	}

	public void setShowFilters( boolean showFilters )
	{
		this.showFilters = showFilters;
	}

	public boolean isViewInNewBrowserWindow( )
	{
		return viewInNewBrowserWindow;
	}

	public void setViewInNewBrowserWindow( boolean viewInNewBrowserWindow )
	{
		this.viewInNewBrowserWindow = viewInNewBrowserWindow;
	}

	public String getDefaultDashboardLayout( )
	{
		return defaultDashboardLayout;
	}

	/**
	 * The setter is named setDashboardDefaultLayout while the getter is getDefaultDashboardLayout,
	 * so JavaBeans introspection sees two different properties, one read-only and one write-only.
	 */
	public void setDashboardDefaultLayout( String defaultDashboardLayout )
	{
		this.defaultDashboardLayout = defaultDashboardLayout;
	}

	/**
	 * Uses the get prefix for a boolean instead of is; JavaBeans introspection accepts both for a
	 * primitive boolean.
	 */
	public boolean getFreeFormLayoutShowGrid( )
	{
		return freeFormLayoutShowGrid;
	}

	public void setFreeFormLayoutShowGrid( boolean freeFormLayoutShowGrid )
	{
		this.freeFormLayoutShowGrid = freeFormLayoutShowGrid;
	}

	public boolean getFreeFormLayoutSnapToGrid( )
	{
		return freeFormLayoutSnapToGrid;
	}

	public void setFreeFormLayoutSnapToGrid( boolean freeFormLayoutSnapToGrid )
	{
		this.freeFormLayoutSnapToGrid = freeFormLayoutSnapToGrid;
	}

	public String getFreeFormLayoutDefaultGridSpacing( )
	{
		return freeFormLayoutDefaultGridSpacing;
	}

	public void setFreeFormLayoutDefaultGridSpacing( String freeFormLayoutDefaultGridSpacing )
	{
		this.freeFormLayoutDefaultGridSpacing = freeFormLayoutDefaultGridSpacing;
	}

	public boolean isDashboardProfileExist( )
	{
		return dashboardProfileExist;
	}

	public void setDashboardProfileExist( boolean dashboardProfileExist )
	{
		this.dashboardProfileExist = dashboardProfileExist;
	}

	public String getDashboardTemplateType( )
	{
		return dashboardTemplateType;
	}

	public void setDashboardTemplateType( String dashboardTemplateType )
	{
		this.dashboardTemplateType = dashboardTemplateType;
	}

	public String getDashboardTemplatePath( )
	{
		return dashboardTemplatePath;
	}

	public void setDashboardTemplatePath( String dashboardTemplatePath )
	{
		this.dashboardTemplatePath = dashboardTemplatePath;
	}

	public boolean isUseDefaultAutoSaveSettings( )
	{
		return useDefaultAutoSaveSettings;
	}

	/**
	 * Setting this back to true leaves autoSaveDashboard and the delay fields as they were;
	 * nothing here clears them.
	 */
	public void setUseDefaultAutoSaveSettings( boolean useDefaultAutoSaveSettings )
	{
		this.useDefaultAutoSaveSettings = useDefaultAutoSaveSettings;
	}

	public boolean isAutoSaveDashboard( )
	{
		return autoSaveDashboard;
	}

	public void setAutoSaveDashboard( boolean autoSaveDashboard )
	{
		this.autoSaveDashboard = autoSaveDashboard;
	}

	public String getAutoSaveDashboardDelay( )
	{
		return autoSaveDashboardDelay;
	}

	public void setAutoSaveDashboardDelay( String autoSaveDashboardDelay )
	{
		this.autoSaveDashboardDelay = autoSaveDashboardDelay;
	}

	public String getAutoSaveDashboardDelayCustom( )
	{
		return autoSaveDashboardDelayCustom;
	}

	public void setAutoSaveDashboardDelayCustom( String autoSaveDashboardDelayCustom )
	{
		this.autoSaveDashboardDelayCustom = autoSaveDashboardDelayCustom;
	}

	/**
	 * @return the live list of the names of the settings that the user's
	 *         profile on the server holds
	 */
	public List<String> getParamExits( )
	{
		// Returns the same list on every call and there is no setter, so the list is never null
		// and changes made through it persist in the bean.
		return paramExits;
	}
}
