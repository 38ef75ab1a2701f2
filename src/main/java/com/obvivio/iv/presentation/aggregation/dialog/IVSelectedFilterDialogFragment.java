/*
 * Gives the selected filter dialog its HTML id and localized caption, and is served by the
 * inherited class-named JSP.
 */
package com.obvivio.iv.presentation.aggregation.dialog;

import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.utility.IVParameterAccessor;

/**
 * 
 * IVSelectedFilterDialogFragment
 * 
 */
public class IVSelectedFilterDialogFragment extends
		IVBaseDialogFragment
{

	public String getClientId( )
	{
		// The id comes from getHtmlId on the selected filter client dialog name.
		return IVParameterAccessor.getHtmlId( "actuate.dialog.SelectedFilterDialog" );//$NON-NLS-1$
	}

	public String getClientName( )
	{
		return IVResources.getString( "com.obvivio.iv.resource.Dialog",//$NON-NLS-1$
				"selectedFilterDialog.caption" );//$NON-NLS-1$
	}

}
