package com.obvivio.iv.presentation.aggregation.dialog;

import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.utility.IVParameterAccessor;

/**
 * <class>IVStringFormattingDialog</class> is used to define the data format of String
 * type data Item
 * 
 */
public class IVStringFormattingDialogFragment extends IVBaseDialogFragment
{

    @Override
    public String getClientId( )
    {
        // Unlike most dialogs here, the key sits under actuate.dialog.format, shared with the
        // other format dialogs, not under actuate.iv.ui.
        return IVParameterAccessor.getHtmlId( "actuate.dialog.format.StringFormattingDialog" );
    }

    @Override
    public String getClientName( )
    {
        // The caption key stringFormattingDialog.caption must exist in the Dialog bundle for the
        // title to resolve.
        return IVResources.getString( "com.obvivio.iv.resource.Dialog", "stringFormattingDialog.caption" );
    }
}
