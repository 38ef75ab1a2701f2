package com.obvivio.erni.controller.actionhandler;

import com.obvivio.birtviewer.extension.impl.BRSExtensionManager;
import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.utility.CommonUtil;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Oprand;
import com.obvivio.schemas.ReportIdType;
import com.obvivio.schemas.Update;

import java.rmi.RemoteException;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.axis.AxisFault;
import org.eclipse.birt.report.engine.api.InstanceID;
import org.eclipse.birt.report.model.api.CommandStack;
import org.eclipse.birt.report.model.api.ReportDesignHandle;

/**
 * Provides a skeletal implementation of a BIRT action handler that edits the
 * report design inside a command stack transaction.<br>
 * To implement an editable design action handler in this framework, one must
 * extend this abstract class.
 */
public abstract class AbstractEditDesignActionHandler extends AbstractExtendableActionHandler
		implements org.eclipse.birt.report.service.actionhandler.IActionHandler
{
	private static Logger logger = Logger.getLogger(AbstractEditDesignActionHandler.class.getName());

	/**
	 * the design object of the report to be edit
	 */
	protected ReportDesignHandle reportDesignHandle;

	/**
	 * true if the action has been prepared
	 */
	protected boolean isPrepared = false;

	/**
	 * true if the action is executable
	 */
	protected boolean isExecutable = false;

	/**
	 * the id of the object to be updated.
	 */
	protected long designId = -1;
	protected Locale locale;

	/**
	 * true if the last execution completed without an exception
	 */
	private boolean isSuccessful = false;

	/**
	 * @return the current action name, which will be displayed in the undo stack
	 */
	protected abstract String getActionName();

	public AbstractEditDesignActionHandler(ReportDesignHandle reportDesignHandle, Operation operation, long designId)
	{
		this(reportDesignHandle, operation, null, designId);
	}

	/**
	 * The Constructor of AbstractEditDesignActionHandler
	 */
	public AbstractEditDesignActionHandler(ReportDesignHandle reportDesignHandle, Operation operation,
			GetUpdatedObjectsResponse response, long designId)
	{
		super(ERNISessionInfo.getContext(), operation, response);
		this.reportDesignHandle = reportDesignHandle;
		// A negative designId means derive it from the operation. For a Dataset target this is the
		// target id, or the first operand's value if the id is not a number. Otherwise it is the
		// DesignElementId operand, then rptElementId, then the component of the target's instance
		// id. If none applies, designId stays -1.
		if (designId < 0)
		{
			if (operation.getTarget().getType() == ReportIdType.Dataset)
			{
				try
				{
					this.designId = new java.lang.Long(operation.getTarget().getId()).longValue();
				}
				catch (Exception e)
				{
					// Fall back to the value of the first operand
					Oprand[] oprands = operation.getOprand();
					if (oprands != null && oprands.length > 0)
					{
						// This parse is not caught, so a non-numeric first operand makes the
						// constructor throw NumberFormatException.
						this.designId = new java.lang.Long(oprands[0].getValue()).longValue();
					}
				}
			}
			else
			{
				String strId = CommonUtil.getOprandValuebyName(operation, "DesignElementId");
				if (strId != null && strId.length() > 0)
				{
					this.designId = new java.lang.Long(strId).longValue();
				}
				else if (operation.getTarget().getRptElementId() != null)
				{
					this.designId = operation.getTarget().getRptElementId();
				}
				else
				{
					String id = operation.getTarget().getId();
					// Document targets carry no instance id, so designId stays -1 for them.
					if (operation.getTarget().getType() != ReportIdType.Document)
					{
						InstanceID iid = InstanceID.parse(id);
						if (iid != null)
						{
							this.designId = iid.getComponentID();
						}
					}
				}
			}
		}
		else
		{
			this.designId = designId;
		}
		// The locale is read from the session once, at construction.
		locale = ERNISessionInfo.getLocale();
	}

	public org.eclipse.birt.report.service.actionhandler.IActionHandler executeChain() throws RemoteException
	{
		return null;
	}

	/**
	 * Provides a general routine to execute an report design edit action.<br>
	 * The execution flow inside the method is the following:<br>
	 * 1. start a design command transaction;<br>
	 * 2. call <code>doExecute</code> between the design change notifications<br>
	 * 3. commit the transaction on success, otherwise roll back<br>
	 * 4. call <code>finish</code><br>
	 */
	@Override
	public final org.eclipse.birt.report.service.actionhandler.IActionHandler execute() throws RemoteException
	{
		// The assert is checked only when assertions are enabled, so callers must call canExecute
		// first.
		assert (isExecutable);
		String actionName = getActionName();
		this.transStart(actionName);

		try
		{
			beforeDesignChange();
			doExecute();

			afterDesignChange();
			isSuccessful = true;
		}
		catch (Exception e)
		{
			isSuccessful = false;
			throwAxisFault(e);
		}
		finally
		{
			// transEnd reads isSuccessful, so the flag must be set before this finally runs.
			// Success commits and failure calls rollbackAll. throwAxisFault always throws, so on
			// failure finish below is never reached.
			this.transEnd();
		}

		// finish runs only after a committed transaction. An exception here becomes an AxisFault,
		// but the committed change stays on the command stack.
		try
		{
			// runs after the transaction has been ended
			finish();
		}
		catch (Exception e)
		{
			throwAxisFault(e);
		}
		
		return null;
	}

	/**
	 * Executes the report design edit action. Should not commit or roll back the
	 * date in the method implementation.
	 * 
	 * @throws Exception
	 *             Any exception thrown
	 */
	protected abstract void doExecute() throws Exception;

	/**
	 * This method will be called after this.transEnd()
	 */
	protected abstract void finish()  throws Exception;
	
	/**
	 * When this action will roll back the the design object when
	 * <code>execute</code>d, this method should return false.
	 * 
	 * @return false if this action will rolled back after it's executed.
	 */
	public boolean succeed()
	{
		return isSuccessful;
	}

	/**
	 * Determines if the this actionHandler's executable can be executed.<br>
	 * If this action handler is not prepared, call the prepare function .<br>
	 * Error may occur inside the prepare execution, if that happens,
	 * the error is logged and false is returned.
	 * 
	 * @return <code>true</code> if this actionHandler is executable,
	 *         <code>false</code> otherwise, indicating that its execution would
	 *         result in an error.
	 */
	@Override
	public boolean canExecute()
	{
		// When prepare throws, isPrepared stays false and the next call runs prepare again. After
		// a normal return, the result is cached and prepare never runs again.
		if (!isPrepared)
		{
			try
			{
				this.isExecutable = prepare();
			}
			catch (Exception e)
			{
				handleException(e.getMessage(), e);
				return false;
			}
			isPrepared = true;
		}
		return isExecutable;
	}

	/**
	 * Determines whether this actionHandler can be undone.
	 * 
	 * @return <code>true</code> if this actionHandler can be undone,
	 *         <code>false</code> otherwise, indicating that there is none to
	 *         undo or it might not be undoable.
	 */
	@Override
	public boolean canUndo()
	{
		return reportDesignHandle.getCommandStack().canUndo();
	}

	/**
	 * Determines whether this actionHandler can be redone.
	 * 
	 * @return <code>true</code> if this actionHandler is redoable,
	 *         <code>false</code> otherwise, indicating that there is none to redo
	 *         or it might not be redoable.
	 */
	@Override
	public boolean canRedo()
	{
		return reportDesignHandle.getCommandStack().canRedo();
	}

	/**
	 * undo the last action that modified the design element of the
	 * <code>reportDesignHandle</code> it's possible that this undo action
	 * will cause the roll back for more than one actions since it execution.
	 * Undo action should be execute in the order opposite to that of the
	 * corresponding action's execution.
	 */
	@Override
	public void undo()
	{
		// The command stack is shared by the whole design, so this reverts the latest stacked
		// change, which need not be this handler's.
		if (canUndo())
		{
			reportDesignHandle.getCommandStack().undo();
		}
	}

	/**
	 * If this actionHandler causes one or more undos to occur, redoing them
	 * should reverse this.
	 */
	@Override
	public void redo()
	{
		if (canRedo())
		{
			reportDesignHandle.getCommandStack().redo();
		}
	}

	protected void transStart(String actionName)
	{
		reportDesignHandle.getCommandStack().startTrans(actionName);
	}

	protected void transEnd()
	{
		CommandStack commandStack = reportDesignHandle.getCommandStack();
		if (isSuccessful)
		{
			commandStack.commit();
		}
		else
		{
			// rollbackAll rolls back every open transaction on the command stack, not only the one
			// opened by transStart.
			commandStack.rollbackAll();
		}
	}

	/* (non-Javadoc)
	 * @see com.obvivio.erni.controller.actionhandler.AbstractExtendableActionHandler#afterDesignChange()
	 */
	@Override
	public void afterDesignChange()
	{
		BRSExtensionManager.getManager().getExtension().afterDesignChange(getExtensionContext(), getExtensionOperation(),
				reportDesignHandle);
	}

	/* (non-Javadoc)
	 * @see com.obvivio.erni.controller.actionhandler.AbstractExtendableActionHandler#beforeDesignChange()
	 */
	@Override
	public void beforeDesignChange()
	{
		BRSExtensionManager.getManager().getExtension().beforeDesignChange(getExtensionContext(), getExtensionOperation(),
				reportDesignHandle);
	}

	/* (non-Javadoc)
	 * @see com.obvivio.erni.controller.actionhandler.AbstractExtendableActionHandler#beforeResponse()
	 */
	@Override
	public void beforeResponse()
	{
		BRSExtensionManager.getManager().getExtension().beforeResponse(getExtensionContext(), getExtensionOperation(),
				response);
	}

	/**
	 * Appends the generated update into the existing response 
	 * 
	 * @param response the existing updateObjectsResponse
	 * @param update the update which is generated
	 */
	protected void appendUpdate(GetUpdatedObjectsResponse response, Update update)
	{
		// Grows the array by one, e.g. 2 existing updates become 3 with the new one at index 2. A
		// null or empty array becomes a one-element array. response must be non-null.
		Update[] updates = response.getUpdate();
		if (updates != null && updates.length != 0)
		{
			Update[] newUpdates = new Update[updates.length + 1];
			for (int i = 0; i < updates.length; i++)
			{
				newUpdates[i] = updates[i];
			}
			newUpdates[updates.length] = update;
			response.setUpdate(newUpdates);
		}
		else
		{
			response.setUpdate(new Update[] { update });
		}
	}

	protected void throwAxisFault(Exception exception) throws RemoteException
	{
		StaticFuncs.error(this.getClass().getName(), exception.getMessage(), exception);
		AxisFault fault = AxisFault.makeFault(exception);
		// When a cause is present, its stack trace is used so the fault points at the underlying
		// error. This method never returns normally.
		if (exception.getCause() != null)
		{
			fault.setStackTrace(exception.getCause().getStackTrace());
		}
		else
		{
			fault.setStackTrace(exception.getStackTrace());
		}
		throw fault;
	}

	protected void handleException(String message, Exception exception)
	{
		logger.log(Level.WARNING, message, exception);
	}

	protected void logError(String message)
	{
		logger.log(Level.WARNING, message);
	}
}
