/*
 * Gives the string formatting dialog its help link, client id and localized client name via
 * ERNI2ButtonDialogFragment overrides.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.presentation.aggregation.dialog.dialogParts.DialogLink;
import com.obvivio.erni.resource.Messages;

public class StringFormattingDialogFragment extends ERNI2ButtonDialogFragment
{
    /* ------------------------------------------------------------------------
     * DialogFragmentParent functions
       ------------------------------------------------------------------------ */
    @Override
    protected void initHelpLink( )
    {
        // Maps to helpLink.string_formatting.topic; linkBase is read at call time, so a
        // DialogLink.reset with a non-null locale path changes hrefs produced later.
        addHelpLink( DialogLink.createHelpLink( "string_formatting" ) ); //$NON-NLS-1$
    }

    @Override
    public String getClientId( )
    {
        return "stringFormattingDialog"; //$NON-NLS-1$
    }

    @Override
    public String getClientName( )
    {
        return Messages.getString( "StringFormattingDialogFragment.Client.Name" ); //$NON-NLS-1$
    }
}
