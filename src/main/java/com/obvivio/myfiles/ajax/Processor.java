/*
 * Turns the request's operation parameter into a handler by reflection, then runs that handler on
 * the stored request and response. The constructor does the lookup and instantiation, and
 * processRequest must be called afterwards to do the work. Construction throws
 * UnknownOperationException when the parameter is missing, names no class, or the class cannot be
 * created or cast to IOperationHandler.
 */
package com.obvivio.myfiles.ajax;

import com.obvivio.myfiles.exception.MyFilesException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Processor {
	
	
/**
 * The request parameter that names the handler class, e.g. operation=GetVolumes.
 */
private static final String OPERATION_TAG = "operation";
private IOperationHandler handler = null;
private final HttpServletRequest httpRequest;
private final HttpServletResponse httpResponse;

public Processor( HttpServletRequest httpRequest, HttpServletResponse httpResponse ) throws UnknownOperationException
{
	String operation = httpRequest.getParameter( OPERATION_TAG );

	if( operation == null )
	{
		throw new UnknownOperationException( "No operation given" );
	}

	// The handler is resolved before the fields are stored, so a bad operation stops construction
	// and no Processor is created.
	this.handler = getOperationInstance( operation );
	this.httpRequest = httpRequest;
	this.httpResponse = httpResponse;
}

public void processRequest( ) throws MyFilesException
{

	if( handler != null )
	{
		handler.processRequest( httpRequest, httpResponse );
	}
}

private IOperationHandler getOperationInstance( String operation ) throws UnknownOperationException
{
	IOperationHandler operationHandler = null;

	// The operation parameter is appended verbatim, so "GetMyFiles" resolves to
	// com.obvivio.myfiles.ajax.handler.GetMyFiles; it must match a class name exactly, case
	// included.
	String packageName = "com.obvivio.myfiles.ajax.handler.";

	String operationClassName = packageName + operation;
	try
	{
		// newInstance needs an accessible no-argument constructor, and each Processor gets its own
		// handler instance, so AbstractHandler's per-request fields are not shared between
		// Processors.
		operationHandler = (IOperationHandler) Class.forName(operationClassName).newInstance();
	}
	catch ( ClassNotFoundException cnfEx )
	{
		throw new UnknownOperationException("Unknown operation: " + operation);
	}
	catch ( Exception e )
	{
		// Covers instantiation and access errors, and a ClassCastException when the named class
		// does not implement IOperationHandler.
		throw new UnknownOperationException("Could not launch operation: " + operation);
	}

	return operationHandler;
}
}
