/*
 * Gives the chart subtype dialog its HTML id and localized caption, and is served by the JSP named
 * after this class.
 */
package com.obvivio.iv.presentation.aggregation.dialog;

import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.utility.IVParameterAccessor;

/**
 * 
 * IVChartSubTypeDialogFragment
 * 
 */
public class IVChartSubTypeDialogFragment extends
		IVBaseDialogFragment
{

	public String getClientId( )
	{
		// The id is built by getHtmlId from the chart package's subtype dialog name.
		return IVParameterAccessor.getHtmlId( "actuate.iv.ui.dialog.chart.IVChartSubTypeDialog" );//$NON-NLS-1$
	}

	public String getClientName( )
	{
		return IVResources.getString( "com.obvivio.iv.resource.Dialog",//$NON-NLS-1$
				"chartSubTypeDialog.caption" );//$NON-NLS-1$
	}
}
