/*
 * Supplies the column data type dialog's HTML id and localized caption. The page is the JSP named
 * after this class.
 */
package com.obvivio.iv.presentation.aggregation.dialog;

import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.utility.IVParameterAccessor;

/**
 * 
 * IVColumnDataTypeDialogFragment
 */
public class IVColumnDataTypeDialogFragment extends
		IVBaseDialogFragment
{

	public String getClientId( )
	{
		// The id comes from getHtmlId on the column package's data type dialog name.
		return IVParameterAccessor.getHtmlId( "actuate.iv.ui.dialog.column.IVColumnDataTypeDialog" );//$NON-NLS-1$
	}

	public String getClientName( )
	{
		return IVResources.getString( "com.obvivio.iv.resource.Dialog",//$NON-NLS-1$
				"columnDataTypeDialog.caption" );//$NON-NLS-1$
	}
}
