/*
 * Supplies the chart filter dialog's HTML id and localized caption, and is rendered through the
 * inherited class-named JSP.
 */
package com.obvivio.iv.presentation.aggregation.dialog;

import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.utility.IVParameterAccessor;

/**
 * 
 * IVChartFilterDialogFragment
 * 
 */
public class IVChartFilterDialogFragment extends
		IVBaseDialogFragment
{

	public String getClientId( )
	{
		// The id is obtained from getHtmlId for the chart filter client dialog name.
		return IVParameterAccessor.getHtmlId( "actuate.dialog.ChartFilterDialog" );//$NON-NLS-1$
	}

	public String getClientName( )
	{
		return IVResources.getString( "com.obvivio.iv.resource.Dialog",//$NON-NLS-1$
				"chartFilterDialog.caption" );//$NON-NLS-1$
	}

}
