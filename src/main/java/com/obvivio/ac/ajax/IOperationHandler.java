package com.obvivio.ac.ajax;

import com.obvivio.ac.exception.ACException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Interface to implement all operation methods.
 */
public interface IOperationHandler 
{
	/**
	 * A handler is expected to execute the 'process' operation in the method. Subclasses usually redirect
	 * to either the getResult or sendResponse method
	 * 
	 * @param request
	 * @param response
	 */
	void processRequest (HttpServletRequest request, HttpServletResponse response) throws ACException;
}
