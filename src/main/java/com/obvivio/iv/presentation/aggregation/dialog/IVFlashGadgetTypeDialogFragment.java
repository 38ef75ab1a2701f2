/*
 * Supplies the flash gadget type dialog's HTML id and caption. IVBaseDialogFragment serves the
 * class-named JSP page.
 */
package com.obvivio.iv.presentation.aggregation.dialog;

import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.utility.IVParameterAccessor;

/**
 * 
 * IVFlashGadgetTypeDialogFragment
 * 
 */
public class IVFlashGadgetTypeDialogFragment extends
		IVBaseDialogFragment
{

	public String getClientId( )
	{
		// The client dialog name used here is in the chart package.
		return IVParameterAccessor.getHtmlId( "actuate.iv.ui.dialog.chart.IVFlashGadgetTypeDialog" );//$NON-NLS-1$
	}

	public String getClientName( )
	{
		return IVResources.getString( "com.obvivio.iv.resource.Dialog",//$NON-NLS-1$
				"flashGadgetTypeDialog.caption" );//$NON-NLS-1$
	}
}
