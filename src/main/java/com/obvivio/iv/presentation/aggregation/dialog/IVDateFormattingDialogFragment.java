/*
 * Supplies the date formatting dialog's HTML id and localized caption, and is served through the
 * inherited class-named JSP.
 */
package com.obvivio.iv.presentation.aggregation.dialog;

import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.utility.IVParameterAccessor;

/**
 * 
 * IVDateFormattingDialogFragment
 * 
 */
public class IVDateFormattingDialogFragment extends IVBaseDialogFragment
{

	public String getClientId( )
	{
		return IVParameterAccessor.getHtmlId( "actuate.dialog.format.DateFormattingDialog" );//$NON-NLS-1$
	}

	public String getClientName( )
	{
		// The title comes from dateFormattingDialog.caption in the Dialog bundle.
		return IVResources.getString( "com.obvivio.iv.resource.Dialog",//$NON-NLS-1$
				"dateFormattingDialog.caption" );//$NON-NLS-1$
	}
	

}
