/*
 * Gives the show-column dialog its HTML id and caption by overriding the two IVBaseDialogFragment
 * hooks.
 */
package com.obvivio.iv.presentation.aggregation.dialog;

import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.utility.IVParameterAccessor;

/**
 * <class>IVShowColumnDialog</class> is the dialog used to show columns.
 * 
 */


public class IVShowColumnDialogFragment extends IVBaseDialogFragment
{

    public String getClientId()
    {
        return IVParameterAccessor.getHtmlId( "actuate.iv.ui.dialog.column.IVShowColumnDialog" );
    }

    public String getClientName()
    {
        // The caption comes from key showColumnDialog.caption in the same Dialog bundle that each
        // dialog fragment here reads from.
        return IVResources.getString( "com.obvivio.iv.resource.Dialog",
            "showColumnDialog.caption" );
    }

}
