/*
 * Supplies the save-as error dialog's help link, client id and localized client name to its
 * ERNI2ButtonDialogFragment parent.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.presentation.aggregation.dialog.dialogParts.DialogLink;
import com.obvivio.erni.resource.Messages;

public class SaveAsErrorDialogFragment extends ERNI2ButtonDialogFragment
{
    /* ------------------------------------------------------------------------
     * DialogFragmentParent functions
       ------------------------------------------------------------------------ */

    @Override
    protected void initHelpLink( )
    {
        // Looked up as helpLink.saveas_error.topic, a key separate from the plain save-as topic,
        // so the two dialogs can point at different help pages.
        addHelpLink( DialogLink.createHelpLink( "saveas_error" ) ); //$NON-NLS-1$
    }

    @Override
    public String getClientId( )
    {
        return "SaveAsErrorDialog"; //$NON-NLS-1$
    }

    @Override
    public String getClientName( )
    {
        return Messages.getString( "SaveAsErrorDialogFragment.Client.Name" ); //$NON-NLS-1$
    }

}
