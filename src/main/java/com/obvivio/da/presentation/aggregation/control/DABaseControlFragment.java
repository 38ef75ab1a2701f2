/*
 * Maps each control fragment to a JSP page under pages/control that is named after its runtime
 * class, so subclasses need no override.
 */
package com.obvivio.da.presentation.aggregation.control;

import com.obvivio.da.presentation.aggregation.DABaseFragment;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DABaseControlFragment extends DABaseFragment
{
	@Override
	protected String doPostService( HttpServletRequest request,
			HttpServletResponse response )
	{
		String clzName = this.getClass( ).getName( );
		// For example, a subclass named DAToolbarFragment yields JSPRootPath +
		// /pages/control/DAToolbarFragment.jsp.
		clzName = clzName.substring( clzName.lastIndexOf( '.' ) + 1 );
		return JSPRootPath + "/pages/control/" + clzName + ".jsp";
	}
}
