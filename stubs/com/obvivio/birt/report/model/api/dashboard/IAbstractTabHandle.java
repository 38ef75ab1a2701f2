// Stand-in for the report engine's dashboard design model: a tab of a dashboard; only the members that the portal calls.
package com.obvivio.birt.report.model.api.dashboard;

import com.obvivio.birt.report.model.api.IDesignElementHandle;

import org.eclipse.birt.report.model.api.TimeIntervalHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.TimeInterval;

public interface IAbstractTabHandle extends IDesignElementHandle
{

	String getTitle( );

	void setTitle( String title ) throws SemanticException;

	TimeIntervalHandle getAutoRefresh( );

	void setAutoRefresh( TimeInterval refresh ) throws SemanticException;

	String getBackgroundColor( );

	void setBackgroundColor( String color ) throws SemanticException;

	String getBackgroundImage( );

	void setBackgroundImage( String image ) throws SemanticException;

	String getHeaderHTML( );

	void setHeaderHTML( String html ) throws SemanticException;

	String getFooterHTML( );

	void setFooterHTML( String html ) throws SemanticException;

	boolean showHeader( );

	void setShowHeader( boolean show ) throws SemanticException;

	boolean showFooter( );

	void setShowFooter( boolean show ) throws SemanticException;
}
