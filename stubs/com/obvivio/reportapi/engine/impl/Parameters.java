// Stand-in for the report engine's parameter conversion: BIRT parameter definitions to the engine's ReportParameter, and text values to BIRT values.
package com.obvivio.reportapi.engine.impl;

import com.obvivio.reportapi.engine.NameValuePair;
import com.obvivio.reportapi.engine.ReportParameter;
import com.obvivio.reportapi.engine.ReportParameterValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.birt.core.data.DataTypeUtil;
import org.eclipse.birt.report.engine.api.ICascadingParameterGroup;
import org.eclipse.birt.report.engine.api.IGetParameterDefinitionTask;
import org.eclipse.birt.report.engine.api.IParameterDefn;
import org.eclipse.birt.report.engine.api.IParameterDefnBase;
import org.eclipse.birt.report.engine.api.IParameterGroupDefn;
import org.eclipse.birt.report.engine.api.IParameterSelectionChoice;
import org.eclipse.birt.report.engine.api.IScalarParameterDefn;
import org.eclipse.birt.report.engine.api.ReportParameterConverter;
import org.eclipse.birt.report.model.api.ReportElementHandle;
import org.eclipse.birt.report.model.api.ScalarParameterHandle;

/**
 * Values are text formatted with the parameter's pattern for the user's locale, the way
 * ReportParameterConverter formats and parses them.
 */
public class Parameters
{
	private Parameters( )
	{
	}

	/** The scalar parameters of a design with the group each is in (null for none), in design order. */
	static Map<IScalarParameterDefn, IParameterGroupDefn> scalarParameters( IGetParameterDefinitionTask task )
	{
		Map<IScalarParameterDefn, IParameterGroupDefn> result = new LinkedHashMap<IScalarParameterDefn, IParameterGroupDefn>( );
		Collection defns = task.getParameterDefns( true );
		if ( defns == null )
			return result;
		for ( Object o : defns )
		{
			if ( o instanceof IParameterGroupDefn )
			{
				IParameterGroupDefn group = (IParameterGroupDefn) o;
				for ( Object child : group.getContents( ) )
					if ( child instanceof IScalarParameterDefn )
						result.put( (IScalarParameterDefn) child, group );
			}
			else if ( o instanceof IScalarParameterDefn )
				result.put( (IScalarParameterDefn) o, null );
		}
		return result;
	}

	static String pattern( IParameterDefnBase defn )
	{
		ReportElementHandle handle = defn.getHandle( );
		return handle instanceof ScalarParameterHandle ? ( (ScalarParameterHandle) handle ).getPattern( ) : null;
	}

	static boolean isMultiValue( IScalarParameterDefn defn )
	{
		return "multi-value".equals( defn.getScalarParameterType( ) );
	}

	static String format( Object value, String pattern, Locale locale )
	{
		if ( value == null )
			return null;
		String text = new ReportParameterConverter( pattern, locale ).format( value );
		return text != null ? text : value.toString( );
	}

	/** Parses a text value for a parameter of a BIRT data type. */
	static Object parse( String text, int dataType, String pattern, Locale locale )
	{
		if ( text == null )
			return null;
		if ( dataType == IParameterDefn.TYPE_STRING || dataType == IParameterDefn.TYPE_ANY )
			return text;
		if ( text.trim( ).length( ) == 0 )
			return null;
		Object value = new ReportParameterConverter( pattern, locale ).parse( text, dataType );
		if ( value != null )
			return value;
		try
		{
			switch ( dataType )
			{
				case IParameterDefn.TYPE_BOOLEAN :
					return DataTypeUtil.toBoolean( text );
				case IParameterDefn.TYPE_INTEGER :
					return DataTypeUtil.toInteger( text );
				case IParameterDefn.TYPE_FLOAT :
					return DataTypeUtil.toDouble( text );
				case IParameterDefn.TYPE_DECIMAL :
					return DataTypeUtil.toBigDecimal( text );
				case IParameterDefn.TYPE_DATE :
					return DataTypeUtil.toSqlDate( text );
				case IParameterDefn.TYPE_TIME :
					return DataTypeUtil.toSqlTime( text );
				case IParameterDefn.TYPE_DATE_TIME :
					return DataTypeUtil.toDate( text );
				default :
					return text;
			}
		}
		catch ( Exception e )
		{
			throw new IllegalArgumentException( "\"" + text + "\" is not a valid value of its parameter.", e );
		}
	}

	/**
	 * BIRT values of the given parameter values, by parameter name: a value array for
	 * multi-value parameters, a single value otherwise. Values of unknown parameters are passed
	 * on as text.
	 */
	public static Map<String, Object> toBirtValues( IGetParameterDefinitionTask task, List values, Locale locale )
	{
		Map<String, IScalarParameterDefn> defns = new LinkedHashMap<String, IScalarParameterDefn>( );
		for ( IScalarParameterDefn defn : scalarParameters( task ).keySet( ) )
			defns.put( defn.getName( ), defn );
		Map<String, List<Object>> collected = new LinkedHashMap<String, List<Object>>( );
		for ( Object o : values )
		{
			if ( !( o instanceof ReportParameterValue ) )
				continue;
			ReportParameterValue value = (ReportParameterValue) o;
			if ( value.getName( ) == null )
				continue;
			IScalarParameterDefn defn = defns.get( value.getName( ) );
			boolean isNull = Boolean.TRUE.equals( value.getIsValueNull( ) );
			Object birtValue = isNull || defn == null ? ( isNull ? null : value.getValue( ) ) : parse( value.getValue( ),
					defn.getDataType( ), pattern( defn ), locale );
			List<Object> list = collected.get( value.getName( ) );
			if ( list == null )
				collected.put( value.getName( ), list = new ArrayList<Object>( ) );
			list.add( birtValue );
		}
		Map<String, Object> result = new LinkedHashMap<String, Object>( );
		for ( Map.Entry<String, List<Object>> entry : collected.entrySet( ) )
		{
			IScalarParameterDefn defn = defns.get( entry.getKey( ) );
			List<Object> list = entry.getValue( );
			if ( defn != null && isMultiValue( defn ) )
				result.put( entry.getKey( ), list.toArray( ) );
			else
				result.put( entry.getKey( ), list.get( list.size( ) - 1 ) );
		}
		return result;
	}

	/** Engine data type code of a BIRT parameter data type. */
	static int engineDataType( int birtType )
	{
		switch ( birtType )
		{
			case IParameterDefn.TYPE_BOOLEAN :
				return 1;
			case IParameterDefn.TYPE_DECIMAL :
				return 2;
			case IParameterDefn.TYPE_DATE_TIME :
				return 3;
			case IParameterDefn.TYPE_FLOAT :
				return 4;
			case IParameterDefn.TYPE_INTEGER :
				return 5;
			case IParameterDefn.TYPE_DATE :
				return 8;
			case IParameterDefn.TYPE_TIME :
				return 9;
			default :
				return 0;
		}
	}

	/** Engine control type code of a BIRT parameter control type. */
	static int engineControlType( IScalarParameterDefn defn )
	{
		switch ( defn.getControlType( ) )
		{
			case IScalarParameterDefn.LIST_BOX :
				return defn.allowNewValues( ) ? 4 : 3;
			case IScalarParameterDefn.RADIO_BUTTON :
				return 1;
			case IScalarParameterDefn.CHECK_BOX :
				return 2;
			case IScalarParameterDefn.AUTO_SUGGEST :
				return 5;
			default :
				return 0;
		}
	}

	/** The pick list of a parameter as name (label) and value (formatted value) pairs. */
	static List<NameValuePair> choices( Collection selectionList, String pattern, Locale locale )
	{
		List<NameValuePair> pairs = new ArrayList<NameValuePair>( );
		if ( selectionList == null )
			return pairs;
		for ( Object o : selectionList )
		{
			if ( !( o instanceof IParameterSelectionChoice ) )
				continue;
			IParameterSelectionChoice choice = (IParameterSelectionChoice) o;
			String value = format( choice.getValue( ), pattern, locale );
			String label = choice.getLabel( );
			pairs.add( new NameValuePair( label != null ? label : value, value ) );
		}
		return pairs;
	}

	/** The engine's description of a BIRT scalar parameter. */
	static ReportParameter toReportParameter( IGetParameterDefinitionTask task, IScalarParameterDefn defn,
			IParameterGroupDefn group, boolean withPickList, Locale locale )
	{
		ReportParameter p = new ReportParameter( );
		String pattern = pattern( defn );
		p.setName( defn.getName( ) );
		p.setDisplayName( defn.getDisplayName( ) != null ? defn.getDisplayName( ) : defn.getName( ) );
		p.setPromptText( defn.getPromptText( ) );
		p.setHelpText( defn.getHelpText( ) );
		if ( group != null )
		{
			p.setGroupName( group.getName( ) );
			p.setGroupPromptText( group.getPromptText( ) != null ? group.getPromptText( ) : group.getDisplayName( ) );
			p.setStartExpanded( group.displayExpanded( ) );
			if ( group instanceof ICascadingParameterGroup )
				p.setCascadingParentName( group.getName( ) );
		}
		p.setDataType( engineDataType( defn.getDataType( ) ) );
		p.setColumnType( p.getDataType( ) );
		p.setControlType( engineControlType( defn ) );
		p.setAllowEmptyValue( Boolean.valueOf( !defn.isRequired( ) ) );
		p.setIsHidden( Boolean.valueOf( defn.isHidden( ) ) );
		p.setIsPassword( Boolean.valueOf( defn.isValueConcealed( ) ) );
		p.setIsAdHoc( Boolean.valueOf( defn.getControlType( ) == IScalarParameterDefn.TEXT_BOX ) );
		p.setMustMatch( Boolean.valueOf( defn.getControlType( ) != IScalarParameterDefn.TEXT_BOX
				&& !defn.allowNewValues( ) ) );
		p.setIsMultiValue( isMultiValue( defn ) );
		p.setDynamicSelectionList( Boolean.valueOf( defn.getSelectionListType( ) == IParameterDefn.SELECTION_LIST_DYNAMIC ) );
		p.setAutoSuggestThreshold( defn.getAutoSuggestThreshold( ) );
		p.setPattern( pattern );
		p.setDisplayFormat( defn.getDisplayFormat( ) );

		Object defaultValue = task.getDefaultValue( defn );
		if ( defaultValue instanceof Object[] )
		{
			Object[] values = (Object[]) defaultValue;
			defaultValue = values.length > 0 ? values[0] : null;
		}
		String text = format( defaultValue, pattern, locale );
		p.setDefaultValue( text != null ? text : "" );

		boolean cascadingChild = group instanceof ICascadingParameterGroup
				&& group.getContents( ).indexOf( defn ) > 0;
		boolean staticList = defn.getSelectionListType( ) == IParameterDefn.SELECTION_LIST_STATIC;
		if ( defn.getSelectionListType( ) != IParameterDefn.SELECTION_LIST_NONE && !cascadingChild
				&& ( withPickList || staticList ) )
		{
			Collection list = group instanceof ICascadingParameterGroup ? task.getSelectionListForCascadingGroup(
					group.getName( ), new Object[0] ) : task.getSelectionList( defn.getName( ) );
			p.setSelectNameValueList( choices( list, pattern, locale ) );
		}
		return p;
	}
}
