/*
 * Wraps a single dialog fragment and reports that child's id, caption, height and width as its
 * own. With no child, these methods return null or 0. Its JSP page is still named after this
 * class, because doPostService is inherited.
 */
package com.obvivio.iv.presentation.aggregation.dialog;

import com.obvivio.iv.presentation.aggregation.IFragment;

public class IVDialogContainerFragment extends IVBaseDialogFragment
{
	public IVDialogContainerFragment(IFragment fragment)
	{
		// A null argument leaves the container empty rather than adding a null child.
		if(fragment != null)
		{
			this.addChild(fragment);
		}
	}
	public String getClientId( )
	{
		// The isEmpty check keeps get(0) from throwing. Only the first child is consulted, even if
		// more are added later.
		IFragment fragment = children.isEmpty() ? null : (IFragment)children.get(0);
		if(fragment != null)
		{
			return fragment.getClientId();
		}
		return null;
	}
	
	public String getClientName( )
	{
		IFragment fragment = children.isEmpty() ? null : (IFragment)children.get(0);
		if(fragment != null)
		{
			return fragment.getClientName();
		}
		return null;
	}
	
	public int getHeight( )
	{
		IFragment fragment = children.isEmpty() ? null : (IFragment)children.get(0);
		if(fragment != null)
		{
			return fragment.getHeight();
		}
		return 0;
	}
	
	public int getWidth( )
	{
		IFragment fragment = children.isEmpty() ? null : (IFragment)children.get(0);
		if(fragment != null)
		{
			return fragment.getWidth();
		}
		return 0;
	}
}
