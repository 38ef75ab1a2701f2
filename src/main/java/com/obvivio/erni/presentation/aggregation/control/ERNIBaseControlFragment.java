package com.obvivio.erni.presentation.aggregation.control;

import com.obvivio.erni.presentation.aggregation.ERNIBaseFragment;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Subclass used for all control fragments. The only difference between this
 * subclass and ERNIBaseFragment is this subclass specifies a different
 * directory for finding the .jsp file.
 */
public class ERNIBaseControlFragment extends ERNIBaseFragment
{

	/**
	 * Do the doPost service, returning the control page named after the
	 * subclass
	 */
	protected String doPostService( HttpServletRequest request,
			HttpServletResponse response ) throws ServletException, IOException
	{
		String className = getClass( ).getName( );
		// Uses the runtime class, so subclasses need no override: ERNIToolbarFragment maps to
		// /bizRD/pages/control/ERNIToolbarFragment.jsp. For a class without a package, lastIndexOf
		// gives -1, and the whole name is kept.
		String fragmentName = className.substring( className.lastIndexOf( '.' ) + 1 );
		return "/bizRD/pages/control/" + fragmentName + ".jsp"; //$NON-NLS-1$
	}
}
