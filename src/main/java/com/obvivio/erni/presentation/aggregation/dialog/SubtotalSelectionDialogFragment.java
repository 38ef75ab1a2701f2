/*
 * Supplies the subtotal selection dialog's help link, client id and localized client name to its
 * ERNI2ButtonDialogFragment parent.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.presentation.aggregation.dialog.dialogParts.DialogLink;
import com.obvivio.erni.resource.Messages;

public class SubtotalSelectionDialogFragment extends ERNI2ButtonDialogFragment
{
    /* ------------------------------------------------------------------------
     * DialogFragmentParent functions
       ------------------------------------------------------------------------ */

    @Override
    protected void initHelpLink( )
    {
        // The topic key subtotal_function_selection is longer than the class name, giving an href
        // of linkBase plus the text under helpLink.subtotal_function_selection.topic.
        addHelpLink( DialogLink.createHelpLink( "subtotal_function_selection" ) ); //$NON-NLS-1$
    }

    @Override
    public String getClientId( )
    {
        return "subtotalSelectionDialog"; //$NON-NLS-1$
    }

    @Override
    public String getClientName( )
    {
        return Messages.getString( "SubtotalSelectionDialogFragment.Client.Name" ); //$NON-NLS-1$
    }
}
