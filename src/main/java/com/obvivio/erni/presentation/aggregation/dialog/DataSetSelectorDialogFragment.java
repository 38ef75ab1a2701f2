/*
 * Two-button dialog with inherited OK and Cancel texts that supplies a client id, a display name
 * and help topic data_set_selector.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.presentation.aggregation.dialog.dialogParts.DialogLink;
import com.obvivio.erni.resource.Messages;

public class DataSetSelectorDialogFragment extends ERNI2ButtonDialogFragment
{

	/**
	 * A fixed literal rather than a Messages lookup, unlike getClientName just below.
	 */
	@Override
	public String getClientId( )
	{
		return "dataSetSelectorDialog"; //$NON-NLS-1$
	}
	
	@Override
	public String getClientName( )
	{
		return Messages.getString( "DataSetSelectorDialogFragment.Client.Name" );//$NON-NLS-1$
	}	

	@Override
	protected void initHelpLink( )
	{
		addHelpLink( DialogLink.createHelpLink( "data_set_selector" ) ); //$NON-NLS-1$
	}

}
