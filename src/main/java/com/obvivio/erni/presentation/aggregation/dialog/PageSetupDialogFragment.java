/*
 * Fills in the page setup dialog's help link, client id and localized client name by overriding
 * hooks of ERNI2ButtonDialogFragment.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.presentation.aggregation.dialog.dialogParts.DialogLink;
import com.obvivio.erni.resource.Messages;

public class PageSetupDialogFragment extends ERNI2ButtonDialogFragment
{
    /* ------------------------------------------------------------------------
     * DialogFragmentParent functions
       ------------------------------------------------------------------------ */
    @Override
    protected void initHelpLink( )
    {
        // The href resolves from helpLink.page_setup.topic, while the label key stays
        // helpLink.default.txt, as it does for every link made by createHelpLink.
        addHelpLink( DialogLink.createHelpLink( "page_setup" ) ); //$NON-NLS-1$
    }

    @Override
    public String getClientId( )
    {
        return "pageSetupDialog"; //$NON-NLS-1$
    }

    @Override
    public String getClientName( )
    {
        return Messages.getString( "PageSetupDialogFragment.Client.Name" ); //$NON-NLS-1$
    }

}
