/*
 * Gives the aggregation accordion dialog its HTML id and caption, and is rendered by the JSP named
 * after this class.
 */
package com.obvivio.iv.presentation.aggregation.dialog;

import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.utility.IVParameterAccessor;

public class IVAggregationAccordionDialogFragment extends
		IVBaseDialogFragment
{

	public String getClientId( )
	{
		return IVParameterAccessor.getHtmlId( "actuate.iv.ui.dialog.aggregation.IVAggregationAccordionDialog" );//$NON-NLS-1$
	}

	public String getClientName( )
	{
		// Reuses the column aggregation caption key, so this dialog shows the same title as
		// IVColumnAggregationDialogFragment.
		return IVResources.getString( "com.obvivio.iv.resource.Dialog",//$NON-NLS-1$
				"columnAggregationDialog.caption" );//$NON-NLS-1$
	}
}
