/*
 * Supplies the value dialog's help link, client id and localized client name by overriding
 * ERNI2ButtonDialogFragment hooks.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.presentation.aggregation.dialog.dialogParts.DialogLink;
import com.obvivio.erni.resource.Messages;

public class ValueDialogFragment extends ERNI2ButtonDialogFragment
{
    /* ------------------------------------------------------------------------
     * DialogFragmentParent functions
       ------------------------------------------------------------------------ */
    @Override
    protected void initHelpLink( )
    {
        // The href is linkBase plus the text under helpLink.value.topic, while the label key is
        // the shared helpLink.default.txt.
        addHelpLink( DialogLink.createHelpLink( "value" ) ); //$NON-NLS-1$
    }

    @Override
    public String getClientId( )
    {
        return "valueDialog"; //$NON-NLS-1$
    }

    @Override
    public String getClientName( )
    {
        return Messages.getString( "ValueDialogFragment.Client.Name" ); //$NON-NLS-1$
    }

}
