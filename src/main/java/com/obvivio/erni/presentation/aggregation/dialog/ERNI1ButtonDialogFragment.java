/*
 * Abstract dialog base with a single button whose text is the OK message.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.resource.Messages;

public abstract class ERNI1ButtonDialogFragment extends
		ERNIBaseButtonDialogFragment
{
	public static final int BUTTON_COUNT = 1;

	public String getButtonText( int itemIndex )
	{
		// Checked only when the JVM runs with -ea; without it, every index still yields OK.
		assert itemIndex == 0;
		return Messages.getString( "ERNIButtonDialogFragment.ButtonText.OK" );//$NON-NLS-1$
	}

	public int getButtonCount( )
	{
		return BUTTON_COUNT;
	}
}
