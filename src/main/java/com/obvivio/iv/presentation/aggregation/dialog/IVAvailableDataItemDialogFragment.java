/*
 * Supplies the available data item dialog's HTML id and localized caption, and the page is served
 * by the inherited class-named JSP.
 */
package com.obvivio.iv.presentation.aggregation.dialog;

import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.utility.IVParameterAccessor;

/**
 * 
 * IVAvailableDataItemDialogFragment
 */
public class IVAvailableDataItemDialogFragment extends IVBaseDialogFragment
{

	public String getClientId( )
	{
		return IVParameterAccessor.getHtmlId( "actuate.iv.ui.dialog.IVAvailableDataItemDialog" );//$NON-NLS-1$
	}

	public String getClientName( )
	{
		// The title depends on the availableDataItemDialog.caption key in the Dialog bundle.
		return IVResources.getString( "com.obvivio.iv.resource.Dialog",//$NON-NLS-1$
				"availableDataItemDialog.caption" );//$NON-NLS-1$
	}
}
