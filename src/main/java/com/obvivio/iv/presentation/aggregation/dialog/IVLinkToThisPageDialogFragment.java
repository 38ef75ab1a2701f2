/*
 * Gives the link-to-this-page dialog its HTML id and caption. The page is the inherited
 * class-named JSP.
 */
package com.obvivio.iv.presentation.aggregation.dialog;

import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.utility.IVParameterAccessor;

/**
 * 
 * IVLinkToThisPageDialogFragment
 */
public class IVLinkToThisPageDialogFragment extends IVBaseDialogFragment
{

	public String getClientId( )
	{
		// The id is whatever getHtmlId returns for this client dialog name.
		return IVParameterAccessor.getHtmlId( "actuate.iv.ui.dialog.IVLinkToThisPageDialog" );//$NON-NLS-1$
	}

	public String getClientName( )
	{
		return IVResources.getString( "com.obvivio.iv.resource.Dialog",//$NON-NLS-1$
				"linkToThisPageDialog.caption" );//$NON-NLS-1$
	}
}
