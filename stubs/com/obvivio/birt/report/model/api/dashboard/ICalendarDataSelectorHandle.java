// Stand-in for the report engine's dashboard design model: a calendar data selector; only the members that the portal calls.
package com.obvivio.birt.report.model.api.dashboard;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public interface ICalendarDataSelectorHandle extends IDataSelectorHandle
{

	String getDefaultDate( );

	void setDefaultDate( String date ) throws SemanticException;

	String getStartDate( );

	void setStartDate( String date ) throws SemanticException;

	String getEndDate( );

	void setEndDate( String date ) throws SemanticException;

	boolean isAutoRange( );

	void setAutoRange( boolean autoRange ) throws SemanticException;
}
