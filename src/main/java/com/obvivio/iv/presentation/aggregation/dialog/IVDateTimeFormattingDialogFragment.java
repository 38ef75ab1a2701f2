/*
 * Gives the date-time formatting dialog its HTML id and caption. The page is the JSP that
 * IVBaseDialogFragment derives from the class name.
 */
package com.obvivio.iv.presentation.aggregation.dialog;

import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.utility.IVParameterAccessor;

/**
 * 
 * IVDateTimeFormattingDialogFragment
 * 
 */
public class IVDateTimeFormattingDialogFragment extends
		IVBaseDialogFragment
{

	public String getClientId( )
	{
		// The id comes from getHtmlId on the format package's date-time dialog name.
		return IVParameterAccessor.getHtmlId( "actuate.dialog.format.DateTimeFormattingDialog" );//$NON-NLS-1$
	}

	public String getClientName( )
	{
		return IVResources.getString( "com.obvivio.iv.resource.Dialog",//$NON-NLS-1$
				"dateTimeFormattingDialog.caption" );//$NON-NLS-1$
	}
}
