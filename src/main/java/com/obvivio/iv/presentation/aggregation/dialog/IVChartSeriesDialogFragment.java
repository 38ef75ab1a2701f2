/*
 * Supplies the chart series dialog's HTML id and caption. Its page comes from the inherited
 * doPostService, keyed by class name.
 */
package com.obvivio.iv.presentation.aggregation.dialog;

import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.utility.IVParameterAccessor;

/**
 * 
 * IVChartSeriesDialogFragment
 * 
 */
public class IVChartSeriesDialogFragment extends
		IVBaseDialogFragment
{

	public String getClientId( )
	{
		return IVParameterAccessor.getHtmlId( "actuate.dialog.ChartSeriesDialog" );//$NON-NLS-1$
	}

	public String getClientName( )
	{
		// The title is read from chartSeriesDialog.caption in the Dialog bundle.
		return IVResources.getString( "com.obvivio.iv.resource.Dialog",//$NON-NLS-1$
				"chartSeriesDialog.caption" );//$NON-NLS-1$
	}
}
