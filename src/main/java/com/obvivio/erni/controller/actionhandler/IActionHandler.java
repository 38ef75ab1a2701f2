package com.obvivio.erni.controller.actionhandler;

import com.obvivio.common.exception.AbstractLocalizedException;

/**
 * Interface for report design action handlers.
 */

public interface IActionHandler
{
	/**
	 * Determines whether the action can be executed remotely.
	 * 
	 * @return True if the action is allowed to be executed remotely; false
	 *         otherwise.
	 */
	public boolean allowRemoteExecution();

	/**
	 * Executes the action.
	 * <p>
	 * <b>Note</b>:The execution of a remote command is controlled using method 
	 * {@link #allowRemoteExecution()}, rather than by the action handler <code>execute</code> 
	 * method.
	 * 
	 * @return the action handler to execute next, or null
	 * 
	 * @throws AbstractLocalizedException if an internal exception occurs, 
	 * and a localized message can be thrown to a user.
	 */
	public IActionHandler execute() throws AbstractLocalizedException;

	/**
	 * Finishes an action execution.
	 */
	public void finishExecution() throws AbstractLocalizedException;

	/**
	 * Finishes a remote action execution.
	 */
	public void finishRemoteExecution() throws AbstractLocalizedException;


	/**
	 * Prepares an action for execution. This method is called prior to
	 * execute the action.
	 *
	 * @throws AbstractLocalizedException
	 *             if the action is not executable, it means that the action
	 *             would not be executed.
	 */
	public void prepareExecution() throws AbstractLocalizedException;

	
	/**
	 * Executes a report design action remotely.
	 * 
	 * @return the action handler to execute next, or null
	 * @throws AbstractLocalizedException
	 *             if the action is not executable, it means that the action
	 *             would not be executed.
	 */
	public IActionHandler remoteExecute() throws AbstractLocalizedException;
   
}
