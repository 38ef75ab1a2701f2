/*
 * Turns a crosstab measure view's calculation request, a function name plus name-value parameters,
 * into bound data columns and string user properties, and later reads those back to rebuild the
 * parameters. prepareCalculationInfo drives the forward path: prepareBoundDataColumns builds a
 * binding named after the measure, with any denominator bindings ahead of it, and
 * prepareUserProperties records the function and its parameters. Bindings for cube measures
 * referenced by prefixed names are then added. getParamMap runs the reverse path, preferring
 * stored user properties and falling back to a binding's relative-time-period fields. The
 * remaining static helpers rename measure references, re-target aggregation levels, classify
 * computed measures, pick default formats and list time functions, with six fixed function groups
 * deciding which parameters are read or written.
 */
package com.obvivio.da.model.crosstab.helper;

import com.obvivio.common.breparser.engine.expr.FunctionExpr;
import com.obvivio.common.breparser.engine.expr.IBreExpression;
import com.obvivio.common.breparser.impl.BirtExpressionParseException;
import com.obvivio.da.context.DAThreadLocal;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.datatype.DABoundDataColumn;
import com.obvivio.da.datatype.DACalculationInfo;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.crosstab.IDADimensionView;
import com.obvivio.da.model.cube.impl.DACube;
import com.obvivio.da.model.impl.DAColumnBinding;
import com.obvivio.da.utility.DAExpressionUtil;
import com.obvivio.da.utility.ValueValidator;
import com.obvivio.schemas.ArgumentInfo;
import com.obvivio.schemas.ArgumentInfoList;
import com.obvivio.schemas.ArrayOfNameValuePair;
import com.obvivio.schemas.CalculationTypeInfo;
import com.obvivio.schemas.CategoryChoice;
import com.obvivio.schemas.CrosstabAggregation;
import com.obvivio.schemas.Format;
import com.obvivio.schemas.MeasureView;
import com.obvivio.schemas.NameValuePair;
import com.obvivio.schemas.NumberCategoryChoice;
import com.obvivio.schemas.NumberCategoryChoiceList;
import com.obvivio.schemas.PeriodChoice;
import com.obvivio.schemas.PeriodChoiceList;
import com.obvivio.schemas.ResultSetDataType;
import com.obvivio.schemas.TimeFunction;
import com.obvivio.schemas.TimeFunctionList;
import com.obvivio.schemas.Vector;
import com.ibm.icu.util.ULocale;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.eclipse.birt.core.script.JavascriptEvalUtil;
import org.eclipse.birt.report.data.adapter.api.timeFunction.IArgumentInfo;
import org.eclipse.birt.report.data.adapter.api.timeFunction.ITimeFunction;
import org.eclipse.birt.report.data.adapter.api.timeFunction.TimeFunctionManager;
import org.eclipse.birt.report.item.crosstab.core.ICrosstabConstants;
import org.eclipse.birt.report.item.crosstab.core.de.ComputedMeasureViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.CrosstabReportItemHandle;
import org.eclipse.birt.report.item.crosstab.core.de.LevelViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.MeasureViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.internal.CrosstabModelUtil;
import org.eclipse.birt.report.item.crosstab.core.util.CrosstabUtil;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.core.UserPropertyDefn;
import org.eclipse.birt.report.model.api.olap.DimensionHandle;
import org.eclipse.birt.report.model.api.olap.MeasureHandle;
import org.eclipse.birt.report.model.api.util.CubeUtil;
import org.eclipse.birt.report.model.metadata.StringPropertyType;

/**
 * Stateless holder of static helpers; its only shared data are the constant name tables and
 * function groups below, which the methods only read.
 */
@SuppressWarnings({
		"rawtypes", "unchecked"
})
public class DACalculationHelper
{
	// PARAM_* values are the parameter names used both in the incoming aggregation parameter list
	// and in the name-value pairs that getParamMap returns, so both directions must agree on them.
	private static final String PARAM_FUNCTION = "function";

	private static final String PARAM_ARG1 = "arg1";

	private static final String PARAM_ARG2 = "arg2";

	private static final String PARAM_ARG0 = "arg0";

	private static final String PARAM_ONLEVEL = "onLevel";

	private static final String PARAM_COLUMNNAME = "columnName";

	private static final String PARAM_CONDITION = "condition";

	private static final String PARAM_VALUE = "value";

	private static final String PARAM_VALUETRUE = "valueTrue";

	private static final String PARAM_VALUEFALSE = "valueFalse";

	private static final String PARAM_RTPMEASURE = "RTPMeasure";

	private static final String PARAM_RTPFUNCTION = "RTPFunction";

	private static final String PARAM_RTPTIMEDIMENSION = "RTPTimeDimension";

	private static final String PARAM_RTPREFDATETYPE = "RTPRefDateType";

	private static final String PARAM_RTPREFDATE = "RTPRefDate";

	private static final String PARAM_EXPR = "expr";

	private static final String PARAM_MEASURE = "measure";

	private static final String PARAM_PCTBASE = "pctBase";

	private static final String PARAM_ASCENDING = "ascending";

	// FUNCTION_* values are compared against the function name after prepareCalculationInfo
	// upper-cases it, so they must themselves be upper case to ever match.
	private static final String FUNCTION_ROUND = "ROUND";

	private static final String FUNCTION_CEILING = "CEILING";

	private static final String FUNCTION_MOD = "MOD";

	private static final String FUNCTION_SQRT = "SQRT";

	private static final String FUNCTION_ABS = "ABS";

	private static final String FUNCTION_ADD = "ADD";

	private static final String FUNCTION_DIFFERENCE = "DIFFERENCE";

	private static final String FUNCTION_RATIO = "RATIO";

	private static final String FUNCTION_PRODUCT = "PRODUCT";

	private static final String FUNCTION_PCTDIFFERENCE = "% OF DIFFERENCE";

	private static final String FUNCTION_PCTCOLUMN = "% OF COLUMN";

	private static final String FUNCTION_PCTROW = "% OF ROW";

	private static final String FUNCTION_PCTTOTAL = "% OF TOTAL";

	private static final String FUNCTION_SUM = "SUM";

	private static final String FUNCTION_COUNT = "COUNT";

	// The average function is spelled AVE, and getDataType checks the same spelling when choosing
	// a float result type.
	private static final String FUNCTION_AVERAGE = "AVE";

	private static final String FUNCTION_MIN = "MIN";

	private static final String FUNCTION_MAX = "MAX";

	private static final String FUNCTION_RANK = "RANK";

	private static final String FUNCTION_RUNNINGTOTAL = "RUNNINGSUM";

	private static final String FUNCTION_IF = "IF";

	private static final String FUNCTION_ADVANCED = "ADVANCED";

	private static final String FUNCTION_PCTOF = "% OF";

	// Group 1: arithmetic and percent functions whose inputs are arg1 and arg2; these are stored
	// as the ARG1 and ARG2 user properties and renamed together by updateUserProps.
	private static final List<String> group1 = new ArrayList<String>( ) {

		{
			add( FUNCTION_ROUND );
			add( FUNCTION_CEILING );
			add( FUNCTION_MOD );
			add( FUNCTION_SQRT );
			add( FUNCTION_ABS );
			add( FUNCTION_ADD );
			add( FUNCTION_DIFFERENCE );
			add( FUNCTION_RATIO );
			add( FUNCTION_PRODUCT );
			add( FUNCTION_PCTDIFFERENCE );
			add( FUNCTION_PCTCOLUMN );
			add( FUNCTION_PCTROW );
			add( FUNCTION_PCTTOTAL );
		}
	};

	// Group 2: aggregations over arg0 on the levels in onLevel; RANK alone also carries the
	// ascending flag.
	private static final List<String> group2 = new ArrayList<String>( ) {

		{
			add( FUNCTION_SUM );
			add( FUNCTION_COUNT );
			add( FUNCTION_AVERAGE );
			add( FUNCTION_MIN );
			add( FUNCTION_MAX );
			add( FUNCTION_RANK );
			add( FUNCTION_RUNNINGTOTAL );
		}
	};

	// Group 3: the IF function, which uses the five parameters columnName, condition, value,
	// valueTrue and valueFalse.
	private static final List<String> group3 = new ArrayList<String>( ) {

		{
			add( FUNCTION_IF );
		}
	};

	// Group 4: a free expression passed in the expr parameter and used as the binding expression
	// as given.
	private static final List<String> group4 = new ArrayList<String>( ) {

		{
			add( FUNCTION_ADVANCED );
		}
	};

	// Group 5: the "% OF" function, whose inputs are a measure and the pctBase levels its
	// denominator is summed over.
	private static final List<String> group5 = new ArrayList<String>( ) {

		{
			add( FUNCTION_PCTOF );
		}
	};
	// Group 6: relative time period calculations. prepareUserProperties returns null for these, so
	// their settings live on the binding itself and getRTPParams rebuilds the parameters from it.
	private static final List<String> group6 = new ArrayList<String>( ) {
		{
			add( "CURRENT QUARTER" );
			add( "CURRENT MONTH" );
			add( "CURRENT YEAR" );
			add( "TRAILING 30 DAYS" );
			add( "TRAILING 60 DAYS" );
			add( "TRAILING 90 DAYS" );
			add( "TRAILING 120 DAYS" );
			add( "TRAILING 12 MONTHS" );
			add( "TRAILING N DAYS" );
			add( "TRAILING N MONTHS" );
			add( "YEAR TO DATE" );
			add( "QUARTER TO DATE" );
			add( "MONTH TO DATE" );
			add( "WEEK TO DATE" );
			add( "PREVIOUS MONTH" );
			add( "PREVIOUS QUARTER" );
			add( "PREVIOUS YEAR" );
			add( "MONTH TO DATE LAST YEAR" );
			add( "QUARTER TO DATE LAST YEAR" );
			add( "WEEK TO DATE LAST YEAR" );
			add( "PREVIOUS MONTH TO DATE" );
			add( "PREVIOUS QUARTER TO DATE" );
			add( "PREVIOUS YEAR TO DATE" );
			add( "PREVIOUS WEEK TO DATE" );
			add( "CURRENT PERIOD FROM N PERIODS AGO" );
			add( "PERIOD TO DATE FROM N PERIODS AGO" );
			add( "TRAILING N PERIODS FROM N PERIODS AGO" );
			add( "NEXT_N_PERIODS" );
		}
	};

	// Functions that getDefaultFormat formats as a percentage, whatever data type is passed in.
	private static final List<String> pctFunctions = new ArrayList<String>( ) {

		{
			add( FUNCTION_PCTOF );
			add( FUNCTION_PCTCOLUMN );
			add( FUNCTION_PCTROW );
			add( FUNCTION_PCTTOTAL );
			add( FUNCTION_PCTDIFFERENCE );
		}
	};

	// User property holding the function name. Its presence is what isDAComputedMeasure and
	// getParamFromUserProps test first, and updateUserProps reads it to pick the group.
	public static final String PROPERTY_NAME_CAlCULATION_FUNCTION = "__DA_CALCULATION_FUNCTION";

	private static final String PARAM_PREFIX = "CALCULATION_PARAM_";

	// Parameter property names are "__DA_" + "CALCULATION_PARAM_" + the upper-cased parameter key;
	// for example arg1 becomes "__DA_CALCULATION_PARAM_ARG1".
	private static final String PROPERTY_NAME_CAlCULATION_PARAM_ARG1 = "__DA_"
			+ PARAM_PREFIX + PARAM_ARG1.toUpperCase( );

	private static final String PROPERTY_NAME_CAlCULATION_PARAM_ARG2 = "__DA_"
			+ PARAM_PREFIX + PARAM_ARG2.toUpperCase( );

	private static final String PROPERTY_NAME_CAlCULATION_PARAM_ARG0 = "__DA_"
			+ PARAM_PREFIX + PARAM_ARG0.toUpperCase( );

	private static final String PROPERTY_NAME_CAlCULATION_PARAM_ONLEVEL = "__DA_"
			+ PARAM_PREFIX + PARAM_ONLEVEL.toUpperCase( );

	private static final String PROPERTY_NAME_CAlCULATION_PARAM_ASCENDING = "__DA_"
			+ PARAM_PREFIX + PARAM_ASCENDING.toUpperCase( );

	private static final String PROPERTY_NAME_CALCULATION_PARAM_COLUMNNAME = "__DA_"
			+ PARAM_PREFIX + PARAM_COLUMNNAME.toUpperCase( );

	private static final String PROPERTY_NAME_CALCULATION_PARAM_CONDITION = "__DA_"
			+ PARAM_PREFIX + PARAM_CONDITION.toUpperCase( );

	private static final String PROPERTY_NAME_CALCULATION_PARAM_VALUE = "__DA_"
			+ PARAM_PREFIX + PARAM_VALUE.toUpperCase( );

	private static final String PROPERTY_NAME_CALCULATION_PARAM_VALUETRUE = "__DA_"
			+ PARAM_PREFIX + PARAM_VALUETRUE.toUpperCase( );

	private static final String PROPERTY_NAME_CALCULATION_PARAM_VALUEFALSE = "__DA_"
			+ PARAM_PREFIX + PARAM_VALUEFALSE.toUpperCase( );

	private static final String PROPERTY_NAME_CALCULATION_PARAM_EXPR = "__DA_"
			+ PARAM_PREFIX + PARAM_EXPR.toUpperCase( );

	private static final String PROPERTY_NAME_CAlCULATION_PARAM_MEASURE = "__DA_"
			+ PARAM_PREFIX + PARAM_MEASURE.toUpperCase( );

	private static final String PROPERTY_NAME_CAlCULATION_PARAM_PCTBASE = "__DA_"
			+ PARAM_PREFIX + PARAM_PCTBASE.toUpperCase( );

	// Denominator bindings are named measure name + suffix; a measure "Share" using "% OF TOTAL"
	// gets "Share_PCTTOTAL_DENOMINATOR". isComputedMeasureParamBinding and getRefBindingNames rely
	// on these suffixes, and updatePctRowAndPctColumnFunction uses the row and column ones.
	private static final String PCTOF_DENOMINATOR_SUFFIX = "_PCTOF_DENOMINATOR";

	private static final String PCTCOLUMN_DENOMINATOR_SUFFIX = "_PCTCOLUMN_DENOMINATOR";

	private static final String PCTROW_DENOMINATOR_SUFFIX = "_PCTROW_DENOMINATOR";

	private static final String PCTTOTAL_DENOMINATOR_SUFFIX = "_PCTTOTAL_DENOMINATOR";

	// An onLevel or pctBase equal to this leaves the binding with no aggregation-on levels instead
	// of splitting the text into level names.
	private static final String LEVEL_GRAND_TOTAL = "GRAND TOTAL";

	// Key of the RANK argument map; it has the same text as PARAM_ASCENDING, so the value comes
	// from the ascending parameter.
	private static final String ARGMENT_ASCENDING = "ascending";

	// Prefix marking internal bindings that sum one cube measure; the text after it is the measure
	// name, so "__DA_CUBE_MEASURE_Sales" refers to measure "Sales".
	private static final String DA_INTERNAL_CUBE_MEASURE_BINDING_PREFIX = "__DA_CUBE_MEASURE_";

	// Builds the calculation info for one measure view: all bindings, the binding named after the
	// measure as the direct reference, the rest as parameter bindings, the user properties, and
	// SUM bindings for every prefixed cube measure that the expressions use. DAExecutionException
	// comes from converting a fixed reference date.
	public static DACalculationInfo prepareCalculationInfo( MeasureView mv,
			CrosstabReportItemHandle crosstab ) throws DAExecutionException
	{
		DACalculationInfo calcInfo = null;
		String measName = mv.getMeasureName( );
		CrosstabAggregation ca = mv.getAggregation( );
		// Upper-casing makes the function name case-insensitive against the group lists; the
		// aggregation must carry a non-null function.
		String function = ca.getFunction( ).toUpperCase( );
		NameValuePair[] params = ca.getParameterList( ).getNameValuePair( );
		HashMap<String, String> paramsMap = new HashMap<String, String>( );
		// If a parameter name repeats, the later value replaces the earlier one in the map.
		for ( NameValuePair nv : params )
		{
			paramsMap.put( nv.getName( ), nv.getValue( ) );
		}
		calcInfo = new DACalculationInfo( );
		List<DABoundDataColumn> dabdcs = prepareBoundDataColumns( measName,
				function,
				paramsMap,
				crosstab );
		// Starts as an empty column so a direct reference is still set when no binding matches,
		// which happens when "% OF COLUMN" or "% OF ROW" finds no level on its axis and an empty
		// list comes back.
		DABoundDataColumn refBinding = new DABoundDataColumn( );
		List<DABoundDataColumn> internalBindings = new ArrayList<DABoundDataColumn>( );
		// The binding whose name equals the measure name is the direct reference; every other one,
		// such as a percent denominator, becomes a parameter binding.
		for ( DABoundDataColumn col : dabdcs )
		{
			if ( measName.equals( col.getName( ) ) )
			{
				refBinding = col;
			}
			else
			{
				internalBindings.add( col );
			}
		}
		calcInfo.setBindings( dabdcs );
		calcInfo.setDirectRefBinding( refBinding );
		calcInfo.setParamBindings( internalBindings );
		// Null for relative-time-period functions; addUserProperties then adds nothing.
		Map<UserPropertyDefn, String> userProps = prepareUserProperties( function,
				paramsMap );
		calcInfo.setUserProperties( userProps );
		// Collects every cube-measure binding name mentioned in any built expression; duplicates
		// collapse in the set, so each measure gets one SUM binding.
		Set<String> bindingNames = getCubeMeasureBindingNames( dabdcs );
		List<DABoundDataColumn> refCubeMeasureBindings = createCubeMeasureBindings( bindingNames,
				crosstab );
		calcInfo.setRefCubeMeasureBindings( refCubeMeasureBindings );
		
		return calcInfo;
	}

	// Stores the function and its raw, unescaped parameters as string-typed user property
	// definitions, keyed by definition object. A parameter missing from the map is stored with a
	// null value. A function in no group gets only the function property.
	private static Map<UserPropertyDefn, String> prepareUserProperties(
			String function, HashMap<String, String> paramsMap )
	{
		Map<UserPropertyDefn, String> userProps = new HashMap<UserPropertyDefn, String>( );
		UserPropertyDefn func = new UserPropertyDefn( );
		func.setName( PROPERTY_NAME_CAlCULATION_FUNCTION );
		func.setType( new StringPropertyType( ) );
		userProps.put( func, function );
		if ( group1.contains( function ) )
		{
			String arg1 = paramsMap.get( PARAM_ARG1 );
			String arg2 = paramsMap.get( PARAM_ARG2 );
			UserPropertyDefn arg1Property = new UserPropertyDefn( );
			arg1Property.setName( PROPERTY_NAME_CAlCULATION_PARAM_ARG1 );
			arg1Property.setType( new StringPropertyType( ) );
			UserPropertyDefn arg2Property = new UserPropertyDefn( );
			arg2Property.setName( PROPERTY_NAME_CAlCULATION_PARAM_ARG2 );
			arg2Property.setType( new StringPropertyType( ) );
			userProps.put( arg1Property, arg1 );
			userProps.put( arg2Property, arg2 );
		}
		else if ( group2.contains( function ) )
		{
			String arg0 = paramsMap.get( PARAM_ARG0 );
			String onLevel = paramsMap.get( PARAM_ONLEVEL );
			UserPropertyDefn arg0Property = new UserPropertyDefn( );
			arg0Property.setName( PROPERTY_NAME_CAlCULATION_PARAM_ARG0 );
			arg0Property.setType( new StringPropertyType( ) );
			UserPropertyDefn onLevelProperty = new UserPropertyDefn( );
			onLevelProperty.setName( PROPERTY_NAME_CAlCULATION_PARAM_ONLEVEL );
			onLevelProperty.setType( new StringPropertyType( ) );
			userProps.put( arg0Property, arg0 );
			userProps.put( onLevelProperty, onLevel );
			// Only RANK gets an ascending property; for the other group-2 functions
			// getParamFromUserProps later reads null and leaves the pair out.
			if ( FUNCTION_RANK.equals( function ) )
			{
				String ascending = paramsMap.get( PARAM_ASCENDING );
				UserPropertyDefn ascendingProperty = new UserPropertyDefn( );
				ascendingProperty.setName( PROPERTY_NAME_CAlCULATION_PARAM_ASCENDING );
				ascendingProperty.setType( new StringPropertyType( ) );
				userProps.put( ascendingProperty, ascending );
			}
		}
		else if ( group3.contains( function ) )
		{
			String columnNameValue = paramsMap.get( PARAM_COLUMNNAME );
			String conditionValue = paramsMap.get( PARAM_CONDITION );
			String valueValue = paramsMap.get( PARAM_VALUE );
			String valueTrue = paramsMap.get( PARAM_VALUETRUE );
			String valueFalse = paramsMap.get( PARAM_VALUEFALSE );
			UserPropertyDefn columnNameProperty = new UserPropertyDefn( );
			columnNameProperty.setName( PROPERTY_NAME_CALCULATION_PARAM_COLUMNNAME );
			columnNameProperty.setType( new StringPropertyType( ) );
			UserPropertyDefn conditionProperty = new UserPropertyDefn( );
			conditionProperty.setName( PROPERTY_NAME_CALCULATION_PARAM_CONDITION );
			conditionProperty.setType( new StringPropertyType( ) );
			UserPropertyDefn valueProperty = new UserPropertyDefn( );
			valueProperty.setName( PROPERTY_NAME_CALCULATION_PARAM_VALUE );
			valueProperty.setType( new StringPropertyType( ) );
			UserPropertyDefn valueTrueProperty = new UserPropertyDefn( );
			valueTrueProperty.setName( PROPERTY_NAME_CALCULATION_PARAM_VALUETRUE );
			valueTrueProperty.setType( new StringPropertyType( ) );
			UserPropertyDefn valueFalseProperty = new UserPropertyDefn( );
			valueFalseProperty.setName( PROPERTY_NAME_CALCULATION_PARAM_VALUEFALSE );
			valueFalseProperty.setType( new StringPropertyType( ) );

			userProps.put( columnNameProperty, columnNameValue );
			userProps.put( conditionProperty, conditionValue );
			userProps.put( valueProperty, valueValue );
			userProps.put( valueTrueProperty, valueTrue );
			userProps.put( valueFalseProperty, valueFalse );

		}
		else if ( group4.contains( function ) )
		{
			String exprValue = paramsMap.get( PARAM_EXPR );
			UserPropertyDefn exprProperty = new UserPropertyDefn( );
			exprProperty.setName( PROPERTY_NAME_CALCULATION_PARAM_EXPR );
			exprProperty.setType( new StringPropertyType( ) );
			userProps.put( exprProperty, exprValue );
		}
		else if ( group5.contains( function ) )
		{
			String measureValue = paramsMap.get( PARAM_MEASURE );
			String pctBaseValue = paramsMap.get( PARAM_PCTBASE );

			UserPropertyDefn measureProperty = new UserPropertyDefn( );
			measureProperty.setName( PROPERTY_NAME_CAlCULATION_PARAM_MEASURE );
			measureProperty.setType( new StringPropertyType( ) );
			UserPropertyDefn pctbaseProperty = new UserPropertyDefn( );
			pctbaseProperty.setName( PROPERTY_NAME_CAlCULATION_PARAM_PCTBASE );
			pctbaseProperty.setType( new StringPropertyType( ) );

			userProps.put( measureProperty, measureValue );
			userProps.put( pctbaseProperty, pctBaseValue );

		}
		else if ( group6.contains( function ) )
		{
			// The map built so far, holding just the function, is discarded; relative-time-period
			// settings are kept on the binding instead.
			return null;
		}
		return userProps;
	}

	// Builds the binding named after the measure, with an expression assembled from the
	// bracket-escaped parameters. Percent functions get a SUM denominator binding added before it,
	// and the reference expression divides by "[denominator name]". The reference binding is
	// always last in the list. The list is empty when "% OF COLUMN" or "% OF ROW" finds no level
	// on its axis.
	private static List<DABoundDataColumn> prepareBoundDataColumns(
			String measName, String function,
			HashMap<String, String> paramsMap, CrosstabReportItemHandle crosstab )
			throws DAExecutionException
	{
		List<DABoundDataColumn> dabdcs = new ArrayList<DABoundDataColumn>( );
		DABoundDataColumn refBinding = new DABoundDataColumn( );
		refBinding.setName( measName );
		// Works on an escaped copy, so the caller's map and the user properties keep the values
		// exactly as entered.
		HashMap<String, String> replacedMap = prepareMap( paramsMap );
		if ( FUNCTION_DIFFERENCE.equals( function ) )
		{
			// DIFFERENCE subtracts arg1 from arg2: arg1 "[A]" and arg2 "[B]" give "([B]) -[A]".
			refBinding.setExpression( "("
					+ replacedMap.get( PARAM_ARG2 )
					+ ") -"
					+ replacedMap.get( PARAM_ARG1 ) );
		}
		else if ( FUNCTION_ADD.equals( function ) )
		{
			// ADD gives "([B]) +[A]" for the same inputs; only arg2 is wrapped in parentheses.
			refBinding.setExpression( "("
					+ replacedMap.get( PARAM_ARG2 )
					+ ") +"
					+ replacedMap.get( PARAM_ARG1 ) );
		}
		else if ( FUNCTION_RATIO.equals( function ) )
		{
			// RATIO divides arg1 by arg2: "[A]/ ([B])".
			refBinding.setExpression( replacedMap.get( PARAM_ARG1 )
					+ "/ ("
					+ replacedMap.get( PARAM_ARG2 )
					+ ")" );
		}
		else if ( FUNCTION_PRODUCT.equals( function ) )
		{
			// PRODUCT gives "[A]* ([B])".
			refBinding.setExpression( replacedMap.get( PARAM_ARG1 )
					+ "* ("
					+ replacedMap.get( PARAM_ARG2 )
					+ ")" );
		}
		else if ( FUNCTION_PCTDIFFERENCE.equals( function ) )
		{
			// Percent difference is relative to arg1: "([B]-[A])/([A])".
			refBinding.setExpression( "("
					+ replacedMap.get( PARAM_ARG2 )
					+ "-"
					+ replacedMap.get( PARAM_ARG1 )
					+ ")" + "/" + "(" + replacedMap.get( PARAM_ARG1 ) + ")" );
		}
		else if ( FUNCTION_PCTCOLUMN.equals( function ) )
		{
			// The denominator sums arg1 over the innermost column level. For measure "M" it is
			// named "M_PCTCOLUMN_DENOMINATOR", and the reference expression becomes
			// "[A]/[M_PCTCOLUMN_DENOMINATOR]".
			LevelViewHandle column = CrosstabModelUtil.getInnerMostLevel( crosstab,
					ICrosstabConstants.COLUMN_AXIS_TYPE );
			if ( column != null )
			{
				String cubeLevelName = column.getCubeLevelName( );
				final DABoundDataColumn denominatorBinding = new DABoundDataColumn( );
				String denominatorName = measName + PCTCOLUMN_DENOMINATOR_SUFFIX;
				denominatorBinding.setName( denominatorName );
				denominatorBinding.setExpression( replacedMap.get( PARAM_ARG1 ) );
				denominatorBinding.setAggregateFunction( FUNCTION_SUM );
				denominatorBinding.setAggregationOns( new String[]{
					cubeLevelName
				} );
				dabdcs.add( denominatorBinding );
				refBinding.setExpression( replacedMap.get( PARAM_ARG1 )
						+ "/" + "[" + denominatorName + "]" );
			}
			else
			{
				// With no column level, no bindings are produced at all, not even the reference
				// binding.
				return new ArrayList<DABoundDataColumn>( );
			}
		}
		else if ( FUNCTION_PCTROW.equals( function ) )
		{
			// Same scheme as "% OF COLUMN" but aggregated on the innermost row level, with the row
			// suffix.
			LevelViewHandle row = CrosstabModelUtil.getInnerMostLevel( crosstab,
					ICrosstabConstants.ROW_AXIS_TYPE );
			if ( row != null )
			{
				String cubeLevelName = row.getCubeLevelName( );
				final DABoundDataColumn denominatorBinding = new DABoundDataColumn( );
				String denominatorName = measName + PCTROW_DENOMINATOR_SUFFIX;
				denominatorBinding.setName( denominatorName );
				denominatorBinding.setExpression( replacedMap.get( PARAM_ARG1 ) );
				denominatorBinding.setAggregateFunction( FUNCTION_SUM );
				denominatorBinding.setAggregationOns( new String[]{
					cubeLevelName
				} );
				dabdcs.add( denominatorBinding );
				refBinding.setExpression( replacedMap.get( PARAM_ARG1 )
						+ "/" + "[" + denominatorName + "]" );
			}
			else
			{
				return new ArrayList<DABoundDataColumn>( );
			}
		}
		else if ( FUNCTION_PCTTOTAL.equals( function ) )
		{
			// The total denominator is given no aggregation-on levels, the same state the GRAND
			// TOTAL case gives the aggregation functions.
			final DABoundDataColumn denominatorBinding = new DABoundDataColumn( );
			String denominatorName = measName + PCTTOTAL_DENOMINATOR_SUFFIX;
			denominatorBinding.setName( denominatorName );
			denominatorBinding.setExpression( replacedMap.get( PARAM_ARG1 ) );
			denominatorBinding.setAggregateFunction( FUNCTION_SUM );
			dabdcs.add( denominatorBinding );
			refBinding.setExpression( replacedMap.get( PARAM_ARG1 )
					+ "/" + "[" + denominatorName + "]" );
		}
		else if ( FUNCTION_ABS.equals( function ) ||
				FUNCTION_SQRT.equals( function ) )
		{
			// Single-argument functions wrap arg1 with the function name, for example "SQRT([A])".
			refBinding.setExpression( function
					+ "("
					+ replacedMap.get( PARAM_ARG1 )
					+ ")" );
		}
		else if ( FUNCTION_ROUND.equals( function ) ||
				FUNCTION_CEILING.equals( function ) ||
				FUNCTION_MOD.equals( function ) )
		{
			// arg2 must be present for these functions; an empty string becomes 0, so ROUND with
			// arg1 "[A]" and no digits gives "ROUND([A],0)".
			String arg2 = replacedMap.get( PARAM_ARG2 );
			if ( arg2.equals( "" ) )
			{
				refBinding.setExpression( function
						+ "("
						+ replacedMap.get( PARAM_ARG1 )
						+ ","
						+ 0
						+ ")" );
			}
			else
			{
				refBinding.setExpression( function
						+ "("
						+ replacedMap.get( PARAM_ARG1 )
						+ ","
						+ arg2
						+ ")" );
			}

		}
		else if ( FUNCTION_SUM.equals( function )
				|| FUNCTION_COUNT.equals( function )
				|| FUNCTION_AVERAGE.equals( function )
				|| FUNCTION_MIN.equals( function )
				|| FUNCTION_MAX.equals( function )
				|| FUNCTION_RANK.equals( function )
				|| FUNCTION_RUNNINGTOTAL.equals( function ) )
		{
			// arg0 is aggregated with the function itself. onLevel is required here and is split
			// on commas, so "D/Year,D/Month" yields two aggregation levels, while GRAND TOTAL
			// yields none.
			refBinding.setExpression( replacedMap.get( PARAM_ARG0 ) );
			refBinding.setAggregateFunction( function );
			String onLevel = replacedMap.get( PARAM_ONLEVEL );
			if ( LEVEL_GRAND_TOTAL.equals( onLevel ) )
			{
				refBinding.setAggregationOns( null );
			}
			else
			{
				refBinding.setAggregationOns( onLevel.split( "," ) );
			}
			if ( FUNCTION_RANK.equals( function ) )
			{
				// The ascending text is passed on unchanged in the argument map under the key
				// "ascending".
				String ascending = replacedMap.get( ARGMENT_ASCENDING );
				Map arguments = new HashMap( );
				arguments.put( ARGMENT_ASCENDING, ascending );
				refBinding.setArgments( arguments );
			}
		}
		else if ( FUNCTION_IF.equals( function ) )
		{
			// Builds IF(column condition value,"true","false"); columnName "[A]", condition ">"
			// and value "10" with "High" and "Low" give IF([A]>10,"High","Low"). The true and
			// false texts are wrapped in double quotes, so they are string results.
			String arg2 = replacedMap.get( PARAM_CONDITION );
			refBinding.setExpression( function
					+ "("
					+ replacedMap.get( PARAM_COLUMNNAME )
					+ arg2
					+ replacedMap.get( PARAM_VALUE )
					+ ","
					+ "\"" + replacedMap.get( PARAM_VALUETRUE ) + "\""
					+ ","
					+ "\""
					+ replacedMap.get( PARAM_VALUEFALSE )
					+ "\""
					+ ")" );
		}
		else if ( FUNCTION_ADVANCED.equals( function ) )
		{
			// expr is not among the keys prepareMap escapes, so it is used exactly as entered.
			refBinding.setExpression( replacedMap.get( PARAM_EXPR ) );
		}
		else if ( group5.contains( function ) )
		{
			// "% OF" sums the measure over the comma-separated pctBase levels, or over no levels
			// for GRAND TOTAL, and divides the measure by that sum.
			String pctOfBase = replacedMap.get( PARAM_PCTBASE );

			final DABoundDataColumn denominatorBinding = new DABoundDataColumn( );
			String denominatorName = measName + PCTOF_DENOMINATOR_SUFFIX;
			denominatorBinding.setName( denominatorName );
			denominatorBinding.setExpression( replacedMap.get( PARAM_MEASURE ) );
			denominatorBinding.setAggregateFunction( FUNCTION_SUM );
			if ( !LEVEL_GRAND_TOTAL.equals( pctOfBase ) )
			{
				denominatorBinding.setAggregationOns( pctOfBase.split( "," ) );
			}
			dabdcs.add( denominatorBinding );
			refBinding.setExpression( replacedMap.get( PARAM_MEASURE )
					+ "/" + "[" + denominatorName + "]" );
		}
		else if ( group6.contains( function ) )
		{
			// Relative-time-period parameters are not bracket-escaped; the calculation type,
			// aggregate function, time dimension and reference date type are copied onto the
			// binding as they come.
			String measureName = replacedMap.get( PARAM_RTPMEASURE );
			String funcName = replacedMap.get( PARAM_RTPFUNCTION );
			String timeDimension = replacedMap.get( PARAM_RTPTIMEDIMENSION );
			String refDateType = replacedMap.get( PARAM_RTPREFDATETYPE );

			// Set calculation type.
			refBinding.setCalculationType( function );

			// Set the measure expression.
			if ( CrosstabUtil.isBoundToLinkedDataSet( crosstab ) )
			{
				refBinding.setExpression( DAExpressionUtil.createBREDataSetRowExpr( measureName ) );
			}
			else
			{
				refBinding.setExpression( DAExpressionUtil.createBREMeasureExpr( measureName ) );
			}
			// Set the aggregate function.
			refBinding.setAggregateFunction( funcName );

			// Set the time dimension name.
			refBinding.setTimeDimension( timeDimension );

			// Set the reference date type.
			refBinding.setRefDateType( refDateType );

			// Set the data type.
			refBinding.setDataType( getDataType( measureName,
					funcName,
					crosstab ) );
			// The calculation aggregates on the innermost column and row levels, which gives zero
			// to two levels.
			List<String> aggLevels = getInnerMostAggregationLevels( crosstab );
			refBinding.setAggregationOns( aggLevels.toArray( new String[aggLevels.size( )] ) );

			// Change from display value to literal.
			if ( "fixedDate".equals( refDateType ) )
			{
				String rtpRefDate = getDateTimeLiteral( replacedMap.get( PARAM_RTPREFDATE ) );
				String refDateValue = JavascriptEvalUtil.transformToJsExpression( rtpRefDate );
				refBinding.setRefDateValue( refDateValue );
			}

			// Set the period argument.
			Map arguments = new HashMap( );
			String period1 = replacedMap.get( "Period1" );
			String period2 = replacedMap.get( "Period2" );
			String nForPeriod1 = replacedMap.get( "N for Period1" );
			String nForPeriod2 = replacedMap.get( "N for Period2" );
			if ( period1 != null )
			{
				arguments.put( "Period1", period1 );
			}
			if ( period2 != null )
			{
				arguments.put( "Period2", period2 );
			}
			if ( nForPeriod1 != null )
			{
				arguments.put( "N for Period1", nForPeriod1 );
			}
			if ( nForPeriod2 != null )
			{
				arguments.put( "N for Period2", nForPeriod2 );
			}
			refBinding.setCalculationArgments( arguments );
		}
		// Adding the reference binding last keeps any denominator ahead of the binding that refers
		// to it.
		dabdcs.add( refBinding );
		return dabdcs;
	}

	// Returns a shallow copy of the parameters in which arg0, arg1, arg2, columnName, value and
	// measure are passed through transferBracket; other keys are copied unchanged.
	private static HashMap<String, String> prepareMap(
			HashMap<String, String> paramsMap )
	{
		HashMap<String, String> copyMap = (HashMap<String, String>) paramsMap.clone( );
		if ( copyMap != null )
		{
			String arg0 = copyMap.get( PARAM_ARG0 );
			String arg1 = copyMap.get( PARAM_ARG1 );
			String arg2 = copyMap.get( PARAM_ARG2 );
			String columnName = copyMap.get( PARAM_COLUMNNAME );
			String value = copyMap.get( PARAM_VALUE );
			String measure = copyMap.get( PARAM_MEASURE );
			if ( arg0 != null )
			{
				copyMap.put( PARAM_ARG0, transferBracket( arg0 ) );
			}
			if ( arg1 != null )
			{
				copyMap.put( PARAM_ARG1, transferBracket( arg1 ) );
			}
			if ( arg2 != null )
			{
				copyMap.put( PARAM_ARG2, transferBracket( arg2 ) );
			}
			if ( columnName != null )
			{
				copyMap.put( PARAM_COLUMNNAME, transferBracket( columnName ) );
			}
			if ( value != null )
			{
				copyMap.put( PARAM_VALUE, transferBracket( value ) );
			}
			if ( measure != null )
			{
				copyMap.put( PARAM_MEASURE, transferBracket( measure ) );
			}
		}
		return copyMap;
	}

	// Quotes every bracket inside a value that both starts with "[" and ends with "]". "[a[b]c]"
	// becomes "[a'['b']'c]", and "[A]+[B]" becomes "[A']'+'['B]". Opening brackets are replaced
	// first; the inserted "'['" holds no closing bracket, so the second pass only touches original
	// "]" characters. Any other value, including null, is returned as is.
	private static String transferBracket( String param )
	{
		String replacedValue = param;
		if ( param != null && param.startsWith( "[" ) && param.endsWith( "]" ) )
		{
			String data = param.substring( 1, param.length( ) - 1 );
			data = data.replace( "[", "'['" );
			data = data.replace( "]", "']'" );
			replacedValue = "[" + data + "]";
		}
		return replacedValue;
	}

	// Adds each definition to the element and then sets its value. A null map, which
	// relative-time-period functions produce, or a null element does nothing. The first
	// SemanticException stops the loop and is wrapped, so properties already added stay on the
	// element.
	public static void addUserProperties(
			DesignElementHandle ceChartElementHandle,
			Map<UserPropertyDefn, String> userProperties )
			throws DAExecutionException
	{
		if ( userProperties != null && ceChartElementHandle != null )
		{
			try
			{
				for ( Map.Entry<UserPropertyDefn, String> entry : userProperties.entrySet( ) )
				{
					ceChartElementHandle.addUserPropertyDefn( entry.getKey( ) );
					ceChartElementHandle.setProperty( ( entry.getKey( ) ).getName( ),
							entry.getValue( ) );
				}

			}
			catch ( SemanticException e )
			{
				throw new DAExecutionException( e );
			}
		}
	}

	// Clears the value and drops the definition of every user property on the element, not only
	// the DA calculation ones; the element must be non-null.
	public static void cleanUserProperties(
			DesignElementHandle ceChartElementHandle )
			throws DAExecutionException
	{
		List<UserPropertyDefn> props = ceChartElementHandle.getUserProperties( );
		for ( UserPropertyDefn prop : props )
		{
			try
			{
				ceChartElementHandle.clearProperty( prop.getName( ) );
				ceChartElementHandle.dropUserPropertyDefn( prop.getName( ) );
			}
			catch ( SemanticException e )
			{
				throw new DAExecutionException( e );
			}
		}
	}

	// Rebuilds the calculation parameters for a computed measure. Stored user properties win when
	// they yield any pair; otherwise the relative-time-period fields of the binding are used, and
	// a null binding gives an empty array.
	public static ArrayOfNameValuePair getParamMap(
			DesignElementHandle computedMeasureHandle,
			DAColumnBinding binding, boolean boundToLinkedDataSet )
	{
		ArrayOfNameValuePair anvp = new ArrayOfNameValuePair( );
		// find from UserProperties
		List<NameValuePair> params = getParamFromUserProps( computedMeasureHandle );
		if ( !params.isEmpty( ) )
		{
			anvp.setNameValuePair( params.toArray( new NameValuePair[]{} ) );
		}
		else
		{
			// find from calculation column and aggregation on list
			List<NameValuePair> paramsFromCalculation = null;
			if ( binding == null )
			{
				paramsFromCalculation = new ArrayList<NameValuePair>( );
			}
			else
			{
				paramsFromCalculation = getRTPParams( binding, boundToLinkedDataSet );
			}
			anvp.setNameValuePair( paramsFromCalculation.toArray( new NameValuePair[]{} ) );
		}
		return anvp;
	}

	// Returns the function pair first, then that function's group parameters in a fixed order.
	// Without the function property, no group contains null, so the list is empty. Stored null
	// values are still returned as pairs, except the ascending flag, which is left out when
	// absent.
	private static List<NameValuePair> getParamFromUserProps(
			DesignElementHandle handle )
	{
		List<NameValuePair> list = new ArrayList<NameValuePair>( );
		String calculationFunction = handle.getStringProperty( PROPERTY_NAME_CAlCULATION_FUNCTION );
		if ( calculationFunction != null )
		{
			NameValuePair param = new NameValuePair( );
			param.setName( PARAM_FUNCTION );
			param.setValue( calculationFunction );
			list.add( param );
		}
		if ( group1.contains( calculationFunction ) )
		{
			String arg1 = handle.getStringProperty( PROPERTY_NAME_CAlCULATION_PARAM_ARG1 );
			String arg2 = handle.getStringProperty( PROPERTY_NAME_CAlCULATION_PARAM_ARG2 );
			NameValuePair para1 = new NameValuePair( );
			NameValuePair para2 = new NameValuePair( );
			para1.setName( PARAM_ARG1 );
			para1.setValue( arg1 );
			para2.setName( PARAM_ARG2 );
			para2.setValue( arg2 );
			list.add( para1 );
			list.add( para2 );
		}
		else if ( group2.contains( calculationFunction ) )
		{
			String arg0 = handle.getStringProperty( PROPERTY_NAME_CAlCULATION_PARAM_ARG0 );
			String onlevel = handle.getStringProperty( PROPERTY_NAME_CAlCULATION_PARAM_ONLEVEL );
			NameValuePair para0 = new NameValuePair( );
			NameValuePair para1 = new NameValuePair( );
			para0.setName( PARAM_ARG0 );
			para0.setValue( arg0 );
			para1.setName( PARAM_ONLEVEL );
			para1.setValue( onlevel );
			list.add( para0 );
			list.add( para1 );
			String ascending = handle.getStringProperty( PROPERTY_NAME_CAlCULATION_PARAM_ASCENDING );
			if ( ascending != null )
			{
				NameValuePair para2 = new NameValuePair( );
				para2.setName( PARAM_ASCENDING );
				para2.setValue( ascending );
				list.add( para2 );
			}
		}
		else if ( group3.contains( calculationFunction ) )
		{
			String columnNameValue = handle.getStringProperty( PROPERTY_NAME_CALCULATION_PARAM_COLUMNNAME );
			String conditionValue = handle.getStringProperty( PROPERTY_NAME_CALCULATION_PARAM_CONDITION );
			String valueValue = handle.getStringProperty( PROPERTY_NAME_CALCULATION_PARAM_VALUE );
			String valueTrueValue = handle.getStringProperty( PROPERTY_NAME_CALCULATION_PARAM_VALUETRUE );
			String valueFalseValue = handle.getStringProperty( PROPERTY_NAME_CALCULATION_PARAM_VALUEFALSE );

			NameValuePair columnName = new NameValuePair( );
			NameValuePair condition = new NameValuePair( );
			NameValuePair value = new NameValuePair( );
			NameValuePair valueTrue = new NameValuePair( );
			NameValuePair valueFalse = new NameValuePair( );

			columnName.setName( PARAM_COLUMNNAME );
			columnName.setValue( columnNameValue );
			condition.setName( PARAM_CONDITION );
			condition.setValue( conditionValue );
			value.setName( PARAM_VALUE );
			value.setValue( valueValue );
			valueTrue.setName( PARAM_VALUETRUE );
			valueTrue.setValue( valueTrueValue );
			valueFalse.setName( PARAM_VALUEFALSE );
			valueFalse.setValue( valueFalseValue );

			list.add( columnName );
			list.add( condition );
			list.add( value );
			list.add( valueTrue );
			list.add( valueFalse );

		}
		else if ( group4.contains( calculationFunction ) )
		{
			String exprValue = handle.getStringProperty( PROPERTY_NAME_CALCULATION_PARAM_EXPR );
			NameValuePair expr = new NameValuePair( );
			expr.setName( PARAM_EXPR );
			expr.setValue( exprValue );
			list.add( expr );
		}
		else if ( group5.contains( calculationFunction ) )
		{
			String measureValue = handle.getStringProperty( PROPERTY_NAME_CAlCULATION_PARAM_MEASURE );
			String pctBaseValue = handle.getStringProperty( PROPERTY_NAME_CAlCULATION_PARAM_PCTBASE );

			NameValuePair measure = new NameValuePair( );
			measure.setName( PARAM_MEASURE );
			measure.setValue( measureValue );
			NameValuePair pctBase = new NameValuePair( );
			pctBase.setName( PARAM_PCTBASE );
			pctBase.setValue( pctBaseValue );
			list.add( measure );
			list.add( pctBase );
		}
		return list;
	}

	// Produces pairs only for bindings with a calculation type. The measure name is taken back out
	// of the BRE expression, using the linked flag to pick the form. The reference date is turned
	// back into display text. Every calculation argument is then appended under its own name.
	private static List<NameValuePair> getRTPParams( DAColumnBinding binding,
			boolean linked )
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>( );
		String calculationType = binding.getCalculationType( );
		if ( calculationType != null )
		{
			NameValuePair functionName = new NameValuePair( );
			functionName.setName( PARAM_FUNCTION );
			functionName.setValue( calculationType );
			params.add( functionName );

			String breExpression = binding.getExpression( )
					.getStringValue( );
			if ( breExpression != null )
			{
				NameValuePair measureName = new NameValuePair( );
				measureName.setName( PARAM_RTPMEASURE );
				measureName.setValue( DAExpressionUtil.getBREMeasureName( breExpression,
						linked ) );
				params.add( measureName );
			}

			String calFunction = binding.getAggregateFunction( );
			if ( calFunction != null )
			{
				NameValuePair functionName1 = new NameValuePair( );
				functionName1.setName( PARAM_RTPFUNCTION );
				functionName1.setValue( calFunction );
				params.add( functionName1 );
			}

			String timeDimension = binding.getTimeDimension( );
			if ( timeDimension != null )
			{
				NameValuePair timeDimensionValue = new NameValuePair( );
				timeDimensionValue.setName( PARAM_RTPTIMEDIMENSION );
				timeDimensionValue.setValue( timeDimension );
				params.add( timeDimensionValue );
			}

			String refDateType = binding.getRefDateType( );
			if ( refDateType != null )
			{
				NameValuePair refDateTypeValue = new NameValuePair( );
				refDateTypeValue.setName( PARAM_RTPREFDATETYPE );
				refDateTypeValue.setValue( refDateType );
				params.add( refDateTypeValue );
			}

			String refDateValue = binding.getRefDateValue( );
			if ( refDateValue != null )
			{
				// getDateTimeValue falls back to the stored text if the conversion fails, so a bad
				// value still round-trips.
				String displayValue = getDateTimeValue( refDateValue );
				NameValuePair refDateTypeValue = new NameValuePair( );
				refDateTypeValue.setName( PARAM_RTPREFDATE );
				refDateTypeValue.setValue( displayValue );
				params.add( refDateTypeValue );
			}

			Map<String, String> arguments = binding.getCalculationArguments( );
			for ( Map.Entry<String, String> entry : arguments.entrySet( ) )
			{
				NameValuePair refDateTypeValue = new NameValuePair( );
				refDateTypeValue.setName( entry.getKey( ) );
				refDateTypeValue.setValue( entry.getValue( ) );
				params.add( refDateTypeValue );
			}
		}
		return params;
	}

	// Lists the measure name and its four possible denominator names, whether or not those
	// bindings exist; a null name gives an empty list.
	public static List<String> getRefBindingNames( String mv )
	{
		List<String> bindingNames = new ArrayList<String>( );
		if ( mv != null )
		{
			bindingNames.add( mv );
			bindingNames.add( mv + PCTOF_DENOMINATOR_SUFFIX );
			bindingNames.add( mv + PCTCOLUMN_DENOMINATOR_SUFFIX );
			bindingNames.add( mv + PCTROW_DENOMINATOR_SUFFIX );
			bindingNames.add( mv + PCTTOTAL_DENOMINATOR_SUFFIX );
		}
		return bindingNames;
	}

	// Renames a measure inside the stored calculation parameters of each computed measure view.
	// Only the exact bracketed form is replaced, so "[Sales]*2" becomes "[Revenue]*2" while
	// "[Sales Tax]" is left alone. onLevel, pctBase, condition and the IF true and false texts are
	// not changed. A SemanticException stops the loop and is wrapped.
	public static void updateUserProps( List<ComputedMeasureViewHandle> cmvs,
			String oldMeasureName, String newMeasureName )
			throws DAExecutionException
	{
		try
		{
			if ( cmvs != null && oldMeasureName != null && newMeasureName != null )
			{
				for ( ComputedMeasureViewHandle handle : cmvs )
				{
					String function = handle.getModelHandle( )
							.getStringProperty( PROPERTY_NAME_CAlCULATION_FUNCTION );
					if ( group1.contains( function ) )
					{
						String arg1Property = handle.getModelHandle( )
								.getStringProperty( PROPERTY_NAME_CAlCULATION_PARAM_ARG1 );
						String arg2Property = handle.getModelHandle( )
								.getStringProperty( PROPERTY_NAME_CAlCULATION_PARAM_ARG2 );
						// Both arguments must be stored for either one to be rewritten; the same
						// holds for columnName and value in the IF branch.
						if ( arg1Property != null && arg2Property != null )
						{
							String newArg1 = arg1Property.replace( "["
									+ oldMeasureName + "]",
									"[" + newMeasureName + "]" );
							String newArg2 = arg2Property.replace( "["
									+ oldMeasureName + "]",
									"[" + newMeasureName + "]" );
							handle.getModelHandle( )
									.setProperty( PROPERTY_NAME_CAlCULATION_PARAM_ARG1,
											newArg1 );
							handle.getModelHandle( )
									.setProperty( PROPERTY_NAME_CAlCULATION_PARAM_ARG2,
											newArg2 );
						}
					}
					else if ( group2.contains( function ) )
					{
						String arg1Property = handle.getModelHandle( )
								.getStringProperty( PROPERTY_NAME_CAlCULATION_PARAM_ARG0 );
						if ( arg1Property != null )
						{
							String newArg0 = arg1Property.replace( "["
									+ oldMeasureName + "]",
									"[" + newMeasureName + "]" );
							handle.getModelHandle( )
									.setProperty( PROPERTY_NAME_CAlCULATION_PARAM_ARG0,
											newArg0 );
						}
					}
					else if ( group3.contains( function ) )
					{
						String columnNameProperty = handle.getModelHandle( )
								.getStringProperty( PROPERTY_NAME_CALCULATION_PARAM_COLUMNNAME );
						String valueProperty = handle.getModelHandle( )
								.getStringProperty( PROPERTY_NAME_CALCULATION_PARAM_VALUE );
						if ( columnNameProperty != null && valueProperty != null )
						{
							String newcolumnValue = columnNameProperty.replace( "["
									+ oldMeasureName + "]",
									"[" + newMeasureName + "]" );
							String newValue = valueProperty.replace( "["
									+ oldMeasureName + "]",
									"[" + newMeasureName + "]" );
							handle.getModelHandle( )
									.setProperty( PROPERTY_NAME_CALCULATION_PARAM_COLUMNNAME,
											newcolumnValue );
							handle.getModelHandle( )
									.setProperty( PROPERTY_NAME_CALCULATION_PARAM_VALUE,
											newValue );
						}
					}
					else if ( group4.contains( function ) )
					{
						String exprProp = handle.getModelHandle( )
								.getStringProperty( PROPERTY_NAME_CALCULATION_PARAM_EXPR );
						if ( exprProp != null )
						{
							String exprValue = exprProp.replace( "["
									+ oldMeasureName + "]",
									"[" + newMeasureName + "]" );
							handle.getModelHandle( )
									.setProperty( PROPERTY_NAME_CALCULATION_PARAM_EXPR,
											exprValue );
						}

					}
					else if ( group5.contains( function ) )
					{
						String measureProperty = handle.getModelHandle( )
								.getStringProperty( PROPERTY_NAME_CAlCULATION_PARAM_MEASURE );
						if ( measureProperty != null )
						{
							String newMeasureValue = measureProperty.replace( "["
									+ oldMeasureName + "]",
									"[" + newMeasureName + "]" );
							handle.getModelHandle( )
									.setProperty( PROPERTY_NAME_CAlCULATION_PARAM_MEASURE,
											newMeasureValue );
						}
					}
				}
			}
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}
	}

	// Renames a binding inside each binding expression. Two forms are matched: "[old]" where the
	// character before "[" is not a dot, and data["old"]. The new expression keeps its type, and
	// its data type is recomputed from the cube.
	public static void updateComputedMeasureBinding(
			List<DAColumnBinding> columnBindings, String oldBindingName,
			String newBindingName, DACube cube ) throws DAExecutionException
	{
		if ( columnBindings != null && oldBindingName != null
				&& newBindingName != null )
		{
			String reg = DAExpressionUtil.convert2Regex( oldBindingName );
			for ( DAColumnBinding binding : columnBindings )
			{
				String expression = binding.getExpression( ).getStringExpression( );

				if ( expression != null )
				{
					String exprType = binding.getExpression( ).getType( );
					// The leading space gives a reference at the very start a preceding character
					// to match [^.]; trim removes it again. "[Sales]/2" becomes "[Revenue]/2", but
					// ".[Sales]" is untouched.
					expression = " " + expression;
					String newExpression = expression.replaceAll( "([^.]\\[)"
							+ reg + "(\\])", "$1" + newBindingName
							+ "$2" ).replaceAll( "(data\\[\")" + reg + "(\"\\])",
							"$1" + newBindingName + "$2" );
					newExpression = newExpression.trim( );
					binding.setExpression( newExpression,
							exprType,
							binding.getDataType( cube ) );
				}
			}
		}
	}

	// True for any name ending in one of the four denominator suffixes, that is the extra bindings
	// the percent functions create.
	public static boolean isComputedMeasureParamBinding( String bindingName )
	{
		if ( bindingName != null )
		{
			if ( bindingName.endsWith( PCTCOLUMN_DENOMINATOR_SUFFIX )
					|| bindingName.endsWith( PCTROW_DENOMINATOR_SUFFIX )
					|| bindingName.endsWith( PCTTOTAL_DENOMINATOR_SUFFIX )
					|| bindingName.endsWith( PCTOF_DENOMINATOR_SUFFIX ) )
			{
				return true;
			}
		}
		return false;
	}

	// Reports whether any binding depends on one of the given levels. A binding depends on a level
	// when it aggregates on it directly, or when it is a relative-time-period calculation on that
	// level's dimension using endingDateInDimension, and the level's date-time type is among the
	// types the time function supports. The result is returned at the first match.
	public static boolean checkLevelUsed( List<String> levels,
			List<DAColumnBinding> bindings, DACube cube, IDADimensionView dadv )
	{
		for ( DAColumnBinding binding : bindings )
		{
			List<String> aggregatenOns = binding.getAggregateOnList( );
			for ( String aggregateOn : aggregatenOns )
			{
				if ( levels.contains( aggregateOn ) )
				{
					return true;
				}
			}
			if ( binding.getCalculationType( ) != null && cube != null )
			{
				for ( String levelName : levels )
				{

					// Level names are split into dimension and level parts, and the cube must
					// contain that level, because the lookup result is used without a check.
					String[] names = CubeUtil.splitLevelName( levelName );
					String levelDateType = cube.findLevel( names[0], names[1] )
							.getDateTimeLevelType( );
					if ( levelDateType != null )
					{

						if ( names[0].equals( binding.getTimeDimension( ) )
								&& "endingDateInDimension".equals( binding.getRefDateType( ) ) )
						{
							final String[] supportedDateTimeTypes = TimeFunctionManager.getTimeType( binding.getColumnBindingHandle( ) );
							if ( supportedDateTimeTypes != null )
							{
								for ( String supportDateTimeType : supportedDateTimeTypes )
								{
									// the level is used if its date-time type
									// is one of the supported types
									if ( supportDateTimeType.equals( levelDateType ) )
									{
										return true;
									}
								}
							}
						}
					}
				}
			}
		}
		return false;
	}

	// Builds a format with exactly one number category choice. Percent functions get the Percent
	// category with the symbol after the number and a float result type. Numeric data types get
	// General Number. String and date or time types set only the result type, with an empty
	// category choice. Any other data type leaves the result type unset.
	public static Format getDefaultFormat( String function, String dataType )
	{
		Format format = new Format( );
		NumberCategoryChoiceList numberFormat = new NumberCategoryChoiceList( );
		NumberCategoryChoice[] numberCategoryChoice = new NumberCategoryChoice[1];
		NumberCategoryChoice number = new NumberCategoryChoice( );
		CategoryChoice categoryChoice = new CategoryChoice( );
		if ( pctFunctions.contains( function ) )
		{
			categoryChoice.setCategory( "Percent" );
			Vector symbolPosition = new Vector( );
			String[] value = new String[1];
			value[0] = "after";
			symbolPosition.setValue( value );
			number.setSymbolPosition( symbolPosition );
			format.setResultSetDataType( ResultSetDataType.Float );
		}
		else if ( "float".equalsIgnoreCase( dataType ) )
		{
			format.setResultSetDataType( ResultSetDataType.Float );
			categoryChoice.setCategory( "General Number" );
		}
		else if ( "decimal".equalsIgnoreCase( dataType ) )
		{
			format.setResultSetDataType( ResultSetDataType.Decimal );
			categoryChoice.setCategory( "General Number" );
		}
		else if ( "integer".equalsIgnoreCase( dataType ) )
		{
			format.setResultSetDataType( ResultSetDataType.Integer );
			categoryChoice.setCategory( "General Number" );
		}
		else if ( "stringFormat".equalsIgnoreCase( dataType ) )
		{
			format.setResultSetDataType( ResultSetDataType.String );
		}
		else if ( "dateTimeFormat".equalsIgnoreCase( dataType ) )
		{
			format.setResultSetDataType( ResultSetDataType.Datetime );
		}
		else if ( "dateFormat".equalsIgnoreCase( dataType ) )
		{
			format.setResultSetDataType( ResultSetDataType.Date );
		}
		else if ( "timeFormat".equalsIgnoreCase( dataType ) )
		{
			format.setResultSetDataType( ResultSetDataType.Time );
		}
		number.setCategoryChoice( categoryChoice );
		numberCategoryChoice[0] = number;
		numberFormat.setNumberCategoryChoice( numberCategoryChoice );
		format.setNumberFormat( numberFormat );
		return format;
	}

	// True only for computed measure views. The view qualifies if it stores the calculation
	// function property, or if its binding is a relative-time-period calculation whose "bre"
	// expression is a bare measure reference in the form that matches the crosstab's linked data
	// set flag.
	public static boolean isDAComputedMeasure( MeasureViewHandle mvh,
			DAColumnBinding ddcb )
	{
		if ( mvh != null && mvh instanceof ComputedMeasureViewHandle )
		{
			String type = mvh.getModelHandle( )
					.getStringProperty( PROPERTY_NAME_CAlCULATION_FUNCTION );
			if ( type != null )
			{
				return true;
			}
			boolean isLinked = CrosstabUtil.isBoundToLinkedDataSet( mvh.getCrosstab( ) );
			if ( ddcb != null && ddcb.getCalculationType( ) != null )
			{
				String breType = ddcb.getExpression( ).getType( );
				if ( "bre".equals( breType ) )
				{
					String breExpression = ddcb.getExpression( )
							.getStringValue( );
					if ( DAExpressionUtil.isBREMeasureExpr( breExpression,
							isLinked ) )
					{
						return true;
					}
				}

			}
		}
		return false;
	}

	// True when the binding is a relative-time-period calculation, when it aggregates and
	// references other bindings, or when any binding it references meets the same test, checked
	// recursively. Referenced names that match no binding give null, which tests false.
	public static boolean isAggregationComputedMeasure(
			DAColumnBinding ddcb, List<DAColumnBinding> bindings )
			throws DAExecutionException
	{
		if ( ddcb != null && bindings != null && !bindings.isEmpty( ) )
		{
			Set<String> referencedBindingNames = DAExpressionUtil.getColumnBindingNames( ddcb.getExpression( ) );
			if ( ddcb.getCalculationType( ) != null )
			{
				return true;
			}
			else if ( ddcb.getAggregateFunction( ) != null && !referencedBindingNames.isEmpty( ) )
			{
				return true;
			}
			for ( String referencedBindingName : referencedBindingNames )
			{
				DAColumnBinding referencedBinding = getBinding( bindings,
						referencedBindingName );
				if ( isAggregationComputedMeasure( referencedBinding,
						bindings ) )
				{
					return true;
				}
			}
		}
		return false;
	}

	// Returns the first binding with the given name, or null; every binding in the list must have
	// a non-null name.
	private static DAColumnBinding getBinding(
			List<DAColumnBinding> bindings, String bindingName )
	{
		if ( bindings != null )
		{
			for ( DAColumnBinding binding : bindings )
			{
				if ( binding.getName( ).equals( bindingName ) )
				{
					return binding;
				}
			}
		}
		return null;
	}

	// Depth-first search for a function call named IF in any case; a parse error while reading
	// sub-expressions is wrapped in DAExecutionException.
	public static boolean isContainsIFFunction( IBreExpression expr )
			throws DAExecutionException
	{
		try
		{
			if ( expr instanceof FunctionExpr
					&& ( (FunctionExpr) expr ).getFuncName( )
							.equalsIgnoreCase( "IF" ) )
			{
				return true;
			}
			IBreExpression[] subExprs = expr.getSubExpressions( );
			for ( IBreExpression tem : subExprs )
			{
				if ( isContainsIFFunction( tem ) )
				{
					return true;
				}
			}
			return false;
		}
		catch ( BirtExpressionParseException e )
		{
			throw new DAExecutionException( e );
		}
	}

	// Re-points the denominators of "% OF COLUMN" or "% OF ROW", chosen by axis type, to aggregate
	// on the given level. Other axis types change nothing.
	public static void updatePctRowAndPctColumnFunction(
			List<DAColumnBinding> bindings, int axisType, String aggregateOn )
			throws DAExecutionException
	{
		if ( bindings != null && aggregateOn != null )
		{
			List<DAColumnBinding> referenceBindings = new ArrayList<DAColumnBinding>( );
			if ( axisType == ICrosstabConstants.COLUMN_AXIS_TYPE )
			{
				for ( DAColumnBinding binding : bindings )
				{
					String bindingName = binding.getName( );
					if ( bindingName.endsWith( PCTCOLUMN_DENOMINATOR_SUFFIX ) )
					{
						referenceBindings.add( binding );
					}
				}
			}
			else if ( axisType == ICrosstabConstants.ROW_AXIS_TYPE )
			{
				for ( DAColumnBinding binding : bindings )
				{
					String bindingName = binding.getName( );
					if ( bindingName.endsWith( PCTROW_DENOMINATOR_SUFFIX ) )
					{
						referenceBindings.add( binding );
					}
				}
			}
			for ( DAColumnBinding dcb : referenceBindings )
			{
				dcb.setAggregateOn( aggregateOn );
			}
		}
	}

	// Sets every internal cube-measure binding to aggregate on the crosstab's innermost column and
	// row levels. Copying the levels into a set drops their order and any duplicate.
	public static void updateCubeMeasureInternalBindings(
			List<DAColumnBinding> columnBindings,
			CrosstabReportItemHandle crosstabHandle )
			throws SemanticException
	{
		if ( columnBindings != null )
		{
			List<DAColumnBinding> internalBindings = new ArrayList<DAColumnBinding>( );
			for ( DAColumnBinding binding : columnBindings )
			{
				if ( isCubeMeasureBindingName( binding.getName( ) ) )
				{
					internalBindings.add( binding );
				}
			}
			if ( !internalBindings.isEmpty( ) )
			{
				List<String> groupLevels = getInnerMostAggregationLevels( crosstabHandle );
				Set<String> levelSet = new HashSet<String>( groupLevels );
				for ( DAColumnBinding binding : internalBindings )
				{
					binding.setAggregateOnList( levelSet );
				}
			}
		}
	}

	// Same re-targeting as above, applied to relative-time-period bindings, meaning those with a
	// calculation type.
	public static void updateRTPComputedMeasureBindings(
			List<DAColumnBinding> columnBindings,
			CrosstabReportItemHandle crosstabHandle )
			throws SemanticException
	{
		if ( columnBindings != null )
		{
			List<DAColumnBinding> internalBindings = new ArrayList<DAColumnBinding>( );
			for ( DAColumnBinding binding : columnBindings )
			{
				if ( isRTPComputedMeasureBinding( binding ) )
				{
					internalBindings.add( binding );
				}
			}
			if ( !internalBindings.isEmpty( ) )
			{
				List<String> groupLevels = getInnerMostAggregationLevels( crosstabHandle );
				Set<String> levelSet = new HashSet<String>( groupLevels );
				for ( DAColumnBinding binding : internalBindings )
				{
					binding.setAggregateOnList( levelSet );
				}
			}
		}
	}

	// Variant taking the levels directly; null levels leave the bindings unchanged.
	public static void updateCubeMeasureInternalBindings(
			List<DAColumnBinding> columnBindings, List<String> groupLevels )
			throws SemanticException
	{
		if ( columnBindings != null )
		{
			List<DAColumnBinding> internalBindings = new ArrayList<DAColumnBinding>( );
			for ( DAColumnBinding binding : columnBindings )
			{
				if ( isCubeMeasureBindingName( binding.getName( ) ) )
				{
					internalBindings.add( binding );
				}
			}
			if ( !internalBindings.isEmpty( ) && groupLevels != null )
			{
				Set<String> levelSet = new HashSet<String>( groupLevels );
				for ( DAColumnBinding binding : internalBindings )
				{
					binding.setAggregateOnList( levelSet );
				}
			}
		}
	}

	// Variant taking the levels directly for relative-time-period bindings; null levels leave them
	// unchanged.
	public static void updateRTPComputedMeasureBindings(
			List<DAColumnBinding> columnBindings, List<String> groupLevels )
			throws SemanticException
	{
		if ( columnBindings != null )
		{
			List<DAColumnBinding> internalBindings = new ArrayList<DAColumnBinding>( );
			for ( DAColumnBinding binding : columnBindings )
			{
				if ( isRTPComputedMeasureBinding( binding ) )
				{
					internalBindings.add( binding );
				}
			}
			if ( !internalBindings.isEmpty( ) && groupLevels != null )
			{
				Set<String> levelSet = new HashSet<String>( groupLevels );
				for ( DAColumnBinding binding : internalBindings )
				{
					binding.setAggregateOnList( levelSet );
				}
			}
		}
	}

	// Returns the cube level names of the innermost column level and then the innermost row level,
	// skipping absent ones, so zero to two names.
	private static List<String> getInnerMostAggregationLevels(
			CrosstabReportItemHandle crosstabHandle )
	{
		List<String> groupLevels = new ArrayList<String>( );
		LevelViewHandle column = CrosstabModelUtil.getInnerMostLevel( crosstabHandle,
				ICrosstabConstants.COLUMN_AXIS_TYPE );
		if ( column != null )
		{
			String aggregateOn = column.getCubeLevelName( );
			if ( aggregateOn != null )
			{
				groupLevels.add( aggregateOn );
			}
		}
		LevelViewHandle row = CrosstabModelUtil.getInnerMostLevel( crosstabHandle,
				ICrosstabConstants.ROW_AXIS_TYPE );
		if ( row != null )
		{
			String aggregateOn = row.getCubeLevelName( );
			if ( aggregateOn != null )
			{
				groupLevels.add( aggregateOn );
			}
		}
		return groupLevels;
	}

	// Creates one SUM binding for each name carrying the cube-measure prefix and skips the others.
	// Each binding aggregates on the innermost levels and takes its data type from the cube
	// measure, which must exist in the crosstab's cube. The expression form follows the linked
	// data set flag, as in prepareBoundDataColumns.
	public static List<DABoundDataColumn> createCubeMeasureBindings(
			Set<String> cubeMeasureBindingNames,
			CrosstabReportItemHandle crosstabHandle )
	{
		List<DABoundDataColumn> cubeMeasureBindings = new ArrayList<DABoundDataColumn>( );
		if ( cubeMeasureBindingNames != null )
		{
			for ( String bindingName : cubeMeasureBindingNames )
			{
				String measureName = getCubeMeasureName( bindingName );
				if ( measureName != null )
				{
					DABoundDataColumn dabdc = new DABoundDataColumn( );
					dabdc.setName( bindingName );
					dabdc.setAggregateFunction( DACalculationHelper.FUNCTION_SUM );
					if ( CrosstabUtil.isBoundToLinkedDataSet( crosstabHandle ) )
					{
						dabdc.setExpression( DAExpressionUtil.createBREDataSetRowExpr( measureName ) );
					}
					else
					{
						dabdc.setExpression( DAExpressionUtil.createBREMeasureExpr( measureName ) );
					}
					List<String> aggregationOns = getInnerMostAggregationLevels( crosstabHandle );
					MeasureHandle measure = crosstabHandle.getCube( )
							.getMeasure( measureName );
					dabdc.setDataType( measure.getDataType( ) );
					dabdc.setAggregationOns( aggregationOns.toArray( new String[aggregationOns.size( )] ) );
					cubeMeasureBindings.add( dabdc );
				}
			}
		}
		return cubeMeasureBindings;
	}

	// Union of the cube-measure binding names found in every column's expression.
	private static Set<String> getCubeMeasureBindingNames(
			List<DABoundDataColumn> columnBindings )
	{
		Set<String> bindingNames = new HashSet<String>( );
		if ( columnBindings != null )
		{
			for ( DABoundDataColumn binding : columnBindings )
			{
				bindingNames.addAll( getCubeMeasureBindingNames( binding.getExpression( ) ) );
			}
		}
		return bindingNames;
	}

	// Returns prefixed binding names referenced in an expression. An expression that is itself a
	// bare measure reference in either form yields none, so the SUM bindings built for cube
	// measures are not collected again.
	public static Set<String> getCubeMeasureBindingNames( String expression )
	{
		Set<String> bindingNames = new HashSet<String>( );
		if ( expression != null )
		{
			if ( !DAExpressionUtil.isBREMeasureExpr( expression, true )
					&& !DAExpressionUtil.isBREMeasureExpr( expression, false ) )
			{
				List<String> allBindingNames = DAExpressionUtil.getAllBindingNameinExpression( expression );
				if ( allBindingNames != null )
				{
					for ( String bindingName : allBindingNames )
					{
						String bName = DAExpressionUtil.expression2BindingName( bindingName );
						if ( isCubeMeasureBindingName( bName ) )
						{
							bindingNames.add( bName );
						}
					}
				}
			}
		}
		return bindingNames;
	}

	// A null name is never a cube-measure binding; otherwise only the prefix decides.
	private static boolean isCubeMeasureBindingName( String bindingName )
	{
		boolean isCubeMeasureBinding = false;
		if ( bindingName != null )
		{
			if ( bindingName.startsWith( DA_INTERNAL_CUBE_MEASURE_BINDING_PREFIX ) )
			{
				return true;
			}
		}
		return isCubeMeasureBinding;
	}

	// A binding counts as a relative-time-period computed measure exactly when it has a
	// calculation type.
	public static boolean isRTPComputedMeasureBinding( DAColumnBinding binding )
	{
		if ( binding != null )
		{
			String calculationType = binding.getCalculationType( );
			if ( calculationType != null )
			{
				return true;
			}
		}
		return false;
	}

	// Strips the prefix to get the cube measure name; names without it give null, which
	// createCubeMeasureBindings uses to skip them.
	private static String getCubeMeasureName( String measureBindingName )
	{
		String measureName = null;
		if ( isCubeMeasureBindingName( measureBindingName ) )
		{
			measureName = measureBindingName.substring( DA_INTERNAL_CUBE_MEASURE_BINDING_PREFIX.length( ),
					measureBindingName.length( ) );
		}
		return measureName;
	}

	// Asks the time function manager for the functions available on this dimension and levels in
	// the current locale. The call with true fills the static list and the call with false fills
	// the dynamic list.
	public static CalculationTypeInfo getCalculationTypeInfo(
			DimensionHandle dimHandle, List<String> levels )
	{
		List<ITimeFunction> progressiveFuncs, staticFuncs;
		ULocale ulocal = ULocale.forLocale( getLocale( ) );
		staticFuncs = TimeFunctionManager.getCalculationTypes( dimHandle,
				levels,
				true,
				ulocal );
		progressiveFuncs =  TimeFunctionManager.getCalculationTypes( dimHandle,
						levels,
						false,
						ulocal );
		
		CalculationTypeInfo calInfo = new CalculationTypeInfo( );
		calInfo.setDimensionName( dimHandle.getName( ) );
		calInfo.setDynamicFunctions( createTimeFunctionList( progressiveFuncs ) );
		calInfo.setStaticFunctions( createTimeFunctionList( staticFuncs ) );
		return calInfo;
	}

	// Copies each time function's name, display name, description and arguments. Each argument
	// carries its period choices as enum name plus display name. The argument list is set only
	// when the function reports arguments, and it may be empty.
	private static TimeFunctionList createTimeFunctionList( List<ITimeFunction> timeFunctions )
	{
		TimeFunctionList timeFuncList = new TimeFunctionList( );
		List<TimeFunction> funcs = new ArrayList<TimeFunction>( );
		for ( ITimeFunction func : timeFunctions )
		{
			TimeFunction timeFunc = new TimeFunction( );
			timeFunc.setName( func.getName( ) );
			timeFunc.setDisplayName( func.getDisplayName( ) );
			timeFunc.setDescription( func.getDescription( ) );
			List<ArgumentInfo> arguInfos = new ArrayList<ArgumentInfo>( );
			List<IArgumentInfo> args = func.getArguments( );
			if ( args != null )
			{
				for ( IArgumentInfo arg : args )
				{
					ArgumentInfo argInfo = new ArgumentInfo();
					argInfo.setName( arg.getName( ) );
					argInfo.setDescription( arg.getDescription( ) );
					argInfo.setIsOptional( arg.isOptional( ) );
					List<IArgumentInfo.Period_Type> periodTypes = arg.getPeriodChoices( );
					if ( periodTypes != null )
					{
						List<PeriodChoice> list = new ArrayList<PeriodChoice>( );
						for ( IArgumentInfo.Period_Type type : periodTypes )
						{
							PeriodChoice choice = new PeriodChoice( );
							choice.setName( type.name( ) );
							choice.setDescription( type.displayName( ) );
							list.add( choice );
						}
						PeriodChoiceList choiceList = new PeriodChoiceList( );
						choiceList.setPeriodChoice( list.toArray( new PeriodChoice[list.size( )] ) );
						argInfo.setPeriodChoices( choiceList );
					}
					arguInfos.add( argInfo );
				}
				ArgumentInfoList argInfoList = new ArgumentInfoList( );
				argInfoList.setArgumentInfo( arguInfos.toArray( new ArgumentInfo[arguInfos.size( )] ) );
				timeFunc.setArguments( argInfoList );
			}
			funcs.add( timeFunc );
		}
		timeFuncList.setTimeFunction( funcs.toArray( new TimeFunction[funcs.size( )] ) );
		return timeFuncList;
	}
	
	// Converts a locale display date into a date literal; a value that does not parse throws
	// DAExecutionException.
	private static String getDateTimeLiteral( String value )
			throws DAExecutionException
	{
		return ValueValidator.displayValue2Literal( value,
				"date",
				null,
				getLocale( ) );
	}

	// Reverse of getDateTimeLiteral. Any failure is swallowed and the input is returned unchanged,
	// so callers always get some text.
	public static String getDateTimeValue( String displayValue )
	{
		String refDateValue = displayValue;
		try
		{
			refDateValue = ValueValidator.literal2DisplayValue( displayValue,
					"date",
					getLocale( ) );
		}
		catch ( Exception e )
		{
		}
		return refDateValue;
	}

	// Uses the locale of the current thread's DA context when one is set, and the JVM default
	// otherwise.
	private static Locale getLocale( )
	{
		Locale locale = Locale.getDefault( );
		IDAContext context = DAThreadLocal.getContext( );
		if ( context != null )
		{
			locale = context.getLocale( );
		}
		return locale;
	}

	// COUNT always yields integer and AVE always yields float. For other functions the crosstab
	// measure view's type is tried first and the cube measure's type second. The result is null
	// when neither has one or when the crosstab is null.
	private static String getDataType( String measureName, String aggFunction,
			CrosstabReportItemHandle crosstab )
	{
		String dataType = null;
		if ( crosstab != null )
		{
			if ( "COUNT".equalsIgnoreCase( aggFunction ) )
			{
				return "integer";
			}
			else if ( "AVE".equalsIgnoreCase( aggFunction ) )
			{
				return "float";
			}
			MeasureViewHandle measure = crosstab.getMeasure( measureName );
			if ( measure != null )
			{
				dataType = measure.getDataType( );
			}
			if ( dataType == null )
			{
				MeasureHandle measureHandle = crosstab.getCube( )
						.getMeasure( measureName );
				if ( measureHandle != null )
				{
					dataType = measureHandle.getDataType( );
				}
			}
		}
		return dataType;
	}

}
