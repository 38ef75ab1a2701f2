/*
 * Abstract two-button dialog base: getButtonText sends index 0 to getFirstButtonText (OK) and
 * every other index to getSecondButtonText (Cancel), and subclasses may override either hook.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.resource.Messages;

public abstract class ERNI2ButtonDialogFragment extends
		ERNIBaseButtonDialogFragment
{
	public static final int BUTTON_COUNT = 2;

	public String getButtonText( int itemIndex )
	{
		// Enforced only with -ea; without it a negative or larger index falls to the else branch,
		// so 5 gives the Cancel text.
		assert itemIndex < BUTTON_COUNT;
		if ( itemIndex == 0 )
		{
			return getFirstButtonText( );
		}
		else
		{
			return getSecondButtonText( );
		}
	}

	public int getButtonCount( )
	{
		return BUTTON_COUNT;
	}
	
	protected String getFirstButtonText( )
	{
		return Messages.getString( "ERNIButtonDialogFragment.ButtonText.OK" );//$NON-NLS-1$

	}
	
	protected String getSecondButtonText( )
	{
		return Messages.getString( "ERNIButtonDialogFragment.ButtonText.Cancel" );//$NON-NLS-1$

	}
}
