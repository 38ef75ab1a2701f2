/*
 * Supplies the hide/show item dialog's HTML id and caption, and is served by the JSP that
 * IVBaseDialogFragment names after this class.
 */
package com.obvivio.iv.presentation.aggregation.dialog;

import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.utility.IVParameterAccessor;

/**
 * 
 * IVHideShowItemDialogFragment
 */
public class IVHideShowItemDialogFragment extends
		IVBaseDialogFragment
{

	public String getClientId( )
	{
		return IVParameterAccessor.getHtmlId( "actuate.iv.ui.dialog.group.IVHideShowItemDialog" );//$NON-NLS-1$
	}

	public String getClientName( )
	{
		// The title is read from hideShowItemDialog.caption.
		return IVResources.getString( "com.obvivio.iv.resource.Dialog",//$NON-NLS-1$
				"hideShowItemDialog.caption" );//$NON-NLS-1$
	}
}
