/*
 * Gives the conditional formatting dialog its HTML id and caption. Rendering uses the class-named
 * JSP from IVBaseDialogFragment.
 */
package com.obvivio.iv.presentation.aggregation.dialog;

import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.utility.IVParameterAccessor;

public class IVConditionalFormattingDialogFragment extends
		IVBaseDialogFragment
{

	public String getClientId( )
	{
		// The client dialog name given here sits in the style package.
		return IVParameterAccessor.getHtmlId( "actuate.iv.ui.dialog.style.IVConditionalFormattingDialog" );//$NON-NLS-1$
	}

	public String getClientName( )
	{
		return IVResources.getString( "com.obvivio.iv.resource.Dialog",//$NON-NLS-1$
				"conditionalFormattingDialog.caption" );//$NON-NLS-1$
	}

}
