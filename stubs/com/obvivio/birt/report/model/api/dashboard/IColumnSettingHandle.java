// Stand-in for the report engine's dashboard design model: the settings of one column of a data selector group; only the members that the portal calls.
package com.obvivio.birt.report.model.api.dashboard;

import com.obvivio.birt.report.model.api.IDesignElementHandle;

import java.util.List;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public interface IColumnSettingHandle extends IDesignElementHandle
{

	String getValueColumn( );

	void setValueColumn( String column ) throws SemanticException;

	String getDisplayColumn( );

	void setDisplayColumn( String column ) throws SemanticException;

	String getSortDirection( );

	void setSortDirection( String direction ) throws SemanticException;

	String getStringFormat( );

	void setStringFormat( String pattern ) throws SemanticException;

	String getStringFormatCategory( );

	void setStringFormatCategory( String category ) throws SemanticException;

	String getNumberFormat( );

	void setNumberFormat( String pattern ) throws SemanticException;

	String getNumberFormatCategory( );

	void setNumberFormatCategory( String category ) throws SemanticException;

	String getDateTimeFormat( );

	void setDateTimeFormat( String pattern ) throws SemanticException;

	String getDateTimeFormatCategory( );

	void setDateTimeFormatCategory( String category ) throws SemanticException;

	List getSelectedValues( );

	void addSelectedValue( String value ) throws SemanticException;

	void clearSelectedValues( ) throws SemanticException;
}
