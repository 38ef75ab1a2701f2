// Stand-in for the report engine's dashboard design model: the handle of a data selector, a gadget content that selects values of columns of a data set or cube (the item ones); its kind (list, dropdown, slider, ...) is the selector type, and each kind has its handle.
package com.obvivio.birt.report.model.api.dashboard.impl;

import com.obvivio.birt.report.model.api.LinkedDataModelHandle;
import com.obvivio.birt.report.model.api.ReportItemHandleEx;
import com.obvivio.birt.report.model.api.dashboard.ICalendarDataSelectorHandle;
import com.obvivio.birt.report.model.api.dashboard.ICheckBoxDataSelectorHandle;
import com.obvivio.birt.report.model.api.dashboard.IColumnSettingHandle;
import com.obvivio.birt.report.model.api.dashboard.IDataSelectorHandle;
import com.obvivio.birt.report.model.api.dashboard.IDropdownDataSelectorGroupHandle;
import com.obvivio.birt.report.model.api.dashboard.IDropdownDataSelectorHandle;
import com.obvivio.birt.report.model.api.dashboard.IExternalElementRefHandle;
import com.obvivio.birt.report.model.api.dashboard.IListDataSelectorGroupHandle;
import com.obvivio.birt.report.model.api.dashboard.IListDataSelectorHandle;
import com.obvivio.birt.report.model.api.dashboard.IRadioDataSelectorHandle;
import com.obvivio.birt.report.model.api.dashboard.ISliderDataSelectorHandle;

import java.util.List;

import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.ExpressionHandle;
import org.eclipse.birt.report.model.api.FilterConditionElementHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.core.DesignElement;
import org.eclipse.birt.report.model.core.Module;

/**
 * The members of all kinds are here; the handle of a kind declares the
 * interface of that kind. A text box selector (or one of no known kind) has
 * this handle.
 */
public class DataSelectorHandle extends GadgetContentHandle implements IDataSelectorHandle
{

	public static final String SELECTOR_TYPE_PROP = "selectorType";
	public static final String CONTROL_TYPE_PROP = "controlType";
	public static final String TITLE_PROP = "title";
	public static final String DATA_TYPE_PROP = "dataType";
	public static final String OPERATOR_PROP = "operator";
	public static final String SORT_DIRECTION_PROP = "sortDirection";
	public static final String PARAMETER_NAME_PROP = "parameterName";
	public static final String COLUMN_NAMES_PROP = "columnNames";
	public static final String SELECTED_VALUES_PROP = "selectedValues";
	public static final String FILTERS_PROP = "filters";
	public static final String COLUMN_SETTINGS_PROP = "columnSettings";
	public static final String DEFAULT_VALUE_PROP = "defaultValue";
	public static final String DEFAULT_VALUE1_PROP = "defaultValue1";
	public static final String DEFAULT_VALUE2_PROP = "defaultValue2";
	public static final String LIST_LIMIT_PROP = "listLimit";
	public static final String AUTO_ADJUST_NUMBER_PROP = "autoAdjustNumber";
	public static final String ALLOW_TYPING_PROP = "allowTyping";
	public static final String AUTO_SUGGEST_PROP = "autoSuggest";
	public static final String ALLOW_MULTI_VALUE_PROP = "allowMultiValue";
	public static final String SEARCH_ENABLED_PROP = "searchEnabled";
	public static final String SHOW_TICK_MARKS_PROP = "showTickMarks";
	public static final String AUTO_ADJUST_TICK_MARKS_PROP = "autoAdjustTickMarks";
	public static final String AUTO_RANGE_PROP = "autoRange";
	public static final String AUTO_ADJUST_PROP = "autoAdjust";
	public static final String MIN_VALUE_PROP = "minValue";
	public static final String MAX_VALUE_PROP = "maxValue";
	public static final String TICK_INTERVAL_PROP = "tickInterval";
	public static final String ORIENTATION_PROP = "orientation";
	public static final String THUMB_TYPE_PROP = "thumbType";
	public static final String DEFAULT_DATE_PROP = "defaultDate";
	public static final String START_DATE_PROP = "startDate";
	public static final String END_DATE_PROP = "endDate";

	DataSelectorHandle( Module module, DesignElement element )
	{
		super( module, element );
	}

	static DataSelectorHandle newHandle( Module module, DesignElement element, String selectorType )
	{
		if ( selectorType == null )
		{
			return new DataSelectorHandle( module, element );
		}
		switch ( selectorType )
		{
			case "list" :
				return new ListDataSelectorHandle( module, element );
			case "dropdown" :
				return new DropdownDataSelectorHandle( module, element );
			case "slider" :
				return new SliderDataSelectorHandle( module, element );
			case "calendar" :
				return new CalendarDataSelectorHandle( module, element );
			case "checkBox" :
				return new CheckBoxDataSelectorHandle( module, element );
			case "radioButton" :
				return new RadioDataSelectorHandle( module, element );
			case "listGroup" :
				return new ListDataSelectorGroupHandle( module, element );
			case "dropdownGroup" :
				return new DropdownDataSelectorGroupHandle( module, element );
			default :
				return new DataSelectorHandle( module, element );
		}
	}

	@Override
	boolean fits( )
	{
		return getClass( ) == newHandle( module, getElement( ), getSelectorType( ) ).getClass( );
	}

	public String getSelectorType( )
	{
		return getStringProperty( SELECTOR_TYPE_PROP );
	}

	public String getControlType( )
	{
		return getStringProperty( CONTROL_TYPE_PROP );
	}

	public void setControlType( String type ) throws SemanticException
	{
		setStringProperty( CONTROL_TYPE_PROP, type );
	}

	public String getTitle( )
	{
		return getStringProperty( TITLE_PROP );
	}

	public void setTitle( String title ) throws SemanticException
	{
		setStringProperty( TITLE_PROP, title );
	}

	public String getDataType( )
	{
		return getStringProperty( DATA_TYPE_PROP );
	}

	public void setDataType( String type ) throws SemanticException
	{
		setStringProperty( DATA_TYPE_PROP, type );
	}

	public String getOperator( )
	{
		return getStringProperty( OPERATOR_PROP );
	}

	public void setOperator( String operator ) throws SemanticException
	{
		setStringProperty( OPERATOR_PROP, operator );
	}

	public String getSortDirection( )
	{
		return getStringProperty( SORT_DIRECTION_PROP );
	}

	public void setSortDirection( String direction ) throws SemanticException
	{
		setStringProperty( SORT_DIRECTION_PROP, direction );
	}

	public String getParameterName( )
	{
		return getStringProperty( PARAMETER_NAME_PROP );
	}

	public void setCube( String cubeName ) throws SemanticException
	{
		setProperty( CUBE_PROP, cubeName );
	}

	public void setDataSet( String dataSetName ) throws SemanticException
	{
		setProperty( DATA_SET_PROP, dataSetName );
	}

	/**
	 * @return null: the served engine has no linked data models
	 */
	public LinkedDataModelHandle getLinkedDataModel( )
	{
		return ReportItemHandleEx.getLinkedDataModel( this );
	}

	public void setLinkedDataModel( LinkedDataModelHandle model ) throws SemanticException
	{
		ReportItemHandleEx.setLinkedDataModel( this, model );
	}

	public void setExternalContentRef( IExternalElementRefHandle reference ) throws SemanticException
	{
		replaceContent( EXTERNAL_CONTENT_REF_PROP, reference );
	}

	public List getColumnNames( )
	{
		return strings( COLUMN_NAMES_PROP );
	}

	public void addColumnName( String name ) throws SemanticException
	{
		addString( COLUMN_NAMES_PROP, name );
	}

	public void clearColumnNames( ) throws SemanticException
	{
		clearStrings( COLUMN_NAMES_PROP );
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

	public List getAllFilters( )
	{
		return contents( FILTERS_PROP, FilterConditionElementHandle.class );
	}

	public void addFilter( FilterConditionElementHandle filter ) throws SemanticException
	{
		addContent( FILTERS_PROP, filter, -1 );
	}

	public void clearFilters( ) throws SemanticException
	{
		clearContents( FILTERS_PROP );
	}

	// the members of the kinds

	public ExpressionHandle getDefaultValue( )
	{
		return getExpressionProperty( DEFAULT_VALUE_PROP );
	}

	public void setDefaultValue( Expression value ) throws SemanticException
	{
		setExpressionProperty( DEFAULT_VALUE_PROP, value );
	}

	public ExpressionHandle getDefaultValue1( )
	{
		return getExpressionProperty( DEFAULT_VALUE1_PROP );
	}

	public void setDefaultValue1( Expression value ) throws SemanticException
	{
		setExpressionProperty( DEFAULT_VALUE1_PROP, value );
	}

	public ExpressionHandle getDefaultValue2( )
	{
		return getExpressionProperty( DEFAULT_VALUE2_PROP );
	}

	public void setDefaultValue2( Expression value ) throws SemanticException
	{
		setExpressionProperty( DEFAULT_VALUE2_PROP, value );
	}

	public int getListLimit( )
	{
		return getIntProperty( LIST_LIMIT_PROP );
	}

	public void setListLimit( int limit ) throws SemanticException
	{
		setIntProperty( LIST_LIMIT_PROP, limit );
	}

	public boolean allowTyping( )
	{
		return getBooleanProperty( ALLOW_TYPING_PROP );
	}

	public void setAllowTyping( boolean allow ) throws SemanticException
	{
		setBooleanProperty( ALLOW_TYPING_PROP, allow );
	}

	public boolean isAutoSuggest( )
	{
		return getBooleanProperty( AUTO_SUGGEST_PROP );
	}

	public void setAutoSuggest( boolean suggest ) throws SemanticException
	{
		setBooleanProperty( AUTO_SUGGEST_PROP, suggest );
	}

	public boolean allowMultiValue( )
	{
		return getBooleanProperty( ALLOW_MULTI_VALUE_PROP );
	}

	public void setAllowMultiValue( boolean allow ) throws SemanticException
	{
		setBooleanProperty( ALLOW_MULTI_VALUE_PROP, allow );
	}

	public boolean isSearchEnabled( )
	{
		return getBooleanProperty( SEARCH_ENABLED_PROP );
	}

	public void setSearchEnable( boolean enable ) throws SemanticException
	{
		setBooleanProperty( SEARCH_ENABLED_PROP, enable );
	}

	public String getMinValue( )
	{
		return getStringProperty( MIN_VALUE_PROP );
	}

	public void setMinValue( String value ) throws SemanticException
	{
		setStringProperty( MIN_VALUE_PROP, value );
	}

	public String getMaxValue( )
	{
		return getStringProperty( MAX_VALUE_PROP );
	}

	public void setMaxValue( String value ) throws SemanticException
	{
		setStringProperty( MAX_VALUE_PROP, value );
	}

	public String getTickInterval( )
	{
		return getStringProperty( TICK_INTERVAL_PROP );
	}

	public void setTickInterval( String value ) throws SemanticException
	{
		setStringProperty( TICK_INTERVAL_PROP, value );
	}

	public boolean showTickMarks( )
	{
		return getBooleanProperty( SHOW_TICK_MARKS_PROP );
	}

	public void setShowTickMarks( boolean show ) throws SemanticException
	{
		setBooleanProperty( SHOW_TICK_MARKS_PROP, show );
	}

	public boolean autoAdjustTickMarks( )
	{
		return getBooleanProperty( AUTO_ADJUST_TICK_MARKS_PROP );
	}

	public void setAutoAdjustTickMarks( boolean autoAdjust ) throws SemanticException
	{
		setBooleanProperty( AUTO_ADJUST_TICK_MARKS_PROP, autoAdjust );
	}

	public boolean isAutoRange( )
	{
		return getBooleanProperty( AUTO_RANGE_PROP );
	}

	public void setAutoRange( boolean autoRange ) throws SemanticException
	{
		setBooleanProperty( AUTO_RANGE_PROP, autoRange );
	}

	public String getOrientation( )
	{
		return getStringProperty( ORIENTATION_PROP );
	}

	public void setOrientation( String orientation ) throws SemanticException
	{
		setStringProperty( ORIENTATION_PROP, orientation );
	}

	public String getThumbType( )
	{
		return getStringProperty( THUMB_TYPE_PROP );
	}

	public void setThumbType( String type ) throws SemanticException
	{
		setStringProperty( THUMB_TYPE_PROP, type );
	}

	public String getDefaultDate( )
	{
		return getStringProperty( DEFAULT_DATE_PROP );
	}

	public void setDefaultDate( String date ) throws SemanticException
	{
		setStringProperty( DEFAULT_DATE_PROP, date );
	}

	public String getStartDate( )
	{
		return getStringProperty( START_DATE_PROP );
	}

	public void setStartDate( String date ) throws SemanticException
	{
		setStringProperty( START_DATE_PROP, date );
	}

	public String getEndDate( )
	{
		return getStringProperty( END_DATE_PROP );
	}

	public void setEndDate( String date ) throws SemanticException
	{
		setStringProperty( END_DATE_PROP, date );
	}

	public boolean autoAdjust( )
	{
		return getBooleanProperty( AUTO_ADJUST_PROP );
	}

	public void setAutoAdjust( boolean autoAdjust ) throws SemanticException
	{
		setBooleanProperty( AUTO_ADJUST_PROP, autoAdjust );
	}

	public int getAutoAdjustNumber( )
	{
		return getIntProperty( AUTO_ADJUST_NUMBER_PROP );
	}

	public void setAutoAdjustNumber( int number ) throws SemanticException
	{
		setIntProperty( AUTO_ADJUST_NUMBER_PROP, number );
	}

	// the members of the groups (selectors over several columns)

	public List getAllColumnSettings( )
	{
		return contents( COLUMN_SETTINGS_PROP, IColumnSettingHandle.class );
	}

	public void addColumnSetting( IColumnSettingHandle setting ) throws SemanticException
	{
		addContent( COLUMN_SETTINGS_PROP, setting, -1 );
	}

	public void clearColumnSettings( ) throws SemanticException
	{
		clearContents( COLUMN_SETTINGS_PROP );
	}

	// the kinds

	public static class ListDataSelectorHandle extends DataSelectorHandle implements IListDataSelectorHandle
	{

		ListDataSelectorHandle( Module module, DesignElement element )
		{
			super( module, element );
		}
	}

	public static class DropdownDataSelectorHandle extends DataSelectorHandle
			implements IDropdownDataSelectorHandle
	{

		DropdownDataSelectorHandle( Module module, DesignElement element )
		{
			super( module, element );
		}
	}

	public static class SliderDataSelectorHandle extends DataSelectorHandle implements ISliderDataSelectorHandle
	{

		SliderDataSelectorHandle( Module module, DesignElement element )
		{
			super( module, element );
		}
	}

	public static class CalendarDataSelectorHandle extends DataSelectorHandle
			implements ICalendarDataSelectorHandle
	{

		CalendarDataSelectorHandle( Module module, DesignElement element )
		{
			super( module, element );
		}
	}

	public static class CheckBoxDataSelectorHandle extends DataSelectorHandle
			implements ICheckBoxDataSelectorHandle
	{

		CheckBoxDataSelectorHandle( Module module, DesignElement element )
		{
			super( module, element );
		}
	}

	public static class RadioDataSelectorHandle extends DataSelectorHandle implements IRadioDataSelectorHandle
	{

		RadioDataSelectorHandle( Module module, DesignElement element )
		{
			super( module, element );
		}
	}

	public static class ListDataSelectorGroupHandle extends DataSelectorHandle
			implements IListDataSelectorGroupHandle
	{

		ListDataSelectorGroupHandle( Module module, DesignElement element )
		{
			super( module, element );
		}
	}

	public static class DropdownDataSelectorGroupHandle extends DataSelectorHandle
			implements IDropdownDataSelectorGroupHandle
	{

		DropdownDataSelectorGroupHandle( Module module, DesignElement element )
		{
			super( module, element );
		}
	}
}
