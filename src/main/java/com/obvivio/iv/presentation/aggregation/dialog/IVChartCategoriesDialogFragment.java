/*
 * Supplies the chart categories dialog's HTML id and caption. Its page is the JSP named after this
 * class, via IVBaseDialogFragment.
 */
package com.obvivio.iv.presentation.aggregation.dialog;

import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.utility.IVParameterAccessor;

/**
 * 
 * IVChartCategoriesDialogFragment
 * 
 */
public class IVChartCategoriesDialogFragment extends
		IVBaseDialogFragment
{

	public String getClientId( )
	{
		return IVParameterAccessor.getHtmlId( "actuate.dialog.ChartCategoriesDialog" );//$NON-NLS-1$
	}

	public String getClientName( )
	{
		// The caption comes from the chartCategoriesDialog.caption key.
		return IVResources.getString( "com.obvivio.iv.resource.Dialog",//$NON-NLS-1$
				"chartCategoriesDialog.caption" );//$NON-NLS-1$
	}
}
