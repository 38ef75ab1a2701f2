/*
 * Two-button dialog with inherited OK and Cancel texts that supplies help topic bookmark, a client
 * id and a display name.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.presentation.aggregation.dialog.dialogParts.DialogLink;
import com.obvivio.erni.resource.Messages;

public class BookmarkDialogFragment extends ERNI2ButtonDialogFragment
{

	@Override
	protected void initHelpLink( )
	{
		addHelpLink( DialogLink.createHelpLink( "bookmark" ) ); //$NON-NLS-1$
	}

	/**
	 * A plain literal, unlike the name below, which is read through Messages.
	 */
	@Override
	public String getClientId( )
	{
		return "bookmarkDialog"; //$NON-NLS-1$
	}

	@Override
	public String getClientName( )
	{
		return Messages.getString( "BookmarkDialogFragment.Client.Name" );//$NON-NLS-1$
	}
}
