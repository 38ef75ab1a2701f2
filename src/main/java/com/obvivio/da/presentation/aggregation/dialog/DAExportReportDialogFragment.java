/*
 * Supplies the HTML id of the client export report dialog, plus a localized caption read by key
 * exportReportDialog.caption from the Dialog resource bundle.
 */
package com.obvivio.da.presentation.aggregation.dialog;

import com.obvivio.da.resource.DAResources;
import com.obvivio.da.utility.DAParameterAccessor;

public class DAExportReportDialogFragment extends DABaseDialogFragment
{
	@Override
	public String getClientId( )
	{
		return DAParameterAccessor.getHtmlId( "actuate.da.ui.dialog.exportReport.DAExportReportDialog" );
	}
	
	@Override
	public String getClientName( )
	{
		return DAResources.getString( "com.obvivio.da.resource.Dialog", "exportReportDialog.caption" );
	}
}
