/*
 * Supplies the move-to-group dialog's HTML id and localized caption, and is rendered by the JSP
 * named after this class.
 */
package com.obvivio.iv.presentation.aggregation.dialog;

import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.utility.IVParameterAccessor;

/**
 * 
 * IVMoveToGroupDialogFragment
 */
public class IVMoveToGroupDialogFragment extends IVBaseDialogFragment
{

	public String getClientId( )
	{
		// The client dialog name used here sits in the column package, not the group package.
		return IVParameterAccessor.getHtmlId( "actuate.iv.ui.dialog.column.IVMoveToGroupDialog" );//$NON-NLS-1$
	}

	public String getClientName( )
	{
		return IVResources.getString( "com.obvivio.iv.resource.Dialog",//$NON-NLS-1$
				"moveToGroupDialog.caption" );//$NON-NLS-1$
	}
}
