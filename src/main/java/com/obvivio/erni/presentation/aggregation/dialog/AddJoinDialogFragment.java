/*
 * Two-button dialog with inherited OK and Cancel texts that supplies help topic add_join, a client
 * id and a display name.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.presentation.aggregation.dialog.dialogParts.DialogLink;
import com.obvivio.erni.resource.Messages;

public class AddJoinDialogFragment extends ERNI2ButtonDialogFragment
{

	@Override
	protected void initHelpLink( )
	{
		addHelpLink( DialogLink.createHelpLink( "add_join" ) ); //$NON-NLS-1$
	}

	/**
	 * A plain literal, unlike the name below, which is read through Messages.
	 */
	@Override
	public String getClientId( )
	{
		return "addJoinDialog"; //$NON-NLS-1$
	}

	@Override
	public String getClientName( )
	{
		return Messages.getString( "AddJoinDialogFragment.Client.Name" );//$NON-NLS-1$
	}
}
