/*
 * Supplies the table builder filter dialog's client id and help link; getClientName is not
 * overridden here, so the name comes from ERNI2ButtonDialogFragment.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.presentation.aggregation.dialog.dialogParts.DialogLink;

public class TableBuilderFilterDialogFragment extends ERNI2ButtonDialogFragment
{
    /* ------------------------------------------------------------------------
     * DialogFragmentParent functions
       ------------------------------------------------------------------------ */
    @Override
    public String getClientId()
    {
        return "tableBuilderFilterDialog"; //$NON-NLS-1$
    }

    @Override
    protected void initHelpLink( )
    {
        // The href is linkBase plus the topic under helpLink.table_builder_filter.topic.
        addHelpLink( DialogLink.createHelpLink( "table_builder_filter" ) ); //$NON-NLS-1$
    }
}
