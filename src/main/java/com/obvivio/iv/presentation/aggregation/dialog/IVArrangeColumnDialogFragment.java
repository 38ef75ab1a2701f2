/*
 * Supplies the arrange-column dialog's HTML id and caption. IVBaseDialogFragment maps this class
 * to pages/dialog/IVArrangeColumnDialogFragment.jsp.
 */
package com.obvivio.iv.presentation.aggregation.dialog;

import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.utility.IVParameterAccessor;

/**
 * 
 * IVArrangeColumnDialogFragment
 */
public class IVArrangeColumnDialogFragment extends IVBaseDialogFragment
{

	public String getClientId( )
	{
		// The id comes from getHtmlId applied to the column package's dialog name.
		return IVParameterAccessor.getHtmlId( "actuate.iv.ui.dialog.column.IVArrangeColumnDialog" );//$NON-NLS-1$
	}

	public String getClientName( )
	{
		return IVResources.getString( "com.obvivio.iv.resource.Dialog",//$NON-NLS-1$
				"arrangeColumnDialog.caption" );//$NON-NLS-1$
	}
}
