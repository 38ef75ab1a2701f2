// Replaces the served viewer interface IActionHandler to declare execute() as the portal's design action handlers have it.
package org.eclipse.birt.report.service.actionhandler;

import java.rmi.RemoteException;

/**
 * An action of the viewer's SOAP operations: prepared, executed, and possibly undone and redone.
 * <p>
 * The portal's design action handlers (com.obvivio.erni.controller.actionhandler
 * .AbstractEditDesignActionHandler and its subclasses) return from {@link #execute()} the handler
 * to run next, or null when there is none, where the served interface returns nothing. The two
 * forms cannot live in one interface, so this one has the portal's; the other members are the
 * served interface's. The served viewer's own handlers and SOAP servlets are not deployed by the
 * portal.
 */
public interface IActionHandler
{
	/**
	 * Runs the action.
	 *
	 * @return the handler to run next, or null
	 */
	public IActionHandler execute( ) throws RemoteException;

	public boolean canExecute( );

	public boolean canUndo( );

	public boolean canRedo( );

	public void undo( );

	public void redo( );

	/**
	 * Checks the operation's input and readies the action.
	 *
	 * @return whether the action can run
	 */
	public boolean prepare( ) throws Exception;
}
