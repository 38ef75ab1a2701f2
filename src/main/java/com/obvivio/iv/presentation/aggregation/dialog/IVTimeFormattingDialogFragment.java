package com.obvivio.iv.presentation.aggregation.dialog;

import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.utility.IVParameterAccessor;

/**
 * <class>IVTimeFormattingDialog</class> is used to define the data format of Time
 * type data Item
 * 
 */
public class IVTimeFormattingDialogFragment extends IVBaseDialogFragment
{

    @Override
    public String getClientId( )
    {
        // The key lives in the shared actuate.dialog.format namespace, so the HTML id must match
        // that client class name exactly.
        return IVParameterAccessor.getHtmlId( "actuate.dialog.format.TimeFormattingDialog" );
    }

    @Override
    public String getClientName( )
    {
        // The title is localized through the Dialog bundle under timeFormattingDialog.caption.
        return IVResources.getString( "com.obvivio.iv.resource.Dialog", "timeFormattingDialog.caption" );
    }
}
