package com.obvivio.da.actionhandler;

import com.obvivio.da.exception.DAExecutionException;

/**
 * Iterface to implement a class that is responsible to execute DAActions.
 * 
 *
 */
public interface IActionHandler
{

	
	/**
	 * Reports whether this handler may run through remoteExecute and finishRemoteExecution instead
	 * of the local execute path.
	 */
	public boolean allowRemoteExecution();

	public void prepareExecution( ) throws DAExecutionException;
	
	/**
	 * Returns an IActionHandler rather than void, so execution can hand control to another
	 * handler.
	 */
	public IActionHandler execute(  ) throws DAExecutionException;
	
	

	public void finishExecution(  ) throws DAExecutionException;
	
	
	public IActionHandler remoteExecute(  ) throws DAExecutionException;


	public void finishRemoteExecution( ) throws DAExecutionException;

	
}
