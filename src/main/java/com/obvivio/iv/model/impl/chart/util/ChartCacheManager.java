package com.obvivio.iv.model.impl.chart.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.birt.chart.model.component.Series;
import org.eclipse.birt.chart.model.data.SeriesDefinition;

/**
 * Remembers the series of a chart before its type changes, so that changing back finds the series
 * as the user left them (colors, markers, labels) instead of new default series. Series are kept
 * by their implementation class and their position among the chart's value series definitions.
 */
public class ChartCacheManager
{

	private static final ChartCacheManager instance = new ChartCacheManager( );

	/**
	 * Copies of the cached series, keyed by class name and position.
	 */
	private final Map<String, Series> seriesCache = new HashMap<String, Series>( );

	private ChartCacheManager( )
	{
	}

	public static ChartCacheManager getInstance( )
	{
		return instance;
	}

	private static String key( String seriesClassName, int index )
	{
		return seriesClassName + "#" + index; //$NON-NLS-1$
	}

	/**
	 * Keeps a copy of the design-time series of each definition, by its position in the list. A
	 * later call replaces the entries of the same class and position.
	 * 
	 * @param seriesDefinitions
	 *            the value series definitions of a chart, in order
	 */
	public void cacheSeries( List seriesDefinitions )
	{
		if ( seriesDefinitions == null )
		{
			return;
		}
		synchronized ( seriesCache )
		{
			for ( int i = 0; i < seriesDefinitions.size( ); i++ )
			{
				SeriesDefinition sd = (SeriesDefinition) seriesDefinitions.get( i );
				Series series = sd == null ? null : sd.getDesignTimeSeries( );
				if ( series != null )
				{
					seriesCache.put( key( series.getClass( ).getName( ), i ),
							series.copyInstance( ) );
				}
			}
		}
	}

	/**
	 * Returns a copy of the cached series of the class at the position, or null when none was
	 * cached. The copy can be changed and added to a chart without touching the cache.
	 */
	public Series findSeries( String seriesClassName, int index )
	{
		synchronized ( seriesCache )
		{
			Series series = seriesCache.get( key( seriesClassName, index ) );
			return series == null ? null : series.copyInstance( );
		}
	}
}
