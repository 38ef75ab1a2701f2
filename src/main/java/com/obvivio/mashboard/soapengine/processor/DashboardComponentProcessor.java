package com.obvivio.mashboard.soapengine.processor;

import com.obvivio.mashboard.actionhandler.IActionHandler;
import com.obvivio.mashboard.context.IDashboardContext;
import com.obvivio.mashboard.exception.DashboardExecutionException;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * Base of the dashboard processors. Each processor lists the operators it accepts and has a
 * public method handle&lt;Operator&gt;(IDashboardContext, Operation, GetUpdatedObjectsResponse)
 * for each; the operator of a request is matched to that method ignoring case.
 */
public abstract class DashboardComponentProcessor implements IDashboardComponentProcessor
{

	/**
	 * Fills the operation table of the processor class on first use. The table is static in each
	 * subclass, so later instances find it filled.
	 */
	public DashboardComponentProcessor( )
	{
		Hashtable<String, Method> opMap = getOpMap( );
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
	 * Returns the operators this processor accepts.
	 */
	protected abstract String[] getOperatorList( );

	/**
	 * Returns the table of the processor class mapping upper-cased operators to their handle
	 * methods.
	 */
	protected abstract Hashtable<String, Method> getOpMap( );

	/**
	 * Maps each operator to its public handle method; an operator without one is left out.
	 */
	protected void initOpMap( Hashtable<String, Method> opMap, String[] operatorList )
	{
		Class<?>[] parameterTypes = new Class<?>[]{
				IDashboardContext.class, Operation.class, GetUpdatedObjectsResponse.class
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
	 * Calls the handle method of the operator. An operator this processor does not know is
	 * refused.
	 */
	public void process( IDashboardContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws DashboardExecutionException
	{
		String operator = operation.getOperator( );
		Method method = operator == null ? null : getOpMap( ).get( operator.toUpperCase( ) );
		if ( method == null )
		{
			throw new DashboardExecutionException( DashboardExecutionException.UNKNOWN_ERROR,
					context.getLocale( ),
					new Object[]{
						"Unknown dashboard operation " + operator //$NON-NLS-1$
					} );
		}

		try
		{
			method.invoke( this, new Object[]{
					context, operation, response
			} );
		}
		catch ( IllegalArgumentException e )
		{
			throw new DashboardExecutionException( e,
					DashboardExecutionException.ILLEGAL_ARGUMENT_PROCESSOR_ERROR,
					context.getLocale( ) );
		}
		catch ( IllegalAccessException e )
		{
			throw new DashboardExecutionException( e,
					DashboardExecutionException.ILLEGAL_ACCESS_PROCESSOR_ERROR,
					context.getLocale( ) );
		}
		catch ( InvocationTargetException e )
		{
			// The handler's own exception is passed on unchanged; any other failure is reported
			// with the message of its cause.
			Throwable cause = e.getCause( );
			if ( cause instanceof DashboardExecutionException )
			{
				throw (DashboardExecutionException) cause;
			}
			throw new DashboardExecutionException( DashboardExecutionException.INVOCATION_TARGET_PROCESSOR_ERROR,
					context.getLocale( ),
					new Object[]{
						cause == null ? e.getLocalizedMessage( ) : String.valueOf( cause )
					} );
		}
	}

	/**
	 * Runs a chain of action handlers: each handler returns the next one to run, or null at the
	 * end. In enterprise mode a handler that allows it is run on the server (the operation is
	 * sent there and the server runs the whole chain); otherwise it runs here.
	 */
	protected void executeAction( IActionHandler action, IDashboardContext context )
			throws DashboardExecutionException
	{
		IActionHandler nextAction = action;
		while ( nextAction != null )
		{
			nextAction.prepareExecution( );
			if ( context.isEnterpriseMode( ) && nextAction.allowRemoteExecution( ) )
			{
				nextAction = nextAction.remoteExecute( );
			}
			else
			{
				nextAction = nextAction.execute( );
			}
		}
	}
}
