package com.obvivio.infoapp.soapengine.actionhandler;

import com.obvivio.infoapp.InfoAppException;
import com.obvivio.schemas.GetUpdatedObjects;

/**
 * This is the interface of action handler to handle a specific action.
 */
public interface IActionHandler
{

    /**
     * Gets whether the action needs to be executed remotely.
     * 
     * @return Whether the action needs to be executed remotely.
     */
    public boolean allowRemoteExecution( );

    /**
     * Executes the corresponding action.
     * 
     * @return The result of next action, or null if own chain has finished.
     * @throws InfoAppException
     *             If execution failed.
     * @see com.obvivio.infoapp.soapengine.actionhandler.AbstractActionHandler#doExecute()
     */
    public IActionHandler execute( ) throws InfoAppException;

    /**
     * Notifies the operation has been finished executed.
     * 
     * @throws InfoAppException
     *             If failed to finish the operation, for example, cause by
     *             session time out, etc.
     */
    public void finishExecution( ) throws InfoAppException;

    /**
     * Notifies the operation has been finished remote executed.
     * 
     * @throws InfoAppException
     *             If failed to finish the operation, for example, cause by
     *             session time out, etc.
     */
    public void finishRemoteExecution( ) throws InfoAppException;

    /**
     * Performs the prepare execution for all action handlers.
     * 
     * @throws InfoAppException
     *             If error happens, for example, cause by session time out,
     *             etc.
     */
    public void prepareExecution( ) throws InfoAppException;

    /**
     * Executes the corresponding action remotely.
     * 
     * @param request
     *            The GetUpdatedObjects object.
     * @return The next action handler.
     * @throws InfoAppException
     *             If execution fails.
     */
    public IActionHandler remoteExecute( GetUpdatedObjects request )
            throws InfoAppException;
}
