/*
 * Base for dialog fragments: like ERNIBaseFragment it resolves a JSP from the runtime class's
 * simple name, but under /bizRD/pages/dialog/ instead of the layout directory.
 */
package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.presentation.aggregation.ERNIBaseFragment;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Dialogs in ERNI also use AbstractBaseFragment, so they are handled as
 * fragments.
 */
public class BaseDialogFragment extends ERNIBaseFragment
{

	@Override
	protected String doPostService( HttpServletRequest request,
			HttpServletResponse response ) throws ServletException, IOException
	{
		String className = getClass( ).getName( );
		// A class com.obvivio.erni.presentation.aggregation.dialog.X gives X here, so the page
		// returned is /bizRD/pages/dialog/X.jsp.
		String fragmentName = className.substring( className.lastIndexOf( '.' ) + 1 );
		return "/bizRD/pages/dialog/" + fragmentName + ".jsp"; //$NON-NLS-1$
	}
}
