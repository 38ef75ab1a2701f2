/*
 * Supplies the prompt dialog's HTML id and localized caption. Rendering uses the JSP named after
 * this class.
 */
package com.obvivio.iv.presentation.aggregation.dialog;

import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.utility.IVParameterAccessor;

/**
 * 
 * IVPromptDialogFragment
 */
public class IVPromptDialogFragment extends IVBaseDialogFragment
{

	public String getClientId( )
	{
		return IVParameterAccessor.getHtmlId( "actuate.iv.ui.dialog.IVPromptDialog" );//$NON-NLS-1$
	}

	public String getClientName( )
	{
		// The title comes from promptDialog.caption in the Dialog bundle.
		return IVResources.getString( "com.obvivio.iv.resource.Dialog",//$NON-NLS-1$
				"promptDialog.caption" );//$NON-NLS-1$
	}

}
