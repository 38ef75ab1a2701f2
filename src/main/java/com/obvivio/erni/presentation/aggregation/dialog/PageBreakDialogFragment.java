/*
 * Supplies the page break dialog's help link, fixed client id and localized client name to its
 * ERNI2ButtonDialogFragment parent through overridden hooks.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.presentation.aggregation.dialog.dialogParts.DialogLink;
import com.obvivio.erni.resource.Messages;

/**
 * The dialog class supporting the dialog for page break preferences.
 */
public class PageBreakDialogFragment extends ERNI2ButtonDialogFragment
{
    /* ------------------------------------------------------------------------
     * DialogFragmentParent functions
       ------------------------------------------------------------------------ */

    @Override
    protected void initHelpLink( )
    {
        // DialogLink uses this argument as its href key, so getLinkHREF returns linkBase plus the
        // text stored under helpLink.page_break.topic.
        addHelpLink( DialogLink.createHelpLink( "page_break" ) ); //$NON-NLS-1$
    }

    @Override
    public String getClientId( )
    {
        return "pageBreakDialog"; //$NON-NLS-1$
    }

    @Override
    public String getClientName( )
    {
        return Messages.getString( "PageBreakDialogFragment.Client.Name" ); //$NON-NLS-1$
    }
}
