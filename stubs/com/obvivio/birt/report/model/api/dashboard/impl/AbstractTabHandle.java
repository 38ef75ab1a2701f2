// Stand-in for the report engine's dashboard design model: the handle of a tab of a dashboard: its title, colours, header and footer, and refresh interval.
package com.obvivio.birt.report.model.api.dashboard.impl;

import com.obvivio.birt.report.model.api.dashboard.IAbstractTabHandle;

import org.eclipse.birt.report.model.api.TimeIntervalHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.TimeInterval;
import org.eclipse.birt.report.model.core.DesignElement;
import org.eclipse.birt.report.model.core.Module;

public abstract class AbstractTabHandle extends DashboardElementHandle implements IAbstractTabHandle
{

	public static final String TITLE_PROP = "title";
	public static final String AUTO_REFRESH_PROP = "autoRefresh";
	public static final String BACKGROUND_COLOR_PROP = "backgroundColor";
	public static final String BACKGROUND_IMAGE_PROP = "backgroundImage";
	public static final String HEADER_HTML_PROP = "headerHTML";
	public static final String FOOTER_HTML_PROP = "footerHTML";
	public static final String SHOW_HEADER_PROP = "showHeader";
	public static final String SHOW_FOOTER_PROP = "showFooter";

	AbstractTabHandle( Module module, DesignElement element )
	{
		super( module, element );
	}

	/**
	 * @return the handle of a time interval property, or null if it is not set
	 */
	static TimeIntervalHandle timeInterval( DashboardElementHandle element, String propName )
	{
		Object value = element.getProperty( propName );
		return value instanceof TimeInterval
				? (TimeIntervalHandle) ( (TimeInterval) value ).getHandle( element.getPropertyHandle( propName ) )
				: null;
	}

	public String getTitle( )
	{
		return getStringProperty( TITLE_PROP );
	}

	public void setTitle( String title ) throws SemanticException
	{
		setStringProperty( TITLE_PROP, title );
	}

	public TimeIntervalHandle getAutoRefresh( )
	{
		return timeInterval( this, AUTO_REFRESH_PROP );
	}

	public void setAutoRefresh( TimeInterval refresh ) throws SemanticException
	{
		setProperty( AUTO_REFRESH_PROP, refresh );
	}

	public String getBackgroundColor( )
	{
		return getStringProperty( BACKGROUND_COLOR_PROP );
	}

	public void setBackgroundColor( String color ) throws SemanticException
	{
		setStringProperty( BACKGROUND_COLOR_PROP, color );
	}

	public String getBackgroundImage( )
	{
		return getStringProperty( BACKGROUND_IMAGE_PROP );
	}

	public void setBackgroundImage( String image ) throws SemanticException
	{
		setStringProperty( BACKGROUND_IMAGE_PROP, image );
	}

	public String getHeaderHTML( )
	{
		return getStringProperty( HEADER_HTML_PROP );
	}

	public void setHeaderHTML( String html ) throws SemanticException
	{
		setStringProperty( HEADER_HTML_PROP, html );
	}

	public String getFooterHTML( )
	{
		return getStringProperty( FOOTER_HTML_PROP );
	}

	public void setFooterHTML( String html ) throws SemanticException
	{
		setStringProperty( FOOTER_HTML_PROP, html );
	}

	public boolean showHeader( )
	{
		return getBooleanProperty( SHOW_HEADER_PROP );
	}

	public void setShowHeader( boolean show ) throws SemanticException
	{
		setBooleanProperty( SHOW_HEADER_PROP, show );
	}

	public boolean showFooter( )
	{
		return getBooleanProperty( SHOW_FOOTER_PROP );
	}

	public void setShowFooter( boolean show ) throws SemanticException
	{
		setBooleanProperty( SHOW_FOOTER_PROP, show );
	}
}
