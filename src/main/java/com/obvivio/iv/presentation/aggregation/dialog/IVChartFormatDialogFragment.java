/*
 * Gives the chart format dialog its HTML id and caption. The page is the JSP that
 * IVBaseDialogFragment derives from this class name.
 */
package com.obvivio.iv.presentation.aggregation.dialog;

import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.utility.IVParameterAccessor;

/**
 * 
 * IVChartFormatDialogFragment
 * 
 */
public class IVChartFormatDialogFragment extends
		IVBaseDialogFragment
{

	public String getClientId( )
	{
		// The client name used here is in the chart dialog package.
		return IVParameterAccessor.getHtmlId( "actuate.iv.ui.dialog.chart.IVChartFormatDialog" );//$NON-NLS-1$
	}

	public String getClientName( )
	{
		return IVResources.getString( "com.obvivio.iv.resource.Dialog",//$NON-NLS-1$
				"chartFormatDialog.caption" );//$NON-NLS-1$
	}
}
