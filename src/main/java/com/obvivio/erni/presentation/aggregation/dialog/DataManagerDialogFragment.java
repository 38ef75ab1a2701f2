/*
 * Two-button dialog that sets help topic data_manager and a client id but does not override
 * getClientName, so its name comes from its superclasses.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.presentation.aggregation.dialog.dialogParts.DialogLink;

public class DataManagerDialogFragment extends ERNI2ButtonDialogFragment 
{
	@Override
	protected void initHelpLink( )
	{
		addHelpLink( DialogLink.createHelpLink( "data_manager" ) ); //$NON-NLS-1$
	}

	@Override
	public String getClientId( )
	{
		return "dataManagerDialog"; //$NON-NLS-1$
	}	
}
