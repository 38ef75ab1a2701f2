/*
 * Supplies the save view dialog's caption and an HTML id. The page is the JSP named after this
 * class.
 */
package com.obvivio.iv.presentation.aggregation.dialog;

import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.utility.IVParameterAccessor;

/**
 * 
 * IVSaveViewDialogFragment
 * 
 */
public class IVSaveViewDialogFragment extends IVBaseDialogFragment
{

	public String getClientId( )
	{
		// The id is built from the client name of the save-file dialog, while the caption uses the
		// saveViewDialog key.
		return IVParameterAccessor.getHtmlId( "actuate.iv.ui.dialog.file.IVSaveFileDialog" );//$NON-NLS-1$
	}

	public String getClientName( )
	{
		return IVResources.getString( "com.obvivio.iv.resource.Dialog",//$NON-NLS-1$
				"saveViewDialog.caption" );//$NON-NLS-1$
	}
}
