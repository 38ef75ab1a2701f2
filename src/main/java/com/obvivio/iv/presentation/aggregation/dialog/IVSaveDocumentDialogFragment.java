/*
 * Gives the save document dialog its HTML id and caption, and is rendered by the class-named JSP
 * from IVBaseDialogFragment.
 */
package com.obvivio.iv.presentation.aggregation.dialog;

import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.utility.IVParameterAccessor;

/**
 * 
 * IVSaveDocumentDialogFragment
 * 
 */
public class IVSaveDocumentDialogFragment extends
		IVBaseDialogFragment
{

	public String getClientId( )
	{
		// The client dialog name used here is in the file package.
		return IVParameterAccessor.getHtmlId( "actuate.iv.ui.dialog.file.IVSaveDocumentDialog" );//$NON-NLS-1$
	}

	public String getClientName( )
	{
		return IVResources.getString( "com.obvivio.iv.resource.Dialog",//$NON-NLS-1$
				"saveDocumentDialog.caption" );//$NON-NLS-1$
	}

}
