/*
 * Two-button dialog that registers help topic conditional_formatting and one custom link,
 * conditionalFormattingAdd, then supplies its client id and display name.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.presentation.aggregation.dialog.dialogParts.DialogLink;
import com.obvivio.erni.resource.Messages;

public class ConditionalFormattingDialogFragment extends ERNI2ButtonDialogFragment
{

	@Override
	protected void initHelpLink( )
	{
		addHelpLink( DialogLink.createHelpLink( "conditional_formatting" ) ); //$NON-NLS-1$
	}

	/**
	 * Only one custom link is added; any further link calls placed here run in the order written.
	 */
	@Override
	protected void initCustomLinks( )
	{
		addCustomLink( DialogLink.createCustomLink( "conditionalFormattingAdd" ) ); //$NON-NLS-1$
	}

	@Override
	public String getClientId( )
	{
		return "conditionalFormattingDialog"; //$NON-NLS-1$
	}

	@Override
	public String getClientName( )
	{
		return Messages.getString( "ConditionalFormattingDialogFragment.Client.Name" );//$NON-NLS-1$
	}
}
