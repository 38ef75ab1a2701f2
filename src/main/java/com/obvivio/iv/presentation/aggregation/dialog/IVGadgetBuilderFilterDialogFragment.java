/*
 * Supplies the gadget builder filter dialog's HTML id and caption. The page is the JSP named after
 * this class, via IVBaseDialogFragment.
 */
package com.obvivio.iv.presentation.aggregation.dialog;

import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.utility.IVParameterAccessor;

/**
 * 
 * IVGadgetBuilderFilterDialogFragment
 * 
 */
public class IVGadgetBuilderFilterDialogFragment extends
		IVBaseDialogFragment
{

	public String getClientId( )
	{
		// The name passed here refers to a GadgetBuilderFilterTab in a helper package, not to a
		// dialog class.
		return IVParameterAccessor.getHtmlId( "actuate.dialog.impl.helper.GadgetBuilderFilterTab" );//$NON-NLS-1$
	}

	public String getClientName( )
	{
		return IVResources.getString( "com.obvivio.iv.resource.Dialog",//$NON-NLS-1$
				"gadgetBuilderFilterDialog.caption" );//$NON-NLS-1$
	}

}
