/*
 * Configures the TopBottomN dialog with a help link, a custom clear link, a client id and a
 * localized name, each supplied through an ERNI2ButtonDialogFragment hook.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.presentation.aggregation.dialog.dialogParts.DialogLink;
import com.obvivio.erni.resource.Messages;

public class TopBottomNDialogFragment extends ERNI2ButtonDialogFragment
{
    /* ------------------------------------------------------------------------
     * DialogFragmentParent functions
       ------------------------------------------------------------------------ */

    @Override
    protected void initHelpLink( )
    {
        addHelpLink( DialogLink.createHelpLink( "top_bottom_n" ) ); //$NON-NLS-1$
    }

    @Override
    protected void initCustomLinks( )
    {
        // The label key becomes helpLink.topBottomNClear.txt; the href is read from
        // helpLink.blank.topic without linkBase, and the target is null.
        addCustomLink( DialogLink.createCustomLink( "topBottomNClear" ) ); //$NON-NLS-1$
    }

    @Override
    public String getClientId( )
    {
        return "TopBottomNDialog"; //$NON-NLS-1$
    }

    @Override
    public String getClientName( )
    {
        return Messages.getString( "TopBottomNDialogFragment.Client.Name" ); //$NON-NLS-1$
    }
}
