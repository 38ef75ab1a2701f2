/*
 * Builds a BIRT QueryDefinition from a data mart data set and the report element bound to it, and
 * filters and formats values for selection lists. prepareQuery opens a data request session to get
 * a model adapter and adds the table's groups. It then calls populateQueryDefn to add the
 * element's column bindings and the data set's parameter bindings, and shuts the session down
 * before returning. filterValueList uses getDisplayValue to pick, by SQL type code, which text a
 * prefix is matched against.
 */
package com.obvivio.erni.service;

import com.obvivio.birt.report.model.api.DataMartDataSetHandle;
import com.obvivio.erni.utility.DataTypeMappingUtil;
import com.obvivio.erni.utility.ERNIValueValidator;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.data.engine.api.IBinding;
import org.eclipse.birt.data.engine.api.querydefn.Binding;
import org.eclipse.birt.data.engine.api.querydefn.InputParameterBinding;
import org.eclipse.birt.data.engine.api.querydefn.QueryDefinition;
import org.eclipse.birt.data.engine.api.querydefn.ScriptExpression;
import org.eclipse.birt.data.engine.core.DataException;
import org.eclipse.birt.report.data.adapter.api.AdapterException;
import org.eclipse.birt.report.data.adapter.api.DataAdapterUtil;
import org.eclipse.birt.report.data.adapter.api.DataRequestSession;
import org.eclipse.birt.report.data.adapter.api.DataSessionContext;
import org.eclipse.birt.report.data.adapter.api.IModelAdapter;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.GroupHandle;
import org.eclipse.birt.report.model.api.OdaDataSetParameterHandle;
import org.eclipse.birt.report.model.api.ParamBindingHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.elements.structures.ComputedColumn;

public class DataExtractionHelper 
{
	private static Logger logger = Logger.getLogger( DataExtractionHelper.class.getName( ) );
	
	/**
	 * Only report items supply column bindings, and only tables supply groups. Any other element
	 * yields a query with just the data set name and the parameter bindings.
	 */
	public QueryDefinition prepareQuery( DataMartDataSetHandle dataSetHandle, DesignElementHandle reportHandle, String resultSetName ) throws BirtException
	{	
		IModelAdapter adapter;
		QueryDefinition queryDefn;
		
		Iterator paramBindings = null;
		Iterator bindings = null;
		Iterator groups = null;
		
		DataRequestSession session = null;
		
		try
		{
			session = DataRequestSession.newSession( new DataSessionContext( 3, reportHandle.getModuleHandle( ) ) );
			adapter = session.getModelAdaptor( );
			queryDefn = new QueryDefinition( );
			
			queryDefn.setDataSetName( dataSetHandle.getDataObject( ) );

			paramBindings = dataSetHandle.paramBindingsIterator( );
			
			if ( reportHandle instanceof ReportItemHandle )
			{
				// support for all report items such as list, table, grid
				ReportItemHandle reportItemHandle = (ReportItemHandle) reportHandle;		
				bindings = reportItemHandle.columnBindingsIterator( );
				if ( reportItemHandle instanceof TableHandle )
				{
					groups = ( (TableHandle) reportItemHandle ).getGroups( ).getContents( ).iterator( );
				}
			}			
			
			if ( groups != null )
			{
				while (groups.hasNext( ) )
				{
					// Groups are added before any binding, in the order the table lists them.
					queryDefn.addGroup( adapter.adaptGroup( (GroupHandle) groups.next( ) ) );
				}
			}

			populateQueryDefn( queryDefn, adapter, paramBindings, bindings, true );
			return queryDefn;
		}
		finally
		{
			if (session != null)
				session.shutdown(); //release the connection.
		}
	}
	
	/**
	 * Converts each binding the adapter can handle and then appends the parameter bindings. With
	 * skipAggregations true, a binding that has an aggregate function is left out. Elements that
	 * are neither ComputedColumnHandle nor ComputedColumn are ignored, as is a null bindings
	 * iterator.
	 */
	protected void populateQueryDefn( QueryDefinition queryDefn, IModelAdapter adapter, Iterator paramBindings, 
			Iterator bindings, boolean skipAggregations ) throws AdapterException, DataException
	{
		Object eHandle = null;
		IBinding binding = null;
		
		while ( bindings != null && bindings.hasNext( ) )
		{
			eHandle = bindings.next( );
			binding = null;
			
			if ( eHandle instanceof ComputedColumnHandle )
			{
				binding = adapter.adaptBinding( (ComputedColumnHandle) eHandle );
			}
			else if ( eHandle instanceof ComputedColumn)
			{
				binding = adaptBinding( adapter, (ComputedColumn)eHandle );
			}
			
			if ( binding != null )
			{
				if ( skipAggregations )
				{
					if ( binding.getAggrFunction( ) == null )
					{
						queryDefn.addBinding( binding );
					}
				}
				else
				{
					queryDefn.addBinding( binding );
				}
			}
		}
		
		// A null iterator gives null and nothing is added.
		List inputParamBindings = convertParamterBindings( paramBindings );
		if ( inputParamBindings != null )
		{
			queryDefn.getInputParamBindings( ).addAll( inputParamBindings );
		}		
	}

	/**
	 * Builds a Binding by hand from a ComputedColumn: its name, the adapted expression when
	 * present, its display name and its converted data type. Any exception returns null, which the
	 * caller skips.
	 */
	private IBinding adaptBinding( IModelAdapter adapter, ComputedColumn bindingExpr ) 
	{
		Binding binding = null ;
		
		try
		{
			if ( bindingExpr == null )
			{
				return null;
			}
			
			binding = new Binding( bindingExpr.getName( ) );
			
			if (bindingExpr.getExpression( ) != null) 
			{
				binding.setExpression( adapter.adaptExpression( bindingExpr.getExpressionProperty( ComputedColumn.EXPRESSION_MEMBER ) ) );
			}			
			
			binding.setDisplayName( bindingExpr.getDisplayName( ) );
			binding.setDataType( DataAdapterUtil.adaptModelDataType( bindingExpr.getDataType( ) ) );
			
			return binding;
		}
		catch (Exception  e)
		{
			return null;
		}
	}

	/**
	 * Each ParamBindingHandle with an expression becomes an InputParameterBinding of its name and
	 * expression. Each OdaDataSetParameterHandle with a default value becomes one that uses the
	 * default as its expression. Other entries are skipped, and an empty iterator gives an empty
	 * list.
	 */
	protected List convertParamterBindings( Iterator paramBindings ) 
	{
		if ( paramBindings == null )
		{
			return null;
		}
		
		List list = new ArrayList( );
		Object paramObj = null;
		ParamBindingHandle paramBinding = null;
		
		ScriptExpression s_expr = null;
		
		while ( paramBindings.hasNext( ) )
		{
			paramObj = paramBindings.next( );
			
			if ( paramObj instanceof ParamBindingHandle )
			{
				paramBinding = (ParamBindingHandle) paramObj;
				if ( paramBinding.getExpression( ) != null )
				{
					s_expr = new ScriptExpression( paramBinding.getExpression( ) );
					list.add( new InputParameterBinding( paramBinding.getParamName( ), s_expr ) );
				}
			}
			else if ( paramObj instanceof OdaDataSetParameterHandle )
			{
				OdaDataSetParameterHandle odaDSParamBinding = (OdaDataSetParameterHandle) paramObj;
				if ( odaDSParamBinding.getDefaultValue( ) != null )
				{
					s_expr = new ScriptExpression( odaDSParamBinding.getDefaultValue( ) );
					list.add( new InputParameterBinding( odaDSParamBinding.getName( ), s_expr ) );
				}				
			}
		}
		
		return list;
	}
	
	/**
	 * Adds obj when it is non-null, matches the prefix and is not already in plainList by equals,
	 * and returns true only when it was added. Example: a VARCHAR "Apple" with prefix "ap" passes
	 * on its lowercased raw value, although its display text 'Apple' is quoted.
	 */
	public boolean filterValueList(List<Object> plainList, Object obj, int index, String pattern, int typeCode, String prefix, Locale locale)
	{
		if ( obj == null )
		{
			return false;
		}
		
		String displayValue = getDisplayValue( obj, typeCode, pattern, locale );
		String value;
		
		// Date, time, timestamp and OTHER values are matched on their formatted text, numbers and
		// strings on raw toString. For any other type, an empty string is rejected at once.
		switch(typeCode)
		{
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
			case Types.OTHER:
				value = displayValue;
				break;
			case Types.DECIMAL:
			case Types.INTEGER:
			case Types.FLOAT:
			case Types.VARCHAR:
				value = obj.toString();
				break;
			default:
				if ( obj.toString().equalsIgnoreCase("") )
					return false;
				value = obj.toString();
				break;
		}
					
		// A null or empty prefix accepts every value, and a match on either text is enough. The
		// prefix is compared as given against lowercased text, so callers pass it in lowercase.
		if ( ( prefix != null )
				&& ( prefix.length( ) > 0 )
				&& ( !value.toLowerCase( ).startsWith( prefix ) ) 
				&& ( !displayValue.toLowerCase( ).startsWith( prefix ) ) )
		{
			return false;
		}
		
		boolean added = !plainList.contains(obj);
		if (added) 
		{
			plainList.add( obj );
		} 
		
		return added;
	}
	
	/**
	 * Returns null for null and wraps strings in single quotes. Numbers go through
	 * ERNIValueValidator with the Unformatted pattern and the parameter type mapped from the SQL
	 * code. Date, time and timestamp use the caller's pattern, and unlisted codes use toString.
	 */
	public String getDisplayValue (Object obj, int typeCode, String pattern, Locale locale )
	{
		String displayValue = null;
		if ( obj == null )
		{
			return null;
		}
		
		switch ( typeCode )
		{
			case Types.VARCHAR :
				displayValue = "'" + obj.toString( ) + "'";
				break;
			case Types.DECIMAL :
			case Types.INTEGER :
			case Types.FLOAT :
				displayValue = ERNIValueValidator.getDisplayValue( obj, DataTypeMappingUtil.sqlTypeCode2ParDataType( typeCode ), "Unformatted", locale );
				break;
				
			case Types.DATE :
				displayValue = ERNIValueValidator.getDisplayValue( obj, "date", pattern, locale );
				break;
			case Types.TIME :
				displayValue = ERNIValueValidator.getDisplayValue( obj, "time", pattern, locale );
				break;
			case Types.TIMESTAMP :
				displayValue = ERNIValueValidator.getDisplayValue( obj, "dateTime", pattern, locale );
				break;			
			case Types.OTHER :
				displayValue = ERNIValueValidator.getDisplayValue( obj, "any", "Unformatted", locale );		
				break;			
			default:
				displayValue = obj.toString( );
		}			
		
		return displayValue;
	}	
}
