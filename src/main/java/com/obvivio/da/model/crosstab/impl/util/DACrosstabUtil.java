/*
 * Builds and inspects BIRT crosstab design elements: column bindings, data items and text items
 * for cube levels, level header labels, and the charts held in measure cells. Expressions are
 * built in one of two forms. Crosstabs on a linked data model use dataSetRow references, and all
 * others use dimension and measure references. Several methods cache lookups or listeners:
 * findBinding and getBoundDataColumnList keep binding lists per report item ID in a caller or
 * thread-local map, and listenerMap keeps one delete listener per axis chart. Header methods treat
 * the crosstab header as a row-major grid of rc[0] rows by rc[1] columns. Column levels are
 * labelled down the last column and row levels along the last row, so getLevelHeader,
 * addLabelToHeader and hideLevelHeader must use the same index formulas.
 */
package com.obvivio.da.model.crosstab.impl.util;

import com.obvivio.birt.report.model.api.DataMartCubeHandle;
import com.obvivio.birt.report.model.api.LinkedDataModelCubeHandle;
import com.obvivio.birt.report.model.api.LinkedDataModelDataSetHandle;
import com.obvivio.common.birtExpressionParse.BirtExpressionParseException;
import com.obvivio.common.birtExpressionParse.BirtExpressionParser;
import com.obvivio.common.birtExpressionParse.BirtExpressionParserFactory;
import com.obvivio.common.breparser.api.IBirtExpressionParser;
import com.obvivio.da.context.DAThreadLocal;
import com.obvivio.da.datatype.DABoundDataColumn;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.IDAColumnBinding;
import com.obvivio.da.model.chart.impl.util.DAChartUtil;
import com.obvivio.da.model.crosstab.IDACrosstab;
import com.obvivio.da.model.crosstab.impl.DAMeasureView;
import com.obvivio.da.model.impl.DAColumnBinding;
import com.obvivio.da.model.impl.DADesignElement;
import com.obvivio.da.utility.DAExpressionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.birt.chart.model.ChartWithAxes;
import org.eclipse.birt.chart.model.attribute.AxisType;
import org.eclipse.birt.chart.model.attribute.Bounds;
import org.eclipse.birt.chart.model.component.Axis;
import org.eclipse.birt.chart.model.data.Query;
import org.eclipse.birt.chart.model.data.SeriesDefinition;
import org.eclipse.birt.chart.reportitem.api.ChartCubeUtil;
import org.eclipse.birt.chart.reportitem.api.ChartItemUtil;
import org.eclipse.birt.core.data.ExpressionUtil;
import org.eclipse.birt.core.data.IDimLevel;
import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.core.exception.CoreException;
import org.eclipse.birt.report.item.crosstab.core.ICrosstabConstants;
import org.eclipse.birt.report.item.crosstab.core.de.AggregationCellHandle;
import org.eclipse.birt.report.item.crosstab.core.de.ComputedMeasureViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.CrosstabCellHandle;
import org.eclipse.birt.report.item.crosstab.core.de.CrosstabReportItemHandle;
import org.eclipse.birt.report.item.crosstab.core.de.CrosstabViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.DimensionViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.LevelViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.MeasureViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.internal.CrosstabModelUtil;
import org.eclipse.birt.report.item.crosstab.core.util.CrosstabExtendedItemFactory;
import org.eclipse.birt.report.item.crosstab.core.util.CrosstabUtil;
import org.eclipse.birt.report.model.api.CachedMetaDataHandle;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ElementFactory;
import org.eclipse.birt.report.model.api.ExpressionHandle;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.LevelAttributeHandle;
import org.eclipse.birt.report.model.api.LibraryHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.ResultSetColumnHandle;
import org.eclipse.birt.report.model.api.StructureFactory;
import org.eclipse.birt.report.model.api.TextItemHandle;
import org.eclipse.birt.report.model.api.activity.NotificationEvent;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.command.ContentEvent;
import org.eclipse.birt.report.model.api.core.Listener;
import org.eclipse.birt.report.model.api.core.UserPropertyDefn;
import org.eclipse.birt.report.model.api.elements.DesignChoiceConstants;
import org.eclipse.birt.report.model.api.elements.structures.ComputedColumn;
import org.eclipse.birt.report.model.api.elements.structures.MapRule;
import org.eclipse.birt.report.model.api.elements.structures.ResultSetColumn;
import org.eclipse.birt.report.model.api.extension.IReportItem;
import org.eclipse.birt.report.model.api.metadata.DimensionValue;
import org.eclipse.birt.report.model.api.olap.CubeHandle;
import org.eclipse.birt.report.model.api.olap.DimensionHandle;
import org.eclipse.birt.report.model.api.olap.LevelHandle;
import org.eclipse.birt.report.model.api.olap.MeasureHandle;
import org.eclipse.birt.report.model.api.olap.TabularCubeHandle;
import org.eclipse.birt.report.model.api.olap.TabularLevelHandle;
import org.eclipse.birt.report.model.api.util.CubeUtil;
import org.eclipse.birt.report.model.api.util.DimensionUtil;
import org.eclipse.birt.report.model.metadata.IntegerPropertyType;
import org.eclipse.birt.report.model.metadata.PropertyDefn;
import org.eclipse.birt.report.model.metadata.PropertyType;

/**
 * This class provides some utility methods for God Eye Crosstab.
 * 
 */

public class DACrosstabUtil
{
	/**
	 * Width written by pivotCrosstab into level cells that have no explicit width, but only when a
	 * chart was pivoted and the design uses fixed layout.
	 */
	private static final DimensionValue DEFAULT_CELL_WIDTH = new DimensionValue( 30, "pt" ); //$NON-NLS-1$

	// data item types
	public static int DATAITM_TYPE_INVALID= -1;
	/**
	 * Codes returned by getLevelDataItemType. LEVEL through LEVEL_EXPR must stay the contiguous
	 * range 0 to 3, because only types inside that range go on to the map-rule check that can turn
	 * them into LEVEL_MAPRULE.
	 */
	public static int DATAITM_TYPE_LEVEL = 0;
	public static int DATAITM_TYPE_LEVEL_DISPLAY = 1;
	public static int DATAITM_TYPE_LEVEL_ATTRIBUTE = 2;
	public static int DATAITM_TYPE_LEVEL_EXPR = 3;
	public static int DATAITM_TYPE_LEVEL_MAPRULE = 4;
	/**
	 * Returned when a binding expression exists but refers to none of the data item's level
	 * expressions; it falls outside 0 to 3, so map rules are not checked for it.
	 */
	public static int DATAITM_TYPE_OTHER = 100;

	/**
	 * Listeners are cached per target element and kept until the listener drops its target.
	 */
	private static Map<DesignElementHandle, Listener> listenerMap = new HashMap<DesignElementHandle, Listener>( );


	/**
	 * Gets the full expression by the cube object (Level, Measure or Level
	 * attribute).
	 * 
	 * @param element
	 *            the level, measure or level attribute handle
	 * @return the expression string.
	 */
	public static String getExpression( Object element, boolean rowbinding,
			boolean needAddQuota )
	{
		// For a level, rowbinding chooses a dataSetRow reference over a dimension reference, and
		// needAddQuota then appends the level part. For dimension Time and level Year this gives
		// dataSetRow["Time"]["Year"] with both flags set, dataSetRow["Time"] with only rowbinding
		// set, and dimension["Time"]["Year"] otherwise.
		if ( element instanceof LevelHandle )
		{
			LevelHandle level = (LevelHandle) element;

			DesignElementHandle dim = level.getContainer( );
			String dimName = ""; //$NON-NLS-1$
			// Climbs containers until the first dimension is found; if none is found, the
			// dimension part stays the empty string.
			while ( dim != null )
			{
				if ( dim instanceof DimensionHandle )
				{
					dimName = ( (DimensionHandle) dim ).getName( );
					break;
				}

				dim = dim.getContainer( );
			}

			String js = null;

			if ( rowbinding )
			{
				js = ExpressionUtil.createDataSetRowExpression( dimName );
				if ( needAddQuota )
				{
					js = js + "[\"" + level.getName( )+ "\"]"; //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
				}
			}
			else
			{
				js = ExpressionUtil.createJSDimensionExpression( dimName,
						level.getName( ) );
			}
			return js;
		}
		else if ( element instanceof MeasureHandle )
		{
			// needAddQuota is ignored for measures: SALES gives dataSetRow["SALES"] with
			// rowbinding and measure["SALES"] without it.
			String msrName = ( (MeasureHandle) element ).getName( );
			return rowbinding ? ExpressionUtil.createDataSetRowExpression( msrName )
					: ExpressionUtil.createJSMeasureExpression( msrName );
		}
		else if ( element instanceof LevelAttributeHandle )
		{
			LevelAttributeHandle lvlAttr = (LevelAttributeHandle) element;
			String lvlName = lvlAttr.getElement( ).getName( );

			// A level attribute always gets a three-part dimension reference, such as
			// dimension["Time"]["Year"]["DateTime"], whatever rowbinding says; the dimension is
			// found by climbing from the attribute's owning level.
			DesignElementHandle dim = lvlAttr.getElementHandle( )
					.getContainer( );
			String dimName = ""; //$NON-NLS-1$
			while ( dim != null )
			{
				if ( dim instanceof DimensionHandle )
				{
					dimName = ( (DimensionHandle) dim ).getName( );
					break;
				}

				dim = dim.getContainer( );
			}

			return ExpressionUtil.createJSDimensionExpression( dimName,
					lvlName,
					lvlAttr.getName( ) );
		}

		// Any other element type, including null, gives null.
		return null;
	}

	/**
	 * The method check if the level column is defined.
	 * 
	 */
	public static boolean hasDisplayColumn( LevelHandle level )
	{
		if ( level == null )
		{
			return false;
		}

		// Only tabular levels can carry a display column; a blank or whitespace-only column name
		// counts as undefined.
		if ( level instanceof TabularLevelHandle )
		{
			return ( ( (TabularLevelHandle) level ).getDisplayColumnName( ) != null && ( (TabularLevelHandle) level ).getDisplayColumnName( )
					.trim( )
					.length( ) > 0 );
		}

		return false;
	}

	/**
	 * Creates the computed column for the given level handle.
	 * 
	 * @param rptiHandle
	 * @param level
	 * @param displayName
	 * @param rowbinding
	 *            The level binding on DataSetRow
	 * @return
	 */
	public static ComputedColumn createLevelComputedColumn( ReportItemHandle rptiHandle,
			LevelHandle level, boolean displayName, boolean rowbinding )
	{
		// The binding takes the level's name. With displayName set it is bound to the level's
		// DisplayName attribute; otherwise it is bound to the level value itself.
		ComputedColumn column = StructureFactory.newComputedColumn( rptiHandle,
				level.getName( ) );
		if ( displayName )
		{
			DesignElementHandle dim = level.getContainer( );
			String dimName = ""; //$NON-NLS-1$
			while ( dim != null )
			{
				if ( dim instanceof DimensionHandle )
				{
					dimName = ( (DimensionHandle) dim ).getName( );
					break;
				}
				dim = dim.getContainer( );
			}
			column.setExpression( ExpressionUtil.createJSDimensionExpression( dimName,
					level.getName( ),
					"DisplayName" ) ); //$NON-NLS-1$

			String dataType = getLevelDisplayNameDataType( level );
			// The display column's type could not be derived, for example because the cube has no
			// data set or parsing failed, so the binding falls back to string.
			if ( dataType == null || dataType.trim( ).length( ) <= 0 )
			{
				dataType = "string";
			}

			column.setDataType( dataType );
		}
		else
		{
			column.setDataType( level.getDataType( ) );
			// The linked-data-model check is passed as getExpression's rowbinding flag, and this
			// method's own rowbinding is passed as needAddQuota. On a linked model, rowbinding
			// therefore decides between dataSetRow["Time"]["Year"] and dataSetRow["Time"]; on
			// other cubes it has no effect.
			column.setExpression( DACrosstabUtil.getExpression( level,
					isUsingLinkedDataModel( rptiHandle ),
					rowbinding ) );
		}
		return column;
	}

	public static String getLevelDisplayNameDataType( LevelHandle level )
	{
		// Three containers above a level is taken to be its cube, and the cast depends on that
		// nesting.
		CubeHandle cube = (CubeHandle) ( level.getContainer( )
				.getContainer( )
				.getContainer( ) );

		// For a data mart cube, the type is worked out against its data object instance rather
		// than the cube itself.
		if ( cube instanceof DataMartCubeHandle )
		{
			cube = ( (DataMartCubeHandle) cube ).getDataObjectInstance( );
		}

		return getLevelDisplayNameDataType( cube, level );
	}

	public static String getLevelDisplayNameDataType( CubeHandle cube,
			LevelHandle level )
	{
		// Get cube's resultSet columns to do expression type parsing
		// <column name, dataType> pairs
		String dataType = null;

		DataSetHandle dataSet = null;

		// Only a tabular cube supplies a data set, so any other cube type, or a null cube, gives a
		// null type.
		if ( cube != null )
		{
			if ( cube instanceof TabularCubeHandle )
				dataSet = ( (TabularCubeHandle) cube ).getDataSet( );
		}

		if ( dataSet != null )
		{
			try
			{
				// Assumes a tabular level. Its displayColumnName expression is parsed against the
				// data set's column types to infer the result type.
				ExpressionHandle exprHandle = ( (TabularLevelHandle) level ).getExpressionProperty( "displayColumnName" ); //$NON-NLS-1$
				BirtExpressionParser parser = BirtExpressionParserFactory.getFactoryInstance( )
						.getParserInstance( getColumnDataTypePairs( dataSet ) );
				String expr = exprHandle.getStringExpression( );

				// Expressions of type bre only need their [DATASET]. prefixes removed before
				// parsing.
				if ( "bre".equalsIgnoreCase( exprHandle.getType( ) ) )
				{
					dataType = parser.getDataType( expr.replaceAll( "\\[DATASET\\]\\.", //$NON-NLS-1$
							"" ) ); //$NON-NLS-1$
				}
				else
				{
					// Other expressions are treated as JavaScript. dataSetRow[" is rewritten to
					// row[" and then converted to the parser's own syntax. The JS number and
					// decimal types are reported as float; the bre branch keeps whatever type the
					// parser gives.
					dataType = parser.getDataType( parser.convertJSToBrd( expr.replaceAll( "dataSetRow\\[\"", //$NON-NLS-1$
							"row\\[\"" ) ) ); //$NON-NLS-1$
					if ( "number".equalsIgnoreCase( dataType )
							|| "decimal".equalsIgnoreCase( dataType ) )
					{
						dataType = "float";
					}
				}
			}
			catch ( BirtExpressionParseException e )
			{
				// A parse failure is not an error here; the caller falls back to a default type.
				dataType = null;
			}
		}

		return dataType;
	}

	/**
	 * @param dataSet
	 * @return A Map contains column name and dataType pairs.
	 */
	public static Map getColumnDataTypePairs( DataSetHandle dataSet )
	{
		// Column names map to their data types. A null data set gives an empty map, and if a name
		// appears twice the later column wins.
		Map map = new HashMap( );

		if ( dataSet == null )
		{
			return map;
		}

		CachedMetaDataHandle cachedMetaData = dataSet.getCachedMetaDataHandle( );
		Iterator it = null;

		// Cached metadata is preferred when it exists; otherwise the data set's declared result
		// set columns are read.
		if ( dataSet.getCachedMetaDataHandle( ) != null )
		{
			List list = cachedMetaData.getResultSet( ).getListValue( );
			if ( list != null )
			{
				it = list.iterator( );

				while ( it.hasNext( ) )
				{
					ResultSetColumn rsColumn = (ResultSetColumn) it.next( );
					map.put( rsColumn.getColumnName( ), rsColumn.getDataType( ) );
				}
			}
		}
		else
		{
			// CachedMetaData is missing, try to get ResultSet For column pairs
			it = dataSet.resultSetIterator( );
			while ( it.hasNext( ) )
			{
				ResultSetColumnHandle rsColumn = (ResultSetColumnHandle) it.next( );
				map.put( rsColumn.getColumnName( ), rsColumn.getDataType( ) );
			}
		}

		return map;
	}

	/**
	 * Checks out if the crosstab is using Linked DataModel.
	 * 
	 * @param rptiHandle
	 * @return
	 */
	public static boolean isUsingLinkedDataModel( ReportItemHandle rptiHandle )
	{
		// True when either the bound cube or the bound data set is of a linked data model type; a
		// null handle gives false.
		return ( rptiHandle != null
				&& ( ( rptiHandle.getCube( ) != null && rptiHandle.getCube( ) instanceof LinkedDataModelCubeHandle ) || ( rptiHandle.getDataSet( ) != null && rptiHandle.getDataSet( ) instanceof LinkedDataModelDataSetHandle ) ) );
	}

	/**
	 * Creates column binding and data item for a level.
	 * 
	 * @param rptiHandle
	 * @param level
	 * @return
	 * @throws DAExecutionException
	 */
	public static DataItemHandle createColumnBindingAndDataItem( ReportItemHandle rptiHandle,
			LevelHandle level ) throws DAExecutionException
	{

		ComputedColumnHandle ccHandle = null;
		boolean isDateTimeLevel = false;

		// Linked data model levels get a plain dataSetRow binding and are never treated as
		// date-time. Other levels may pick up a DateTime attribute binding, which is reported back
		// in returns[1].
		if ( isUsingLinkedDataModel( rptiHandle ) )
			ccHandle = (ComputedColumnHandle) createColumnBindingForLinkedDataModel( rptiHandle,
					level )[0];
		else
		{
			Object[] returns = createColumnBinding( rptiHandle, level, false );
			ccHandle = (ComputedColumnHandle) returns[0];
			isDateTimeLevel = ( (Boolean) returns[1] ).booleanValue( );
		}

		// The data item is named after the level and bound to the binding the handle actually
		// reports, so it follows whatever name the binding was given.
		DataItemHandle dataItemHandle = new ElementFactory( rptiHandle.getModule( ) ).newDataItem( level.getName( ) );

		try
		{
			dataItemHandle.setResultSetColumn( ccHandle.getName( ) );
			// Date-time levels display with the level's own custom date-time format in the item's
			// private style.
			if ( isDateTimeLevel )
			{
				dataItemHandle.getPrivateStyle( )
						.setDateTimeFormatCategory( DesignChoiceConstants.DATETIEM_FORMAT_TYPE_CUSTOM );
				dataItemHandle.getPrivateStyle( )
						.setDateTimeFormat( level.getDateTimeFormat( ) );
			}
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}

		return dataItemHandle;
	}

	public static Object[] createColumnBindingForLinkedDataModel( ReportItemHandle cubeRptiHandle,
			LevelHandle level ) throws DAExecutionException
	{
		DimensionHandle dimension = null;

		// The dimension is taken to be two containers up; when either container is missing the
		// dimension name is empty and the plain naming branch is used.
		if ( level.getContainer( ) != null
				&& level.getContainer( ).getContainer( ) != null )
		{
			dimension = (DimensionHandle) level.getContainer( ).getContainer( );
		}

		String dimensionName = ( dimension != null ) ? dimension.getName( )
				: "";//$NON-NLS-1$
		String levelName = level.getName( );

		ComputedColumn cc = null;

		// Time dimensions bind to a nested row column. Dimension Time and level Year give binding
		// Time-Year with expression dataSetRow["Time"]["Year"]; other levels give binding Year
		// with dataSetRow["Year"].
		if ( dimension != null && dimension.isTimeType( ) )
		{
			// Append dimension name and level name together to make the
			// column binding name.
			cc = StructureFactory.newComputedColumn( cubeRptiHandle,
					dimensionName + "-" + levelName ); //$NON-NLS-1$

			cc.setDataType( level.getDataType( ) );
			cc.setExpression( ExpressionUtil.createDataSetRowExpression( dimensionName )
					+ "[\"" + levelName + "\"]" ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		else
		{
			cc = StructureFactory.newComputedColumn( cubeRptiHandle,
					levelName );

			cc.setDataType( level.getDataType( ) );
			cc.setExpression( ExpressionUtil.createDataSetRowExpression( levelName ) );
		}

		ComputedColumnHandle ccHandle = null;

		try
		{
			ccHandle = cubeRptiHandle.addColumnBinding( cc,
					false );
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}

		// Same two-slot shape as createColumnBinding so callers can read both alike; the date-time
		// flag here is always false.
		return new Object[]{
				ccHandle,
				Boolean.FALSE
		};
	}

	public static Object[] createColumnBinding( ReportItemHandle rptiHandle,
			LevelHandle level, boolean rowbinding ) throws DAExecutionException
	{
		// Binds to the display name when the level has a display column, and to the level value
		// otherwise. rowbinding only matters on linked data models, as described in
		// createLevelComputedColumn.
		ComputedColumn column = DACrosstabUtil.createLevelComputedColumn( rptiHandle,
				level,
				DACrosstabUtil.hasDisplayColumn( level ),
				rowbinding );
		boolean isDateTimeLevel = false;

		// if any of the level attributes is dateTime type, it needs to apply the
		// format for the level
		if ( level.getDateTimeFormat( ) != null
				&& level.getContainer( ) != null
				&& level.getContainer( ).getContainer( ) != null )
		{
			// Only levels with a date-time format and two containers are checked. The first
			// attribute named DateTime marks the level as date-time.
			Iterator itr = level.attributesIterator( );
			while ( itr != null && itr.hasNext( ) )
			{
				LevelAttributeHandle lvlAttrHandle = (LevelAttributeHandle) itr.next( );
				if ( "DateTime".equals( lvlAttrHandle.getName( ) ) ) //$NON-NLS-1$
				{
					isDateTimeLevel = true;
					break;
				}
			}

			// A date-time level's binding is replaced with the level's DateTime attribute and
			// typed datetime, which overrides the display-name or value expression set above.
			if ( isDateTimeLevel )
			{
				String dimName = level.getContainer( )
						.getContainer( )
						.getName( );
				column.setDataType( DesignChoiceConstants.COLUMN_DATA_TYPE_DATETIME );
				column.setExpression( ExpressionUtil.createJSDimensionExpression( dimName,
						level.getName( ),
						"DateTime" ) ); //$NON-NLS-1$
			}
		}

		ComputedColumnHandle ccHandle = null;

		try
		{
			// Adding the binding to the report item can fail with a semantic error, which is
			// rethrown wrapped.
			ccHandle = rptiHandle.addColumnBinding( column,
					false );
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}
		// returns[0] is the ComputedColumnHandle and returns[1] is a Boolean date-time flag.
		return new Object[]{
				ccHandle,
				Boolean.valueOf( isDateTimeLevel )
		};
	}

	public static TextItemHandle createTextItemHandleForLevel( ReportItemHandle rptiHandle,
			LevelHandle level, boolean rowbinding ) throws SemanticException
	{

		// The level value binding is added first so that the text item can refer to it by the name
		// it received.
		ComputedColumnHandle ccHandle = rptiHandle.addColumnBinding( DACrosstabUtil.createLevelComputedColumn( rptiHandle,
				level,
				false,
				rowbinding ),
				false );

		TextItemHandle teHandle = new ElementFactory( rptiHandle.getModule( ) ).newTextItem( level.getName( ) );

		teHandle.setContentType( DesignChoiceConstants.TEXT_CONTENT_TYPE_HTML );
		// For binding Year, the content is a hidden div whose real_data attribute holds
		// <VALUE-OF>data["Year"]</VALUE-OF>. findHiddenTextItem and getHiddenTextColumnBinding
		// parse exactly this shape, so the markup and their patterns must change together.
		teHandle.setContent( "<div style=\"display:none\"" + //$NON-NLS-1$
				" real_data=\"<VALUE-OF>" + ExpressionUtil.createJSDataExpression( ccHandle.getName( ) ) + "</VALUE-OF>\"" + "/>" ); //$NON-NLS-1$ //$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$//$NON-NLS-5$//$NON-NLS-6$//$NON-NLS-7$

		return teHandle;
	}

	public static TextItemHandle findHiddenTextItem( CrosstabCellHandle cellHandle )
	{
		if ( cellHandle == null )
		{
			return null;
		}

		for ( Iterator itr = cellHandle.getContents( ).iterator( ); itr.hasNext( ); )
		{
			Object obj = itr.next( );
			if ( obj instanceof TextItemHandle )
			{
				String content = ( (TextItemHandle) obj ).getContent( );
				if ( content != null )
				{
					// The match ignores case and allows whitespace between the div, style and
					// real_data parts; a binding name containing a double quote cannot match.
					Pattern pattern = Pattern.compile( "\\<div\\s*style=\\\"display:none\\\"\\s*real_data=\\\"\\<VALUE-OF\\>data\\[\\\"([^\\\"]+)\\\"\\]\\</VALUE-OF\\>\\\"\\/\\>", //$NON-NLS-1$
							Pattern.CASE_INSENSITIVE );

					Matcher matcher = pattern.matcher( content );

					// Returns the first matching text item in content order; other items in the
					// cell are skipped.
					if ( matcher.find( ) )
					{
						return (TextItemHandle) obj;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Sets the __DA_HIDDEN_TEXT user property to indicate it is a hidden text.
	 * 
	 * @param handle
	 * @throws SemanticException
	 */
	public static void setHiddenTextPropety( DesignElementHandle handle,
			int dataItemId ) throws SemanticException
	{
		if ( handle == null )
		{
			return;
		}

		// The integer user property is defined on first use, so setting it never fails for want of
		// a definition.
		if ( handle.getUserPropertyDefnHandle( "__DA_HIDDEN_TEXT" ) == null )
		{
			createUserPropertyDefn( handle,
					"__DA_HIDDEN_TEXT", new IntegerPropertyType( ) );
		}

		// The stored value is the caller's data item ID, which getHiddenTextItemId reads back.
		handle.setIntProperty( "__DA_HIDDEN_TEXT", dataItemId );
	}

	public static void clearHiddenTextPropety( DesignElementHandle handle )
			throws SemanticException
	{
		if ( handle == null )
		{
			return;
		}

		// Both the value and the definition are removed, so a later set recreates the definition.
		if ( handle.getUserPropertyDefnHandle( "__DA_HIDDEN_TEXT" ) != null )
		{
			handle.clearProperty( "__DA_HIDDEN_TEXT" );
			handle.dropUserPropertyDefn( "__DA_HIDDEN_TEXT" );
		}
	}

	public static int getHiddenTextItemId( DesignElementHandle handle )
	{
		// Returns -1 when the property has never been defined on the element.
		if ( handle.getUserPropertyDefnHandle( "__DA_HIDDEN_TEXT" ) != null )
		{
			return handle.getIntProperty( "__DA_HIDDEN_TEXT" );
		}

		return -1;
	}

	/**
	 * 
	 * @param handle
	 * @return column binding name for hidden text
	 */
	public static String getHiddenTextColumnBinding( TextItemHandle handle )
	{
		if ( handle != null )
		{
			String content = handle.getContent( );
			if ( content != null )
			{
				// Only the VALUE-OF part is matched, so any text whose content holds data["name"]
				// inside VALUE-OF tags yields name, even without the hidden div.
				Pattern pattern = Pattern.compile( "\\<VALUE-OF\\>data\\[\\\"([^\\\"]+)\\\"\\]\\</VALUE-OF\\>", //$NON-NLS-1$
						Pattern.CASE_INSENSITIVE );

				Matcher matcher = pattern.matcher( content );

				if ( matcher.find( ) )
				{
					return matcher.group( 1 );
				}
			}
		}
		return null;
	}

	public static void cleanDAUserProperty( DesignElementHandle handle )
			throws DAExecutionException
	{
		if ( handle == null )
		{
			return;
		}

		try
		{
			for ( Iterator itr = handle.getUserProperties( ).iterator( ); itr.hasNext( ); )
			{
				Object ele = itr.next( );
				String name = ( (UserPropertyDefn) ele ).getName( );
				// Every user property whose name starts with __DA_, including __DA_HIDDEN_TEXT, is
				// cleared and its definition dropped.
				if ( name.startsWith( "__DA_" ) )
				{
					handle.clearProperty( name );
					handle.dropUserPropertyDefn( name );
				}
			}
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}
	}

	public static void createUserPropertyDefn( DesignElementHandle handle,
			String name, PropertyType type ) throws SemanticException
	{
		// A null handle or name is silently ignored rather than reported.
		if ( handle == null || name == null )
		{
			return;
		}

		UserPropertyDefn udf = new UserPropertyDefn( );
		udf.setName( name );
		udf.setType( type );
		handle.addUserPropertyDefn( udf );
	}

	/**
	 * Pivots a crosstab and its charts.
	 * 
	 * @param designHandle
	 * @param crosstabHandle
	 * @throws DAExecutionException
	 */
	public static void pivotCrosstab( ReportDesignHandle designHandle,
			CrosstabReportItemHandle crosstabHandle )
			throws DAExecutionException
	{
		try
		{
			// The crosstab model is pivoted first, so the chart and width adjustments below see
			// the new row and column layout.
			crosstabHandle.pivotCrosstab( );
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}

		// A crosstab that extends a library element gets only the model pivot; its charts and cell
		// widths are left alone.
		if ( isLinkedElement( crosstabHandle.getCrosstabHandle( ) ) )
			return;

		boolean pivoted = false;
		int count = crosstabHandle.getMeasureCount( );
		for ( int i = 0; i < count; i++ )
		{
			MeasureViewHandle measureHandle = crosstabHandle.getMeasure( i );
			// Charts in both the measure detail cell and each of its aggregation cells are
			// pivoted.
			List charts = findChartsInCell( measureHandle.getCell( ) );
			for ( int j = 0, size = measureHandle.getAggregationCount( ); j < size; j++ )
			{
				charts.addAll( findChartsInCell( measureHandle.getAggregationCell( j ) ) );
			}

			for ( Iterator ite = charts.iterator( ); ite.hasNext( ); )
			{
				ExtendedItemHandle chartItem = (ExtendedItemHandle) ite.next( );
				// pivotChart is evaluated before the OR so that it runs for every chart even after
				// one has already pivoted.
				pivoted = pivotChart( chartItem ) || pivoted;
			}
		}

		// Set default width for fixed layout.
		if ( pivoted
				&& "fixed layout".equals( designHandle.getLayoutPreference( ) ) ) //$NON-NLS-1$
		{
			// Only the first crosstab view is given widths, and only when a chart changed and the
			// design prefers fixed layout.
			CrosstabViewHandle cvh = crosstabHandle.getCrosstabView( 0 );

			for ( int i = 0, size = cvh.getDimensionCount( ); i < size; i++ )
			{
				DimensionViewHandle dvh = cvh.getDimension( i );

				for ( int j = 0, size2 = dvh.getLevelCount( ); j < size2; j++ )
				{
					CrosstabCellHandle cell = dvh.getLevel( j ).getCell( );

					// width = null means default, so we have to set an explicit
					// value
					if ( cell.getProperty( "width" ) == null ) //$NON-NLS-1$
					{
						// A null width property means the default applies, so the 30pt constant is
						// written explicitly.
						org.eclipse.birt.report.model.api.DimensionHandle width = cell.getWidth( );
						try
						{
							width.setValue( DEFAULT_CELL_WIDTH );
						}
						catch ( SemanticException e )
						{
							throw new DAExecutionException( e );
						}
					}
				}
			}
		}
	}

	/**
	 * Checks out if bindings are used by charts or crosstabs.
	 * 
	 * @param crosstab
	 * @param charts
	 * @param bindings
	 * @return
	 */
	public static boolean checkBindingsUsed( CrosstabReportItemHandle crosstab,
			List charts, List<String> bindings ) throws DAExecutionException
	{
		// A null or empty binding list can't be in use, so false is returned without looking at
		// any chart.
		if ( bindings == null || bindings.size( ) <= 0 )
		{
			return false;
		}

		// When no chart list is passed, the crosstab's measure and aggregation cells are searched
		// for one.
		if ( charts == null )
		{
			charts = findCharts( crosstab ); // ensure charts available
		}

		Iterator iter = charts.iterator( );
		while ( iter.hasNext( ) )
		{
			ExtendedItemHandle ehandle = (ExtendedItemHandle) iter.next( );
			// an axis chart is checked through its host chart, unless the host
			// chart is in the list itself
			if ( ChartCubeUtil.isAxisChart( ehandle ) )
			{
				// An axis chart is checked through its host chart; when the host is in the list it
				// is skipped here because the host is checked on its own turn.
				ehandle = (ExtendedItemHandle) ehandle.getElementProperty( "hostChart" ); //$NON-NLS-1$
				if ( charts.contains( ehandle ) )
				{
					continue;
				}
			}

			// Stops at the first chart whose use of the bindings is reported by DAChartUtil.
			if ( DAChartUtil.checkBindingsUsed( crosstab, ehandle, bindings ) )
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Finds Charts in a crosstab.
	 * 
	 * @param crosstabHandle
	 * @return
	 */
	public static List<ExtendedItemHandle> findCharts( CrosstabReportItemHandle crosstabHandle )
	{
		List<ExtendedItemHandle> charts = new ArrayList<ExtendedItemHandle>( );
		if ( crosstabHandle == null )
		{
			return charts;
		}

		// Charts are collected measure by measure: the detail cell first, then its aggregation
		// cells in index order. A null crosstab gives an empty list.
		for ( int i = 0, size = crosstabHandle.getMeasureCount( ); i < size; i++ )
		{
			MeasureViewHandle measureHandle = crosstabHandle.getMeasure( i );
			charts.addAll( findChartsInCell( measureHandle.getCell( ) ) );
			for ( int j = 0, size2 = measureHandle.getAggregationCount( ); j < size2; j++ )
			{
				charts.addAll( findChartsInCell( measureHandle.getAggregationCell( j ) ) );
			}
		}

		return charts;
	}

	private static boolean pivotChart( ExtendedItemHandle chartItem )
			throws DAExecutionException
	{
		// Axis charts only follow their plot chart and are rebuilt through updateXTabForAxis, so
		// they are never pivoted on their own.
		if ( ChartCubeUtil.isAxisChart( chartItem ) )
		{
			return false; // ignore AUX chart
		}

		if ( ChartCubeUtil.isPlotChart( chartItem ) )
		{
			try
			{
				AggregationCellHandle container = ChartCubeUtil.getXtabContainerCell( chartItem );
				if ( container == null )
				{
					return false;
				}
				CrosstabReportItemHandle crosstabHandle = container.getCrosstab( );

				IReportItem item = chartItem.getReportItem( );
				// The chart model is edited on a copy and only written back once all changes
				// succeed, so an early false return leaves the stored chart untouched.
				ChartWithAxes chart = ( (ChartWithAxes) item.getProperty( "chart.instance" ) ).copyInstance( ); //$NON-NLS-1$
				int axisType;

				// A transposed chart is set back to normal and reads its category from the column
				// axis; a normal chart is transposed and reads it from the row axis.
				if ( chart.isTransposed( ) )
				{
					// To normal
					chart.setTransposed( false );
					axisType = ICrosstabConstants.COLUMN_AXIS_TYPE;
				}
				else
				{
					chart.setTransposed( true );
					axisType = ICrosstabConstants.ROW_AXIS_TYPE;
				}

				// Applies the category base
				// There is no hint so we should fetch column binding name from
				// the innermost level cell on OLD transposable axis
				String categoryColumn = null;

				// The category binding is the result set column of the data item that comes first
				// in the innermost level cell on the chosen axis.
				CrosstabCellHandle levelCell = ChartCubeUtil.getInnermostLevelCell( crosstabHandle,
						axisType );
				Object content = ChartCubeUtil.getFirstContent( levelCell );
				if ( content instanceof DataItemHandle )
				{
					categoryColumn = ( (DataItemHandle) content ).getResultSetColumn( );
				}

				// With no data item there, the chart is left unpivoted and false is returned.
				if ( categoryColumn == null )
				{
					return false; // do nothing on failure
				}

				// The first series definition of the first axis is the base series, and its first
				// data definition is the category query.
				SeriesDefinition baseSD = chart.getAxes( )
						.get( 0 ).getSeriesDefinitions( ).get( 0 );

				Query query = baseSD.getDesignTimeSeries( )
						.getDataDefinition( )
						.get( 0 );

				// The base axis becomes a text axis and the category query becomes data["name"]
				// for the found binding.
				chart.getBaseAxes( )[0].setType( AxisType.TEXT_LITERAL );
				query.setDefinition( ExpressionUtil.createJSDataExpression( categoryColumn ) );

				// The axis chart is rebuilt for the new direction, and categories are reversed
				// exactly when the chart is now transposed.
				updateXTabForAxis( container, chartItem, chart );
				chart.setReverseCategory( chart.isTransposed( ) );

				// Update report item's preferred size so that layout preference
				// will still show the chart.
				Bounds chartBounds = ChartItemUtil.createDefaultChartBounds( chartItem,
						chart );
				// Default bounds for the new direction are written into the chart block, and the
				// same bounds decide the cell sizes below.
				chart.getBlock( ).setBounds( chartBounds );

				// Serialize the modified chart model to reportItem.
				item.setProperty( "chart.instance", chart.copyInstance( ) ); //$NON-NLS-1$

				// update xtab row height/column width to ensure enough space for
				// chart
				String unit = crosstabHandle.getModuleHandle( )
						.getDefaultUnits( );

				CrosstabCellHandle columnCell = CrosstabModelUtil.locateColumnWidthCell( crosstabHandle,
						container );
				org.eclipse.birt.report.model.api.DimensionHandle width = columnCell.getWidth( );
				// The current width is converted from the design's default unit to points before
				// it is compared. A 100pt-wide chart in a 72pt column sets the column to 100pt; a
				// wider column is kept.
				DimensionValue widthValue = DimensionUtil.convertTo( width.getAbsoluteValue( ),
						unit,
						"pt" ); //$NON-NLS-1$
				double reqWidth = chartBounds.getWidth( );
				if ( widthValue.getMeasure( ) < reqWidth )
				{
					width.setValue( new DimensionValue( reqWidth, "pt" ) ); //$NON-NLS-1$
				}

				// Row height follows the same rule and only ever grows to fit the chart.
				CrosstabCellHandle rowCell = CrosstabModelUtil.locateRowHeightCell( crosstabHandle,
						container );
				org.eclipse.birt.report.model.api.DimensionHandle height = rowCell.getHeight( );
				DimensionValue heightValue = DimensionUtil.convertTo( height.getAbsoluteValue( ),
						unit,
						"pt" ); //$NON-NLS-1$
				double reqHeight = chartBounds.getHeight( );
				if ( heightValue.getMeasure( ) < reqHeight )
				{
					height.setValue( new DimensionValue( reqHeight, "pt" ) ); //$NON-NLS-1$
				}

				return true;
			}
			catch ( BirtException e )
			{
				throw new DAExecutionException( e );
			}
		}

		return false;
	}

	/**
	 * Remove cell chart & refresh axis chart in specified cell.
	 * 
	 * @param container
	 *            the container cell
	 * @param chartName
	 *            axis chart's host chart name
	 * @param transposed
	 *            whether the containe axis is transposed
	 * @param spanHint
	 *            calculate span before update
	 * @throws BirtException
	 */
	public static boolean removeAxisChartInXTab(
			AggregationCellHandle container, String chartName,
			boolean transposed, boolean spanHint ) throws BirtException
	{
		// With spanHint set, the cell's row and column spans are cleared before the grand total
		// cell is located.
		if ( spanHint )
		{
			container.setSpanOverOnRow( null );
			container.setSpanOverOnColumn( null );
		}

		// The axis chart lives in the grand total aggregation cell for the chart direction; if
		// that cell is missing or empty, false tells the caller to update the axis cells instead.
		AggregationCellHandle agg = ChartCubeUtil.getGrandTotalAggregationCell( container,
				transposed );
		if ( agg == null || agg.getContents( ).size( ) <= 0 )
			return false;

		List charts = findChartsInCell( agg );
		for ( int i = 0, size = charts.size( ); i < size; i++ )
		{
			ExtendedItemHandle ehandle = (ExtendedItemHandle) charts.get( i );
			// Only charts whose hostChart property equals the given name are dropped; other charts
			// in the cell stay.
			if ( chartName != null && chartName.equals( ehandle.getProperty( "hostChart" ) ) ) //$NON-NLS-1$
				ehandle.dropAndClear( );
		}
		MeasureViewHandle measureView = (MeasureViewHandle) container.getContainer( );
		
		// delete other empty grand total cells
		try {
			// Grand total cells left empty by the removal are removed too. A DAExecutionException
			// there is printed and does not change the true result.
			removeEmptyGrandTotalCell(container.getCrosstab(),measureView);
		} catch (DAExecutionException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/**
	 * Updates the xtab for axis chart.
	 * 
	 * @param container
	 * @param axisChart
	 * @param chartWithAxes
	 * @throws BirtException
	 */
	public static void updateXTabForAxis( AggregationCellHandle container,
			ExtendedItemHandle axisChart, ChartWithAxes chartWithAxes )
			throws BirtException
	{
		// A null container means the chart is not in a crosstab, so nothing is updated.
		if ( container == null )
		{
			return;
		}

		boolean transposed = chartWithAxes.isTransposed( );

		// The crosstab direction is switched to match the chart before any axis chart is removed
		// or added.
		ChartCubeUtil.updateXTabDirection( container.getCrosstab( ),
				transposed );

		boolean advancedXTab = false;
		// When an old axis chart was found and removed, a new one is added. Otherwise the existing
		// axis chart cells are only updated for the new model.
		if ( removeAxisChartInXTab( container, axisChart.getName( ), transposed, true ) )
		{
			ChartCubeUtil.addAxisChartInXTab( container,
					chartWithAxes,
					axisChart,
					advancedXTab );
		}
		else
		{
			ChartCubeUtil.updateAxisChartCells( container, chartWithAxes );
		}
	}

	/**
	 * Checks out if the element extends an element of a library.
	 * 
	 * @param handle
	 * @return
	 */
	public static boolean isLinkedElement( DesignElementHandle handle )
	{
		if ( handle == null )
		{
			return false;
		}

		if ( handle.getExtends( ) == null )
		{
			return false;
		}
		else
		{
			// Linked means the element extends a parent whose root module is a library; elements
			// with no parent are not linked.
			return handle.getExtends( ).getRoot( ) instanceof LibraryHandle;
		}

	}

	/**
	 * Returns the charts and gadgets directly contained in a cell.
	 * 
	 * @param cellHandle
	 * @return
	 */
	public static List<ExtendedItemHandle> findChartsInCell( CrosstabCellHandle cellHandle )
	{
		List<ExtendedItemHandle> charts = new ArrayList<ExtendedItemHandle>( );
		if ( cellHandle == null )
		{
			return charts;
		}

		for ( Iterator iterItem = cellHandle.getContents( ).iterator( ); iterItem.hasNext( ); )
		{
			Object obj = iterItem.next( );
			if ( obj instanceof ExtendedItemHandle )
			{
				ExtendedItemHandle itemHandle = (ExtendedItemHandle) obj;
				// Only direct contents of the cell are checked, and the two extension names are
				// compared ignoring case.
				if ( "Chart".equalsIgnoreCase( itemHandle.getExtensionName( ) ) //$NON-NLS-1$
						|| "FlashGadgets".equalsIgnoreCase( itemHandle.getExtensionName( ) ) ) //$NON-NLS-1$
				{
					charts.add( itemHandle );
				}
			}
		}

		return charts;
	}

	/**
	 * Gets the referenced level names.
	 * 
	 * @param expression
	 * @return
	 * @throws DAExecutionException
	 */
	public static Set<String> getRefLevelNames( String expression )
			throws DAExecutionException
	{
		Set<IDimLevel> set;
		try
		{
			// The expression is parsed for every dimension and level it references. A parse error
			// is rethrown wrapped.
			set = ExpressionUtil.getReferencedDimLevel( expression );
		}
		catch ( CoreException e )
		{
			throw new DAExecutionException( e );
		}

		Set<String> levelNames = new HashSet<String>( set.size( ) );
		for ( IDimLevel level : set )
		{
			// Each reference is turned into a full level name built from its dimension and level
			// names, and the set drops duplicates.
			levelNames.add( CubeUtil.getFullLevelName( level.getDimensionName( ),
					level.getLevelName( ) ) );
		}

		return levelNames;
	}

	private static Set<String> getRefDimensionNames( String expression )
			throws DAExecutionException
	{
		Set<IDimLevel> set;
		try
		{
			set = ExpressionUtil.getReferencedDimLevel( expression );
		}
		catch ( CoreException e )
		{
			throw new DAExecutionException( e );
		}
		Set<String> dimNames = new HashSet<String>( set.size( ) );
		for ( IDimLevel level : set )
		{
			// Several levels of one dimension collapse into a single dimension name.
			dimNames.add( level.getDimensionName( ) );
		}

		return dimNames;
	}

	public static String getRefDimensionName( String filterExpr,
			boolean isJSExpr ) throws DAExecutionException
	{
		String refDimName = null;
		if ( filterExpr != null )
		{
			// JavaScript expressions are resolved directly, and the first resolved part is the
			// dimension.
			if ( isJSExpr )
			{
				String[] values = DAExpressionUtil.resolveDimensionExpression( filterExpr );
				if ( values != null && values.length > 0 )
				{
					refDimName = values[0];
				}
			}
			else
			{
				// For other expressions the first name from a hash set is taken, so when several
				// dimensions are referenced which one comes back is not fixed.
				Set<String> refLevels = getRefDimensionNames( filterExpr );
				Iterator iter = refLevels.iterator( );
				while ( iter.hasNext( ) )
				{
					refDimName = (String) iter.next( );
					break;
				}
			}
		}
		return refDimName;
	}

	public static String getRefLevelName( String filterExpr, boolean isJSExpr )
			throws DAExecutionException
	{
		String refLevelName = null;
		if ( filterExpr != null )
		{
			if ( isJSExpr )
			{
				String[] values = DAExpressionUtil.resolveDimensionExpression( filterExpr );
				// A full level name needs both a dimension and a level part; with fewer than two
				// resolved parts the result is null.
				if ( values != null && values.length > 1 )
				{
					refLevelName = CubeUtil.getFullLevelName( values[0],
							values[1] );
				}
			}
			else
			{
				Set<String> refLevels = getRefLevelNames( filterExpr );
				Iterator iter = refLevels.iterator( );
				while ( iter.hasNext( ) )
				{
					refLevelName = (String) iter.next( );
					break;
				}
			}
		}
		return refLevelName;
	}

	public static String getRefMeasureName( String expression )
			throws DAExecutionException
	{
		try
		{
			// Parse errors are wrapped; an expression without a measure reference gives whatever
			// the library returns for it.
			return ExpressionUtil.getReferencedMeasure( expression );
		}
		catch ( CoreException e )
		{
			throw new DAExecutionException( e );
		}
	}
	
	public static String getRefMeasureNameForLinkedDateSet( String expression ){
		if(expression==null)
			return null;
		
		//dataSetRow["SALES"]
		String regex = "dataSetRow\\[\\\"([^\\]]+)\\\"\\]";
		
		Pattern pattern = Pattern.compile( regex, Pattern.CASE_INSENSITIVE );

		Matcher matcher = pattern.matcher( expression );

		// The whole expression must be a single reference: dataSetRow["SALES"] gives SALES, while
		// dataSetRow["SALES"] * 2 does not match.
		if ( matcher.matches( ) )
		{
			return matcher.group( 1 );
		}
		
		// A non-matching expression gives the empty string, unlike a null expression, which gives
		// null.
		return "";
	}

	/**
	 * returns all measure names
	 * 
	 * @param rptHandle
	 * @param includesComputedMeasure
	 * @return
	 */
	public static List<String> getAllMeasureNames(
			CrosstabReportItemHandle rptHandle, boolean includesComputedMeasure )
	{
		List<String> measureNames = new ArrayList<String>( );

		Iterator iter = rptHandle.getAllMeasures( ).iterator( );
		while ( iter.hasNext( ) )
		{
			MeasureViewHandle mvh = (MeasureViewHandle) iter.next( );
			// Plain measures always count. Computed measure views count only when
			// includesComputedMeasure is set or when they are linked data model measure views; the
			// DAMeasureView check runs only for computed views when the flag is off.
			if ( includesComputedMeasure || !( mvh instanceof ComputedMeasureViewHandle )
					|| new DAMeasureView( (ReportDesignHandle) rptHandle.getModuleHandle( ),
							mvh ).isLinkedDataModelMeasureView( ) )
			{
				measureNames.add( mvh.getCubeMeasureName( ) );
			}
		}

		return measureNames;
	}

	public static List<String> getAllDimensionNames(
			CrosstabReportItemHandle rptHandle )
	{
		List<String> dimNames = new ArrayList<String>( );
		// Row-axis names come before column-axis names, and a dimension on both axes appears
		// twice.
		dimNames.addAll( getDimensionNames( rptHandle,
				ICrosstabConstants.ROW_AXIS_TYPE ) );
		dimNames.addAll( getDimensionNames( rptHandle,
				ICrosstabConstants.COLUMN_AXIS_TYPE ) );
		return dimNames;
	}

	public static List<String> getAllLevelNames(
			CrosstabReportItemHandle rptHandle )
	{
		List<String> levelNames = new ArrayList<String>( );
		levelNames.addAll( getLevelNames( rptHandle,
				ICrosstabConstants.ROW_AXIS_TYPE ) );
		levelNames.addAll( getLevelNames( rptHandle,
				ICrosstabConstants.COLUMN_AXIS_TYPE ) );
		return levelNames;
	}

	/**
	 * @param rptHandle
	 * @return All the levels in the crosstab on row and column dimension
	 *         respectively.
	 */
	public static List<String> getLevelNames( CrosstabReportItemHandle rptHandle,
			int axis )
	{
		// Levels are listed dimension by dimension and, inside each dimension, outermost level
		// first.
		List<String> levelList = new ArrayList<String>( );

		int dimCount = rptHandle.getDimensionCount( axis );
		for ( int i = 0; i < dimCount; i++ )
		{
			DimensionViewHandle dimVHandle = rptHandle.getDimension( axis, i );
			int levelCount = dimVHandle.getLevelCount( );

			for ( int j = 0; j < levelCount; j++ )
			{
				LevelViewHandle levelVHandle = dimVHandle.getLevel( j );
				levelList.add( levelVHandle.getCubeLevelName( ) );
			}
		}

		return levelList;
	}

	/**
	 * Retrieves the dimensions on row or column of the crosstab.
	 * 
	 * @param rptHandle
	 * @param axis
	 * @return
	 */
	public static List<String> getDimensionNames( CrosstabReportItemHandle rptHandle,
			int axis )
	{
		List<String> dimList = new ArrayList<String>( );

		int dimCount = rptHandle.getDimensionCount( axis );
		for ( int i = 0; i < dimCount; i++ )
		{
			DimensionViewHandle dimVHandle = rptHandle.getDimension( axis, i );
			dimList.add( dimVHandle.getCubeDimensionName( ) );
		}

		return dimList;
	}

	public static void createDeleteChartListener( List chartList,
			CrosstabReportItemHandle crosstabHandle )
	{
		// Charts that are not axis charts, and axis charts without a host, get no listener.
		for ( int i = 0; i < chartList.size( ); i++ )
		{
			ExtendedItemHandle ehandle = (ExtendedItemHandle) chartList.get( i );
			// only axis charts get a listener on their host chart
			if ( ChartCubeUtil.isAxisChart( ehandle ) )
			{
				ExtendedItemHandle hostChart = (ExtendedItemHandle) ehandle.getElementProperty( "hostChart" ); //$NON-NLS-1$
				if ( hostChart != null )
				{
					Listener listener = createDeleteHostChartListener( ehandle,
							crosstabHandle );
					// The listener is put on the host chart's container and, when present, on that
					// container's parent, so removing the host or the cell holding it triggers the
					// cleanup.
					DesignElementHandle hostCnt = hostChart.getContainer( );
					hostCnt.addListener( listener );
					if ( hostCnt.getContainer( ) != null )
						hostCnt.getContainer( ).addListener( listener );
				}
			}
		}
	}

	private static Listener createDeleteHostChartListener( final DesignElementHandle target,
			final CrosstabReportItemHandle crosstabHandle )
	{
		// One listener is kept per target element until it drops that element, so registering the
		// same axis chart twice reuses the listener already made.
		if ( listenerMap.containsKey( target ) )
		{
			return listenerMap.get( target );
		}

		// Reacts only to content removals. When the removed content is the axis chart's host, or
		// the host is already gone, the axis chart is dropped if it is still in a design and its
		// cache entry is released.
		Listener listener = new Listener( ) {

			public void elementChanged( DesignElementHandle focus,
					NotificationEvent ev )
			{
				if ( ev instanceof ContentEvent )
				{
					ContentEvent cev = (ContentEvent) ev;
					if ( cev.getAction( ) == ContentEvent.REMOVE )
					{
						try
						{
							DesignElementHandle hostChart = target.getElementProperty( "hostChart" );//$NON-NLS-1$
							if ( hostChart == null
									|| cev.getContent( ) == hostChart.getElement( ) )
							{
								if ( target.getRoot( ) != null )
									target.dropAndClear( );
								// the axis chart is gone, so its listener is no longer kept for it
								listenerMap.remove( target );
							}
						}
						catch ( SemanticException e )
						{
							// ignored
						}
					}
				}
			}
		};

		// Cached before it is returned, so the next call for the same axis chart gets this same
		// listener.
		listenerMap.put( target, listener );

		return listener;
	}

	public static void removeEmptyGrandTotalCell( CrosstabReportItemHandle xtab,
			MeasureViewHandle measureView ) throws SemanticException,DAExecutionException{
		AggregationCellHandle agg;
		String colLevelName = null;
		String rowLevelName = null;
		AggregationCellHandle rowAgg = null;		
		AggregationCellHandle columnAgg = null;

		// With no charts the grand totals are checked by innermost level; with charts they are
		// checked per plot chart direction.
		final List charts = findCharts( xtab );

		if ( charts.isEmpty( ) )
		{
			// The innermost column level's name is stored in rowLevelName and the innermost row
			// level's name in colLevelName; each is then used in the aggregation lookup below.
			LevelViewHandle levelViewHandle = CrosstabModelUtil.getInnerMostLevel(xtab,ICrosstabConstants.COLUMN_AXIS_TYPE);
			if ( levelViewHandle != null )
			{
				rowLevelName = levelViewHandle.getCubeLevelName( );
			}

			levelViewHandle = CrosstabModelUtil.getInnerMostLevel(xtab,ICrosstabConstants.ROW_AXIS_TYPE);
			if ( levelViewHandle != null )
			{
				colLevelName = levelViewHandle.getCubeLevelName( );
			}
			
			agg = measureView.getAggregationCell(
					null,
					null,
					colLevelName,
					null );
			
			// A grand total whose aggregation cell exists but holds nothing is removed from its
			// axis.
			if ( agg != null && agg.getContents( ).isEmpty( ) )
			{
				measureView.getCrosstab( ).removeGrandTotal( ICrosstabConstants.COLUMN_AXIS_TYPE );
			}
			agg = measureView.getAggregationCell( null,
					null,
					null,
					rowLevelName );
			if ( agg != null && agg.getContents( ).isEmpty( ) )
			{
				measureView.getCrosstab( ).removeGrandTotal( ICrosstabConstants.ROW_AXIS_TYPE );
			}
		}
		else
		{
			for ( Iterator iterator = charts.iterator( ); iterator.hasNext( ); )
			{
				ExtendedItemHandle handle = (ExtendedItemHandle) iterator.next( );
				// Only plot charts decide which grand total may be removed.
				if ( !ChartCubeUtil.isPlotChart( handle ) )
				{
					continue;
				}

				ChartWithAxes model = (ChartWithAxes) handle.getReportItem( )
						.getProperty( "chart.instance" ); //$NON-NLS-1$
				int axis;

				try
				{
					// A transposed chart points at the row axis and uses the aggregation cell for
					// its container's column aggregation level; a normal chart points at the
					// column axis and uses its row aggregation level.
					if ( model.isTransposed( ) )
					{
						axis = ICrosstabConstants.ROW_AXIS_TYPE;
						// rowAgg and columnAgg are declared outside the loop, so a cell found for
						// one chart is still seen when later charts are checked.
						LevelHandle aggColumnLevel = ChartCubeUtil.getXtabContainerCell( handle )
								.getAggregationOnColumn( );
						if ( aggColumnLevel != null )
						{
							columnAgg = measureView.getAggregationCell( null,
									null,
									null,
									aggColumnLevel.getFullName( ) );
						}
					}
					else
					{
						axis = ICrosstabConstants.COLUMN_AXIS_TYPE;
						LevelHandle aggRowLevel = ChartCubeUtil.getXtabContainerCell( handle )
								.getAggregationOnRow( );
						if ( aggRowLevel != null )
						{
							rowAgg = measureView.getAggregationCell( null,
									aggRowLevel.getFullName( ),
									null,
									null );
						}
					}
				}
				catch ( BirtException e )
				{
					throw new DAExecutionException( e );
				}
				
				agg = measureView.getAggregationCell( null,
						null,
						null,
						null );
				// The grand total on the chosen axis is removed only when the cell found by the
				// all-null lookup is missing or empty and the row or column aggregation cell found
				// is empty.
				if ( agg == null || agg.getContents( ).isEmpty( ) )
				{
					if(rowAgg!=null && rowAgg.getContents( ).isEmpty( ))
						measureView.getCrosstab( ).removeGrandTotal( axis );
					if(columnAgg!=null && columnAgg.getContents( ).isEmpty( ))
						measureView.getCrosstab( ).removeGrandTotal( axis );
				}
			}
		}
	}
	
	/**
	 * 
	 * @return data item type.
	 */
	public static int getLevelDataItemType( ExtendedItemHandle crosstabHandle,
			DataItemHandle itemHandle, Map cachedMap )
	{
		if ( itemHandle == null )
		{
			return DATAITM_TYPE_INVALID;
		}

		String bindingName;
		bindingName = itemHandle.getResultSetColumn( );

		if ( bindingName == null )
			return DATAITM_TYPE_INVALID;

		String levelName = null;

		// The data item must sit in a cell whose container is a LevelView extended item; that
		// container's level property holds the full level name.
		DesignElementHandle container = itemHandle.getContainer( );
		if ( container instanceof ExtendedItemHandle )
		{
			container = container.getContainer( );
			String extName = container.getStringProperty( "extensionName" ); //$NON-NLS-1$
			if ( container instanceof ExtendedItemHandle
					&& "LevelView".equalsIgnoreCase( extName ) ) //$NON-NLS-1$
			{
				if ( crosstabHandle == null )
					crosstabHandle = DACrosstabUtil.getCrosstabHandle( container );
				// When no crosstab was passed it is found by climbing from the level view.
				levelName = (String) container.getProperty( "level" ); //$NON-NLS-1$
			}
		}

		if ( crosstabHandle == null || levelName == null )
		{
			return DATAITM_TYPE_INVALID;
		}

		// Names that don't split into a dimension part and a level part give INVALID.
		String[] refLevels = CubeUtil.splitLevelName( levelName );
		if ( refLevels == null || refLevels.length < 2 )
		{
			return DATAITM_TYPE_INVALID;
		}

		int type = DATAITM_TYPE_INVALID;
		boolean onDataSet = isUsingLinkedDataModel( crosstabHandle );
		// On linked data models the level can appear as dataSetRow["Year"] or
		// dataSetRow["Time"]["Year"]; on other cubes the single form is dimension["Time"]["Year"],
		// and levelExpr1 is null.
		String levelExpr = onDataSet ? ExpressionUtil.createDataSetRowExpression( refLevels[1] )
				: ExpressionUtil.createJSDimensionExpression( refLevels[0],
						refLevels[1] );
		String levelExpr1 = onDataSet ? ExpressionUtil.createDataSetRowExpression( refLevels[0] )
				+ "[\"" + refLevels[1] + "\"]"//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
				: null;
		// The display-name form is a dimension reference in both cases, such as
		// dimension["Time"]["Year"]["DisplayName"].
		String displayNameExpr = ExpressionUtil.createJSDimensionExpression( refLevels[0],
				refLevels[1],
				"DisplayName" ); //$NON-NLS-1$

		DABoundDataColumn binding = findBinding( crosstabHandle,
				cachedMap,
				bindingName );
		String expr = binding != null
				? binding.getExpression( )
				: null;
		if ( expr != null )
		{
			expr = expr.trim( );
			// The order of tests matters. The display-name expression also fits the three-part
			// attribute pattern below, so it has to be matched first to be reported as
			// LEVEL_DISPLAY. With no bound expression the type stays INVALID.
			if ( expr.equals( levelExpr ) || expr.equals( levelExpr1 ) )
			{
				type = DATAITM_TYPE_LEVEL;
			}
			else if ( expr.equals( displayNameExpr ) )
			{
				type = DATAITM_TYPE_LEVEL_DISPLAY;
			}
			// expression api does not support expression with 3 parts without
			// quote, formulate level attribute expression manually
			else if ( expr.matches( "dimension(\\[\"[^\"]+\"\\]){3}" ) //$NON-NLS-1$
					&& expr.startsWith( levelExpr ) )
			{
				type = DATAITM_TYPE_LEVEL_ATTRIBUTE;
			}
			else if ( expr.indexOf( levelExpr ) >= 0 )
			{
				// Any other expression that merely contains the level reference, such as a
				// concatenation with it, counts as a level expression.
				type = DATAITM_TYPE_LEVEL_EXPR;
			}
			else
			{
				type = DATAITM_TYPE_OTHER;
			}
		}

		// Codes outside 0 to 3, namely INVALID and OTHER, are returned without looking at map
		// rules.
		if ( type < DATAITM_TYPE_LEVEL || type > DATAITM_TYPE_LEVEL_EXPR )
			return type;

		// mapRules
		PropertyHandle propHandle = itemHandle.getPropertyHandle( "mapRules" ); //$NON-NLS-1$
		if ( propHandle != null )
		{
			List list = propHandle.getListValue( );
			if ( list != null && list.size( ) > 0 )
			{
				Iterator iter = list.iterator( );
				while ( iter.hasNext( ) )
				{
					// Null rules are skipped, and the first rule that decides returns at once.
					MapRule rule = (MapRule) iter.next( );
					if ( rule == null )
					{
						continue;
					}

					String testExpr = rule.getTestExpression( );
					// A rule with no test expression ends the scan with the type found so far, so
					// later rules are not read.
					if ( testExpr == null )
					{
						return type;
					}
					else if ( testExpr.indexOf( "[" + bindingName + "]" ) >= 0 //$NON-NLS-1$//$NON-NLS-2$
							|| testExpr.indexOf( "[\"" + bindingName + "\"]" ) > 0 ) //$NON-NLS-1$ //$NON-NLS-2$
					{
						// A rule testing this binding by [Year] or ["Year"] marks the item as
						// map-rule driven, which takes priority over its expression type.
						return DATAITM_TYPE_LEVEL_MAPRULE;
					}
				}
			}
		}

		return type;
	}


	/**
	 * Finds bindings defined on the report item in a cube report item case of
	 * case sensitive.
	 * 
	 * @param handle
	 * @param cachedMap
	 * @param columnName
	 * @return
	 */
	public static DABoundDataColumn findBinding( ReportItemHandle handle,
			Map cachedMap, String columnName )
	{
		if ( handle == null || columnName == null )
		{
			return null;
		}
		// Without a caller map, the thread-local context's map is used; if neither exists nothing
		// is cached and the bindings are read fresh.
		if ( cachedMap == null && DAThreadLocal.getContext( ) != null )
		{
			cachedMap = DAThreadLocal.getContext( ).getCachedMap( );
		}

		DABoundDataColumn retBdc = null;
		long id = handle.getID( );
		List bdcList = null;

		// The cache key is the report item's element ID, and the value is the list of bound
		// columns built below.
		if ( cachedMap != null && cachedMap.containsKey( id ) )
		{
			int size = 0;
			bdcList = (List) cachedMap.get( id );
			if ( ( size = bdcList.size( ) ) > 0 )
			{
				for ( int i = 0; i < size; i++ )
				{
					DABoundDataColumn bdc = (DABoundDataColumn) bdcList.get( i );
					if ( columnName.equals( bdc.getName( ) ) )
					{
						retBdc = bdc;
						break;
					}
				}
			}

			// not in the cached list, rebuild the cache from the report item
			if ( retBdc == null )
			{
				// A miss in a cached list drops that entry and calls again. With the key gone, the
				// second call rebuilds the list from the report item, so recursion stops after one
				// level and null comes back if the name is still absent.
				cachedMap.remove( id );
				retBdc = findBinding( handle, cachedMap, columnName );
			}

			return retBdc;
		}

		// Every binding is converted and cached even though only one is wanted, so later lookups
		// for the same item hit the cache.
		ReportDesignHandle design = (ReportDesignHandle) handle.getModuleHandle( );
		bdcList = new ArrayList( );

		for ( Iterator iter = handle.columnBindingsIterator( ); iter.hasNext( ); )
		{
			ComputedColumnHandle column = (ComputedColumnHandle) iter.next( );
			DABoundDataColumn retBdc2 = createBinding( design, column );
			bdcList.add( retBdc2 );
			if ( columnName.equals( column.getName( ) ) )
				retBdc = retBdc2;
		}

		if ( cachedMap != null )
			cachedMap.put( id, bdcList );

		return retBdc;
	}


	public static List<String> getBoundDataColumnNameList(
			ReportItemHandle handle, Map cachedMap )
	{
		// A null report item gives an empty name list rather than null.
		List<DABoundDataColumn> bdcList = getBoundDataColumnList( handle,
				cachedMap );

		List<String> retList = new ArrayList<String>( );
		if ( bdcList != null )
		{
			for ( DABoundDataColumn bdc : bdcList )
			{
				retList.add( bdc.getName( ) );
			}
		}

		return retList;
	}

	public static List<DABoundDataColumn> getBoundDataColumnList(
			ReportItemHandle handle, Map cachedMap )
	{

		if ( handle == null )
		{
			return null;
		}
		if ( cachedMap == null && DAThreadLocal.getContext( ) != null )
		{
			cachedMap = DAThreadLocal.getContext( ).getCachedMap( );
		}

		long id = handle.getID( );
		List bdcList = null;

		// A cached list is returned as stored without being checked against the report item; only
		// findBinding rebuilds it on a miss.
		if ( cachedMap != null && cachedMap.containsKey( id ) )
		{
			bdcList = ( (List) cachedMap.get( id ) );
			return bdcList;
		}

		ReportDesignHandle design = (ReportDesignHandle) handle.getModuleHandle( );
		bdcList = new ArrayList( );

		for ( Iterator iter = handle.columnBindingsIterator( ); iter.hasNext( ); )
		{
			ComputedColumnHandle column = (ComputedColumnHandle) iter.next( );
			DABoundDataColumn retBdc2 = DACrosstabUtil.createBinding( design,
					column );
			bdcList.add( retBdc2 );
		}

		if ( cachedMap != null )
			cachedMap.put( id, bdcList );

		return bdcList;
	}


	public static DABoundDataColumn createBinding( ReportDesignHandle design,
			ComputedColumnHandle columnHandle )
	{
		if ( design == null || columnHandle == null )
		{
			return null;
		}

		IDAColumnBinding columnBinding = new DAColumnBinding( design,
				columnHandle );

		String binding = columnHandle.getName( );
		String expression = null;

		try
		{
			// The expression is taken as its JavaScript form for a cube binding; if that
			// conversion fails, the binding's stored expression is used as it is.
			expression = columnBinding.getJsExpression( IBirtExpressionParser.BindingType.CUBE );
		}
		catch ( DAExecutionException e )
		{
			// fall back to the raw binding expression
			expression = columnHandle.getExpression( );
		}

		return new DABoundDataColumn( binding, expression );
	}

	/**
	 * 
	 * @return whether the data item is bound to the measure of its measure
	 *         view.
	 */
	public static boolean isMeasureDataItem( ExtendedItemHandle crosstabHandle,
			DataItemHandle itemHandle, Map cachedMap )
	{
		if ( itemHandle == null )
		{
			return false;
		}

		String bindingName;
		bindingName = itemHandle.getResultSetColumn( );

		if ( bindingName == null )
			return false;

		String measureName = null;

		// The data item must sit in a cell whose container is a MeasureView extended item; its
		// measure property names the measure.
		DesignElementHandle container = itemHandle.getContainer( );
		if ( container instanceof ExtendedItemHandle )
		{
			container = container.getContainer( );
			String extName = container.getStringProperty( "extensionName" ); //$NON-NLS-1$
			if ( container instanceof ExtendedItemHandle
					&& "MeasureView".equalsIgnoreCase( extName ) ) //$NON-NLS-1$
			{
				if ( crosstabHandle == null )
					crosstabHandle = DACrosstabUtil.getCrosstabHandle( container );
				measureName = (String) container.getProperty( "measure" ); //$NON-NLS-1$
			}
		}

		if ( crosstabHandle == null || measureName == null )
		{
			return false;
		}

		DABoundDataColumn binding = findBinding( crosstabHandle,
				cachedMap,
				bindingName );
		String measExpr = ExpressionUtil.createJSMeasureExpression( measureName );
		// The expected reference is measure["SALES"], or dataSetRow["SALES"] on a linked data
		// model.
		if ( isUsingLinkedDataModel( crosstabHandle ) )
			measExpr = ExpressionUtil.createDataSetRowExpression( measureName );
		String expr = binding != null
				? binding.getExpression( )
				: null;
		// A containment test rather than equality, so an expression such as measure["SALES"] * 2
		// still counts as bound to the measure.
		if ( expr != null && expr.contains( measExpr ) )
			return true;
		else
			return false;
	}

	/**
	 * Returns the host crosstab of the given design handle if it has.
	 * 
	 * @param handle
	 * @return
	 */
	public static ExtendedItemHandle getCrosstabHandle( DesignElementHandle handle )
	{
		if ( handle == null )
		{
			return null;
		}

		handle = handle.getContainer( );
		// The search starts at the element's container, so a crosstab passed in is not returned
		// for itself, and it stops at the report design root.
		while ( handle != null && !( handle instanceof ReportDesignHandle ) )
		{
			if ( isCrosstab( handle ) )
			{
				return (ExtendedItemHandle) handle;
			}
			else
			{
				handle = handle.getContainer( );
			}
		}
		return null;
	}

	/** Returns true if the given design handle is a crosstab. */
	public static boolean isCrosstab( DesignElementHandle handle )
	{
		// Recognised by its extension name, compared exactly.
		return handle instanceof ExtendedItemHandle
				&& "Crosstab".equals( ( (ExtendedItemHandle) handle ).getExtensionName( ) ); //$NON-NLS-1$
	}

	/**
	 * Returns true if the crosstab header consists of one single cell.
	 * 
	 * @param crosstab
	 * @return
	 */
	public static boolean hasOneLevelHeader( CrosstabReportItemHandle crosstab )
	{
		if ( crosstab == null )
		{
			return false;
		}

		int[] rc = CrosstabUtil.getCrosstabHeaderRowAndColumnCount( crosstab );
		int headerCount = crosstab.getHeaderCount( );

		// One header cell that is also the whole computed header grid, so rc[0] * rc[1] must equal
		// 1.
		if ( headerCount == 1 && headerCount == rc[0] * rc[1] )
		{
			return true;
		}

		return false;
	}
	
	/**
	 * Decides whether a header cell belongs to a level by its labels: a label counts if its text
	 * equals the level part of the full name, or contains both the dimension and level parts. Only
	 * labels are read; other content is ignored.
	 */
	private static boolean containLevelNameInHeaderCell(CrosstabReportItemHandle crosstab,int gridIndex,String levelName){
		if(levelName==null || gridIndex<0)
			return false;
		String[] fullName = new String[2];
		fullName[1] = levelName;
		if(levelName!=null){
			fullName = CubeUtil.splitLevelName(levelName);
		}
		CrosstabCellHandle rowCell = crosstab.getHeader( gridIndex );
		if ( rowCell != null ){	
			Iterator iter = rowCell.getContents( ).iterator( );
			Object obj = null;
			
			while ( iter.hasNext( ) )
			{
				obj = iter.next( );
				if(obj!=null && obj instanceof LabelHandle)
				{					
					String value = ((LabelHandle)obj).getText( );
					if(value!=null){
						if(value.equals( fullName[1] ))
							return true;
						else if((value.contains(fullName[0]) && value.contains(fullName[1])))				
							return true;
					}
					
				}
			}
		}
		return false;
		
	}

	/**
	 * Returns true if crosstab has label to represent levels on row or column
	 * dimension. In default crosstab template, its header is always available.
	 * So, there are two use cases as follows:
	 * 
	 * 1. First header cell covers whole area.
	 * 
	 * 2. The last header cell in span area of level view as the below template:
	 * GE template:
	 * 
	 * <P>
	 * <TABLE BORDER=1>
	 * <TR>
	 * <TD BGCOLOR=gray colspan=3>Crosstab Header Cell</TD>
	 * </TR>
	 * 
	 * <TR>
	 * <TD BGCOLOR=gray>&nbsp;</TD>
	 * 
	 * <TD BGCOLOR=gray>
	 * <CENTER>&nbsp;</CENTER>
	 * </TD>
	 * 
	 * <TD>
	 * <CENTER>25</CENTER>
	 * </TD>
	 * </TR>
	 * 
	 * <TR>
	 * <TD BGCOLOR=gray>&nbsp;</TD>
	 * 
	 * <TD BGCOLOR=gray>
	 * <CENTER>&nbsp;</CENTER>
	 * </TD>
	 * 
	 * <TD>
	 * <CENTER>25</CENTER>
	 * </TD>
	 * </TR>
	 * 
	 * <TR>
	 * <TD BGCOLOR=gray>&nbsp;</TD>
	 * 
	 * <TD BGCOLOR=gray>
	 * <CENTER>&nbsp;</CENTER>
	 * </TD>
	 * 
	 * <TD>
	 * <CENTER>25</CENTER>
	 * </TD>
	 * </TR>
	 * 
	 * <TR>
	 * <TD BGCOLOR=gray>&nbsp;</TD>
	 * 
	 * <TD BGCOLOR=gray>
	 * <CENTER>&nbsp;</CENTER>
	 * </TD>
	 * 
	 * <TD>
	 * <CENTER>25</CENTER>
	 * </TD>
	 * </TR>
	 * 
	 * <TR>
	 * <TD BGCOLOR=gray>&nbsp;</TD>
	 * 
	 * <TD>
	 * <CENTER>25</CENTER>
	 * </TD>
	 * 
	 * <TD>
	 * <CENTER>25</CENTER>
	 * </TD>
	 * </TR>
	 * </TABLE>
	 * </P>
	 * 
	 * 
	 * @param crosstab
	 * @return
	 */
	public static boolean hasLevelHeader( CrosstabReportItemHandle crosstab,
			int axis )
	{
		// A null crosstab or an axis with no dimensions has no level header.
		if ( crosstab == null || crosstab.getDimensionCount( axis ) <= 0 )
		{
			return false;
		}

		int[] rc = CrosstabUtil.getCrosstabHeaderRowAndColumnCount( crosstab );
		int gridIndex = -1;
		int headerCount = crosstab.getHeaderCount( );
		int rowDimCount = crosstab.getDimensionCount( ICrosstabConstants.ROW_AXIS_TYPE );
		int colDimCount = crosstab.getDimensionCount( ICrosstabConstants.COLUMN_AXIS_TYPE );
		String direction = crosstab.getMeasureDirection( );
		
		if ( ICrosstabConstants.COLUMN_AXIS_TYPE == axis )
		{
			// Column levels are labelled in the last column of the header grid; this looks at that
			// column in the first row, for example cell 1 in a 3 by 2 grid.
			gridIndex = rc[1] - 1;
			
			// have row dimension and need to judge expand cell(i.e. the last measure cell)
			if ( gridIndex == headerCount - 1 && rowDimCount > 0 )
			{
				// With a one-row header the row axis's cell is cell 0. When the measures are not
				// laid out vertically and that cell has content, the cell at gridIndex is taken as
				// belonging to the row side.
				int lastRowCell = (rc[0] - 1) * rc[1];
				if (lastRowCell >-1 && lastRowCell<gridIndex && !ICrosstabConstants.MEASURE_DIRECTION_VERTICAL.equalsIgnoreCase( direction ) &&
					crosstab.getHeader( lastRowCell )!= null && crosstab.getHeader( lastRowCell ).getContents( ).size( ) > 0)
				{
					return false;
				}
				
				// A one-cell header serves both axes, so it counts for the column axis only if a
				// label names the last column level.
				if(gridIndex == 0){
					// judge the one whether the last level name
					List allLevelNames = getLevelNames( crosstab, ICrosstabConstants.COLUMN_AXIS_TYPE );
					String lastLevelName = allLevelNames.size()>0? (String)allLevelNames.get( allLevelNames.size( )-1 ):null;					
					return containLevelNameInHeaderCell(crosstab,gridIndex,lastLevelName);
				}
			}
		}
		else
		{
			// Row levels are labelled along the last header row; for a 3 by 2 grid this is cell 4.
			gridIndex = ( rc[0] - 1 ) * rc[1];

			// have column dimension and need to judge expand cell(i.e. the last measure cell)
			if (  gridIndex == headerCount - 1 && colDimCount > 0) {
				// judge the one whether the last level name
				List allLevelNames = getLevelNames( crosstab, ICrosstabConstants.COLUMN_AXIS_TYPE );
				String lastLevelName = allLevelNames.size()>0? (String)allLevelNames.get( allLevelNames.size( )-1 ):null;
				// When that cell is also the last header cell and holds the last column level's
				// name, it belongs to the column axis, not the row axis.
				boolean containItsName = containLevelNameInHeaderCell(crosstab,gridIndex,lastLevelName);
				if ( containItsName )
					return false;
			}

		}

		if ( gridIndex > -1 )
		{
			// The header cell at the chosen index must exist and have content.
			return crosstab.getHeader( gridIndex ) != null
					&& crosstab.getHeader( gridIndex ).getContents( ).size( ) > 0;
		}

		return false;
	}
	
	public static boolean hasLevelHeader( LevelViewHandle level ) {
		CrosstabCellHandle cell = getLevelHeader( level );
		
		if(cell!=null && cell.getContents()!=null && cell.getContents().size()>0)
			return true;
		
		return false;
	}

	public static CrosstabCellHandle getLevelHeader(LevelViewHandle level) {
		if(level==null)
			return null;

		CrosstabReportItemHandle crosstab = level.getCrosstab( );
		int headerCount = crosstab.getHeaderCount( );
		if(headerCount<0)
			return null;
	    // A single empty header cell while both axes have dimensions is the merged, unlabelled
	    // header, so no level owns it.
	    if(headerCount == 1){
	    	CrosstabCellHandle tmpCell = crosstab.getHeader( 0 );
	    	if(tmpCell == null)
	    		return null;
	    	else{
	    		if((tmpCell.getContents()==null || tmpCell.getContents( ).size() <=0) && 
	    			crosstab.getDimensionCount( ICrosstabConstants.COLUMN_AXIS_TYPE )>0 &&
	    			crosstab.getDimensionCount( ICrosstabConstants.ROW_AXIS_TYPE )>0)
	    			return null;
	    	}
	    }
	    
		int[] rc = CrosstabUtil.getCrosstabHeaderRowAndColumnCount( crosstab );
		DimensionViewHandle dim = (DimensionViewHandle)level.getContainer( );
		int gridIndex = -1;

		// The level's position across all dimensions on its axis, counting levels in earlier
		// dimensions first.
		int levelIndex = CrosstabUtil.findPriorLevelCount( dim )
				+ level.getIndex( );
		if ( ICrosstabConstants.COLUMN_AXIS_TYPE == level.getAxisType( ) )
		{
			// Column level n uses the last column of header row n: in a 3 by 2 grid, level 1 maps
			// to cell 3.
			gridIndex = rc[1] * ( levelIndex + 1 ) - 1;
			List rowLevels = getLevelViewHandles( crosstab,
					ICrosstabConstants.ROW_AXIS_TYPE );
			int rowLevelCount = rowLevels.size( );
			// The last header cell can also be a row level's slot. Without a measure header, and
			// with a row header or a single row level, it belongs to this column level only if its
			// labels name the level.
			if(!hasMeasureHeader( crosstab ) && 
				( hasLevelHeader( crosstab,ICrosstabConstants.ROW_AXIS_TYPE ) || rowLevelCount == 1)
				&&  gridIndex == headerCount - 1 && !containLevelNameInHeaderCell(crosstab,gridIndex,level.getCubeLevelName( ))	)
				return null;
		}
		else
		{
			// Row level n uses column n of the last header row: in a 3 by 2 grid, level 1 maps to
			// cell 5.
			gridIndex = ( rc[0] - 1 ) * rc[1] + levelIndex;
			if(gridIndex == headerCount-1){
				List allLevelNames = getLevelNames( crosstab, ICrosstabConstants.COLUMN_AXIS_TYPE );
				String lastLevelName = allLevelNames.size()>0? (String)allLevelNames.get( allLevelNames.size( )-1 ):null;					
				// The last cell is given to the column side when its labels name the last column
				// level.
				boolean containItsName = containLevelNameInHeaderCell(crosstab,gridIndex,lastLevelName);
				if(containItsName)
					return null;
			}
				
		}

		if ( gridIndex > -1 )
		{
			return crosstab.getHeader( gridIndex );
		}

		return null;
	}
	

	public static boolean hasMeasureHeader( CrosstabReportItemHandle crosstab )
	{
		if ( crosstab != null )
		{
			// A measure header exists only if there are measures and the crosstab does not hide
			// their header.
			return ( crosstab.getMeasureCount( ) > 0 && !crosstab.isHideMeasureHeader( ) );
		}

		return false;
	}

	public static void hideLevelHeader( CrosstabReportItemHandle crosstab,
			int axis ) throws SemanticException
	{
		if ( crosstab == null )
		{
			return;
		}

		int[] rc = CrosstabUtil.getCrosstabHeaderRowAndColumnCount( crosstab );
		int headerCount = crosstab.getHeaderCount( );
		int levelCount = getLevelViewHandles( crosstab, axis ).size( );

		if ( ICrosstabConstants.COLUMN_AXIS_TYPE == axis )
		{
			// Without a measure header, the last header cell may hold a row level label, so it is
			// left out of the column clearing.
			if(!hasMeasureHeader( crosstab ) && hasLevelHeader( crosstab,ICrosstabConstants.ROW_AXIS_TYPE ))
				headerCount = headerCount-1;
			
			int gridIndex = -1;
			for ( int i = 0; i < levelCount; i++ )
			{
				// Clears the last column of each header row, one per column level, and stops at
				// the first index past the header count.
				gridIndex = rc[1] * ( i + 1 ) - 1;
				if ( gridIndex >= headerCount )
					break;

				if ( gridIndex > -1 )
				{
					clearContent( crosstab.getHeader( gridIndex ) );
				}
			}
		}
		else
		{
			// Clears one cell per row level along the last header row; cells that do not exist are
			// skipped by clearContent.
			int gridIndex = ( rc[0] - 1 ) * rc[1];
			if ( gridIndex > -1 )
			{
				int to = gridIndex + levelCount;
				for ( int i = gridIndex; i < to; i++ )
				{
					clearContent( crosstab.getHeader( i ) );
				}
			}
		}

		// merge header cell if all header cells empty
		if ( canMergeCrosstabHeader( crosstab ) )
		{
			// Once every header cell is empty the cells are merged into one, and that cell's local
			// properties, including style, are reset.
			CrosstabUtil.mergeCrosstabHeaderCell( crosstab );
			
			// reset CSS alias and cell style
			CrosstabCellHandle headerCell = crosstab.getHeader( 0 );
			if(headerCell!=null)
				clearAllProperties(headerCell.getModelHandle( ));
				
		}

	}

	public static void clearContent( CrosstabCellHandle cellHandle )
			throws SemanticException
	{
		if ( cellHandle != null )
		{
			PropertyHandle propHandle = cellHandle.getModelHandle( )
					.getPropertyHandle( "content" ); //$NON-NLS-1$
			// Removes all content of the cell by clearing its content property; null cells are
			// skipped.
			propHandle.clearValue( );
		}
	}

	/**
	 * Checks whether the header cells can be merged, i.e. there is more than
	 * one header cell and none of them has content.
	 * 
	 * @param crosstab
	 * @return
	 */
	public static boolean canMergeCrosstabHeader( CrosstabReportItemHandle crosstab )
	{
		if ( crosstab == null )
		{
			return false;
		}

		boolean hasContent = false;
		int headerCount = crosstab.getHeaderCount( );

		for ( int i = 0; i < headerCount; i++ )
		{
			CrosstabCellHandle cell = crosstab.getHeader( i );
			if ( cell != null && cell.getContents( ).size( ) > 0 )
			{
				hasContent = true;
				break;
			}
		}

		// A single header cell can't be merged further, so true needs at least two cells and no
		// content in any of them.
		if ( !hasContent && headerCount > 1 )
		{
			return true;
		}

		return false;
	}

	public static CrosstabCellHandle addLabelToHeader( LevelViewHandle level )
			throws SemanticException
	{
		CrosstabReportItemHandle crosstab = level.getCrosstab( );
		int[] rc = CrosstabUtil.getCrosstabHeaderRowAndColumnCount( crosstab );
		DimensionViewHandle dim = (DimensionViewHandle)level.getContainer( );
		int gridIndex = -1;

		int levelIndex = CrosstabUtil.findPriorLevelCount( dim )
				+ level.getIndex( );
		int headerCount = crosstab.getHeaderCount( );
		if ( ICrosstabConstants.COLUMN_AXIS_TYPE == level.getAxisType( ) )
		{
			// Uses the same index formulas as getLevelHeader, so the label goes into the cell that
			// getLevelHeader later reports for this level.
			gridIndex = rc[1] * ( levelIndex + 1 ) - 1;
		}
		else
		{
			gridIndex = ( rc[0] - 1 ) * rc[1] + levelIndex;
		}

		if ( gridIndex > -1 && crosstab.getHeader( gridIndex ) != null )
		{
			CrosstabCellHandle cell = crosstab.getHeader( gridIndex );
			// first cell of header, clear its original content.
			// then add a new label object.
			// if all levels cleared its label, header cell will be merged.
			// There will be one header cell in header in beginning again when
			// one level be shown label.
			if ( !hasMeasureHeader( crosstab )
					&& ICrosstabConstants.ROW_AXIS_TYPE == level.getAxisType( )
					&& gridIndex == headerCount - 1 )
			{
				// Without a measure header, the last header cell for a row level may still hold
				// the merged header's old content, which is cleared so the level label can go in.
				clearContent( cell );
			}

			// A label is added only to an empty cell, so existing or copied header content is kept
			// and null is returned.
			if ( cell.getContents( ).size( ) == 0 )
			{
				ElementFactory factory = ( crosstab.getModuleHandle( ) ).getElementFactory( );
				LabelHandle label = factory.newLabel( null );
				String levelDisplayName = level.getDisplayField( );

				DimensionHandle dimension = dim.getCubeDimension( );
				if ( levelDisplayName == null )
				{
					// With no display field, a time dimension on a linked data set is labelled
					// dimension-level, such as Time-Year, or only the level name when the two
					// names are equal.
					if ( CrosstabUtil.isBoundToLinkedDataSet( crosstab )
							&& dimension != null
							&& dimension.isTimeType( ) )// linked
														// datset
					{
						// dim name included
						String dimensionName = dim.getCubeDimensionName( );
						if(dimensionName!=null){
							String levelName = level.getCubeLevel( ).getName( );
							if(dimensionName.equals( levelName ))
								levelDisplayName = level.getCubeLevel( ).getName( );
							else
								levelDisplayName = dimensionName + "-" + level.getCubeLevel( ).getName( );
						}
					}
					
					if ( levelDisplayName == null )
					{
						// Any other level falls back to its cube level name.
						levelDisplayName = level.getCubeLevel( ).getName( );
					}
				}
				label.setText( levelDisplayName );
				cell.addContent( label );

				return cell;
			}
		}

		return null;
	}

	public static void showLevelHeader( CrosstabReportItemHandle crosstab,
			int axis ) throws SemanticException
	{
		if ( crosstab == null )
		{
			return;
		}

		// The header is split into its full grid first so that each level has its own cell to
		// label.
		splitCrosstabHeaderCell( crosstab );
		int dimCount = crosstab.getDimensionCount( axis );

		for ( int i = 0; i < dimCount; i++ )
		{
			DimensionViewHandle dim = crosstab.getDimension( axis, i );
			int levelCount = dim.getLevelCount( );
			for ( int j = 0; j < levelCount; j++ )
			{
				LevelViewHandle levelViewHandle = dim.getLevel( j );
				addLabelToHeader( levelViewHandle );
			}
		}
	}

	public static List<String> getLevelHeaderCellIids(
			CrosstabReportItemHandle crosstab, int axis )
	{
		List<String> iids = new ArrayList( );

		if ( crosstab == null )
		{
			return iids;
		}

		LevelViewHandle level = null;
		CrosstabCellHandle cell = null;
		List levelList = getLevelViewHandles( crosstab, axis );
		for ( int i = 0, size = levelList.size( ); i < size; i++ )
		{
			level = (LevelViewHandle) levelList.get( i );
			cell = getLevelHeader( level );
			if ( cell != null )
			{
				// Only levels whose header cell getLevelHeader can resolve give an ID, so the list
				// can be shorter than the level count.
				iids.add( DADesignElement.toIid( cell.getModelHandle( ).getID( ) ) );
			}
		}

		return iids;
	}

	/**
	 * The map key is cube level name and map value is the cloned level header
	 * cell model.
	 * 
	 * @param crosstab
	 * @return
	 * @throws DAExecutionException
	 */
	public static Map<String, DesignElementHandle> getLevelHeaderCells(
			CrosstabReportItemHandle crosstab, boolean cloneAndRemove )
			throws DAExecutionException
	{
		Map<String, DesignElementHandle> headerCells = getLevelHeaderCells( crosstab,
				ICrosstabConstants.ROW_AXIS_TYPE,
				cloneAndRemove );
		// Row-axis entries are collected first and column-axis entries are added over them, so a
		// level name on both axes keeps the column cell.
		headerCells.putAll( getLevelHeaderCells( crosstab,
				ICrosstabConstants.COLUMN_AXIS_TYPE,
				cloneAndRemove ) );
		return headerCells;
	}

	/**
	 * The map key is cube level name and map value is the cloned level header
	 * cell model.
	 * 
	 * @param crosstab
	 * @param axis
	 * @param cloneAndRemove
	 *            if perform clone and clear properties
	 * @return
	 */
	public static Map<String, DesignElementHandle> getLevelHeaderCells(
			CrosstabReportItemHandle crosstab, int axis, boolean cloneAndRemove )
			throws DAExecutionException
	{
		Map<String, DesignElementHandle> headerCells = new HashMap( );

		if ( crosstab == null )
		{
			return headerCells;
		}

		DimensionViewHandle dimension = null;
		LevelViewHandle level = null;
		DesignElementHandle cloned = null;

		int dimCount = crosstab.getDimensionCount( axis );
		for ( int i = 0; i < dimCount; i++ )
		{
			dimension = crosstab.getDimension( axis, i );
			int levelCount = dimension.getLevelCount( );

			for ( int j = 0; j < levelCount; j++ )
			{
				level = dimension.getLevel( j );
				// when create level header cell, clone cell and remove its
				// properties
				cloned = cloneLevelHeaderCell( getLevelHeader( level ),
						cloneAndRemove );

				// Levels without a resolvable header cell are left out of the map.
				if ( cloned != null )
				{
					headerCells.put( level.getCubeLevelName( ), cloned );
				}
			}
		}

		return headerCells;
	}

	/**
	 * Clones and removes properties.
	 * 
	 * @param cell
	 * @param cloneAndRemove
	 * @return
	 */
	public static DesignElementHandle cloneLevelHeaderCell(
			CrosstabCellHandle cell, boolean cloneAndRemove )
	{
		if ( cell == null )
		{
			return null;
		}

		// The model is copied before any clearing, so the copy keeps the cell's content and style
		// even when cloneAndRemove then strips the original.
		DesignElementHandle cloned = cell.getModelHandle( )
				.copy( )
				.getHandle( cell.getModuleHandle( ).getModule( ) );

		if ( cloneAndRemove )
		{
			clearAllProperties( cell.getModelHandle( ) );
		}

		return cloned;
	}

	public static void clearAllProperties( DesignElementHandle modelHandle )
	{
		if ( modelHandle == null )
		{
			return;
		}

		List allProDefns = modelHandle.getDefn( ).getProperties( );
		PropertyHandle ph = null;
		for ( int i = 0; i < allProDefns.size( ); i++ )
		{
			ph = modelHandle.getPropertyHandle( ( (PropertyDefn) allProDefns.get( i ) ).getName( ) );
			// Only locally set values are cleared, so inherited values stay and clearing errors
			// are ignored.
			if ( ph.isLocal( ) )
			{
				try
				{
					ph.clearValue( );
				}
				catch ( SemanticException e )
				{
					// do nothing
				}
			}
		}
	}
	
	
	/**
	 * Retrieves level handles from crosstab.
	 * 
	 * @param crosstab
	 * @param axis
	 * @return
	 */
	public static List<LevelViewHandle> getLevelViewHandles( CrosstabReportItemHandle crosstab,
			int axis )
	{
		List<LevelViewHandle>  levels = new ArrayList<LevelViewHandle>();

		DimensionViewHandle dim = null;

		// Same order as getLevelNames: dimension by dimension, outermost level first.
		int dimCount = crosstab.getDimensionCount( axis );
		for ( int j = 0; j < dimCount; j++ )
		{
			dim = crosstab.getDimension( axis, j );
			int levelCount = dim.getLevelCount( );
			for(int k = 0; k < levelCount; k++)
				levels.add( dim.getLevel( k ) );
		}

		return levels;
	}

	public static void splitCrosstabHeaderCell(
			CrosstabReportItemHandle crosstabHandle )
	{
		// The library split is used when it applies. Otherwise the header property is padded with
		// new empty cells until it has rc[0] * rc[1] of them; for example a 3 by 2 grid with 4
		// cells gets 2 more.
		if ( CrosstabUtil.canSplitCrosstabHeaderCell( crosstabHandle ) )
		{
			CrosstabUtil.splitCrosstabHeaderCell( crosstabHandle );
		}
		else
		{
			int[] rc = CrosstabModelUtil.getHeaderRowAndColumnCount( crosstabHandle );
			int headerCount = rc[0] * rc[1];
			int existHeaderCount = crosstabHandle.getHeaderCount( );

			if ( existHeaderCount < headerCount )
			{
				PropertyHandle prop = crosstabHandle.getModelHandle( )
						.getPropertyHandle( "header" ); //$NON-NLS-1$
				int toAdd = headerCount - existHeaderCount;
				for ( int i = 0; i < toAdd; i++ )
				{
					ExtendedItemHandle crosstabCellHandle = CrosstabExtendedItemFactory.createCrosstabCell( crosstabHandle.getModuleHandle( ) );
					try
					{
						// A cell that cannot be added is skipped, so the header may stay smaller
						// than the grid.
						prop.add( crosstabCellHandle );
					}
					catch ( SemanticException e )
					{
						// ignored
					}
				}
			}
		}
	}

	/**
	 * DesignElementHandle is cloned CrosstabCellHandle model.
	 * 
	 * @param crosstabHandle
	 * @param cells
	 * @throws DAExecutionException
	 */
	public static void synchronizeLevelHeader(
			CrosstabReportItemHandle crosstabHandle,
			Map<String, DesignElementHandle> cells ) throws DAExecutionException
	{
		if ( crosstabHandle == null )
		{
			return;
		}

		if ( cells == null || cells.size( ) <= 0 )
		{
			// With no saved cells, the header is merged back when all cells are empty and its
			// style is reset; nothing else happens.
			if ( canMergeCrosstabHeader( crosstabHandle ) )
			{
				CrosstabUtil.mergeCrosstabHeaderCell( crosstabHandle );
				// reset CSS alias and cell style
				CrosstabCellHandle headerCell = crosstabHandle.getHeader( 0 );
				if(headerCell!=null)
					clearAllProperties(headerCell.getModelHandle( ));
			}

			return;
		}

		splitCrosstabHeaderCell( crosstabHandle );

		boolean hasColumnLevelHeader = false;
		boolean hasRowLevelHeader = false;
		// Column levels are handled before row levels. Each looks up its saved cell by cube level
		// name, and levels without one are skipped.
		List<LevelViewHandle> levels = getLevelViewHandles( crosstabHandle,
				ICrosstabConstants.COLUMN_AXIS_TYPE );
		levels.addAll( getLevelViewHandles( crosstabHandle,
				ICrosstabConstants.ROW_AXIS_TYPE ) );

		DesignElementHandle headerHandle = null;
		for ( LevelViewHandle level : levels )
		{
			headerHandle = cells.get( level.getCubeLevelName( ) );
			if ( headerHandle == null )
			{
				continue;
			}

			List contents = headerHandle.getContents( "content" ); //$NON-NLS-1$
			// Any saved content marks that axis as wanting labels again.
			if ( contents.size( ) > 0 )
			{
				if ( ICrosstabConstants.COLUMN_AXIS_TYPE == level.getAxisType( ) )
				{
					hasColumnLevelHeader = true;
				}
				else
				{
					hasRowLevelHeader = true;
				}
			}

			// clone style from headerHandle to cell model handle
			CrosstabCellHandle newCell = getLevelHeader( level );
			if ( newCell != null )
			{
				try
				{
					// The current header cell is emptied and then given copies of the saved
					// contents, followed by the saved style, so the original layout comes back in
					// the new grid position.
					clearContent( newCell );
				}
				catch ( SemanticException e )
				{
					throw new DAExecutionException( e );
				}

				Object obj = null;
				for ( Iterator iter = contents.iterator( ); iter.hasNext( ); )
				{
					obj = iter.next( );
					if ( obj instanceof DesignElementHandle )
					{
						try
						{
							newCell.addContent( ( (DesignElementHandle) obj ).copy( )
									.getHandle( crosstabHandle.getModuleHandle( ).getModule( ) ) );
						}
						catch ( SemanticException e )
						{
							throw new DAExecutionException( e );
						}
					}
				}

				// copy level cell's style
				DADesignElement.copyStyle( headerHandle,
						newCell.getModelHandle( ) );
			}
		}

		// create new header cell
		try
		{
			// Labels are added for an axis that had saved content or already shows a header;
			// addLabelToHeader fills only cells still empty after the copy above.
			if ( hasColumnLevelHeader || hasLevelHeader( crosstabHandle,ICrosstabConstants.COLUMN_AXIS_TYPE) )
				showLevelHeader( crosstabHandle,
						ICrosstabConstants.COLUMN_AXIS_TYPE );
			if ( hasRowLevelHeader || hasLevelHeader( crosstabHandle,ICrosstabConstants.ROW_AXIS_TYPE) )
				showLevelHeader( crosstabHandle, ICrosstabConstants.ROW_AXIS_TYPE );
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException( e );
		}
	}

	/**
	 * Generates the default measure binding name.
	 * 
	 * @param measureName
	 * @param generatedMeasureName
	 * @param displayName
	 * @return
	 */
	public static String generateMeasureBindingName( String measureName,
			String generatedMeasureName, String displayName )
	{
		if ( measureName == null )
		{
			measureName = "measure";
		}

		// Parts that are null or empty are left out: SALES, SUM and Total give SALES_SUM_Total,
		// while SALES with no other parts stays SALES, and a null measure name becomes measure.
		String measureNameToUse = measureName
				+ ( ( generatedMeasureName == null || generatedMeasureName.isEmpty( ) )
						? ""
						: ( "_" + generatedMeasureName ) );

		measureNameToUse += ( ( displayName == null || displayName.isEmpty( ) )
				? ""
				: ( "_" + displayName ) );

		return measureNameToUse;
	}

	/**
	 * Gets measure display name of the given DAMeasureView handle.
	 * 
	 * For a linked data model computed measure the measure name is used.
	 * 
	 * @param measureView
	 * @return
	 */
	public static String getDefaultDisplayName( DAMeasureView measureView )
	{
		if ( measureView == null )
		{
			return null;
		}

		String name = null;
		
		// A plain measure uses its cube measure's display name, falling back to its name, and
		// gives null when there is no cube measure.
		if ( !measureView.isComputedMeasure( ) )
		{
			MeasureViewHandle handle = measureView.getMeasureViewHandle( );
			MeasureHandle cubeMeasure = handle.getCubeMeasure( );
			if ( cubeMeasure != null )
			{
				name = cubeMeasure.getDisplayName( );
				name = name != null ? name : cubeMeasure.getName( );
			}
		}
		else
		{
			// Computed measures use the measure name on a linked data model and the view's own
			// name otherwise.
			if ( measureView.isLinkedDataModelMeasureView( ) )
			{
				name = measureView.getMeasureName( );
			}
			else
			{
				name = measureView.getName( );
			}
		}

		return name;
	}

	/**
	 * Returns set of outermost level view names of the given crosstab.
	 */
	public static Set<String> getOuterLevelViewNames( IDACrosstab crosstab )
	{
		CrosstabReportItemHandle handle = null;
		if ( crosstab != null )
		{
			handle = crosstab.getCrosstabHandle( );
		}

		return getOuterLevelViewNames( handle );
	}

	/**
	 * Returns set of outermost level view names.
	 * 
	 * @param crosstab
	 * @return
	 */
	public static Set<String> getOuterLevelViewNames( CrosstabReportItemHandle crosstab )
	{
		Set<String> levels = new HashSet<String>( );
		if ( crosstab != null )
		{
			DimensionViewHandle dim1 = crosstab.getDimension( ICrosstabConstants.ROW_AXIS_TYPE,
					0 );
			DimensionViewHandle dim2 = crosstab.getDimension( ICrosstabConstants.COLUMN_AXIS_TYPE,
					0 );

			// Without a row dimension, the first column dimension takes the first slot, so the
			// result holds the outermost level of each axis present.
			if ( dim1 == null )
			{
				dim1 = dim2;
				dim2 = null;
			}

			// Only the first level of each first dimension is taken, and the set keeps a name only
			// once even when both axes give it.
			if ( dim1 != null && dim1.getLevelCount( ) > 0 )
			{
				levels.add( dim1.getLevel( 0 ).getCubeLevelName( ) );
			}

			if ( dim2 != null && dim2.getLevelCount( ) > 0 )
			{
				levels.add( dim2.getLevel( 0 ).getCubeLevelName( ) );
			}

		}
		return levels;
	}
}
