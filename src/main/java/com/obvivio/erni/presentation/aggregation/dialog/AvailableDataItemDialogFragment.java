/*
 * Two-button dialog with inherited OK and Cancel texts that supplies help topic
 * available_data_items, a client id and a display name.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.presentation.aggregation.dialog.dialogParts.DialogLink;
import com.obvivio.erni.resource.Messages;

public class AvailableDataItemDialogFragment extends ERNI2ButtonDialogFragment
{

	@Override
	protected void initHelpLink( )
	{
		addHelpLink( DialogLink.createHelpLink( "available_data_items" ) ); //$NON-NLS-1$
	}

	/**
	 * A fixed literal rather than a Messages lookup, so it stays the same whatever the message
	 * resources hold.
	 */
	@Override
	public String getClientId( )
	{
		return "availableDataItemDialog"; //$NON-NLS-1$
	}

	@Override
	public String getClientName( )
	{
		return Messages.getString( "AvailableDataItemDialogFragment.Client.Name" );//$NON-NLS-1$
	}
}
