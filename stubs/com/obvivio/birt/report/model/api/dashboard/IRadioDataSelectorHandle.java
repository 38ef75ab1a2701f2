// Stand-in for the report engine's dashboard design model: a radio button data selector; only the members that the portal calls.
package com.obvivio.birt.report.model.api.dashboard;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public interface IRadioDataSelectorHandle extends IDataSelectorHandle
{

	int getListLimit( );

	void setListLimit( int limit ) throws SemanticException;

	String getOrientation( );

	void setOrientation( String orientation ) throws SemanticException;

	boolean autoAdjust( );

	void setAutoAdjust( boolean autoAdjust ) throws SemanticException;

	int getAutoAdjustNumber( );

	void setAutoAdjustNumber( int number ) throws SemanticException;
}
