/*
 * Gives the number formatting dialog its HTML id and caption. IVBaseDialogFragment serves the
 * class-named JSP page.
 */
package com.obvivio.iv.presentation.aggregation.dialog;

import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.utility.IVParameterAccessor;

/**
 * 
 * IVNumberFormattingDialogFragment
 * 
 */
public class IVNumberFormattingDialogFragment extends
		IVBaseDialogFragment
{

	public String getClientId( )
	{
		// The id comes from getHtmlId on the format package's number dialog name.
		return IVParameterAccessor.getHtmlId( "actuate.dialog.format.NumberFormattingDialog" );//$NON-NLS-1$
	}

	public String getClientName( )
	{
		return IVResources.getString( "com.obvivio.iv.resource.Dialog",//$NON-NLS-1$
				"numberFormattingDialog.caption" );//$NON-NLS-1$
	}

}
