/*
 * Describes the report design browsing dialog to ERNI2ButtonDialogFragment with a help link, a
 * client id and a localized name, and replaces the inherited first button caption.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.presentation.aggregation.dialog.dialogParts.DialogLink;
import com.obvivio.erni.resource.Messages;

public class ReportDesignBrowsingDialogFragment extends ERNI2ButtonDialogFragment
{
    /* ------------------------------------------------------------------------
     * DialogFragmentParent functions
       ------------------------------------------------------------------------ */

    @Override
    protected void initHelpLink( )
    {
        addHelpLink( DialogLink.createHelpLink( "report_design_browsing" ) ); //$NON-NLS-1$
    }

    @Override
    public String getClientId( )
    {
        return "ReportDesignBrowsingDialog"; //$NON-NLS-1$
    }

    @Override
    public String getClientName( )
    {
        return Messages.getString( "ReportDesignBrowsingDialogFragment.Client.Name" ); //$NON-NLS-1$
    }

    @Override
    public String getFirstButtonText( )
    {
        // The first button gets the shared Open label, read from Messages under an
        // ERNIButtonDialogFragment key rather than one with this class's own prefix.
        return Messages.getString( "ERNIButtonDialogFragment.ButtonText.Open" ); //$NON-NLS-1$
    }
}
