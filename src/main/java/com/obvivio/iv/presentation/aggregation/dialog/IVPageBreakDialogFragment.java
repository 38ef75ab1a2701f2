/*
 * Supplies the page break dialog's HTML id and localized caption. Its page comes from the
 * inherited class-named JSP.
 */
package com.obvivio.iv.presentation.aggregation.dialog;

import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.utility.IVParameterAccessor;

/**
 * 
 * IVPageBreakDialogFragment
 */
public class IVPageBreakDialogFragment extends IVBaseDialogFragment
{

	public String getClientId( )
	{
		return IVParameterAccessor.getHtmlId( "actuate.iv.ui.dialog.IVPageBreakDialog" );//$NON-NLS-1$
	}

	public String getClientName( )
	{
		// The caption is read from pageBreakDialog.caption.
		return IVResources.getString( "com.obvivio.iv.resource.Dialog",//$NON-NLS-1$
				"pageBreakDialog.caption" );//$NON-NLS-1$
	}
}
