package com.obvivio.iv.metadata.impl;

import com.obvivio.birt.report.model.api.CategoryColumnHandle;
import com.obvivio.birt.report.model.api.CategoryHandle;
import com.obvivio.birt.report.model.api.LinkedDataModelHandle;
import com.obvivio.common.birtExpressionParse.BirtExpressionParseException;
import com.obvivio.common.birtExpressionParse.BirtExpressionParserFactory;
import com.obvivio.common.resource.CommonResources;
import com.obvivio.da.model.crosstab.impl.util.DACrosstabUtil;
import com.obvivio.iv.FilterExpressionParser.FilterExpressionParser;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.dataservice.impl.IVStreamPaser;
import com.obvivio.iv.datatype.ConditionLineListConvertor;
import com.obvivio.iv.datatype.FormatConverter;
import com.obvivio.iv.datatype.JSExpressionUtil;
import com.obvivio.iv.datatype.TableBoundDataColumn;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.metadata.IIVElementMetadata;
import com.obvivio.iv.model.IIVBoundElement;
import com.obvivio.iv.model.IIVCubeBoundElement;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.IIVFilter;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.iv.model.data.IIVColumnAttribute;
import com.obvivio.iv.model.data.IIVCube;
import com.obvivio.iv.model.data.IIVDataMart;
import com.obvivio.iv.model.data.IIVDataSet;
import com.obvivio.iv.model.data.IIVDataSetColumn;
import com.obvivio.iv.model.data.IIVLinkedDataModel;
import com.obvivio.iv.model.data.IIVParameter;
import com.obvivio.iv.model.impl.binding.IVChartBinding;
import com.obvivio.iv.model.impl.binding.IVColumnBinding;
import com.obvivio.iv.model.impl.binding.IVCubeBinding;
import com.obvivio.iv.model.impl.chart.IVChart;
import com.obvivio.iv.model.impl.chart.IVFlashChart;
import com.obvivio.iv.model.impl.chart.IVHTML5Chart;
import com.obvivio.iv.model.impl.data.IVLinkedDataSet;
import com.obvivio.iv.model.impl.data.IVLinkedDataSetColumn;
import com.obvivio.iv.model.impl.flashgadget.IVFlashGadget;
import com.obvivio.iv.model.table.IIVColumn;
import com.obvivio.iv.model.table.IIVGroup;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.utility.ColorUtil;
import com.obvivio.iv.utility.IVDataTypeUtil;
import com.obvivio.iv.utility.JsonUtil;
import com.obvivio.iv.utility.ValueValidator;
import com.obvivio.schemas.CategoryChoice;
import com.obvivio.schemas.ConditionLine;
import com.obvivio.schemas.ConditionLineList;
import com.obvivio.schemas.FilterOperand;
import com.obvivio.schemas.Font;
import com.obvivio.schemas.Format;
import com.obvivio.schemas.LocaleInfo;
import com.obvivio.schemas.NumberCategoryChoice;
import com.obvivio.schemas.ResultSetDataType;
import com.obvivio.schemas.Vector;
import com.ibm.icu.util.ULocale;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSON;
import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

import org.eclipse.birt.chart.reportitem.api.ChartCubeUtil;
import org.eclipse.birt.core.data.ExpressionUtil;
import org.eclipse.birt.core.data.IDimLevel;
import org.eclipse.birt.core.exception.CoreException;
import org.eclipse.birt.core.format.NumberFormatter;
import org.eclipse.birt.report.data.adapter.api.DataModelAdapterUtil;
import org.eclipse.birt.report.model.api.ActionHandle;
import org.eclipse.birt.report.model.api.ColumnHintHandle;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.LevelAttributeHandle;
import org.eclipse.birt.report.model.api.MultiViewsHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.elements.DesignChoiceConstants;
import org.eclipse.birt.report.model.api.elements.structures.FormatValue;
import org.eclipse.birt.report.model.api.olap.CubeHandle;
import org.eclipse.birt.report.model.api.olap.DimensionHandle;
import org.eclipse.birt.report.model.api.olap.HierarchyHandle;
import org.eclipse.birt.report.model.api.olap.LevelHandle;
import org.eclipse.birt.report.model.api.olap.MeasureGroupHandle;
import org.eclipse.birt.report.model.api.olap.MeasureHandle;
import org.eclipse.birt.report.model.api.olap.TabularDimensionHandle;
import org.eclipse.birt.report.model.api.util.CubeUtil;
import org.eclipse.birt.report.service.api.ExportedColumn;
import org.eclipse.birt.report.service.api.ExportedResultSet;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;
import org.mozilla.javascript.EvaluatorException;

/**
 * Super class for iv element metadata classes. The class contains useful methods for parsing
 * report related object to json format.
 */
public abstract class IVElementMetadata implements IIVElementMetadata
{

	/**
	 * Creates the iv element metadata object.
	 * 
	 * @param context
	 *            the context
	 */
	protected IVElementMetadata( IIVContext context )
	{
		this.context = context;
	}

	/**
	 * Convert advanced filter to json.
	 * 
	 * @param cList
	 *            the advanced filter
	 * @param filterExprParser
	 *            the filter expression parser
	 * @param columnName2ColumnInfor
	 *            the column name2 column infor
	 * @return the JSON array
	 * @throws JSONException
	 *             the JSON exception
	 */
	protected static JSONArray convertAdvancedFilterToJson(
			ConditionLineList cList, FilterExpressionParser filterExprParser,
			Map<String, TableBoundDataColumn> columnName2ColumnInfor )
			throws JSONException
	{
		ConditionLine[] cLines = cList.getConditionLine( );
		JSONArray json = new JSONArray( );

		for ( ConditionLine cLine : cLines )
		{
			// Every condition row must have an entry in the column map, because its type drives
			// the localized conversion.
			cLine = filterExprParser.convertToLocalizedForm( cLine,
					columnName2ColumnInfor.get( cLine.getRow( ) ).getType( ) );
			JSONArray filterOperand = makeJsonFilterOperand( cLine.getFilterOperand( ) );

			JSONObject cLineJSON = new JSONObject( );
			cLineJSON.put( "logicOp", cLine.getLogicOp( ) );
			cLineJSON.put( "operator", cLine.getOperator( ) );
			cLineJSON.put( "row", cLine.getRow( ) );

			String value1 = cLine.getValue1( );
			String value2 = cLine.getValue2( );

			// The text "null" is shown as the localized null label before XML encoding.
			if ( value1 != null && value1.equals( "null" ) )
			{
				value1 = IVResources.getString( "com.obvivio.iv.resource.Control",
						"data.nullValue" ); //$NON-NLS-N$
			}
			if ( value2 != null && value2.equals( "null" ) )
			{
				value2 = IVResources.getString( "com.obvivio.iv.resource.Control",
						"data.nullValue" ); //$NON-NLS-N$
			}
			
			cLineJSON.put( "value1", IVStreamPaser.xmlEncode( value1 ) );
			cLineJSON.put( "value2", IVStreamPaser.xmlEncode( value2 ) );

			cLineJSON.put( "operands", filterOperand );

			if ( cLine.isHasLeftBracket( ) )
			{
				cLineJSON.put( "hasLeftBracket", Boolean.TRUE );
			}

			if ( cLine.isHasRightBracket( ) )
			{
				cLineJSON.put( "hasRightBracket", Boolean.TRUE );
			}

			if ( cLine.isHasNot( ) )
			{
				cLineJSON.put( "hasNot", Boolean.TRUE );
			}

			json.add( cLineJSON );
		}

		return json;
	}

	/**
	 * Returns the basic metadata information combining all the iv elements in a
	 * collection.
	 * 
	 * @param iivElements
	 *            The collection of iv elements for which basic info is required.
	 * @param context
	 *            The IV context
	 * @return The basic metadata information object.
	 * @throws IVExecutionException
	 */
	public static JSONObject getBasicMetadata(
			Collection<? extends IIVElement> iivElements, IIVContext context )
			throws IVExecutionException {
		JSONObject ret = new JSONObject();

		Iterator<? extends IIVElement> iiveIter = iivElements.iterator();
		while (iiveIter.hasNext()) {
			IIVElement element = (IIVElement) iiveIter.next();
			IIVElementMetadata metadata = element.getElementMetadata(context);
			// Each element merges its metadata into the same object, keyed by iid.
			ret = metadata.getBasicMetadata(ret);
		}
		return ret;
	}

	/**
	 * Gets the brd expression.
	 * 
	 * @param col
	 *            the column binding
	 * @return the brd expression
	 */
	private static String getBrdExpression( IIVColumnBinding col )
	{
		String expr = col.getExpression( );

		// Only IVColumnBinding expressions are converted from script to the other form. Other
		// bindings return their expression unchanged.
		if ( col instanceof IVColumnBinding )
		{
			Map bindings = new HashMap( );
			bindings.put( col.getName( ), col.getDataType( ) );
			String jsExpr = col.getExpression( );
			if ( jsExpr != null )
			{
				try
				{
					expr = BirtExpressionParserFactory.getFactoryInstance( )
							.getParserInstance( bindings )
							.convertJSToBrd( jsExpr );
				}
				catch ( BirtExpressionParseException e )
				{
					// A failed conversion yields null rather than the raw script.
					expr = null;
				}
			}
		}

		return expr;
	}

	/**
	 * Gets the localized date time value.
	 * 
	 * @param dataType
	 *            the data type
	 * @param datetimeValue
	 *            the datetime value
	 * @param locale
	 *            the locale
	 * @return the localized date time value
	 */
	private static String getLocalizedDateTimeValue( String dataType,
			String datetimeValue, Locale locale )
	{
		// Null and empty values are returned unchanged.
		if ( datetimeValue == null || datetimeValue.equalsIgnoreCase( "" ) ) //$NON-NLS-N$
		{
			return datetimeValue;
		}

		try
		{
			// Quotes are removed before conversion. On failure the original quoted value is
			// returned.
			datetimeValue = ValueValidator.literal2DisplayValue( datetimeValue.replaceAll( "\"", "" ),
					dataType,
					locale );
		}
		catch ( Exception e )
		{
			// skip convert if fail
		}

		return datetimeValue;
	}

	/**
	 * Translate the advanced filter values in report definition to local value
	 * 
	 * @param value1Expr
	 * @param value1Array
	 * @param type
	 * @param locale
	 * @return
	 */
	private static String[] getLocalizedValues( String value1Expr,
			String[] value1Array, String type, Locale locale )
	{
		// restore to locale first
		NumberFormatter formatter = new NumberFormatter( ULocale.getDefault( ) );
		// Values are parsed with the JVM default locale and reformatted in the display locale.
		// Example: with an English default and a German display locale, 1234.5 becomes 1.234,5.
		NumberFormatter displayFormatter = new NumberFormatter( ULocale.forLocale( locale ) );
		formatter.setParseBigDecimal( true );
		displayFormatter.setParseBigDecimal( true );

		String[] value1Ret = new String[value1Array.length];

		// Slots stay null when a date or number value fails to convert or comes out blank. Callers
		// must accept null entries.
		for ( int i = 0; i < value1Array.length; i++ )
		{
			if ( IVElementMetadata.isDateTimeType( type ) )
			{
				String dateValue = getLocalizedDateTimeValue( type,
						value1Array[i],
						locale );

				if ( dateValue != null )
				{
					dateValue = dateValue.trim( );

					if ( !dateValue.equals( "" ) ) //$NON-NLS-N$
					{
						value1Ret[i] = dateValue;
					}
				}
			}
			else if ( type.equalsIgnoreCase( "decimal" ) //$NON-NLS-N$
					|| type.equalsIgnoreCase( "float" ) //$NON-NLS-N$
					|| type.equalsIgnoreCase( "integer" ) ) //$NON-NLS-N$
			{
				if ( value1Array[i] != null )
				{
					String numberValue = value1Array[i].replaceAll( "\"", "" );
					try
					{
						// if conversion fails, the value stays unset
						value1Ret[i] = displayFormatter.format( formatter.parse( numberValue ) ).trim( );
					}
					catch ( Exception ex )
					{
						// do nothing
					}
				}

			}
			else if ( type.equalsIgnoreCase( "boolean" ) ) //$NON-NLS-N$
			{
				value1Ret[i] = value1Array[i];
			}
			else
			{
				/*
				 * Unescape the value: both [\"] and [\\] become ["]. Then
				 * strip the double quotes, unless the first one directly
				 * follows a digit.
				 */
				// a literal "null" string is treated as an empty value
				
				String strValue = value1Array[i];
				// A literal "null" string is emptied here, so it yields "" rather than the "null"
				// marker set below for a real null.
				if ("null".equals(strValue))
				{
					strValue = "";
				}
				
				if ( strValue != null )
				{
					// Unescape in two passes. First each \" becomes two backslashes, then every
					// pair of backslashes becomes ". Example: a\"b gives a\\b, then a"b. An
					// original \\ also ends up as ".
					String stringValue = strValue.replaceAll( "\\\\\"",
							"\\\\\\\\" );
					stringValue = stringValue.replaceAll( "\\\\\\\\", "\"" );

					// Quotes are stripped unless the first one comes right after a digit. "abc"
					// becomes abc, but 5"x" is kept whole. A quote at index 0 is always stripped.
					int doubleQuoteIndex = stringValue.indexOf( '"' );
					if ( doubleQuoteIndex > 0
							&& Character.isDigit( stringValue.charAt( doubleQuoteIndex - 1 ) ) )
					{
						// keep the quotes when the first one follows a digit
						value1Ret[i] = stringValue;
					}
					else
					{
						value1Ret[i] = stringValue.replaceAll( "\"", "" ); //$NON-NLS-N$
					}
				}
				else
				{
					// A null input value is reported as the text "null", which callers turn into
					// the localized null label.
					value1Ret[i] = "null"; //$NON-NLS-N$
				}
			}
		}

		if ( value1Ret.equals( "" ) ) //$NON-NLS-N$
		{
			value1Ret[0] = value1Expr;
		}

		return value1Ret;
	}

	/**
	 * Gets the vector value.
	 * 
	 * @param vector
	 *            the vector
	 * @return the vector value
	 */
	protected static String getVectorValue( Vector vector )
	{
		if ( vector != null )
		{
			String[] v = vector.getValue( );

			if ( v != null && v.length > 0 )
			{
				return v[0];
			}
		}

		return null;
	}

	/**
	 * Checks if is date time type.
	 * 
	 * @param type
	 *            the type
	 * @return true, if is date time type
	 */
	private static boolean isDateTimeType( String type )
	{
		if ( type.equalsIgnoreCase( "date-time" ) //$NON-NLS-N$
				|| type.equalsIgnoreCase( "date" ) //$NON-NLS-N$
				|| type.equalsIgnoreCase( "time" ) ) //$NON-NLS-N$
		{
			return true;
		}

		return false;
	}

	/**
	 * Creates the advanced filter json object.
	 * 
	 * @param advancedFilter
	 * @param columnBindings
	 * @param displayLocale
	 * @param updateAggregation
	 * @return JSONArray object that contains advanced filters in json format
	 * @throws IVExecutionException
	 * @throws JSONException
	 */
	protected static JSONArray makeJsonAdvancedFilter(
			IIVFilter advancedFilter, List<IIVColumnBinding> columnBindings,
			Locale displayLocale, boolean updateAggregation )
			throws IVExecutionException, JSONException
	{
		if ( advancedFilter == null )
		{
			return null;
		}

		Map columnName2ColumnInfor = new HashMap( );

		Iterator colBindingIter = columnBindings.iterator( );
		while ( colBindingIter.hasNext( ) )
		{
			IIVColumnBinding column = (IIVColumnBinding) colBindingIter.next( );

			if ( column == null )
			{
				continue;
			}
			else
			{
				TableBoundDataColumn col = new TableBoundDataColumn( );
				col.setDisplayName( column.getDisplayName( ) );
				col.setExpression( column.getExpression( ) );
				col.setName( column.getName( ) );
				col.setType( column.getDataType( ) );
				columnName2ColumnInfor.put( column.getName( ), col );
			}
		}

		ConditionLineList cList = ConditionLineListConvertor.from( advancedFilter,
				columnName2ColumnInfor,
				displayLocale,
				updateAggregation );

		FilterExpressionParser filterExprParser = new FilterExpressionParser( displayLocale );

		return convertAdvancedFilterToJson( cList,
				filterExprParser,
				columnName2ColumnInfor );
	}

	/**
	 * Creates the json base for iiv element metadata
	 * 
	 * @param iivElement
	 * @return the JSONObject object containing iiv element metadata info.
	 * @throws JSONException
	 */
	protected static JSONObject makeJsonBase( IIVElement iivElement )
			throws JSONException
	{
		JSONObject json = new JSONObject( );

		if ( iivElement != null )
		{
			json.put( "name", iivElement.getName( ) ); //$NON-NLS-N$
			json.put( "type", iivElement.getElementTypeString( ) ); //$NON-NLS-N$

			if ( !iivElement.getVisibility( ) )
			{
				json.put( "visibility", Boolean.FALSE ); //$NON-NLS-N$
			}
		}

		return json;
	}

	/**
	 * Creates the json binding object.
	 * 
	 * @param colBinding
	 *            the iiv column binding
	 * @param index
	 *            the column index
	 * @return the JSONObject object containing column binding info.
	 * @throws JSONException
	 * @throws IVExecutionException 
	 */
	protected JSONObject makeJsonBinding( IIVColumnBinding colBinding, int index )
			throws JSONException, IVExecutionException
	{
		if ( colBinding == null )
		{
			return null;
		}

		JSONObject json = new JSONObject( );

		// getBrdExpression returns null for column bindings whose script cannot be converted.
		String currentExpr = getBrdExpression( colBinding );

		json.put( "dataType", colBinding.getDataType( ) );
		json.put( "displayName", colBinding.getDisplayName( ) );
		json.put( "expression", currentExpr );

		json.put( "index", index );

		if ( colBinding instanceof IVCubeBinding )
		{
			try
			{
				// For cube bindings, the field name is the first dimension level the expression
				// refers to. It is left unset when parsing fails or no level is referenced.
				Set levels = ExpressionUtil.getReferencedDimLevel( currentExpr );

				if ( !levels.isEmpty( ) )
				{
					IDimLevel level = (IDimLevel) levels.iterator( ).next( );
					json.put( "fieldName",
							CubeUtil.getFullLevelName( level.getDimensionName( ),
									level.getLevelName( ) ) );
				}
			}
			catch ( EvaluatorException e )
			{
				// do nothing
			}
			catch ( CoreException e )
			{
				// do nothing
			}
		}
		else
		{
			json.put( "fieldName", colBinding.getName( ) );
		}

		if ( colBinding instanceof IVChartBinding )
		{
			String bindingType = ""; //$NON-NLS-N$
			// A binding type of 0 means measure. Every other value means dimension.
			if ( ( (IVChartBinding) colBinding ).getBindingType( ) == IVChartBinding.Type_Value )
			{
				bindingType = "measure"; //$NON-NLS-N$
			}
			else
			{
				bindingType = "dimension"; //$NON-NLS-N$
			}
			json.put( "bindingType", bindingType ); //$NON-NLS-N$
		}

		IIVElement element = getElement( );

		if ( element != null )
		{
			if ( element.isSubQuery( ) )
			{
				json.put( "isSubQuery", Boolean.TRUE ); //$NON-NLS-N$
			}
			if ( isAggregation( colBinding ) )
			{
				json.put( "isAggregation", Boolean.TRUE ); //$NON-NLS-N$
			}

		}

		String aggregateOn = colBinding.getAggregateOn( );
		if ( aggregateOn != null )
		{
			json.put( "aggregateOn", aggregateOn ); //$NON-NLS-N$
		}

		if ( colBinding.isInternal( ) )
		{
			json.put( "isInternal", Boolean.TRUE ); //$NON-NLS-N$
		}

		if ( colBinding.isSharedBinding( ) )
		{
			json.put( "hasDependents", Boolean.TRUE );//$NON-NLS-N$
		}

		IIVDataSet ivDataSet = getIVDataSet( );

		if ( ivDataSet instanceof IIVLinkedDataModel )
		{
			json.put( "isLinkedDataModel", Boolean.TRUE );//$NON-NLS-N$
		}

		return json;
	}

	protected static JSONObject makeJsonDataFormat( Format format ) throws JSONException
	{
		JSONObject json = new JSONObject( );

		if ( format == null )
		{
			return null;
		}

		ResultSetDataType resultSetDataType = format.getResultSetDataType( );

		CategoryChoice[] params = null;

		NumberCategoryChoice[] numberCategories = null;
		if ( ResultSetDataType.Datetime.equals( resultSetDataType )
				|| ResultSetDataType.Date.equals( resultSetDataType )
				|| ResultSetDataType.Time.equals( resultSetDataType ) )
		{
			if ( format.getDateTimeFormat( ) != null )
				params = format.getDateTimeFormat( ).getCategoryChoice( );
		}
		else if ( ResultSetDataType.Integer.equals( resultSetDataType )
				|| ResultSetDataType.Decimal.equals( resultSetDataType )
				|| ResultSetDataType.Float.equals( resultSetDataType ) )
		{
			if ( format.getNumberFormat( ) != null )
				numberCategories = format.getNumberFormat( )
						.getNumberCategoryChoice( );
		}
		else if ( ResultSetDataType.Boolean.equals( resultSetDataType ) )
		{
			String trueValue = null;
			String falseValue = null;

			if ( format.getBooleanFormat( ) != null )
			{
				params = format.getBooleanFormat( ).getCategoryChoice( );
				// When the boolean format has choices, the method returns here, so no category or
				// locale is added.
				if ( params.length > 0 )
				{
					JSONArray arr = new JSONArray( );
					for ( CategoryChoice category : params )
					{
						if ( "false".equals( category.getCategory( ) ) )
							falseValue = category.getPattern( );
						else if ( "true".equals( category.getCategory( ) ) )
							trueValue = category.getPattern( );
					}

					// The pattern array is always ordered false first, then true. An entry missing
					// from the choices is added as null.
					arr.add( falseValue );
					arr.add( trueValue );
					json.put( "pattern", arr );
					return json;
				}
			}
		}
		else
		{
			if ( format.getStringFormat( ) != null )
				params = format.getStringFormat( ).getCategoryChoice( );
		}

		if ( params != null && params.length > 0 )
		{
			// Only the first category choice is used.
			CategoryChoice paramsCom = params[0];

			LocaleInfo info = paramsCom.getLocaleInfo( );
			if ( info != null )
			{
				JSONObject localeJson = new JSONObject( );
				localeJson.put( "language", info.getLanguage( ) ); //$NON-NLS-N$
				localeJson.put( "country", info.getCountry( ) ); //$NON-NLS-N$
				json.put( "locale", localeJson ); //$NON-NLS-N$
			}
			
			json.put( "category", paramsCom.getCategory( ) ); //$NON-NLS-N$
			json.put( "pattern", paramsCom.getPattern( ) ); //$NON-NLS-N$
		}

		else if ( numberCategories != null && numberCategories.length > 0 )
		{
			NumberCategoryChoice paramsCom = numberCategories[0];

			// A null first number choice makes the whole format null.
			if ( paramsCom == null )
			{
				return null;
			}

			CategoryChoice category = paramsCom.getCategoryChoice( );
			if ( category != null )
			{
				json.put( "category", category.getCategory( ) ); //$NON-NLS-N$

				LocaleInfo info = category.getLocaleInfo( );
				if ( info != null )
				{
					JSONObject localeJson = new JSONObject( );
					localeJson.put( "language", info.getLanguage( ) ); //$NON-NLS-N$
					localeJson.put( "country", info.getCountry( ) ); //$NON-NLS-N$
					json.put( "locale", localeJson ); //$NON-NLS-N$
				}

				String pattern = category.getPattern( );
				if ( pattern != null )
				{
					// Removes everything from the first { to the last } in the pattern.
					json.put( "pattern", pattern.replaceAll( "\\{.*}", "" ) ); //$NON-NLS-N$
				}
			}

			json.put( "decimalPlaces",
					getVectorValue( paramsCom.getDecimalPlaces( ) ) ); //$NON-NLS-N$
			json.put( "symbol", getVectorValue( paramsCom.getSymbol( ) ) ); 
			json.put( "roundingMode", paramsCom.getRoundingMode( ) ); //$NON-NLS-N$

			String symbolPosition = getVectorValue( paramsCom.getSymbolPosition( ) );
			if ( symbolPosition != null )
			{
				json.put( "symbolPosition", //$NON-NLS-N$
						"after".equals( symbolPosition ) ? 1 : 0 );
			}

			String negativeNumberFormat = getVectorValue( paramsCom.getNegativeNumberFormat( ) );
			if ( null != negativeNumberFormat )
			{
				String s = "hyphen";
				// Only the localized bracket label maps to bracket. Any other value maps to
				// hyphen.
				if ( negativeNumberFormat.equals( CommonResources.getString("com.obvivio.common.resource.Misc",
						"numberFormatDialog.bracket")) )
				{
					s = "bracket";
				}
				json.put( "negativeNumberFormat", //$NON-NLS-N$
						s );
			}

			if ( paramsCom.getUseSeparator( ) != null
					&& paramsCom.getUseSeparator( ) )
			{
				json.put( "useSeparator", Boolean.TRUE ); //$NON-NLS-N$
			}
		}
		// Return default string format
		else
		{
			json.put( "category", "Unformatted" ); //$NON-NLS-N$
		}

		return json;
	}

	/**
	 * Creates the json data set filter object.
	 * 
	 * @param dataSetFilter
	 * @param dataSetColumnIterator
	 * @param displayLocale
	 * @param updateAggregation
	 * @return JSONArray object that contains data set filters in json format
	 * @throws IVExecutionException
	 * @throws JSONException
	 */
	protected static JSONArray makeJsonDataSetFilter(
			IIVFilter dataSetFilter,
			Iterator<IIVDataSetColumn> dataSetColumnIterator,
			Locale displayLocale, boolean updateAggregation )
			throws IVExecutionException, JSONException
	{
		if ( dataSetFilter == null )
		{
			return null;
		}

		Map columnName2ColumnInfor = new HashMap( );

		while ( dataSetColumnIterator.hasNext( ) )
		{
			IIVDataSetColumn column = dataSetColumnIterator.next( );
			TableBoundDataColumn col = new TableBoundDataColumn( );
			col.setDisplayName( column.getName( ) );
			col.setExpression( column.getName( ) );
			col.setName( column.getName( ) );
			col.setType( column.getDataType( ) );
			columnName2ColumnInfor.put( column.getName( ), col );
		}

		FilterExpressionParser filterExprParser;

		ConditionLineList cList = ConditionLineListConvertor.from( dataSetFilter,
				columnName2ColumnInfor,
				displayLocale,
				updateAggregation );

		filterExprParser = new FilterExpressionParser( displayLocale );

		return convertAdvancedFilterToJson( cList,
				filterExprParser,
				columnName2ColumnInfor );
	}

	protected static JSONObject makeJsonDataTypeFormat( String dataType, Format dataTypeFormat )
	{
		String type = null;
		
		// Returns null when the format is null.
		JSONObject dataFormat = makeJsonDataFormat( dataTypeFormat );
		
		if ( IVDataTypeUtil.isDateType( dataType ) )
		{
			if ( "date".equalsIgnoreCase( dataType ) ) { //$NON-NLS-N$
				type = "dateformat"; //$NON-NLS-N$
			}
			else if ( "time".equalsIgnoreCase( dataType ) ) //$NON-NLS-N$
			{
				type = "timeformat"; //$NON-NLS-N$
			}
			else if ( "datetime".equalsIgnoreCase( dataType ) //$NON-NLS-N$
					|| "date-time".equalsIgnoreCase( dataType ) ) //$NON-NLS-N$
			{
				type = "datetimeformat"; //$NON-NLS-N$
			}
		}
		else if ( IVDataTypeUtil.isNumberType( dataType ) )
		{
			type = "numberformat"; //$NON-NLS-N$
		}
		else if ( IVDataTypeUtil.isTextType( dataType ) )
		{
			type = "stringformat"; //$NON-NLS-N$
		}

		if ( null != type )
		{
			JSONObject formatObject = new JSONObject( );
			formatObject.put( "type", type );
			// A recognized type with no format still gets a value object carrying just the data
			// type.
			if ( null == dataFormat )
			{
				dataFormat = new JSONObject( );
				dataFormat.put( "dataType", dataType );// //$NON-NLS-N$
			}
			formatObject.put( "value", dataFormat );
			return formatObject;
		}
		else
		{
			// Types that are not date, number or text produce no format object.
			return null;
		}
	}
	

	/**
	 * Creates the json filter operand object.
	 * 
	 * @param fOperands
	 * @return JSONArray object that contains filter operands in json format
	 * @throws JSONException
	 */
	protected static JSONArray makeJsonFilterOperand(
			FilterOperand[] fOperands )
			throws JSONException
	{
		JSONArray array = new JSONArray( );

		if ( fOperands != null && fOperands.length > 0 )
		{
			for ( FilterOperand fOperand : fOperands )
			{
				JSONObject jsonOperand = new JSONObject( );

				String[] anyOfLiterals = fOperand.getAnyOfLiteral( );
				if ( anyOfLiterals != null && anyOfLiterals.length > 0 )
				{
					JSONArray jsonLiterals = new JSONArray( );

					for ( String literal : anyOfLiterals )
					{
						// Null literals inside anyOf lists are shown as the localized null label.
						if ( literal == null )
						{
							literal = IVResources.getString( "com.obvivio.iv.resource.Control",
									"data.nullValue" ); //$NON-NLS-N$
						}
						jsonLiterals.add( literal );
					}

					jsonOperand.put( "anyOfLiteral", jsonLiterals );
				}

				// A literal takes precedence over a data field. An operand with neither becomes an
				// empty object.
				if ( fOperand.getLiteral( ) != null )
				{
					final String STARTSTRING = "LOWER(\"";
					final String ENDSTRING = "\")";

					String literal = fOperand.getLiteral( );
					if ( literal.startsWith( STARTSTRING )
							&& literal.endsWith( ENDSTRING ) )
					{
						// A LOWER("...") wrapper from case-insensitive matching is removed, so
						// LOWER("abc") is shown as abc.
						literal = literal.replaceFirst( "LOWER\\(\"", "" );
						literal = literal.substring( 0,
								literal.lastIndexOf( ENDSTRING ) );
					}

					if ( "null".equals(literal) )
					{
						literal = IVResources.getString( "com.obvivio.iv.resource.Control",
								"data.nullValue" ); //$NON-NLS-N$
					}
					jsonOperand.put( "literal", literal );
				}
				else if ( fOperand.getDataField( ) != null )
				{
					jsonOperand.put( "dataField", fOperand.getDataField( )
							.getName( ) );
				}

				array.add( jsonOperand );
			}
		}

		return array;
	}

	protected static Object makeJsonFont( Font font ) throws JSONException
	{
		if ( font == null )
		{
			return null;
		}

		JSONObject jsonFont = new JSONObject( );
		String str = font.getFamily( );
		if ( str != null )
		{
			// A quoted family name is unquoted. Example: "Arial" in quotes becomes Arial.
			if ( str.startsWith( "\"" ) && str.endsWith( "\"" ) )
			{
				str = str.substring( 1, str.length( ) - 1 );
			}
		}
		// auto means inherit, so the key is left out. A size of "0" is treated the same way.
		if ( !"auto".equals( str ) )
		{
			jsonFont.put( "family", str );
		}

		if ( !"auto".equals( font.getStyle( ) ) )
		{
			jsonFont.put( "style", font.getStyle( ) );
		}

		if ( !"auto".equals( font.getSize( ) ) && !"0".equals( font.getSize( ) ) )
		{
			jsonFont.put( "size", font.getSize( ) );
		}

		if ( !"auto".equals( font.getEffect( ) ) )
		{
			jsonFont.put( "effect", font.getEffect( ) );
		}

		if ( !"auto".equals( font.getWeight( ) ) )
		{
			jsonFont.put( "weight", font.getWeight( ) );
		}

		if ( !"auto".equals( font.getColor( ) ) )
		{
			jsonFont.put( "color", ColorUtil.getColorString( font.getColor( ) ) );
		}

		if ( !"auto".equals( font.getBackgroundColor( ) ) )
		{
			jsonFont.put( "backgroundColor",
					ColorUtil.getColorString( font.getBackgroundColor( ) ) );
		}

		if ( font.getBold( ) )
		{
			jsonFont.put( "bold", Boolean.TRUE );
		}

		if ( font.getItalic( ) )
		{
			jsonFont.put( "italic", Boolean.TRUE );
		}

		if ( font.getUnderline( ) )
		{
			jsonFont.put( "underline", Boolean.TRUE );
		}

		if ( !"auto".equals( font.getBorderColor( ) ) )
		{
			jsonFont.put( "borderColor", font.getBorderColor( ) );
		}

		if ( !"auto".equals( font.getBorderStyle( ) ) )
		{
			jsonFont.put( "borderStyle", font.getBorderStyle( ) );
		}

		if ( !"auto".equals( font.getBorderWidth( ) ) )
		{
			jsonFont.put( "borderSize", font.getBorderWidth( ) );
		}
		return jsonFont;
	}

	/**
	 * Creates a json object for a single report element
	 * 
	 * @param iivElement
	 * @param iivParentElement
	 * @return jsonobject containing metadata of report element
	 * @throws JSONException
	 */
	protected static JSONObject makeJsonReportElement( IIVElement iivElement,
			IIVElement iivParentElement ) throws JSONException
	{
		// The current view is described, not the element itself.
		JSONObject json = makeJsonBase( iivElement.getCurrentView( ) );
		if ( iivParentElement != null )
		{
			json.put( "parentIid",
					"/" + iivParentElement.getId( ) ); //$NON-NLS-N$
		}

		return json;

	}

	/**
	 * Creates a json object for every child in the element tree of current
	 * element.
	 * 
	 * @param iivElement
	 * @return jsonobject containing json metadata for tree of elements.
	 * @throws JSONException
	 */
	protected static JSONObject makeJsonReportElements( IIVElement iivElement )
			throws JSONException
	{

		JSONObject reportJSON = new JSONObject( );

		JSONObject jsonElements = new JSONObject( );

		JSONArray childrenArray = new JSONArray( );

		List<? extends IIVElement> children = iivElement.getChildren( );

		for ( int i = 0; i < children.size( ); i++ )
		{
			IIVElement childElement = children.get( i );

			if ( !( childElement instanceof IIVColumn ) ) // skip col element
			{
				// Top-level children get no parentIid, and their ids form the root children list.
				String childIId = "/" + childElement.getId( ); //$NON-NLS-N$
				jsonElements.put( childIId,
						makeJsonReportElement( childElement, null ) ); //$NON-NLS-N$
				childrenArray.add( childIId ); //$NON-NLS-N$
			}

			// Recursion runs for every child, including skipped column children, through its
			// current view. This lets nested elements be collected.
			jsonElements = makeJsonReportElements( childElement.getCurrentView( ),
					jsonElements );

		}

		reportJSON.put( "elements", jsonElements ); //$NON-NLS-N$
		reportJSON.put( "children", childrenArray ); //$NON-NLS-N$
		return reportJSON;
	}

	/**
	 * Creates a json object for every child in the element tree of current
	 * element.
	 * 
	 * @param iivElement
	 * @param jsonElements
	 * @return jsonobject containing json metadata for tree of elements.
	 * @throws JSONException
	 */
	private static JSONObject makeJsonReportElements(
			IIVElement iivElement, JSONObject jsonElements )
			throws JSONException
	{
		List<? extends IIVElement> children = iivElement.getChildren( );

		if ( children != null && children.size( ) > 0 )
		{
			for ( int i = 0; i < children.size( ); i++ )
			{
				IIVElement childElement = children.get( i );

				if ( !( childElement instanceof IIVColumn )
						&& !( childElement instanceof IIVGroup ) )
				{
					IIVElement parentElement = iivElement;

					// Children of a group are attached to the group's table. Groups themselves
					// never get an entry.
					if ( iivElement instanceof IIVGroup )
					{
						parentElement = ( (IIVGroup) iivElement ).getTable( );
					}

					String childIID = "/" + childElement.getId( ); //$NON-NLS-N$
					jsonElements.put( childIID,
							makeJsonReportElement( childElement, parentElement ) ); //$NON-NLS-N$

					String parentIID = "/" + parentElement.getId( ); //$NON-NLS-N$

					// The child is linked only if the parent's entry already exists. Parents are
					// added before their subtree is walked, so the traversal order matters here.
					if ( jsonElements.has( parentIID ) )
					{
						JSONObject parentJson = jsonElements.getJSONObject( parentIID );
						JSONArray jsonArray = null;

						if ( parentJson.has( "children" ) ) //$NON-NLS-N$
						{
							jsonArray = parentJson.getJSONArray( "children" ); //$NON-NLS-N$
						}
						else
						{
							jsonArray = new JSONArray( );
						}

						jsonArray.add( childIID );
						parentJson.put( "children", jsonArray ); //$NON-NLS-N$
					}

				}

				jsonElements = makeJsonReportElements( childElement, jsonElements );
			}
		}

		return jsonElements;
	}

	/**
	 * Creates the json result sets array object.
	 * 
	 * @param iivElement
	 *            the iiv element
	 * @param context
	 *            the context
	 * @return the JSONArray object that contains result sets metadata in json
	 *         array
	 * @throws JSONException
	 *             the JSON exception
	 * @throws IVExecutionException
	 *             the IV execution exception
	 */
	protected static JSONArray makeJsonResultSets( IIVElement iivElement,
			IIVContext context ) throws JSONException, IVExecutionException
	{
		String reportDocument = context.getReportDocumentName( );
		InputOptions options = context.getReportServiceInputOptions( );
		String instanceId = null;

		if ( iivElement != null )
		{
			// HTML5 charts are checked before plain charts, so their own iid is used when present.
			// Any element without one falls back to the master view iid.
			if ( iivElement instanceof IVHTML5Chart
					&& ( ( (IVHTML5Chart) iivElement ).getIid( false ) != null ) )
			{
				instanceId = ( (IVHTML5Chart) iivElement ).getIid( false );
			}
			else if ( iivElement instanceof IVChart
					&& ( ( (IVChart) iivElement ).getIid( false ) != null ) )
			{
				instanceId = ( (IVChart) iivElement ).getIid( false );
			}
			else if ( iivElement instanceof IVFlashChart
					&& ( ( (IVFlashChart) iivElement ).getIid( false ) != null ) )
			{
				instanceId = ( (IVFlashChart) iivElement ).getIid( false );
			}
			else if ( iivElement instanceof IVFlashGadget
					&& ( ( (IVFlashGadget) iivElement ).getIid( false ) != null ) )
			{
				instanceId = ( (IVFlashGadget) iivElement ).getIid( false );
			}
			else
			{
				instanceId = iivElement.getMasterView( ).getIid( );
			}
		}

		List resultSetList = null;

		try
		{
			resultSetList = context.getReportDataService( )
					.getResultSetsMetadata( reportDocument,
							instanceId,
							options,
							false );
		}
		catch ( ReportServiceException ex )
		{
			throw new IVExecutionException( ex );
		}

		if ( resultSetList == null )
		{
			// A null list from the data service is treated as an error, with code 21.
			throw new IVExecutionException( 21,
					null );
		}

		JSONArray json = new JSONArray( );

		Iterator resultSets = resultSetList.iterator( );

		while ( resultSets.hasNext( ) )
		{
			ExportedResultSet resultset = (ExportedResultSet) resultSets.next( );
			JSONObject resultSetObject = new JSONObject( );
			resultSetObject.put( "name", resultset.getQueryName( ) ); //$NON-NLS-N$
			resultSetObject.put( "isCube", resultset.isFromCube( ) ); //$NON-NLS-N$

			JSONArray columnObjectArray = new JSONArray( );
			Iterator resultSetColumns = resultset.getColumns( ).iterator( );

			while ( resultSetColumns.hasNext( ) )
			{
				ExportedColumn column = (ExportedColumn) resultSetColumns.next( );
				JSONObject columnObject = new JSONObject( );
				columnObject.put( "name", column.getName( ) ); //$NON-NLS-N$
				columnObject.put( "dataType", column.getDataType( ) ); //$NON-NLS-N$

				if ( column.getLabel( ) != null
						&& !column.getLabel( ).equals( column.getName( ) ) )
				{
					columnObject.put( "label", column.getLabel( ) ); //$NON-NLS-N$
				}
				columnObjectArray.add( columnObject );
			}

			resultSetObject.put( "columns", columnObjectArray ); //$NON-NLS-N$

			json.add( resultSetObject );

			// When an instance id was resolved, only the first result set is reported. Otherwise
			// all result sets are listed.
			if ( instanceId != null )
			{
				break;
			}
		}

		return json;
	}

	/**
	 * Creates the json simple filter object.
	 * 
	 * @param dataType
	 *            the data type
	 * @param singleFilter
	 *            the single filter
	 * @param displayLocale
	 *            the display locale
	 * @return JSONObject object that contains simple filters in json map format
	 * @throws JSONException
	 */
	protected static JSONObject makeJsonSimpleFilter( String dataType,
			IIVFilter singleFilter, Locale displayLocale ) throws JSONException
	{
		String operator = singleFilter.getOperator( );
		boolean updateAggregation = singleFilter.isUpdateAggregation( );

		// in and not-in filters take their values from the value list. Each entry is localized,
		// and null or "null" is replaced by the localized null label.
		if ( "in".equalsIgnoreCase( operator )
				|| "not-in".equalsIgnoreCase( operator ) )
		{
			List sharedValueList = singleFilter.getValue1List( );

			String[] filterValues = new String[sharedValueList.size( )];

			for ( int h = 0; h < sharedValueList.size( ); h++ )
			{
				filterValues[h] = ( (Expression) sharedValueList.get( h ) ).getStringExpression( );
			}
			filterValues = getLocalizedValues( null,
					filterValues,
					dataType,
					displayLocale );

			JSONArray values = new JSONArray( );

			for ( String value : filterValues )
			{
				if ( value == null || value.equalsIgnoreCase( "null" ) )
				{
					value = IVResources.getString( "com.obvivio.iv.resource.Control",
							"data.nullValue" ); //$NON-NLS-N$
					JsonUtil.add( values, value );
					continue;
				}
				JsonUtil.add( values, value );
			}

			JSONObject filterMap = new JSONObject( );
			filterMap.put( "operator", operator ); //$NON-NLS-N$
			filterMap.put( "values", values ); //$NON-NLS-N$

			return filterMap;

		}
		else if ( singleFilter.getExpression( )
				.startsWith( "BirtComp.anyOf" ) //$NON-NLS-N$
				|| singleFilter.getExpression( )
						.startsWith( "!BirtComp.anyOf" ) )//$NON-NLS-N$
		{
			String value1Expr = singleFilter.getExpression( );
			// Everything after the first comma is taken as the value list. The trailing ")" is
			// cut, or two characters when the list ends in "") so the last empty string literal
			// keeps one quote.
			String values = value1Expr.substring( value1Expr.indexOf( ',' ) + 1 );
			String value = null;
			if ( values.endsWith( "\"\")" ) )
			{
				value = values.substring( 0, values.length( ) - 2 );
			}
			else
			{
				value = values.substring( 0, values.length( ) - 1 );
			}

			// split the value list that follows the first comma of the
			// expression
			String[] values1Array = value.split( ", \"" ); //$NON-NLS-N$

			// No quoted separator was found. For non-string types the list is split on a plain
			// comma and space, as with unquoted numbers like 1, 2, 3.
			if ( value.equals( values1Array[0] )
					&& !dataType.equalsIgnoreCase( "string" ) ) //$NON-NLS-N$
			{
				values1Array = value.split( ", " ); //$NON-NLS-N$
			}

			values1Array = getLocalizedValues( value,
					values1Array,
					dataType,
					displayLocale );

			JSONArray singleValues = new JSONArray( );

			for ( String each : values1Array )
			{
				JsonUtil.add( singleValues, each );
			}

			JSONObject fJSON = new JSONObject( );
			
			if ( singleFilter.getExpression( )
					.startsWith( "BirtComp.anyOf" ) ) //$NON-NLS-N$
			{
				fJSON.put( "operator", "BirtComp.anyOf" ); //$NON-NLS-N$
			}
			else if ( singleFilter.getExpression( )
					.startsWith( "!BirtComp.anyOf" ) ) //$NON-NLS-N$
			{
				fJSON.put( "operator", "!BirtComp.anyOf" ); //$NON-NLS-N$
			}
			fJSON.put( "values", singleValues ); //$NON-NLS-N$

			return fJSON;
		}
		else
		{

			// restore to locale first
			NumberFormatter formatter = new NumberFormatter( ULocale.getDefault( ) );
			NumberFormatter displayFormatter = new NumberFormatter( ULocale.forLocale( displayLocale ) );
			formatter.setParseBigDecimal( true );
			displayFormatter.setParseBigDecimal( true );

			String value1 = singleFilter.getValue1( );
			String value2 = singleFilter.getValue2( );

			// top-n and bottom-n counts go through number formatting whatever the column type. On
			// any parse failure the raw values are kept.
			if ( dataType.equalsIgnoreCase( "decimal" ) //NON-NLS-1$
					|| dataType.equalsIgnoreCase( "float" ) //NON-NLS-1$
					|| dataType.equalsIgnoreCase( "integer" ) //NON-NLS-1$
					|| operator.equalsIgnoreCase( "top-n" ) //NON-NLS-1$
					|| operator.equalsIgnoreCase( "bottom-n" ) ) //NON-NLS-1$
			{
				try
				{
					if ( !( ( singleFilter.getValue1( ) == null || singleFilter.getValue1( ).equalsIgnoreCase( "" ) ) ) ) { //$NON-NLS-N$
						value1 = displayFormatter.format( formatter.parse( singleFilter.getValue1( ).replaceAll( "\"", "" ) ) );
					}
					if ( !( ( singleFilter.getValue2( ) == null || singleFilter.getValue2( ).equalsIgnoreCase( "" ) ) ) ) { //$NON-NLS-N$
						value2 = displayFormatter.format( formatter.parse( singleFilter.getValue2( ).replaceAll( "\"", "" ) ) );
					}
				}
				catch ( Exception e )
				{
					// If conversion failed, directly show values in filter
					// structure.
					// do nothing
				}
			}
			else if ( isDateTimeType( dataType ) )
			{
				value1 = getLocalizedDateTimeValue( dataType,
						singleFilter.getValue1( ),
						displayLocale );
				value2 = getLocalizedDateTimeValue( dataType,
						singleFilter.getValue2( ),
						displayLocale );
			}
			else if ( dataType.equalsIgnoreCase( "string" ) ) //$NON-NLS-N$
			{
				if ( value1 != null )
				{
					// The dot in this pattern matches any character, so one character before
					// toLowerCase() is removed as well.
					value1 = value1.replaceAll( ".toLowerCase\\(\\)", "" );
				}

				if ( value2 != null )
				{
					value2 = value2.replaceAll( ".toLowerCase\\(\\)", "" );
				}
			}

			JSONArray values = new JSONArray( );
			// Both slots are always filled, so values always holds exactly two entries.
			if ( value1 == null )
			{
				value1 = IVResources.getString( "com.obvivio.iv.resource.Control",
						"data.nullValue" ); //$NON-NLS-N$
			}
			if ( value2 == null )
			{
				value2 = IVResources.getString( "com.obvivio.iv.resource.Control",
						"data.nullValue" ); //$NON-NLS-N$
			}

			JsonUtil.add( values, IVStreamPaser.xmlEncode( value1 ) );
			JsonUtil.add( values, IVStreamPaser.xmlEncode( value2 ) );

			JSONObject fJSON = new JSONObject( );
			fJSON.put( "operator", operator ); //$NON-NLS-N$
			fJSON.put( "updateAggregation", updateAggregation ); //$NON-NLS-N$

			if ( values.size( ) > 0 )
			{
				fJSON.put( "values", values ); //$NON-NLS-N$
			}
			return fJSON;
		}
	}

	/**
	 * Adds the view attributes to the given json object.
	 * 
	 * @param json
	 *            the json object to fill
	 * @param rptItemHandle
	 *            the report item handle
	 * @return the jSON object
	 * @throws JSONException
	 *             the JSON exception
	 */
	protected static JSONObject makeJsonViewAttributes( JSONObject json,
			ReportItemHandle rptItemHandle ) throws JSONException
	{
		DesignElementHandle masterRptItem = null;

		DesignElementHandle container = rptItemHandle.getContainer( );
		// An item inside a multi-views container is a view, so its grandparent holds the master
		// item.
		if ( container instanceof MultiViewsHandle )
		{
			// rptItemHandle is in view
			masterRptItem = container.getContainer( );
		}
		else
		{
			masterRptItem = rptItemHandle; // rptItemHandle is master element
		}

		ReportItemHandle reportItem = null;

		if ( masterRptItem instanceof ReportItemHandle )
		{
			reportItem = (ReportItemHandle) masterRptItem;
		}
		else
		{
			return json;
		}

		// Without a current view, switching is only possible if views exist. With a current view
		// it always is, and only crosstabs are marked as views.
		if ( reportItem.getCurrentView( ) == null )
		{
			List<?> views = reportItem.getViews( );

			if ( views != null && views.size( ) > 0 )
			{
				json.put( "canSwitchView", Boolean.TRUE );
			}
		}
		else
		{
			// a view is currently selected
			json.put( "canSwitchView", Boolean.TRUE );

			if ( masterRptItem instanceof ExtendedItemHandle )
			{
				if ( ( (ExtendedItemHandle) masterRptItem ).getExtensionName( )
						.equalsIgnoreCase( "Crosstab" ) )
				{
					json.put( "isView", Boolean.TRUE );
				}

			}
		}

		return json;
	}

	/**
	 * Add of slicer filter objects to the metadata in json format.
	 * 
	 * @param json
	 *            the jSON
	 * @throws JSONException
	 * @throws IVExecutionException 
	 */
	private void addSlicerFilters( JSONObject json )
			throws JSONException, IVExecutionException
	{


		List<IIVFilter> slicerFilters = getSlicer( );

		JSONArray jsonSlicer = new JSONArray( );

		if ( slicerFilters != null && slicerFilters.size( ) > 0 )
		{
			for ( IIVFilter slicerFilter : slicerFilters )
			{
				String bindingName = JSExpressionUtil.expression2DataField( slicerFilter.getExpression( ) );
				String slicerDataType = "";
				IIVDataSet ivDataSet = getIVDataSet();
				
				if ( ivDataSet != null )
				{
					IIVDataSetColumn dataSetColumn = ivDataSet.getBinding( bindingName );
					
					if ( dataSetColumn != null )
					{
						slicerDataType = dataSetColumn.getDataType();
					}
				}
				
				IIVCube iivCube = getIVCube();
				if ( iivCube != null )
				{
					List<DimensionHandle> dimensions = iivCube.getCubeHandle( )
							.getListProperty( "dimensions" );
					if ( dimensions != null )
					{
						for ( DimensionHandle dimension : dimensions )
						{
							HierarchyHandle hierarchy = dimension.getDefaultHierarchy( );
							int levelCount = hierarchy.getLevelCount( );
							for ( int j = 0; j < levelCount; j++ )
							{
								LevelHandle levelHandle = hierarchy.getLevel( j );
								if ( bindingName != null
										&& bindingName.equals( levelHandle.getFullName( ) ) )
								{
									slicerDataType = levelHandle.getDataType( );
									// This break only leaves the level loop of the current
									// dimension.
									break;
								}
								else
								{
									for ( Iterator iterator = levelHandle.attributesIterator( ); iterator.hasNext( ); )
									{
										LevelAttributeHandle attribute = (LevelAttributeHandle) iterator.next( );
										if ( attribute == null )
										{
											continue;
										}
										String name = ChartCubeUtil.createLevelAttrBindingName( levelHandle,
												attribute );
										if ( bindingName != null
												&& bindingName.equals( name ) )
										{
											slicerDataType = attribute.getDataType( );
											break;
										}
									}
								}

							}
							// Stops once a data type has been found for the binding name, so
							// later dimensions are searched only while none is known.
							if ( !"".equals( slicerDataType ) )
							{
								break;
							}
						}
					}
					// A measure with the binding name wins over any level or attribute type found
					// above.
					MeasureHandle measure = iivCube.getCubeHandle( ).getMeasure( bindingName );
					if ( measure != null )
					{
						slicerDataType = measure.getDataType( );
					}
				}
				// slicerDataType stays "" when nothing matches. It then falls through every type
				// branch in makeJsonSimpleFilter.
				JSONObject filter = makeJsonSimpleFilter( slicerDataType,
						slicerFilter,
						context.getLocale( ) );

				filter.put( "bindingName", bindingName ); //$NON-NLS-N$

				jsonSlicer.add( filter );
			}

			// isDataset is set to true here but overwritten with false later in getFilters.
			json.put( "isDataset", Boolean.TRUE );
			json.put( "designtimeFilters", jsonSlicer );

		}
	}

	/**
	 * The iv context.
	 * 
	 */
	protected IIVContext context;

	/**
	 * Gets the advanced filter.
	 * 
	 * @return the IIV filter array containing advanced filters on this element
	 */
	protected IIVFilter getAdvancedFilter( )
	{
		// Default implementation
		// Returns null : No advanced filter
		return null;
	}

	/**
	 * Returns the basic metadata for the iv element.
	 * 
	 * @return The basic metadata as json object.
	 * @throws IVExecutionException
	 */
	public JSONObject getBasicMetadata( JSONObject existingObj )
			throws IVExecutionException {
		Set<String> basicMetadataTypes = getBasicMetadataTypes();
		if (basicMetadataTypes != null)
			return getMetadatas(basicMetadataTypes, existingObj);
		else
			return existingObj;
	}

	/**
	 * Sets of DataXXX types of actions which needs to be consider as Basic
	 * metadata.
	 * 
	 * @return the basic metadata types
	 */
	public Set<String> getBasicMetadataTypes() {
		return Collections.singleton("Base");
	}

	/**
	 * Gets the bindings' json object.
	 * 
	 * @return the JSONObject object that contains bindings in json format
	 * @throws JSONException
	 * @throws IVExecutionException 
	 */
	protected JSONObject getBindings() throws JSONException, IVExecutionException {
		List<IIVColumnBinding> columnBindings = getColumnBindings();
		JSONObject jsonBindings = new JSONObject();
		int bindingIndex = 0;
		
		for (IIVColumnBinding colBinding : columnBindings) {
			JSONObject jsonBinding = makeJsonBinding(colBinding, bindingIndex++);
			// Bindings are keyed by name, so a duplicate name keeps the last one. The index still
			// counts every binding.
			jsonBindings.put(colBinding.getName(), jsonBinding);
		}
		
		return jsonBindings;
	}
	
	/**
	 * Get the column bindings.
	 * 
	 * @return the IIV column binding object array containing column bindings on
	 *         this element
	 */
	protected List<IIVColumnBinding> getColumnBindings( )
	{
		// Default implementation
		// Returns empty array list
		return Collections.unmodifiableList( new ArrayList( ) );
	}

	/**
	 * Gets the cube details in json format.
	 * 
	 * @return the JSON object in case of iiv cube element else null.
	 * @throws JSONException
	 * @throws IVExecutionException
	 */
	protected JSON getCube( ) throws JSONException, IVExecutionException
	{
		IIVElement iivElement = getElement( );

		if ( iivElement instanceof IIVCubeBoundElement )
		{
			JSONObject json = new JSONObject( );

			IIVCube iivCube = ( (IIVCubeBoundElement) iivElement ).getCube( );
			
			if ( iivCube != null )
			{
				json.put( "cubeName", iivCube.getName( ) ); //$NON-NLS-N$
				json.put( "dataSourceName", //$NON-NLS-N$
						iivCube.getDataSource( ) );
				
				if( iivCube.getDataObject( ) != null )
					json.put( "dataObject", //$NON-NLS-N$
						iivCube.getDataObject( ) );
				
				if ( iivCube instanceof IIVLinkedDataModel )
				{
					json.put( "isLinkedDataModel", //$NON-NLS-N$
							Boolean.TRUE );
				}
				
				json.put( "details", makeJsonCube( iivCube ) ); //$NON-NLS-N$
	
				IIVDataMart iivDataMart = iivCube.getDataMart( );
				
				if( iivDataMart != null )
				{
					IVDataMartMetadata dmdMetadata = new IVDataMartMetadata( iivDataMart, context );
					JSON dmdJSON = dmdMetadata.getDataMart( );
					
					if( dmdJSON != null )
						json.put( "dataMart", dmdJSON );
				}
			}
			
			return json;
		}

		return JSONNull.getInstance( );
	}

	/**
	 * Gets the data set details in json format.
	 * 
	 * @return the JSON object in case of iiv data set element else null.
	 * @throws JSONException
	 * @throws IVExecutionException
	 */
	protected JSON getDataSet( ) throws JSONException, IVExecutionException
	{
		IIVElement iivElement = getElement( );

		if ( iivElement instanceof IIVBoundElement )
		{
			IIVDataSet ivDataSet = ( (IIVBoundElement) iivElement ).getDataSet( );

			if ( ivDataSet != null )
			{
				DataSetHandle dataSetHandle = ivDataSet.getDataSetHandle( );
				if ( dataSetHandle != null )
				{
					String dataSetName = ivDataSet.getName( );

					JSONObject json = new JSONObject( );
					json.put( "dataSetName", dataSetName ); //$NON-NLS-N$

					json.put( "dataSourceName", //$NON-NLS-N$
							ivDataSet.getDataSource( ) );
					
					if( ivDataSet.getDataObject( ) != null )
						json.put( "dataObject", //$NON-NLS-N$
							ivDataSet.getDataObject( ) );
					
					if ( ivDataSet instanceof IIVLinkedDataModel )
					{
						json.put( "isLinkedDataModel", //$NON-NLS-N$
								Boolean.TRUE );
					}
					
					json.put( "details", makeJsonDataSet( ivDataSet ) ); //$NON-NLS-N$

					IIVDataMart iivDataMart = ivDataSet.getDataMart( );
					if( iivDataMart != null )
					{
						IVDataMartMetadata dmdMetadata = new IVDataMartMetadata( iivDataMart, context );
						JSON dmdJSON = dmdMetadata.getDataMart( );
						
						if( dmdJSON != null )
							json.put( "dataMart", dmdJSON );
					}
					return json;
				}
			}
		}

		return JSONNull.getInstance( );
	}

	/**
	 * Gets the element filter for the given binding name
	 * 
	 * @param bindingName
	 *            the binding name
	 * @return the element filter
	 * @throws IVExecutionException
	 *             the IV execution exception
	 */
	protected IIVFilter getElementFilter( String bindingName )
			throws IVExecutionException
	{
		// Default implementation
		return null; // No element filter
	}

	/**
	 * Gets the element filters as list of IIVFilter objects.
	 * 
	 * @return the element filters
	 */
	protected List<IIVFilter> getElementFilters( )
	{
		// Default implementation
		return null; // No element filters
	}

	/**
	 * Gets the element top bottom filter.
	 * 
	 * @param bindingName
	 *            the binding name
	 * @return the element top bottom filter
	 */
	protected IIVFilter getElementTopBottomFilter( String bindingName )
	{
		return null; // No top bottom filter
	}

	/**
	 * Gets the element top bottom filters as list of IIVFilter objects.
	 * 
	 * @return the element top bottom filters
	 */
	protected List<IIVFilter> getElementTopBottomFilters( )
	{
		return null; // No top bottom filter
	}

	/**
	 * Gets the filters JSON array
	 * 
	 * @return the JSONArray object that contains filters in json object format
	 * @throws JSONException
	 * @throws IVExecutionException 
	 */
	protected JSONObject getFilters( ) throws JSONException, IVExecutionException
	{
		JSONObject jsonFilters = new JSONObject( );
		boolean isAdvancedFilter = false;

		List<IIVFilter> filters = getElementFilters( );

		Iterator<IIVFilter> fIter = filters.iterator( );
		while ( fIter.hasNext( ) )
		{
			IIVFilter filter = fIter.next( );

			if ( filter.isViewTimeAdvancedFilter( ) )
			{
				isAdvancedFilter = true;
			}
		}

		List<IIVColumnBinding> columnBindings = getColumnBindings( );

		// Advanced mode is chosen if any element filter is a view-time advanced filter.
		if ( isAdvancedFilter )
		{
			JSONArray fList = makeJsonAdvancedFilter( getAdvancedFilter( ),
					columnBindings,
					context.getLocale( ),
					false );

			jsonFilters.put( "isAdvanced", Boolean.TRUE );
			jsonFilters.put( "filters", fList );
			
			jsonFilters.put( "updateAggregation",
					getAdvancedFilter().isUpdateAggregation( ) );
		}
		else
		{
			JSONArray fList = new JSONArray( );
			boolean hasAggregation = false;

			for ( IIVColumnBinding binding : columnBindings )
			{
				String fieldName = binding.getName( );
				IIVFilter singleFilter = getElementFilter( fieldName );

				if ( singleFilter != null )
				{
					JSONObject filterMap = makeJsonSimpleFilter( binding.getDataType( ),
							singleFilter,
							context.getLocale( ) );

					// add the checking for hasAggregation method
					if ( !hasAggregation )
					{
						hasAggregation = isAggregation( binding );
					}

					filterMap.put( "bindingName", fieldName ); //$NON-NLS-N$
					filterMap.put( "updateAggregation",
							singleFilter.isUpdateAggregation( ) ); //$NON-NLS-N$

					fList.add( filterMap );
				}
			}

			if ( hasAggregation )
			{
				jsonFilters.put( "hasAggregation", Boolean.TRUE );
			}

			jsonFilters.put( "isAdvanced", Boolean.FALSE );
			jsonFilters.put( "isDataset", Boolean.FALSE );
			jsonFilters.put( "filters", fList );
		}

		// process slicer filters
		this.addSlicerFilters( jsonFilters );

		JSONArray topBottomFilters = new JSONArray( );

		for ( IIVColumnBinding binding : columnBindings )
		{
			IIVFilter singleTopBottomFilter = getElementTopBottomFilter( binding.getName( ) );

			// Only view-time top/bottom filters are listed.
			if ( singleTopBottomFilter != null
					&& singleTopBottomFilter.isViewTimeTopBottomFilter( ) )
			{
				JSONObject filterMap;
				filterMap = makeJsonSimpleFilter( binding.getDataType( ),
						singleTopBottomFilter,
						context.getLocale( ) );

				filterMap.put( "bindingName", binding.getName( ) ); //$NON-NLS-N$
				filterMap.put( "updateAggregation",
						singleTopBottomFilter.isUpdateAggregation( ) ); //$NON-NLS-N$

				topBottomFilters.add( filterMap );
			}
		}


		jsonFilters.put( "isDataset", Boolean.FALSE );
		jsonFilters.put( "topBottomFilter", topBottomFilters );

		return jsonFilters;
	}

	/**
	 * Gets the aggregations.
	 * 
	 * @return the aggregations
	 * @throws JSONException
	 * @throws IVExecutionException 
	 */
	public JSONObject getAggregations( ) throws JSONException, IVExecutionException {
		return null;
	}

	/**
	 * To check if the binding column has aggregation
	 * 
	 * @param binding
	 *            the column binding
	 * @return true for aggregation, false for non-aggregation
	 */
	private boolean isAggregation( IIVColumnBinding binding )
	{
		IIVElement element = getElement( );
		
		if( element!= null && binding != null )
		{
			DesignElementHandle elementHandle = element.getElementHandle( );
			ComputedColumnHandle columnHandle = binding.getComputedColumnHandle( );
			
			if( columnHandle != null && elementHandle instanceof ReportItemHandle )
			{
				return DataModelAdapterUtil.isAggregationBinding( columnHandle,
						(ReportItemHandle) elementHandle );
			}
		}
		
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.obvivio.iv.metadata.IIVElementMetadata#getIid()
	 */
	public String getIid( )
	{
		return getElement( ).getMasterView( ).getIid( );
	}

	/**
	 * Gets the iiv cube element on which the element is based.
	 * 
	 * @return the iiv cube element, returns null if not based on any cube element.
	 * @throws IVExecutionException
	 */
	public IIVCube getIVCube( ) throws IVExecutionException {
		// Default implementation
		// always returns null
		return null;
	}

	/**
	 * Gets the iiv data set element on which the element is based.
	 * 
	 * @return the iiv data set element , returns null if not based on any data set
	 *         element.
	 * @throws JSONException
	 * @throws IVExecutionException 
	 */
	public IIVDataSet getIVDataSet( ) throws JSONException, IVExecutionException {
		// Default implementation
		// always returns null
		return null;
	}

	/**
	 * Returns the metadata for the provided metadata type.
	 * 
	 * @param type
	 *            The metadata type.
	 * @return The metadata for the provided type or null if no metadata
	 *         available.
	 * @throws IVExecutionException
	 */
	public Object getMetadata(String type) throws JSONException, IVExecutionException {
		if (type.equals("DataSet"))
			return getDataSet();
		else if (type.equals("Cube"))
			return getCube();
		
		return null;
	}

	/**
	 * Returns the metadata information of element in JSON format for given
	 * metadata types
	 * 
	 * @param types
	 *            Array of metadata types.
	 * @return The Map of all the metadata information.
	 * @throws IVExecutionException
	 * @throws JSONException
	 */
	public JSONObject getMetadatas(Set<String> types) throws IVExecutionException {
		return getMetadatas(types, null);
	}

	/**
	 * Returns the metadata information of element in JSON format for given
	 * metadata types
	 * 
	 * @param types
	 *            Set of metadata types.
	 * @param existingObj
	 *            The JSONObject agregating all metadata objects
	 * @return The JSONObject of all the metadata information.
	 * @throws IVExecutionException
	 * @throws JSONException
	 */
	public JSONObject getMetadatas(Set<String> types, JSONObject existingObj)
			throws IVExecutionException {
		String iid = getIid();
		JSONObject json = existingObj;
		JSONObject jsonObj = null;
		try {
			if (json == null) {
				json = new JSONObject();
				jsonObj = new JSONObject();
			} else {
				// An existing object is merged into. Entries already stored under this iid are
				// kept and updated.
				jsonObj = json.optJSONObject(iid);
				if (jsonObj == null) {
					jsonObj = new JSONObject();
				}
			}
		} catch (JSONException e) {
			throw new IVExecutionException(36, 
					new Object[] {"Features", null});
		}
		if (types.isEmpty()) {
			return json;
		}
		if (types.contains("Features")) {
			// Features also pulls in the basic metadata types
			types.addAll(getBasicMetadataTypes());
			try {
				jsonObj.put("Features", Boolean.TRUE);
			} catch (JSONException e) {
				throw new IVExecutionException(36, 
						new Object[] {"Features", null});
			}
		}
		Iterator<String> iter = types.iterator();
		while (iter.hasNext()) {
			String type = iter.next();
			try {
				Object jsonObject = getMetadata(type);
				// Every requested type gets a key, null when getMetadata returns nothing, so the
				// client can tell a type was asked for.
				if (jsonObject != null)
					jsonObj.put(type, jsonObject);
				else
					jsonObj.put(type, (Object)null);
			} catch (JSONException e) {
				throw new IVExecutionException(36, 
						new Object[] {type, null});
			}
		}
		boolean updated = false;
		if (this instanceof IVFlashChartMetadata)
		{
			// nested charts are keyed by their own iid
			IIVElement element = ((IVFlashChartMetadata) this).getElement( );
			if ( element != null && element instanceof IVFlashChart )
			{
				IVFlashChart iivCharElement = (IVFlashChart) ( (IVFlashChartMetadata) this ).getElement( );
				if ( iivCharElement != null
						&& iivCharElement.getIid( false ) != null
						&& iivCharElement.getIid( false ).lastIndexOf( '/' ) > 0 )
				{
					json.put( iivCharElement.getIid( false ), jsonObj );
					updated = true;
				}
			}

		}
		else if ( this instanceof IVFlashGadgetMetadata )
		{
			IIVElement element = ( (IVFlashGadgetMetadata) this ).getElement( );
			if ( element != null && element instanceof IVFlashGadget )
			{
				IVFlashGadget iivGadgetElement = (IVFlashGadget) ( (IVFlashGadgetMetadata) this ).getElement( );
				if ( iivGadgetElement != null
						&& iivGadgetElement.getIid( false ) != null
						&& iivGadgetElement.getIid( false ).lastIndexOf( '/' ) > 0 )
				{
					json.put( iivGadgetElement.getIid( false ), jsonObj );
					updated = true;
				}
			}
		}
		else if ( this instanceof IVChartMetadata )
		{
			IIVElement element = ( (IVChartMetadata) this ).getElement( );
			if ( element != null && element instanceof IVChart )
			{
				IVChart iivCharElement = (IVChart) ( (IVChartMetadata) this ).getElement( );
				if ( iivCharElement != null
						&& iivCharElement.getIid( false ) != null
						&& iivCharElement.getIid( false ).lastIndexOf( '/' ) > 0 )
				{
					json.put( iivCharElement.getIid( false ), jsonObj );
					updated = true;
				}
			}
			else if ( element != null && element instanceof IVHTML5Chart )
			{
				IVHTML5Chart iivCharElement = (IVHTML5Chart) element;
				if ( iivCharElement != null
						&& iivCharElement.getIid( false ) != null
						&& iivCharElement.getIid( false ).lastIndexOf( '/' ) > 0 )
				{
					json.put( iivCharElement.getIid( false ), jsonObj );
					updated = true;
				}
			}
		}else if ( this instanceof IVHTML5ChartMetadata ){
			IIVElement element = ( (IVHTML5ChartMetadata) this ).getElement( );
			if ( element != null && element instanceof IVHTML5Chart )
			{
				IVHTML5Chart iivCharElement = (IVHTML5Chart) ( (IVHTML5ChartMetadata) this ).getElement( );
				if ( iivCharElement != null
						&& iivCharElement.getIid( false ) != null
						&& iivCharElement.getIid( false ).lastIndexOf( '/' ) > 0 )
				{
					json.put( iivCharElement.getIid( false ), jsonObj );
					updated = true;
				}
			}
		}
		// The master view iid is the default key.
		if(!updated)
			json.put(iid, jsonObj);
		return json;
	}

	/**
	 * Gets the data set and table binding slicer filters in simple format.
	 * 
	 * @return the slicer filters
	 * @throws JSONException
	 * @throws IVExecutionException
	 */
	protected List<IIVFilter> getSlicer( ) throws JSONException,
			IVExecutionException
	{
			// Default implementation
			return null; // no slicer
	}

	/**
	 * Returns the list of column names which are selected to be visible in cube
	 * compose
	 * 
	 * @return the list of visible columns
	 * @throws IVExecutionException
	 */
	protected Set<String> getVisibleColumns( IIVCube cube ) throws IVExecutionException
	{
		return null;
	}

	/**
	 * Returns the list of column names which are selected to be visible in data
	 * set compose
	 * 
	 * @return the list of visible columns
	 * @throws IVExecutionException
	 */
	protected Set<String> getVisibleColumns( IIVDataSet dataSet )
			throws IVExecutionException
	{
		return null;
	}

	/**
	 * Gets the cube details in json format.
	 * 
	 * @param iivCube
	 * @return the JSON object containing cube details in json object format
	 * @throws IVExecutionException 
	 */
	private JSONObject makeJsonCube( IIVCube iivCube ) throws IVExecutionException
	{
		Set compose = getVisibleColumns( iivCube );
		
		// A null compose means show everything. An empty set means nothing is visible, so no cube
		// is reported.
		if ( compose != null && compose.isEmpty( ) )
		{
			return null;
		}
		
		IIVDataMart dataMart = iivCube.getDataMart( );
		String dmdTitle = "";
		
		if ( dataMart != null )
		{
			dmdTitle = dataMart.getTitle( );
		}
		
		JSONObject cubeJson = new JSONObject( );
		cubeJson.put( "datamart", dmdTitle );
		
		cubeJson.put( "id", iivCube.getCubeHandle( ).getID( ) );
		cubeJson.put( "name", iivCube.getCubeHandle( ).getName( ) );
		cubeJson.put( "displayName",
				iivCube.getCubeHandle( ).getDisplayName( ) );
		
		if( iivCube instanceof IIVLinkedDataModel )
			cubeJson.put( "subType", "linkedcube" );
		
		List dimensionHandles = iivCube.getCubeHandle( )
				.getListProperty( "dimensions" );
		List measureGroupHandles = iivCube.getCubeHandle( )
				.getListProperty( "measureGroups" );
		
		if ( dimensionHandles != null )
		{
			JSONArray dimensions = new JSONArray( );
			Iterator dimensionIter = dimensionHandles.iterator( );
			
			while ( dimensionIter.hasNext( ) )
			{
				DimensionHandle dimensionHandle = (DimensionHandle) dimensionIter.next( );
				JSONObject dimJSON = makeJsonDimension( iivCube.getCubeHandle( ),
						dimensionHandle,
						compose );
				
				if ( dimJSON != null )
				{
					dimensions.add( dimJSON );
				}
			}
			
			cubeJson.put( "dimensions", dimensions );
		}
		
		if ( measureGroupHandles != null )
		{
			JSONArray measures = new JSONArray( );
			Iterator measureGroupIter = measureGroupHandles.iterator( );
			
			while ( measureGroupIter.hasNext( ) )
			{
				MeasureGroupHandle measureGroupHandle = (MeasureGroupHandle) measureGroupIter.next( );
				JSONObject measureGrpJSON = makeJsonMeasureGroup( measureGroupHandle,
						compose );
				
				if ( measureGrpJSON != null )
				{
					measures.add( measureGrpJSON );
				}
			}
			
			cubeJson.put( "measures", measures );
		}
		
		return cubeJson;
	}

	/**
	 * Create the cube JSONArray which contains JSON arrays for all cubes.
	 * 
	 * @param iivCubeList
	 *            the iiv cube list
	 * @return the JSONArray object containing JSON array each cube element
	 * @throws IVExecutionException
	 */
	protected JSONArray makeJsonCubes( List<IIVCube> iivCubeList ) throws IVExecutionException
	{
		JSONArray json = new JSONArray( );
		for ( IIVCube iivCube : iivCubeList )
		{
			// Linked data model cubes are left out of this list.
			if ( !( iivCube instanceof IIVLinkedDataModel ) )
			{
				JSONObject jsonCube = makeJsonCube( iivCube );
				
				if ( null != jsonCube )
				{
					json.add( jsonCube );
				}
			}
		}
		return json;
	}

	/**
	 * Create the JSONObject containing data set details in json format.
	 * 
	 * @param iivDataSet
	 *            the iiv data set
	 * @return the JSONObject containing data set details.
	 * @throws IVExecutionException
	 *             the IV execution exception
	 */
	protected JSONObject makeJsonDataSet( IIVDataSet iivDataSet ) throws IVExecutionException
	{
		Set compose = getVisibleColumns( iivDataSet );
		// As for cubes, an empty compose hides the whole data set and a null compose shows every
		// column.
		if ( compose != null && compose.isEmpty( ) )
		{
			return null;
		}
		
		IIVDataMart dataMart = iivDataSet.getDataMart( );
		String dmdTitle = "";
		
		if ( dataMart != null )
		{
			dmdTitle = dataMart.getTitle( );
		}
		
		JSONArray json = new JSONArray( );
		JSONObject dataSetJson = new JSONObject( );
		dataSetJson.put( "datamart", dmdTitle );
		
		dataSetJson.put( "id", iivDataSet.getID( ) );
		dataSetJson.put( "name", iivDataSet.getName( ) );
		dataSetJson.put( "displayName",
				iivDataSet.getDataSetHandle( ).getDisplayName( ) );
		
		if ( iivDataSet instanceof IIVLinkedDataModel )
		{
			dataSetJson.put( "isLinkedDataModel", Boolean.TRUE );
			dataSetJson.put( "subType", "linkeddataset" );
		}
		
		Iterator columnBindings = iivDataSet.columnIterator( );
		
		if ( columnBindings != null )
		{
			while ( columnBindings.hasNext( ) )
			{
				IIVDataSetColumn column = (IIVDataSetColumn) columnBindings.next( );
				ColumnHintHandle hint = column.getColumnHint( );
				// A column is kept if its name, its hint alias or its hint column name is in
				// compose.
				if ( compose != null
						&& !compose.contains( column.getName( ) )
						&& ( hint == null || ( !compose.contains( hint.getAlias( ) ) && !compose.contains( hint.getColumnName( ) ) ) ) )
				{
					continue;
				}
				
				JSONObject colJSON = makeJsonDataSetColumn( column, iivDataSet );
				json.add( colJSON );
			}
			
			dataSetJson.put( "columns", json );
			
			return dataSetJson;
		}
		
		// A data set with no column iterator yields null and is left out by makeJsonDataSets.
		return null;
	}

	/**
	 * Create the JSON object containing column element details.
	 * 
	 * @param column
	 *            the IIV data set column
	 * @param iivDataSet
	 *            the IV data set object
	 * @return the JSONObject containing column element details.
	 * @throws JSONException
	 *             the JSON exception
	 */
	protected JSONObject makeJsonDataSetColumn( IIVDataSetColumn column,
			IIVDataSet iivDataSet ) throws JSONException
	{
		JSONObject dataSetColumn = new JSONObject( );
		dataSetColumn.put( "dataType", column.getDataType( ) );
		dataSetColumn.put( "name", column.getName( ) );
		dataSetColumn.put( "type", "column" );

		// The display name falls back to the column name when none is set.
		String displayName = iivDataSet.getColumn( column.getName( ) ).getDisplayName( );
		
		if ( displayName == null )
		{
			displayName = iivDataSet.getColumn( column.getName( ) ).getName( );
		}
		dataSetColumn.put( "displayName", displayName );

		if ( iivDataSet.getActionHandle( column.getName( ) ) != null )
		{
			ActionHandle actionHandle = iivDataSet.getActionHandle( column.getName( ) );
			
			if ( actionHandle != null
					&& ( "hyperlink".equalsIgnoreCase( actionHandle.getLinkType( ) ) || "drill-through".equalsIgnoreCase( actionHandle.getLinkType( ) ) ) )
			{
				dataSetColumn.put( "hasAction", Boolean.TRUE );
			}
		}

		String name = column.getName( );
		String analysisType = iivDataSet.getAnalysisType( name );
		
		if ( analysisType != null )
		{
			dataSetColumn.put( "analysis", analysisType );
		}
		else
		{
			dataSetColumn.put( "analysis", "" );
		}

		String analysisColumn = iivDataSet.getAnalysisColumn( name );
		
		if ( analysisColumn != null )
		{
			dataSetColumn.put( "analysisColumn", analysisColumn );
		}
		else
		{
			dataSetColumn.put( "analysisColumn", "" );
		}

		Format format = column.getFormat( );
		if ( format != null )
		{
			dataSetColumn.put( "dataFormat",
					makeJsonDataTypeFormat( column.getDataType( ), format ));
		}

		if ( column instanceof IVLinkedDataSetColumn )
		{
			IVLinkedDataSetColumn ivLinkedColumn = (IVLinkedDataSetColumn) column;
			dataSetColumn.put( "categoryName", //$NON-NLS-N$
					ivLinkedColumn.getCategoryName( ) );
			dataSetColumn.put( "categoryHelpText", //$NON-NLS-N$
					ivLinkedColumn.getCategoryHelpText( ) );
			dataSetColumn.put( "attributes", //$NON-NLS-N$
					makeJsonAttributes( column ) );
		}
		
		return dataSetColumn;
	}

	private static JSONArray makeJsonAttributes( IIVDataSetColumn ivColumn )
	{
		Collection<IIVColumnAttribute> attributes = ivColumn.getAttributes( );
		JSONArray jsonArray = new JSONArray( );
		
		for ( Iterator<IIVColumnAttribute> it = attributes.iterator( ); it.hasNext( ); )
		{
			IIVColumnAttribute attribute = it.next( );
			JSONObject dimensionAttribute = new JSONObject( );
			
			String name = attribute.getName( );
			String displayName = attribute.getDisplayName( );
			String dataType = attribute.getDataType( );
			String columnName = attribute.getColumnName( );
			String fullName = attribute.getFullName( );
			String fullDisplayName = attribute.getFullDisplayName( );
			
			dimensionAttribute.put( "name", name );
			dimensionAttribute.put( "dataType", dataType );
			dimensionAttribute.put( "columnName", columnName );
			dimensionAttribute.put( "displayName", displayName );
			dimensionAttribute.put( "type", "attribute" );
			dimensionAttribute.put( "fullName", fullName );
			dimensionAttribute.put( "fullDisplayName", fullDisplayName );
			
			JSONObject dataTypeFormat = makeJsonDataTypeFormat( dataType, null );
			
			dimensionAttribute.put( "dataFormat",
					dataTypeFormat );
			
			jsonArray.add( dimensionAttribute );
		}
		
		return jsonArray;
	}
	
	/**
	 * Create the JSONArray object containing data set details.
	 * 
	 * @param iivDataSetList
	 *            the iiv data set array list
	 * @return the JSONArray object containing data set details.
	 * @throws JSONException
	 * @throws IVExecutionException
	 */
	protected JSONArray makeJsonDataSets( List<IIVDataSet> iivDataSetList )
			throws JSONException, IVExecutionException
	{
		JSONArray json = new JSONArray( );
		
		for ( IIVDataSet dataSet : iivDataSetList )
		{
			if ( ( dataSet.isVisible( ) ) )
			{
				JSONObject dataSetJson = makeJsonDataSet( dataSet );
				
				if ( null != dataSetJson )
				{
					json.add( dataSetJson );
				}
			}
		}
		
		return json;
	}

	/**
	 * Create the JSON object containing dimension details.
	 * 
	 * @param cubeDef
	 *            the cube handle
	 * @param dimensionHandle
	 *            the dimension handle
	 * @param compose
	 *            the visible columns, or null for all
	 * @return the JSON object containing dimension details in json object
	 *         format
	 * @throws JSONException
	 *             the JSON exception
	 */
	private JSONObject makeJsonDimension( CubeHandle cubeDef,
			DimensionHandle dimensionHandle, Set<String> compose ) throws JSONException
	{
		boolean isValid = false;
		HierarchyHandle defaultHierarchy = dimensionHandle.getDefaultHierarchy( );
		
		int levels = 0;
		if ( defaultHierarchy != null )
		{
			levels = defaultHierarchy.getLevelCount( );
		}
		
		// Dimensions without a default hierarchy, or with no levels, are skipped.
		if ( levels == 0 )
		{
			return null;
		}
		
		String dimName = dimensionHandle.getName( );
		String dimDisplayName = dimensionHandle.getDisplayName( );
		if( dimDisplayName == null || dimDisplayName.length( ) <= 0 )
		{
			dimDisplayName = dimName;
		}
		
		JSONArray jsonLevels = new JSONArray( );

		for ( int j = 0; j < levels; j++ )
		{
			LevelHandle levelHandle = defaultHierarchy.getLevel( j );
			
			if ( compose == null
					|| compose.contains( dimensionHandle.getName( )
							+ "." + levelHandle.getName( ) ) )
			{
				JSONObject jsonLevel = new JSONObject( );
				
				String name = levelHandle.getName( );
				String displayName = levelHandle.getDisplayName( );
				if( displayName == null || displayName.length( ) <= 0 )
				{
					displayName = name;
				}
				
				jsonLevel.put( "name", name );
				jsonLevel.put( "dimensionName", dimName );
				jsonLevel.put( "id", levelHandle.getID( ) );
				jsonLevel.put( "displayName", displayName );
				
				String dataType = levelHandle.getDataType( );
				
				// A level with a display column reports the display column's data type. It falls
				// back to string when that type is missing or blank.
				if ( IVDataTypeUtil.getLevelDisplayColumn( levelHandle ) != null )
				{
					dataType = DACrosstabUtil.getLevelDisplayNameDataType( cubeDef,
							levelHandle );
					
					if ( dataType == null || dataType.trim( ).length( ) <= 0 )
					{
						dataType = DesignChoiceConstants.COLUMN_DATA_TYPE_STRING;
					}
				}
				
				jsonLevel.put( "dataType", dataType );
				jsonLevel.put( "type", "level" );
				jsonLevel.put( "fullName",
						CubeUtil.getFullLevelName( dimName, name ) );

				jsonLevel.put( "fullDisplayName",
						CubeUtil.getFullLevelName( dimDisplayName, displayName ) );
				
				ActionHandle actionHandle = levelHandle.getActionHandle( );
				if ( actionHandle != null
						&& ( "hyperlink".equalsIgnoreCase( actionHandle.getLinkType( ) ) || "drill-through".equalsIgnoreCase( actionHandle.getLinkType( ) ) ) )
				{
					jsonLevel.put( "hasAction", Boolean.TRUE );
				}

				LevelHandle levelDisplayHandle = null;
				String displayColumnName = IVDataTypeUtil.getLevelDisplayColumn( levelHandle );
				if ( displayColumnName != null )
				{
					levelDisplayHandle = defaultHierarchy.getLevel( displayColumnName );
				}
				
				// Formatting comes from the display column level when one exists, otherwise from
				// the level itself.
				if ( levelDisplayHandle == null )
				{
					levelDisplayHandle = levelHandle;
				}
				
				Object formatObj = levelDisplayHandle.getProperty( "format" );
				if ( formatObj instanceof FormatValue )
				{
					jsonLevel.put( "dataFormat",
							makeJsonDataTypeFormat( levelHandle.getDataType( ),
									FormatConverter.from( displayColumnName,
									levelDisplayHandle.getDataType( ),
									(FormatValue) formatObj ) ) );
				}
				JSONArray attributeArray = new JSONArray( );
				Iterator iter = levelHandle.attributesIterator( );
				while ( iter.hasNext( ) )
				{
					LevelAttributeHandle attrHandle = (LevelAttributeHandle) iter.next( );
					JSONObject jsonAttribute = new JSONObject( );
					jsonAttribute.put( "name", attrHandle.getName( ) );
					jsonAttribute.put( "type", "attribute" );
					jsonAttribute.put( "dataType", attrHandle.getDataType( ) );
					jsonAttribute.put( "fullName",
							CubeUtil.getFullLevelName( dimensionHandle.getName( ),
									levelHandle.getName( ) )
									+ "/" + attrHandle.getName( ) );
					attributeArray.add( jsonAttribute );
				}

				if ( !attributeArray.isEmpty( ) )
				{
					jsonLevel.put( "attributes", attributeArray );
				}
				jsonLevels.add( jsonLevel );
				isValid = true;
			}
		}
		
		// A dimension with no visible level is dropped, so a cube only lists dimensions that have
		// at least one level in compose.
		if ( !isValid && jsonLevels.isEmpty( ) )
		{
			return null;
		}

		JSONObject json = new JSONObject( );
		json.put( "displayName", dimensionHandle.getDisplayName( ) );
		json.put( "name", dimensionHandle.getName( ) );
		json.put( "type", "dimension" );
		
		if ( dimensionHandle instanceof TabularDimensionHandle
				&& ( (TabularDimensionHandle) dimensionHandle ).getSharedDimension( ) != null )
		{
			json.put( "shared", Boolean.TRUE );
		}
		
		json.put( "levels", jsonLevels );
		return json;
	}

	/**
	 * Create the JSON object containing measure group details.
	 * 
	 * @param measureGroupHandle
	 *            The measure group handle object
	 * @param compose
	 *            the visible columns, or null for all
	 * @return the JSON object containing measure group details in json format
	 * @throws JSONException
	 *             the JSON exception
	 */
	protected JSONObject makeJsonMeasureGroup(
			MeasureGroupHandle measureGroupHandle, Set<String> compose )
			throws JSONException
	{
		JSONObject json = new JSONObject( );

		String groupName = measureGroupHandle.getName( );
		String groupDisplayName = measureGroupHandle.getDisplayName( );
		if ( groupDisplayName == null || groupDisplayName.length( ) <= 0 )
		{
			groupDisplayName = groupName;
		}
		
		json.put( "name", groupName );
		json.put( "displayName", groupDisplayName );
		json.put( "type", "measures" );

		JSONArray measures = new JSONArray( );
		List measureList = measureGroupHandle.getContents( "measures" );
		
		if ( measureList != null && measureList.size( ) > 0 )
		{
			for ( Iterator iterator = measureList.iterator( ); iterator.hasNext( ); )
			{
				MeasureHandle measureHandle = (MeasureHandle) iterator.next( );
				
				// Measures are skipped when not in compose or hidden. A group with no remaining
				// measures returns null.
				if ( compose != null && !compose.contains( measureHandle.getName( ) ) )
				{
					continue;
				}
				
				if ( !measureHandle.isVisible( ) )
				{
					continue;
				}
				
				JSONObject measure = new JSONObject( );
				
				String name = measureHandle.getName( );
				String displayName = measureHandle.getDisplayName( );
				if( displayName == null || displayName.length( ) <= 0 )
				{
					displayName = name;
				}
				
				measure.put( "name", name );
				measure.put( "groupName", groupName );
				measure.put( "id", measureHandle.getID( ) );
				measure.put( "displayName", displayName );
				measure.put( "dataType", measureHandle.getDataType( ) );
				measure.put( "type", "measure" );
				measure.put( "isVisible", measureHandle.isVisible( ) );
				
				String measureFunction = measureHandle.getFunction( );
				
				if( measureFunction == null )
				{
					// A missing function is reported as SUM, because the name is upper-cased
					// below.
					measureFunction = "sum";
				}
				
				measure.put( "aggregationFunction", measureFunction.toUpperCase( ) );
				
				ActionHandle actionHandle = measureHandle.getActionHandle( );
				if ( actionHandle != null
						&& ( "hyperlink".equalsIgnoreCase( actionHandle.getLinkType( ) ) || "drill-through".equalsIgnoreCase( actionHandle.getLinkType( ) ) ) )
				{
					measure.put( "hasAction", Boolean.TRUE );
				}
				
				measures.add( measure );
			}
		}
		
		if ( measures.isEmpty( ) )
		{
			return null;
		}
		
		json.put( "measures", measures );
		
		return json;
	}

	/**
	 * Create the JSONObject containing parameter details.
	 * 
	 * @param parameter
	 *            the IV parameter
	 * @return the JSONObject containing parameter in json format
	 */
	protected JSONObject makeJsonParameter( IIVParameter parameter )
	{

		JSONObject param = new JSONObject( );

		ArrayList defaultValue = parameter.getDefaultValue( context );
		param.put( "name", parameter.getName( ) );

		param.put( "id", parameter.getId( ) );
		param.put( "displayName", parameter.getDisplayText( ) );
		param.put( "defaultValue", defaultValue );
		param.put( "isRequired", parameter.isRequired( ) );
		return param;
	}

	/**
	 * Create the JSONArray containing parameter group details.
	 * 
	 * @param parameterList
	 *            list of iiv parameters
	 * @return the JSONArray containing parameter group details
	 */
	protected JSONArray makeJsonParameters(
			List<? extends IIVParameter> parameterList )
	{
		JSONArray json = new JSONArray( );
		if ( parameterList != null )
		{
			for ( final IIVParameter parameter : parameterList )
			{
				// Hidden parameters are left out.
				if ( parameter.getParamVisibility( ) )
				{
					JSONObject param = makeJsonParameter( parameter );
					json.add( param );
				}
			}
		}

		return json;
	}

	/**
	 * Creates a simple name metadata json array for the given list of IV
	 * elements.
	 * 
	 * @param elements
	 *            List of elements for which name metadata is required.
	 * @return the JSONArray containing names of each element, along with its id.
	 */
	protected JSONArray makeNameMetadata( List<? extends IIVElement> elements )
	{
		JSONArray names = new JSONArray( );
		for ( IIVElement element : elements )
		{
			JSONObject nameJSON = new JSONObject( );
			nameJSON.put( "id", element.getId( ) );
			nameJSON.put( "name", element.getName( ) );
			names.add( nameJSON );
		}
		return names;
	}

	/**
	 * Create the JSONArray object containing linked data model details.
	 * 
	 * @param iivLinkedDataSetList
	 *            the linked data set list
	 * @return the JSONArray object containing data set details.
	 * @throws JSONException
	 * @throws IVExecutionException 
	 */
	protected JSONArray makeJsonLinkedDataModels(
			List<IVLinkedDataSet> iivLinkedDataSetList ) throws JSONException, IVExecutionException
	{
		JSONArray json = new JSONArray( );
		for ( IVLinkedDataSet dataSet : iivLinkedDataSetList )
		{
			if ( ( dataSet.isVisible( ) ) )
			{
				JSONObject dataSetJson = makeJsonLinkedDataModel( dataSet );
				if ( null != dataSetJson )
				{
					json.add( dataSetJson );
				}
			}
		}
		return json;
	}

	/**
	 * Create the JSONObject containing linked data model details.
	 * 
	 * @param iivDataSet
	 *            the iiv data set
	 * @return the JSONObject containing linked data model details.
	 * @throws IVExecutionException
	 *             the IV execution exception
	 */
	protected JSONObject makeJsonLinkedDataModel( IVLinkedDataSet iivDataSet ) throws IVExecutionException
	{
		JSONObject json = new JSONObject( );

		LinkedDataModelHandle linkedModelHandle = iivDataSet.getLinkedDataModelHandle( );
		if ( linkedModelHandle != null )
		{
			json.put( "name", linkedModelHandle.getName( ) );

			JSONArray categories = new JSONArray( );
			List categoriesC = linkedModelHandle.getCategories( );

			if ( categoriesC != null )
			{
				for ( Object obj : categoriesC )
				{
					JSONObject category = new JSONObject( );
					JSONArray categoryColumns = new JSONArray( );

					CategoryHandle categoryHandle = (CategoryHandle) obj;

					category.put( "name", categoryHandle.getName( ) );

					Object categoryColumnsC = categoryHandle.getCategoryColumns( );

					// Category columns are assumed to be a list.
					for ( Object columnObj : (List<?>) categoryColumnsC )
					{
						JSONObject categoryColumn = new JSONObject( );
						categoryColumn.put( "name",
								( (CategoryColumnHandle) columnObj ).getName( ) );
						categoryColumn.put( "dataType",
								( (CategoryColumnHandle) columnObj ).getDataType( ) );

						categoryColumns.add( categoryColumn );
					}

					category.put( "categoryColumns", categoryColumns );
					categories.add( category );
				}

				json.put( "categories", categories );
			}
		}

		return json;
	}
}
