// Stand-in for the report engine's dashboard design model: a data selector over several columns; only the members that the portal calls.
package com.obvivio.birt.report.model.api.dashboard;

import java.util.List;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public interface IDataSelectorGroupHandle extends IDataSelectorHandle
{

	List getAllColumnSettings( );

	void addColumnSetting( IColumnSettingHandle setting ) throws SemanticException;

	void clearColumnSettings( ) throws SemanticException;

	int getListLimit( );

	void setListLimit( int limit ) throws SemanticException;

	String getOrientation( );

	void setOrientation( String orientation ) throws SemanticException;
}
