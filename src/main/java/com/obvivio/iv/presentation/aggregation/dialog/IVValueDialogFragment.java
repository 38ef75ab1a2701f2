/*
 * Gives the value style dialog an HTML id from a path under actuate.iv.ui.dialog.style, and a
 * caption from the valueDialog.caption key of the Dialog bundle.
 */
package com.obvivio.iv.presentation.aggregation.dialog;

import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.utility.IVParameterAccessor;

/**
 * <class>IVValueDialog</class> is the value dialog among the style dialogs.
 * 
 */


public class IVValueDialogFragment extends IVBaseDialogFragment
{

    public String getClientId( )
    {
        return IVParameterAccessor.getHtmlId( "actuate.iv.ui.dialog.style.IVValueDialog" );
    }

    public String getClientName( )
    {
        return IVResources.getString( "com.obvivio.iv.resource.Dialog",
                "valueDialog.caption" );
    }

}
