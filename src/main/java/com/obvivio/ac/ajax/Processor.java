package com.obvivio.ac.ajax;

import com.obvivio.ac.exception.ACException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Central dispatch class. Decides which operation handler to use given an asynchronous
 * http request
 */
public class Processor 
{
	private static final String OPERATION_TAG = "operation";
	
	private IOperationHandler handler = null;
	private final HttpServletRequest httpRequest; 
	private final HttpServletResponse httpResponse;
	
	public Processor (HttpServletRequest request, HttpServletResponse response) throws UnknownOperationException
	{
		String operation = request.getParameter(OPERATION_TAG);

		if (operation == null)
			throw new UnknownOperationException ("No operation given");
		
		handler = this.getOperationInstance(operation);
		
		httpRequest = request;
		httpResponse = response;		
	}
	
	public void processRequest() throws ACException 
	{
		if (null != handler)
			handler.processRequest(httpRequest, httpResponse);
	}

	@SuppressWarnings("rawtypes")
	private IOperationHandler getOperationInstance(String operation) throws UnknownOperationException
	{
		Class clazz = null;
		String clazzName = "com.obvivio.ac.ajax.handler." + operation;
		IOperationHandler operationHandler = null;
		
		try
		{
			clazz = Class.forName(clazzName);
			operationHandler = (IOperationHandler) clazz.newInstance();
		}
		catch (ClassNotFoundException e)
		{
			throw new UnknownOperationException ("Unknown operation: " + operation);
		}
		catch (Exception e) // NOSONAR
		{
			throw new UnknownOperationException ("Could not launch operation: " + operation);
		}
		
		return operationHandler;
	}
}
