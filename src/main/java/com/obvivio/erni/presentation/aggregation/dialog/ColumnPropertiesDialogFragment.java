/*
 * Two-button dialog with inherited OK and Cancel texts that supplies help topic column_properties,
 * a client id and a display name.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.presentation.aggregation.dialog.dialogParts.DialogLink;
import com.obvivio.erni.resource.Messages;

public class ColumnPropertiesDialogFragment extends ERNI2ButtonDialogFragment
{

	@Override
	protected void initHelpLink( )
	{
		addHelpLink( DialogLink.createHelpLink( "column_properties" ) ); //$NON-NLS-1$
	}

	/**
	 * Capitalised, so any exact string match against this id must use the same case.
	 */
	@Override
	public String getClientId( )
	{
		return "ColumnPropertiesDialog"; //$NON-NLS-1$
	}

	@Override
	public String getClientName( )
	{
		return Messages.getString( "ColumnPropertiesDialogFragment.Client.Name" );//$NON-NLS-1$
	}	
}
