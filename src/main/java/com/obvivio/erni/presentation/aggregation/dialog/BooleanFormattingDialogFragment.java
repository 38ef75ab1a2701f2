/*
 * Two-button dialog with inherited OK and Cancel texts that supplies help topic
 * boolean_formatting, a client id and a display name.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.presentation.aggregation.dialog.dialogParts.DialogLink;
import com.obvivio.erni.resource.Messages;

public class BooleanFormattingDialogFragment extends ERNI2ButtonDialogFragment
{

	@Override
	protected void initHelpLink( )
	{
		addHelpLink( DialogLink.createHelpLink( "boolean_formatting" ) ); //$NON-NLS-1$
	}

	/**
	 * A fixed literal, independent of the Messages key used for the display name.
	 */
	@Override
	public String getClientId( )
	{
		return "booleanFormattingDialog"; //$NON-NLS-1$
	}

	@Override
	public String getClientName( )
	{
		return Messages.getString( "BooleanFormattingDialogFragment.Client.Name" );//$NON-NLS-1$
	}	
}
