/*
 * Gives the top/bottom-N dialog the HTML id and caption that IVBaseDialogFragment asks for through
 * its two overridden hooks.
 */
package com.obvivio.iv.presentation.aggregation.dialog;

import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.utility.IVParameterAccessor;

/**
 * <class>IVTopBottomNDialog</class> is used to configure the TopBottomN
 * values
 * 
 */
public class IVTopBottomNDialogFragment extends IVBaseDialogFragment
{

    @Override
    public String getClientId( )
    {
        // The id path sits under actuate.dialog, like those of the string and time formatting
        // dialogs.
        return IVParameterAccessor.getHtmlId( "actuate.dialog.TopBottomNDialog" );
    }

    @Override
    public String getClientName( )
    {
        return IVResources.getString( "com.obvivio.iv.resource.Dialog",
                "topBottomNDialog.caption" );
    }
}
