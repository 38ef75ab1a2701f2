package com.obvivio.da.soapengine.processor;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * Base of the data analyzer processors. Each processor lists the operations it accepts and has a
 * public method handle&lt;Operation&gt;(IDAContext, Operation, GetUpdatedObjectsResponse) for each;
 * the operation of a request is matched to that method ignoring case.
 */
public abstract class DAComponentProcessor implements IDAComponentProcessor, IDAOperators
{

	/**
	 * Fills the operation table of the processor class on first use. The table is static in each
	 * subclass, so later instances find it filled.
	 */
	public DAComponentProcessor( )
	{
		Hashtable opMap = getOpMap( );
		if ( opMap.size( ) <= 0 )
		{
			synchronized ( opMap )
			{
				if ( opMap.size( ) <= 0 )
				{
					initOpMap( opMap, getOperatorList( ) );
				}
			}
		}
	}

	/**
	 * Returns the operations this processor accepts.
	 */
	protected abstract String[] getOperatorList( );

	/**
	 * Returns the table of the processor class mapping upper-cased operation names to their
	 * handle methods.
	 */
	protected abstract Hashtable getOpMap( );

	/**
	 * Maps each operation to its public handle method; an operation without one is left out.
	 */
	@SuppressWarnings( "unchecked" )
	protected void initOpMap( Hashtable opMap, String[] operatorList )
	{
		Class[] parameterTypes = new Class[]{
				IDAContext.class, Operation.class, GetUpdatedObjectsResponse.class
		};
		for ( int i = 0; i < operatorList.length; i++ )
		{
			try
			{
				Method method = getClass( ).getMethod( "handle" + operatorList[i], parameterTypes ); //$NON-NLS-1$
				opMap.put( operatorList[i].toUpperCase( ), method );
			}
			catch ( NoSuchMethodException e )
			{
				continue;
			}
		}
	}

	/**
	 * Calls the handle method of the operation. An operation this processor does not know is
	 * refused with error 8.
	 * 
	 * @see com.obvivio.da.soapengine.processor.IDAComponentProcessor#process(IDAContext,
	 *      Operation, GetUpdatedObjectsResponse)
	 */
	public void process( IDAContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws DAExecutionException
	{
		String operator = operation.getOperator( );
		if ( operator == null )
		{
			throw new DAExecutionException( 8, new Object[]{
				null
			} );
		}

		Method method = (Method) getOpMap( ).get( operator.toUpperCase( ) );
		if ( method == null )
		{
			throw new DAExecutionException( 8, new Object[]{
				operator
			} );
		}

		try
		{
			method.invoke( this, new Object[]{
					context, operation, response
			} );
		}
		catch ( IllegalAccessException e )
		{
			throw new DAExecutionException( e );
		}
		catch ( InvocationTargetException e )
		{
			Throwable cause = e.getCause( );
			if ( cause instanceof DAExecutionException )
			{
				throw (DAExecutionException) cause;
			}
			throw new DAExecutionException( e );
		}
	}

	/**
	 * Runs a chain of action handlers: each handler returns the next one to run, or null at the
	 * end. In enterprise mode a handler that allows it runs on the server through the report
	 * server's interface; otherwise it runs here. Once the chain ends, one operation of the
	 * request counts as done.
	 */
	protected void executeAction( IActionHandler action, IDAContext context,
			Operation operation, GetUpdatedObjectsResponse response )
			throws DAExecutionException
	{
		IActionHandler nextAction = action;
		while ( nextAction != null )
		{
			if ( context.isEnterpriseMode( ) && nextAction.allowRemoteExecution( ) )
			{
				nextAction = nextAction.remoteExecute( );
			}
			else
			{
				nextAction = nextAction.execute( );
			}
		}
		context.setOperationCount( context.getOperationCount( ) - 1 );
	}
}
