/*
 * Names the boolean formatting dialog for the client, with an HTML id from its format dialog name
 * and a caption from the Dialog bundle.
 */
package com.obvivio.iv.presentation.aggregation.dialog;

import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.utility.IVParameterAccessor;

/**
 * 
 * IVBooleanFormattingDialogFragment
 * 
 */
public class IVBooleanFormattingDialogFragment extends
		IVBaseDialogFragment
{

	public String getClientId( )
	{
		// The name passed here sits under the format group of client dialogs.
		return IVParameterAccessor.getHtmlId( "actuate.dialog.format.BooleanFormattingDialog" );//$NON-NLS-1$
	}

	public String getClientName( )
	{
		return IVResources.getString( "com.obvivio.iv.resource.Dialog",//$NON-NLS-1$
				"booleanFormattingDialog.caption" );//$NON-NLS-1$
	}
}
