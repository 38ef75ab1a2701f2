/*
 * Supplies the data set selection dialog's help link, client id and localized name; unlike its
 * siblings it extends ERNI1ButtonDialogFragment instead of ERNI2ButtonDialogFragment.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.presentation.aggregation.dialog.dialogParts.DialogLink;
import com.obvivio.erni.resource.Messages;

public class SelectDataSetDialogFragment extends ERNI1ButtonDialogFragment
{
    /* ------------------------------------------------------------------------
     * DialogFragmentParent functions
       ------------------------------------------------------------------------ */
    @Override
    protected void initHelpLink( )
    {
        // Builds a help link whose href is linkBase plus the topic under
        // helpLink.select_dataset.topic.
        addHelpLink( DialogLink.createHelpLink( "select_dataset" ) ); //$NON-NLS-1$
    }

    @Override
    public String getClientId( )
    {
        return "SelectDataSetDialog"; //$NON-NLS-1$
    }

    @Override
    public String getClientName( )
    {
        return Messages.getString( "SelectDataSetDialogFragment.Client.Name" ); //$NON-NLS-1$
    }
}
