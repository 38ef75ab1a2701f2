package com.obvivio.iv.presentation.aggregation.control;

import com.obvivio.iv.presentation.aggregation.IVBaseFragment;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Base of the viewer's controls (menus, bars). The page of a control is JSPRootPath +
 * "/pages/control/" + its simple class name + ".jsp".
 */
public class IVBaseControlFragment extends IVBaseFragment
{
	@Override
	protected String doPostService( HttpServletRequest request, HttpServletResponse response )
	{
		String className = getClass( ).getName( );
		return JSPRootPath + "/pages/control/" //$NON-NLS-1$
				+ className.substring( className.lastIndexOf( '.' ) + 1 ) + ".jsp"; //$NON-NLS-1$
	}
}
