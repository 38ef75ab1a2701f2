/*
 * Abstract dialog base whose getButtonCount reports zero buttons through BUTTON_COUNT.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.resource.Messages;

public abstract class ERNI0ButtonDialogFragment extends
		ERNIBaseButtonDialogFragment
{
	public static final int BUTTON_COUNT = 0;

	public String getButtonText( int itemIndex )
	{
		// Checked only when the JVM runs with -ea; without it, any index returns the OK text.
		assert itemIndex == 0;
		return Messages.getString( "ERNIButtonDialogFragment.ButtonText.OK" );//$NON-NLS-1$
	}

	public int getButtonCount( )
	{
		return BUTTON_COUNT;
	}
}
