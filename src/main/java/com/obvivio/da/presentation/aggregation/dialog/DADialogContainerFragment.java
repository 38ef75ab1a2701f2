/*
 * Wraps one dialog fragment as a child container and reports the wrapped dialog's client id as its
 * own.
 */
package com.obvivio.da.presentation.aggregation.dialog;

import com.obvivio.da.presentation.aggregation.IFragment;

public class DADialogContainerFragment extends DABaseDialogFragment
{
	public DADialogContainerFragment ( IFragment dialog )
	{
		if( dialog != null )
		{
			this.addChild( dialog );
		}
	}
	
	@Override
	public String getClientId( )
	{
		// The first child is the dialog added by the constructor; a null child yields a null id.
		IFragment dialog = this.children.get( 0 );
		if( dialog != null )
		{
			return dialog.getClientId( );
		}
		else
		{
			return null;
		}
	}
}
