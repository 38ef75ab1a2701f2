/*
 * Gives the column chart builder dialog its HTML id and caption, and is rendered by the inherited
 * class-named JSP page.
 */
package com.obvivio.iv.presentation.aggregation.dialog;

import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.utility.IVParameterAccessor;

/**
 * 
 * IVColumnChartBuilderDialogFragment
 * 
 */
public class IVColumnChartBuilderDialogFragment extends IVBaseDialogFragment
{

	public String getClientId( )
	{
		return IVParameterAccessor.getHtmlId( "actuate.dialog.ColumnChartBuilderDialog" );//$NON-NLS-1$
	}

	public String getClientName( )
	{
		// The caption key here is BuilderDialog.caption, with no column prefix.
		return IVResources.getString( "com.obvivio.iv.resource.Dialog",//$NON-NLS-1$
				"BuilderDialog.caption" );//$NON-NLS-1$
	}
}
