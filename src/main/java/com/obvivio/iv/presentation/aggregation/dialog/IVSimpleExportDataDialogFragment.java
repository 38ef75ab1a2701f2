/*
 * Gives the simple export-data dialog its HTML id and caption for IVBaseDialogFragment.
 * IVSidebarFragment wraps one instance in an IVDialogContainerFragment.
 */
package com.obvivio.iv.presentation.aggregation.dialog;

import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.utility.IVParameterAccessor;

/**
 * The <class>IVSimpleExportDataDialog</class> is a class that control Export dialog
 */

public class IVSimpleExportDataDialogFragment extends
        IVBaseDialogFragment
{

    @Override
    public String getClientId( )
    {
        return IVParameterAccessor.getHtmlId( "actuate.iv.ui.dialog.IVSimpleExportDataDialog" );
    }

    @Override
    public String getClientName( )
    {
        // The caption key is exportDialog.caption, not a key built from the class name.
        return IVResources.getString( "com.obvivio.iv.resource.Dialog",
                "exportDialog.caption" );
    }

}
