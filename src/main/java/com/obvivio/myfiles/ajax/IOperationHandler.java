/*
 * Contract that Processor calls to run an operation; implementations read the request and write
 * the answer to the response.
 */
package com.obvivio.myfiles.ajax;

import com.obvivio.myfiles.exception.MyFilesException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface IOperationHandler
{
    public void processRequest( HttpServletRequest httpRequest, HttpServletResponse httpResponse ) throws MyFilesException;
}
