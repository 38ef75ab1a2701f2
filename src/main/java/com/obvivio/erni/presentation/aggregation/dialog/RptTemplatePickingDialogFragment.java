/*
 * Provides the report template picking dialog's help link, client id and localized client name to
 * ERNI2ButtonDialogFragment.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.presentation.aggregation.dialog.dialogParts.DialogLink;
import com.obvivio.erni.resource.Messages;

public class RptTemplatePickingDialogFragment extends ERNI2ButtonDialogFragment
{
    /* ------------------------------------------------------------------------
     * DialogFragmentParent functions
       ------------------------------------------------------------------------ */

    @Override
    protected void initHelpLink( )
    {
        // Resolves to linkBase plus the topic under helpLink.report_template_picking.topic; the
        // key is spelled out in full, though the class name and client id shorten it to Rpt.
        addHelpLink( DialogLink.createHelpLink( "report_template_picking" ) ); //$NON-NLS-1$
    }

    @Override
    public String getClientId( )
    {
        return "RptTemplatePickingDialog"; //$NON-NLS-1$
    }

    @Override
    public String getClientName( )
    {
        return Messages.getString( "RptTemplatePickingDialogFragment.Client.Name" ); //$NON-NLS-1$
    }
}
