package com.obvivio.erni.controller.adapter.util;

import com.obvivio.birt.chart.reportitem.util.ActuateChartGeneralHelper;

import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;

/**
 * Tells the kinds of chart items apart. A chart is an extended item of the "Chart" extension
 * (rendered as an image, or as an HTML5 chart when its jsType property is set) or of the
 * "FlashCharts" extension.
 */
public class ControlTypeDetector
{

	private static final String EXTENSION_CHART = "Chart"; //$NON-NLS-1$
	private static final String EXTENSION_FLASH_CHART = "FlashCharts"; //$NON-NLS-1$

	/**
	 * @return true for an image, HTML5 or flash chart item
	 */
	public static boolean isChartHandle( DesignElementHandle handle )
	{
		if ( !( handle instanceof ExtendedItemHandle ) )
		{
			return false;
		}
		String extension = ( (ExtendedItemHandle) handle ).getExtensionName( );
		return EXTENSION_CHART.equalsIgnoreCase( extension )
				|| EXTENSION_FLASH_CHART.equalsIgnoreCase( extension );
	}

	/**
	 * @return true for an item of the FlashCharts extension
	 */
	public static boolean isFlashChartHandle( ExtendedItemHandle handle )
	{
		return handle != null
				&& EXTENSION_FLASH_CHART.equalsIgnoreCase( handle.getExtensionName( ) );
	}

	/**
	 * @return true for a Chart item whose jsType property is set
	 */
	public static boolean isHTML5ChartHandle( ExtendedItemHandle handle )
	{
		if ( handle == null || !EXTENSION_CHART.equalsIgnoreCase( handle.getExtensionName( ) ) )
		{
			return false;
		}
		Object jsType = new ActuateChartGeneralHelper( handle ).pJSType( ).get( );
		return Boolean.TRUE.equals( jsType );
	}

	/**
	 * @return true for a Chart item rendered as an image, that is one that is not an HTML5 chart
	 */
	public static boolean isPNGChartHandle( ExtendedItemHandle handle )
	{
		return handle != null
				&& EXTENSION_CHART.equalsIgnoreCase( handle.getExtensionName( ) )
				&& !isHTML5ChartHandle( handle );
	}
}
