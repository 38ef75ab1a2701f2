/*
 * Supplies the HTML id of the client computed measure dialog class; its JSP path is inherited.
 */
package com.obvivio.da.presentation.aggregation.dialog;

import com.obvivio.da.utility.DAParameterAccessor;

public class DAComputedMeasureDialogFragment extends DABaseDialogFragment
{
	@Override
    public String getClientId( )
    {
        return DAParameterAccessor.getHtmlId( "actuate.da.ui.dialog.computedMeasure.DAComputedMeasureDialog" );
    }
}
