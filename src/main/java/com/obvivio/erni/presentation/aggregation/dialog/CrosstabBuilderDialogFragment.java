/*
 * Two-button dialog that sets help topic crosstab_builder and a client id but does not override
 * getClientName, so its name comes from its superclasses.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.presentation.aggregation.dialog.dialogParts.DialogLink;

public class CrosstabBuilderDialogFragment extends ERNI2ButtonDialogFragment
{
	@Override
	protected void initHelpLink( )
	{
		addHelpLink( DialogLink.createHelpLink( "crosstab_builder" ) ); //$NON-NLS-1$
	}

	@Override
	public String getClientId( )
	{
		return "crosstabBuilderDialog"; //$NON-NLS-1$
	}
}
