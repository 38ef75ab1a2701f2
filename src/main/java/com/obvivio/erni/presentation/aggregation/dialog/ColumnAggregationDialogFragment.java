/*
 * Two-button dialog that registers help topic aggregation and a single custom link,
 * aggregationAdd, then supplies its client id and display name.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.presentation.aggregation.dialog.dialogParts.DialogLink;
import com.obvivio.erni.resource.Messages;

public class ColumnAggregationDialogFragment extends ERNI2ButtonDialogFragment
{
	@Override
	protected void initHelpLink( )
	{
		addHelpLink( DialogLink.createHelpLink( "aggregation" ) ); //$NON-NLS-1$
	}

	@Override
	protected void initCustomLinks( )
	{
		addCustomLink( DialogLink.createCustomLink( "aggregationAdd" ) ); //$NON-NLS-1$
	}

	/**
	 * Starts with a capital C, as ColumnPropertiesDialog and AdvancedSortDialog do, while most
	 * sibling ids start lowercase; keep the exact case.
	 */
	@Override
	public String getClientId( )
	{
		return "ColumnAggregationDialog"; //$NON-NLS-1$
	}

	@Override
	public String getClientName( )
	{
		return Messages.getString( "ColumnAggregationDialogFragment.Client.Name" );//$NON-NLS-1$
	}	
}
