/*
 * Gives the warning dialog the HTML id and caption that IVBaseDialogFragment asks for.
 * IVSidebarFragment adds it as its first dialog, right after the context menu.
 */
package com.obvivio.iv.presentation.aggregation.dialog;

import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.utility.IVParameterAccessor;

/**
 * The <class>IVWarningDialog</class> is a dialog used to show some warning messages.
 * 
 */


public class IVWarningDialogFragment extends IVBaseDialogFragment
{

    public String getClientId( )
    {
        return IVParameterAccessor.getHtmlId( "actuate.iv.ui.dialog.IVWarningDialog" );
    }

    public String getClientName( )
    {
        return IVResources.getString( "com.obvivio.iv.resource.Dialog",
                "warningDialog.caption" );
    }

}
