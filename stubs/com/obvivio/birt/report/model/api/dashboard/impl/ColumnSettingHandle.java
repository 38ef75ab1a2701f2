// Stand-in for the report engine's dashboard design model: the handle of the settings of one column of a data selector group: value and display columns, sort, formats and selected values.
package com.obvivio.birt.report.model.api.dashboard.impl;

import com.obvivio.birt.report.model.api.dashboard.IColumnSettingHandle;

import java.util.List;

import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.core.DesignElement;
import org.eclipse.birt.report.model.core.Module;

public class ColumnSettingHandle extends DashboardElementHandle implements IColumnSettingHandle
{

	public static final String VALUE_COLUMN_PROP = "valueColumn";
	public static final String DISPLAY_COLUMN_PROP = "displayColumn";
	public static final String SORT_DIRECTION_PROP = "sortDirection";
	public static final String STRING_FORMAT_PROP = "stringFormat";
	public static final String STRING_FORMAT_CATEGORY_PROP = "stringFormatCategory";
	public static final String NUMBER_FORMAT_PROP = "numberFormat";
	public static final String NUMBER_FORMAT_CATEGORY_PROP = "numberFormatCategory";
	public static final String DATE_TIME_FORMAT_PROP = "dateTimeFormat";
	public static final String DATE_TIME_FORMAT_CATEGORY_PROP = "dateTimeFormatCategory";
	public static final String SELECTED_VALUES_PROP = "selectedValues";

	ColumnSettingHandle( Module module, DesignElement element )
	{
		super( module, element );
	}

	public String getValueColumn( )
	{
		return getStringProperty( VALUE_COLUMN_PROP );
	}

	public void setValueColumn( String column ) throws SemanticException
	{
		setStringProperty( VALUE_COLUMN_PROP, column );
	}

	public String getDisplayColumn( )
	{
		return getStringProperty( DISPLAY_COLUMN_PROP );
	}

	public void setDisplayColumn( String column ) throws SemanticException
	{
		setStringProperty( DISPLAY_COLUMN_PROP, column );
	}

	public String getSortDirection( )
	{
		return getStringProperty( SORT_DIRECTION_PROP );
	}

	public void setSortDirection( String direction ) throws SemanticException
	{
		setStringProperty( SORT_DIRECTION_PROP, direction );
	}

	public String getStringFormat( )
	{
		return getStringProperty( STRING_FORMAT_PROP );
	}

	public void setStringFormat( String pattern ) throws SemanticException
	{
		setStringProperty( STRING_FORMAT_PROP, pattern );
	}

	public String getStringFormatCategory( )
	{
		return getStringProperty( STRING_FORMAT_CATEGORY_PROP );
	}

	public void setStringFormatCategory( String category ) throws SemanticException
	{
		setStringProperty( STRING_FORMAT_CATEGORY_PROP, category );
	}

	public String getNumberFormat( )
	{
		return getStringProperty( NUMBER_FORMAT_PROP );
	}

	public void setNumberFormat( String pattern ) throws SemanticException
	{
		setStringProperty( NUMBER_FORMAT_PROP, pattern );
	}

	public String getNumberFormatCategory( )
	{
		return getStringProperty( NUMBER_FORMAT_CATEGORY_PROP );
	}

	public void setNumberFormatCategory( String category ) throws SemanticException
	{
		setStringProperty( NUMBER_FORMAT_CATEGORY_PROP, category );
	}

	public String getDateTimeFormat( )
	{
		return getStringProperty( DATE_TIME_FORMAT_PROP );
	}

	public void setDateTimeFormat( String pattern ) throws SemanticException
	{
		setStringProperty( DATE_TIME_FORMAT_PROP, pattern );
	}

	public String getDateTimeFormatCategory( )
	{
		return getStringProperty( DATE_TIME_FORMAT_CATEGORY_PROP );
	}

	public void setDateTimeFormatCategory( String category ) throws SemanticException
	{
		setStringProperty( DATE_TIME_FORMAT_CATEGORY_PROP, category );
	}

	public List getSelectedValues( )
	{
		return strings( SELECTED_VALUES_PROP );
	}

	public void addSelectedValue( String value ) throws SemanticException
	{
		addString( SELECTED_VALUES_PROP, value );
	}

	public void clearSelectedValues( ) throws SemanticException
	{
		clearStrings( SELECTED_VALUES_PROP );
	}
}
