package com.obvivio.mashboard.actionhandler;

import com.obvivio.mashboard.exception.DashboardExecutionException;

/**
 * An execute step may return a follow-up handler to run next, or null to stop the chain.
 */
public interface IActionHandler {
	/**
	 * prepare any properties before execution.
	 * 
	 * @throws DashboardExecutionException
	 *             occurs when prepare failed
	 */
	void prepareExecution() throws DashboardExecutionException;

	/**
	 * execute the handler.
	 * 
	 * @return return new handler or null
	 * @throws DashboardExecutionException
	 *             occurs when execution failed
	 */
	IActionHandler execute() throws DashboardExecutionException;


	/**
	 * clean the state and resources after execution.
	 * 
	 * @throws DashboardExecutionException
	 *             occurs when finish failed
	 */
	void finishExecution() throws DashboardExecutionException;

	/**
	 * finish remote execution
	 * 
	 * @throws DashboardExecutionException
	 */
	void finishRemoteExecution() throws DashboardExecutionException;

	/**
	 * execute the handler remotely
	 * 
	 * @throws DashboardExecutionException
	 */
	IActionHandler remoteExecute() throws DashboardExecutionException;
	
	/**
	 * determine if this handler works on remote side
	 * 
	 * @return true if work in remote side.
	 */
	boolean allowRemoteExecution();
}
