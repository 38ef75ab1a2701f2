package com.obvivio.erni.presentation.aggregation.dialog;

import com.obvivio.erni.presentation.aggregation.ERNIBaseFragment;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Base class for dialog fragment. It provides helpers to resolved the JSP file name and
 * the final layout of a dialog
 *
 */
public abstract class ERNIBaseDialogFragment extends ERNIBaseFragment {
	
	/**
	 * This is the simple name of the runtime class, for example "ERNIBorderDialogFragment", so
	 * each subclass maps to its own JSP.
	 */
	private final String className = this.getClass( ).getName( ).substring(
			this.getClass( ).getName( ).lastIndexOf( '.' ) + 1 );
	
	/* (non-Javadoc)
	 * @see com.obvivio.erni.presentation.aggregation.ERNIBaseFragment#doPostService(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	protected String doPostService( HttpServletRequest request,
			HttpServletResponse response ) throws ServletException, IOException {
		
		// ERNIBorderDialogFragment resolves to "/bizRD/pages/dialog/ERNIBorderDialogFragment.jsp".
		// Overriding getFragmentName changes which page is used.
		String fileName = "/bizRD/pages/dialog/" + getFragmentName() + ".jsp"; //$NON-NLS-1$//$NON-NLS-2$
		
		return fileName;
	}
	
	/**
	 * Return the file name used to generate this dialog
	 * 
	 * @return
	 */
	protected String getFragmentName() {
		return className;
	}
}
