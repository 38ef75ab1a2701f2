/*
 * Gives the group detail dialog its HTML id and localized caption. Rendering comes from the
 * inherited class-named JSP.
 */
package com.obvivio.iv.presentation.aggregation.dialog;

import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.utility.IVParameterAccessor;

/**
 * 
 * IVGroupDetailDialogFragment
 */
public class IVGroupDetailDialogFragment extends IVBaseDialogFragment
{

	public String getClientId( )
	{
		// The id comes from getHtmlId on the group package's detail dialog name.
		return IVParameterAccessor.getHtmlId( "actuate.iv.ui.dialog.group.IVGroupDetailDialog" );//$NON-NLS-1$
	}

	public String getClientName( )
	{
		return IVResources.getString( "com.obvivio.iv.resource.Dialog",//$NON-NLS-1$
				"groupDetailDialog.caption" );//$NON-NLS-1$
	}
}
