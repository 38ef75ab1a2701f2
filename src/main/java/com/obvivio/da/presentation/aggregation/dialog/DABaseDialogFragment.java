/*
 * Maps each dialog fragment to a JSP under pages/dialog named after its runtime class, so
 * subclasses override only identity methods.
 */
package com.obvivio.da.presentation.aggregation.dialog;

import com.obvivio.da.presentation.aggregation.DABaseFragment;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DABaseDialogFragment extends DABaseFragment
{
	@Override
	protected String doPostService( HttpServletRequest request,
			HttpServletResponse response )
	{
		String clzName = this.getClass( ).getName( );
		// For example, a DADialogContainerFragment resolves to
		// /pages/dialog/DADialogContainerFragment.jsp whatever dialog it wraps.
		clzName = clzName.substring( clzName.lastIndexOf( '.' ) + 1 );
		return JSPRootPath + "/pages/dialog/" + clzName + ".jsp";
	}
}
