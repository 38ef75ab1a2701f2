/*
 * Gives the table column management dialog its help link, client id and localized client name
 * through ERNI2ButtonDialogFragment overrides.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.presentation.aggregation.dialog.dialogParts.DialogLink;
import com.obvivio.erni.resource.Messages;

public class TableColumnManageDialogFragment extends ERNI2ButtonDialogFragment
{
    /* ------------------------------------------------------------------------
     * DialogFragmentParent functions
       ------------------------------------------------------------------------ */
    @Override
    protected void initHelpLink( )
    {
        // The key manage_column does not follow the class name; the href is linkBase plus the text
        // under helpLink.manage_column.topic.
        addHelpLink( DialogLink.createHelpLink( "manage_column" ) ); //$NON-NLS-1$
    }

    @Override
    public String getClientId( )
    {
        return "tableColumnManageDialog"; //$NON-NLS-1$
    }

    @Override
    public String getClientName( )
    {
        return Messages.getString( "TableColumnManageDialogFragment.Client.Name" ); //$NON-NLS-1$
    }
}
