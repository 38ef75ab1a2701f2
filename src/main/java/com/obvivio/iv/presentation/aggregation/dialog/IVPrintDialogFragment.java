/*
 * Gives the print dialog its HTML id and caption, and is served through
 * pages/dialog/IVPrintDialogFragment.jsp.
 */
package com.obvivio.iv.presentation.aggregation.dialog;

import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.utility.IVParameterAccessor;

/**
 * 
 * IVPrintDialogFragment
 */
public class IVPrintDialogFragment extends IVBaseDialogFragment
{

	public String getClientId( )
	{
		// The id is whatever getHtmlId returns for the client print dialog name.
		return IVParameterAccessor.getHtmlId( "actuate.iv.ui.dialog.IVPrintDialog" );//$NON-NLS-1$
	}

	public String getClientName( )
	{
		return IVResources.getString( "com.obvivio.iv.resource.Dialog",//$NON-NLS-1$
				"printDialog.caption" );//$NON-NLS-1$
	}
}
