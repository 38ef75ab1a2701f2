/*
 * Supplies the exception dialog's HTML id and localized caption. Its page is the inherited
 * class-named JSP.
 */
package com.obvivio.iv.presentation.aggregation.dialog;

import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.utility.IVParameterAccessor;

/**
 * 
 * IVExceptionDialogFragment
 */
public class IVExceptionDialogFragment extends IVBaseDialogFragment
{

	public String getClientId( )
	{
		return IVParameterAccessor.getHtmlId( "actuate.iv.ui.dialog.IVExceptionDialog" );//$NON-NLS-1$
	}

	public String getClientName( )
	{
		// The caption key starts with an uppercase E, unlike most keys here.
		return IVResources.getString( "com.obvivio.iv.resource.Dialog",//$NON-NLS-1$
				"ExceptionDialog.caption" );//$NON-NLS-1$
	}
}
