/*
 * Supplies the show columns dialog's client id, localized name and help link to
 * ERNI2ButtonDialogFragment; the overrides sit in a different order than in sibling classes, which
 * has no effect.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.presentation.aggregation.dialog.dialogParts.DialogLink;
import com.obvivio.erni.resource.Messages;

public class ShowColumnsDialogFragment extends ERNI2ButtonDialogFragment
{
    /* ------------------------------------------------------------------------
     * DialogFragmentParent functions
       ------------------------------------------------------------------------ */
    @Override
    public String getClientId( )
    {
        return "showColumnsDialog"; //$NON-NLS-1$
    }

    @Override
    public String getClientName( )
    {
        return Messages.getString( "ShowColumnsDialogFragment.Client.Name" ); //$NON-NLS-1$
    }

    @Override
    protected void initHelpLink( )
    {
        // The href comes from helpLink.show_columns.topic appended to linkBase.
        addHelpLink( DialogLink.createHelpLink( "show_columns" ) ); //$NON-NLS-1$
    }
}
