package com.obvivio.da.actionhandler;

import com.obvivio.da.exception.DAExecutionException;

/**
 * Base for action handlers: execute() prepares, runs doExecute() and finishes, returning the
 * handler to run next. Whether a handler may run remotely is left to each subclass.
 */
public abstract class AbstractActionHandler implements IActionHandler
{

	/**
	 * The handler to run after this one when doExecute names none.
	 */
	protected IActionHandler nextAction = null;

	protected AbstractActionHandler( IActionHandler nextAction )
	{
		this.nextAction = nextAction;
	}

	/*
	 * (non-Javadoc)
	 * @see com.obvivio.da.actionhandler.IActionHandler#allowRemoteExecution()
	 */
	public abstract boolean allowRemoteExecution( );

	/**
	 * Does the work of the action.
	 * 
	 * @return the handler to run next, or null to go on with the one given at construction.
	 * @throws DAExecutionException
	 */
	protected abstract IActionHandler doExecute( ) throws DAExecutionException;

	public void prepareExecution( ) throws DAExecutionException
	{
	}

	public IActionHandler execute( ) throws DAExecutionException
	{
		prepareExecution( );
		IActionHandler next = doExecute( );
		finishExecution( );
		return next != null ? next : nextAction;
	}

	public void finishExecution( ) throws DAExecutionException
	{
	}

	/**
	 * This base has no channel to the server, so the action runs here; handlers that can run
	 * remotely override this.
	 */
	public IActionHandler remoteExecute( ) throws DAExecutionException
	{
		IActionHandler next = execute( );
		finishRemoteExecution( );
		return next;
	}

	public void finishRemoteExecution( ) throws DAExecutionException
	{
	}
}
