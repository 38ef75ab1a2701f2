/*
 * Supplies the advanced filter dialog's HTML id and localized caption. The page itself is the JSP
 * named after this class, which the inherited doPostService picks.
 */
package com.obvivio.iv.presentation.aggregation.dialog;

import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.utility.IVParameterAccessor;

public class IVAdvancedFilterDialogFragment extends IVBaseDialogFragment
{

	public String getClientId( )
	{
		// The id is what IVParameterAccessor.getHtmlId returns for the client-side dialog name.
		return IVParameterAccessor.getHtmlId( "actuate.dialog.AdvancedFilterDialog" );//$NON-NLS-1$
	}

	public String getClientName( )
	{
		return IVResources.getString( "com.obvivio.iv.resource.Dialog",//$NON-NLS-1$
				"advancedFilterDialog.caption" );//$NON-NLS-1$
	}
}
