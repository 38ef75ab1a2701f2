/*
 * Gives the save-as dialog its help link, client id and localized client name by overriding
 * ERNI2ButtonDialogFragment hooks.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.presentation.aggregation.dialog.dialogParts.DialogLink;
import com.obvivio.erni.resource.Messages;

public class SaveAsDialogFragment extends ERNI2ButtonDialogFragment
{
    /* ------------------------------------------------------------------------
     * DialogFragmentParent functions
       ------------------------------------------------------------------------ */

    @Override
    protected void initHelpLink( )
    {
        // The href key saveas has no underscore, unlike saveas_error in the error dialog; the href
        // is linkBase plus the text under helpLink.saveas.topic.
        addHelpLink( DialogLink.createHelpLink( "saveas" ) ); //$NON-NLS-1$
    }

    @Override
    public String getClientId( )
    {
        return "SaveAsDialog"; //$NON-NLS-1$
    }

    @Override
    public String getClientName( )
    {
        return Messages.getString( "SaveAsDialogFragment.Client.Name" ); //$NON-NLS-1$
    }
}
