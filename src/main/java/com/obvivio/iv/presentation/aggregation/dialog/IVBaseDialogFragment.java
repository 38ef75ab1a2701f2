/*
 * Maps each dialog fragment to a JSP page by class name, so subclasses only need to supply an id
 * and a caption.
 */
package com.obvivio.iv.presentation.aggregation.dialog;

import com.obvivio.iv.presentation.aggregation.IVBaseFragment;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * IVBaseDialogFragment
 * 
 */
public class IVBaseDialogFragment extends IVBaseFragment
{

	protected String doPostService( HttpServletRequest request,
			HttpServletResponse response )
	{
		// Uses the runtime class, so each subclass gets its own page: IVPrintDialogFragment yields
		// JSPRootPath + "/pages/dialog/IVPrintDialogFragment.jsp".
		String pageName = ( this.getClass( ).getName( ) ).substring( this
				.getClass( )
				.getName( )
				.lastIndexOf( '.' ) + 1 );
		return JSPRootPath + "/pages/dialog/" + pageName + ".jsp"; //$NON-NLS-1$//$NON-NLS-2$
	}
}
