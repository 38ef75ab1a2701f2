/*
 * Gives the advanced sort dialog its HTML id and caption. Rendering comes from the inherited
 * class-named JSP lookup in IVBaseDialogFragment.
 */
package com.obvivio.iv.presentation.aggregation.dialog;

import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.utility.IVParameterAccessor;

public class IVAdvancedSortDialogFragment extends IVBaseDialogFragment
{

	public String getClientId( )
	{
		return IVParameterAccessor.getHtmlId( "actuate.iv.ui.dialog.IVAdvancedSortDialog" );//$NON-NLS-1$
	}

	public String getClientName( )
	{
		// The caption is read by key from the Dialog resource bundle.
		return IVResources.getString( "com.obvivio.iv.resource.Dialog",//$NON-NLS-1$
				"advancedSortDialog.caption" );//$NON-NLS-1$
	}
}
