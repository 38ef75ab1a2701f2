/*
 * Gives the export report dialog its HTML id and caption, and is rendered by the JSP named after
 * this class.
 */
package com.obvivio.iv.presentation.aggregation.dialog;

import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.utility.IVParameterAccessor;

/**
 * 
 * IVExportReportDialogFragment
 */
public class IVExportReportDialogFragment extends
		IVBaseDialogFragment
{

	public String getClientId( )
	{
		// The id comes from getHtmlId on the exportReport package's dialog name.
		return IVParameterAccessor.getHtmlId( "actuate.iv.ui.dialog.exportReport.IVExportReportDialog" );//$NON-NLS-1$
	}

	public String getClientName( )
	{
		return IVResources.getString( "com.obvivio.iv.resource.Dialog",//$NON-NLS-1$
				"exportReportDialog.caption" );//$NON-NLS-1$
	}
}
