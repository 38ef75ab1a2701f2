/*
 * Supplies the column aggregation dialog's HTML id and caption. IVBaseDialogFragment picks the
 * class-named JSP for its page.
 */
package com.obvivio.iv.presentation.aggregation.dialog;

import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.utility.IVParameterAccessor;

/**
 * 
 * IVColumnAggregationDialogFragment
 */
public class IVColumnAggregationDialogFragment extends
		IVBaseDialogFragment
{

	public String getClientId( )
	{
		return IVParameterAccessor.getHtmlId( "actuate.iv.ui.dialog.aggregation.IVColumnAggregationDialog" );//$NON-NLS-1$
	}

	public String getClientName( )
	{
		// The same caption key is also used by IVAggregationAccordionDialogFragment.
		return IVResources.getString( "com.obvivio.iv.resource.Dialog",//$NON-NLS-1$
				"columnAggregationDialog.caption" );//$NON-NLS-1$
	}
}
