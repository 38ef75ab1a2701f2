// Stand-in for the report engine's chart drill utility: moves the category or series grouping of a cube chart to another level of its hierarchy.
package com.obvivio.birt.chart.reportitem.util;

import java.util.Set;

import org.eclipse.birt.chart.model.Chart;
import org.eclipse.birt.chart.model.data.Query;
import org.eclipse.birt.chart.model.data.SeriesDefinition;
import org.eclipse.birt.chart.util.ChartUtil;
import org.eclipse.birt.core.data.ExpressionUtil;
import org.eclipse.birt.core.data.IDimLevel;
import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.StructureFactory;
import org.eclipse.birt.report.model.api.elements.structures.ComputedColumn;
import org.eclipse.birt.report.model.api.olap.CubeHandle;
import org.eclipse.birt.report.model.api.olap.DimensionHandle;
import org.eclipse.birt.report.model.api.olap.HierarchyHandle;
import org.eclipse.birt.report.model.api.olap.LevelHandle;

public class ChartDrillUtil
{

	/**
	 * The grouping of a chart on a cube: its query, the hierarchy and the
	 * index of the level it shows.
	 */
	private static class Grouping
	{

		Query query;
		String dimension;
		HierarchyHandle hierarchy;
		int level;
	}

	private static Grouping grouping( ExtendedItemHandle handle, Chart chart, boolean category )
	{
		if ( chart == null )
		{
			return null;
		}
		Query query = null;
		if ( category )
		{
			if ( !ChartUtil.getBaseSeriesDefinitions( chart ).isEmpty( ) )
			{
				SeriesDefinition base = ChartUtil.getBaseSeriesDefinitions( chart ).get( 0 );
				if ( !base.getDesignTimeSeries( ).getDataDefinition( ).isEmpty( ) )
				{
					query = base.getDesignTimeSeries( ).getDataDefinition( ).get( 0 );
				}
			}
		}
		else
		{
			SeriesDefinition[] values = ChartUtil.getValueSeriesDefinitions( chart );
			query = values.length == 0 ? null : values[0].getQuery( );
		}
		CubeHandle cube = handle.getCube( );
		if ( query == null || query.getDefinition( ) == null || cube == null )
		{
			return null;
		}
		try
		{
			String expression = query.getDefinition( );
			String binding = ExpressionUtil.getColumnBindingName( expression );
			ComputedColumnHandle column = binding == null ? null : handle.findColumnBinding( binding );
			if ( column != null )
			{
				expression = column.getExpression( );
			}
			Set<IDimLevel> levels = ExpressionUtil.getReferencedDimLevel( expression );
			if ( levels == null || levels.size( ) != 1 )
			{
				return null;
			}
			IDimLevel dimLevel = levels.iterator( ).next( );
			DimensionHandle dimension = cube.getDimension( dimLevel.getDimensionName( ) );
			HierarchyHandle hierarchy = dimension == null ? null : dimension.getDefaultHierarchy( );
			if ( hierarchy == null )
			{
				return null;
			}
			for ( int i = 0; i < hierarchy.getLevelCount( ); i++ )
			{
				if ( hierarchy.getLevel( i ).getName( ).equals( dimLevel.getLevelName( ) ) )
				{
					Grouping grouping = new Grouping( );
					grouping.query = query;
					grouping.dimension = dimension.getName( );
					grouping.hierarchy = hierarchy;
					grouping.level = i;
					return grouping;
				}
			}
			return null;
		}
		catch ( BirtException e )
		{
			return null;
		}
	}

	private static boolean canDrill( ExtendedItemHandle handle, boolean category, boolean down )
	{
		Grouping grouping = grouping( handle, ActuateChartGeneralHelper.chartOf( handle ), category );
		if ( grouping == null )
		{
			return false;
		}
		return down ? grouping.level < grouping.hierarchy.getLevelCount( ) - 1 : grouping.level > 0;
	}

	/**
	 * Shows the level with the given index, adding a column binding for it
	 * when the chart has none.
	 */
	private static void drillTo( ExtendedItemHandle handle, boolean category, int index )
			throws BirtException
	{
		Chart chart = ActuateChartGeneralHelper.chartOf( handle );
		chart = chart == null ? null : chart.copyInstance( );
		Grouping grouping = grouping( handle, chart, category );
		if ( grouping == null || index < 0 || index >= grouping.hierarchy.getLevelCount( )
				|| index == grouping.level )
		{
			return;
		}
		LevelHandle level = grouping.hierarchy.getLevel( index );
		String expression = ExpressionUtil.createJSDimensionExpression( grouping.dimension,
				level.getName( ) );
		String binding = null;
		for ( java.util.Iterator iter = handle.columnBindingsIterator( ); iter.hasNext( ); )
		{
			ComputedColumnHandle column = (ComputedColumnHandle) iter.next( );
			if ( expression.equals( column.getExpression( ) ) )
			{
				binding = column.getName( );
			}
		}
		if ( binding == null )
		{
			ComputedColumn column = StructureFactory.newComputedColumn( handle, level.getName( ) );
			column.setExpression( expression );
			column.setDataType( level.getDataType( ) );
			binding = handle.addColumnBinding( column, false ).getName( );
		}
		grouping.query.setDefinition( ExpressionUtil.createJSDataExpression( binding ) );
		ActuateChartGeneralHelper.storeChart( handle, chart );
	}

	private static int levelIndex( ExtendedItemHandle handle, boolean category )
	{
		Grouping grouping = grouping( handle, ActuateChartGeneralHelper.chartOf( handle ), category );
		return grouping == null ? -1 : grouping.level;
	}

	/**
	 * @return the index of the named level, or else the index of the level
	 *         below the one shown
	 */
	private static int levelBelow( ExtendedItemHandle handle, boolean category, String levelName )
	{
		Grouping grouping = grouping( handle, ActuateChartGeneralHelper.chartOf( handle ), category );
		if ( grouping == null )
		{
			return -1;
		}
		for ( int i = grouping.level + 1; i < grouping.hierarchy.getLevelCount( ); i++ )
		{
			if ( grouping.hierarchy.getLevel( i ).getName( ).equals( levelName ) )
			{
				return i;
			}
		}
		return grouping.level + 1;
	}

	public static boolean canDrillDownCategory( ExtendedItemHandle handle )
	{
		return canDrill( handle, true, true );
	}

	public static boolean canDrillUpCategory( ExtendedItemHandle handle )
	{
		return canDrill( handle, true, false );
	}

	public static boolean canDrillDownSeries( ExtendedItemHandle handle )
	{
		return canDrill( handle, false, true );
	}

	public static boolean canDrillUpSeries( ExtendedItemHandle handle )
	{
		return canDrill( handle, false, false );
	}

	/**
	 * Shows the named lower level of the category, or else the next one.
	 */
	public static void drillDownCategory( ExtendedItemHandle handle, String levelName )
			throws BirtException
	{
		drillTo( handle, true, levelBelow( handle, true, levelName ) );
	}

	/**
	 * Shows the named lower level of the series grouping, or else the next
	 * one.
	 */
	public static void drillDownSeries( ExtendedItemHandle handle, String levelName )
			throws BirtException
	{
		drillTo( handle, false, levelBelow( handle, false, levelName ) );
	}

	public static void drillUpCategory( ExtendedItemHandle handle ) throws BirtException
	{
		drillUpCategory( handle, 1 );
	}

	/**
	 * Shows the level the given number of levels above the one shown.
	 */
	public static void drillUpCategory( ExtendedItemHandle handle, int levels ) throws BirtException
	{
		drillTo( handle, true, Math.max( 0, levelIndex( handle, true ) - levels ) );
	}

	public static void drillUpSeries( ExtendedItemHandle handle ) throws BirtException
	{
		drillUpSeries( handle, 1 );
	}

	public static void drillUpSeries( ExtendedItemHandle handle, int levels ) throws BirtException
	{
		drillTo( handle, false, Math.max( 0, levelIndex( handle, false ) - levels ) );
	}

	/**
	 * @return the number of levels above the level of the category
	 */
	public static int getDrillUpCategoryLevels( ExtendedItemHandle handle )
	{
		return Math.max( 0, levelIndex( handle, true ) );
	}

	/**
	 * @return the number of levels above the level of the series grouping
	 */
	public static int getDrillUpSeriesLevels( ExtendedItemHandle handle )
	{
		return Math.max( 0, levelIndex( handle, false ) );
	}
}
