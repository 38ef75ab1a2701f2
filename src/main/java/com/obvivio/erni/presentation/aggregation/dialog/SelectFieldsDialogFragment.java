/*
 * Supplies the field selection dialog's help link, fixed client id and localized client name by
 * overriding ERNI2ButtonDialogFragment hooks.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.presentation.aggregation.dialog.dialogParts.DialogLink;
import com.obvivio.erni.resource.Messages;

public class SelectFieldsDialogFragment extends ERNI2ButtonDialogFragment
{
    /* ------------------------------------------------------------------------
     * DialogFragmentParent functions
       ------------------------------------------------------------------------ */
    @Override
    protected void initHelpLink( )
    {
        // The href resolves as linkBase plus the text under helpLink.select_fields.topic and is
        // recomputed on every getLinkHREF call.
        addHelpLink( DialogLink.createHelpLink( "select_fields" ) ); //$NON-NLS-1$
    }

    @Override
    public String getClientId( )
    {
        return "SelectFieldsDialog"; //$NON-NLS-1$
    }

    @Override
    public String getClientName( )
    {
        return Messages.getString( "SelectFieldsDialogFragment.Client.Name" ); //$NON-NLS-1$
    }
}
