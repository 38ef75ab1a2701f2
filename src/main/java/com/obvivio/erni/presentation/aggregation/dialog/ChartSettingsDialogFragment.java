/*
 * Two-button dialog that supplies help topic chart_settings, a client id and a display name, and
 * overrides isNoMargin to report true.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.presentation.aggregation.dialog.dialogParts.DialogLink;
import com.obvivio.erni.resource.Messages;

public class ChartSettingsDialogFragment extends ERNI2ButtonDialogFragment
{

	@Override
	protected void initHelpLink( )
	{
		addHelpLink( DialogLink.createHelpLink( "chart_settings" ) ); //$NON-NLS-1$
	}

	@Override
	public String getClientId( )
	{
		return "chartSettingsDialog"; //$NON-NLS-1$
	}

	@Override
	public String getClientName( )
	{
		return Messages.getString( "ChartSettingsDialogFragment.Client.Name" );//$NON-NLS-1$
	}

	/**
	 * Always true for this dialog, whatever the request; the readers of isNoMargin decide what the
	 * flag changes.
	 */
	@Override
	public boolean isNoMargin( )
	{
		return true;
	}
}
