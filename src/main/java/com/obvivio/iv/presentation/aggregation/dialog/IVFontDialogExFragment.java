/*
 * Gives the extended font dialog its HTML id and localized caption, and is rendered through the
 * inherited class-named JSP.
 */
package com.obvivio.iv.presentation.aggregation.dialog;

import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.utility.IVParameterAccessor;

/**
 * 
 * IVFontDialogExFragment
 * 
 */
public class IVFontDialogExFragment extends IVBaseDialogFragment
{

	public String getClientId( )
	{
		return IVParameterAccessor.getHtmlId( "actuate.dialog.font.FontDialogEx" );//$NON-NLS-1$
	}

	public String getClientName( )
	{
		// It uses the plain fontDialog.caption key.
		return IVResources.getString( "com.obvivio.iv.resource.Dialog",//$NON-NLS-1$
				"fontDialog.caption" );//$NON-NLS-1$
	}
}
