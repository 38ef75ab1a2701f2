/*
 * Supplies the HTML id of the client drill dialog; its JSP path is inherited.
 */
package com.obvivio.da.presentation.aggregation.dialog;

import com.obvivio.da.utility.DAParameterAccessor;

public class DADrillDialogFragment extends DABaseDialogFragment
{
	@Override
    public String getClientId( )
    {
        return DAParameterAccessor.getHtmlId( "actuate.da.ui.dialog.DADrillDialog" );
    }
}
