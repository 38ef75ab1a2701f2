/*
 * Two-button dialog that registers help topic data_fields and two custom links, dataFieldsDelete
 * then dataFieldsAdd, and supplies its client id and display name.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.presentation.aggregation.dialog.dialogParts.DialogLink;
import com.obvivio.erni.resource.Messages;

public class DataFieldsDialogFragment extends ERNI2ButtonDialogFragment
{

	@Override
	protected void initHelpLink( )
	{
		addHelpLink( DialogLink.createHelpLink( "data_fields" ) ); //$NON-NLS-1$
	}

	/**
	 * The calls run in sequence, so the delete link is added before the add link.
	 */
	@Override
	protected void initCustomLinks( )
	{
		addCustomLink( DialogLink.createCustomLink( "dataFieldsDelete" ) ); //$NON-NLS-1$
		addCustomLink( DialogLink.createCustomLink( "dataFieldsAdd" ) ); //$NON-NLS-1$
	}

	@Override
	public String getClientId( )
	{
		return "dataFieldsDialog"; //$NON-NLS-1$
	}

	@Override
	public String getClientName( )
	{
		return Messages.getString( "DataFieldsDialogFragment.Client.Name" );//$NON-NLS-1$
	}
}
