/*
 * Two-button dialog that registers help topic calculation, then two custom links in the order
 * calculationAddData and calculationValidate, and supplies its client id and display name.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.presentation.aggregation.dialog.dialogParts.DialogLink;
import com.obvivio.erni.resource.Messages;

public class CalculationDialogFragment extends ERNI2ButtonDialogFragment
{
	@Override
	protected void initHelpLink( )
	{
		addHelpLink( DialogLink.createHelpLink( "calculation" ) ); //$NON-NLS-1$
	}

	/**
	 * Overrides the custom-link hook; the two calls run in sequence, so calculationAddData is
	 * added before calculationValidate.
	 */
	@Override
	protected void initCustomLinks( )
	{
		addCustomLink( DialogLink.createCustomLink( "calculationAddData" ) ); //$NON-NLS-1$
		addCustomLink( DialogLink.createCustomLink( "calculationValidate" ) ); //$NON-NLS-1$
	}

	@Override
	public String getClientId( )
	{
		return "calculationDialog"; //$NON-NLS-1$
	}

	@Override
	public String getClientName( )
	{
		return Messages.getString( "CalculationDialogFragment.Client.Name" );//$NON-NLS-1$
	}
}
