/*
 * Two-button dialog that inherits the OK and Cancel texts and fills in its help link (topic
 * add_join_condition), client id and display name.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.presentation.aggregation.dialog.dialogParts.DialogLink;
import com.obvivio.erni.resource.Messages;

public class AddJoinConditionDialogFragment extends ERNI2ButtonDialogFragment
{

	@Override
	protected void initHelpLink( )
	{
		addHelpLink( DialogLink.createHelpLink( "add_join_condition" ) ); //$NON-NLS-1$
	}

	/**
	 * A fixed literal rather than a Messages lookup, so it does not vary with the message
	 * resources.
	 */
	@Override
	public String getClientId( )
	{
		return "addJoinConditionDialog"; //$NON-NLS-1$
	}

	@Override
	public String getClientName( )
	{
		return Messages.getString( "AddJoinConditionDialogFragment.Client.Name" );//$NON-NLS-1$
	}
}
