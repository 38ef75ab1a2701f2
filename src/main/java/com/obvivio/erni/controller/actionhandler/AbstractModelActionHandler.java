package com.obvivio.erni.controller.actionhandler;

import com.obvivio.activeportal.idapiadapter.AcGetUpdatedObjectAdapter;
import com.obvivio.birtviewer.extension.impl.BRSExtensionManager;
import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Page;
import com.obvivio.schemas.ReportIdType;
import com.obvivio.schemas.Update;
import com.obvivio.schemas.UpdateData;
import com.obvivio.schemas.UpdateDataAction;
import com.obvivio.schemas.UpdateDataType;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

import org.eclipse.birt.report.engine.api.InstanceID;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;

/**
 * AbstractModelActionHandler provides a skeletal implementation of an
 * {@link com.obvivio.erni.controller.actionhandler.IActionHandler
 * IActionHandler}. To implement an editable design action handler in this
 * framework, one must extend this abstract class.
 */
public abstract class AbstractModelActionHandler extends AbstractExtendableActionHandler implements IActionHandler
{
	protected long designId;

	protected boolean isExecutable = false;

	protected boolean needRender = true;

	protected ReportDesignHandle reportDesignHandle;

	public AbstractModelActionHandler(IERNIContext context, Operation operation,
			GetUpdatedObjectsResponse response) throws ExecutionException
	{
		super(context, operation, response);
		// Document targets skip the id lookup, so designId stays 0 and prepareExecution skips
		// element validation. Other targets whose id is not a valid instance id make the
		// constructor throw ExecutionException.
		if (operation.getTarget().getType() != ReportIdType.Document)
		{
			this.designId = getDesignId();
		}
	}

	@Override
	public boolean allowRemoteExecution()
	{
		return false;
	}

	/**
	 * Appends the generated update into the existing response
	 * 
	 * @param response
	 *            the existing updateObjectsResponse
	 * @param update
	 *            the update which is generated
	 */
	protected void appendUpdate(GetUpdatedObjectsResponse response, Update update)
	{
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

	/*
	 * (non-Javadoc)
	 * @see
	 * com.obvivio.erni.controller.actionhandler.AbstractExtendableActionHandler
	 * #beforeResponse()
	 */
	@Override
	public void beforeResponse()
	{
		BRSExtensionManager.getManager().getExtension().beforeResponse(getExtensionContext(),
				getExtensionOperation(), response);
	}

	private void copyResponse(GetUpdatedObjectsResponse resp, ByteArrayOutputStream stream)
	{
		if (resp == null)
		{
			return;
		}

		// The length is taken before appending so the loop below touches only the updates copied
		// from resp. For example, with 2 existing and 3 copied updates, indexes 2, 3 and 4 are
		// filled.
		Update[] originalUpdates = this.response.getUpdate();
		int originalLength = 0;
		if (originalUpdates != null)
		{
			originalLength = originalUpdates.length;
		}

		Update[] updates = resp.getUpdate();
		if (updates != null)
		{
			for (int i = 0; i < updates.length; i++)
			{
				this.appendUpdate(this.response, updates[i]);
			}
		}

		if (stream != null && updates != null && this.response.getUpdate() != null)
		{
			for (int i = 0; i < updates.length; i++)
			{
				if (this.response.getUpdate(i + originalLength) != null
						&& this.response.getUpdate(i + originalLength).getUpdateContent() != null)
				{
					try
					{
						// Every copied update that has content receives the same full stream text,
						// decoded as UTF-8.
						this.response.getUpdate(i + originalLength).getUpdateContent().setContent(stream.toString("utf-8")); //$NON-NLS-1$
					}
					catch (UnsupportedEncodingException e)
					{
						// should never arrive
					}
				}
			}
		}

		String timeout = resp.getTimeoutValue();
		String originalTimeout = this.response.getTimeoutValue();
		// Keeps the smaller of the two timeouts. Both must parse as long values. When the current
		// timeout is null, the remote one is not adopted.
		if (timeout != null && originalTimeout != null && Long.parseLong(timeout) < Long.parseLong(originalTimeout))
		{
			this.response.setTimeoutValue(resp.getTimeoutValue());
		}
	}

	/**
	 * Creates undo/redo information data of the update response.
	 * 
	 * @param target
	 *            the object id target of UI
	 * @param action
	 *            the action enumeration value(update, delete, create)
	 * @param data
	 *            the update data
	 * @return the update object
	 */
	protected Update createUpdateData(String target, UpdateDataAction action, Data data)
	{
		UpdateData udata = new UpdateData();
		udata.setTarget(target);
		udata.setAction(action);
		udata.setData(data);
		// The update type is derived from the target type's string value, which
		// UpdateDataType.fromString must accept.
		udata.setType(UpdateDataType.fromString(this.getElementType()));
		Update update = new Update();
		update.setUpdateData(udata);
		return update;
	}

	/**
	 * Performs the action-specific logic of a report design action.
	 * 
	 * @return an IActionHandler execution object
	 * 
	 * @throws ExecutionException
	 *             if an error occurred.
	 */
	abstract protected IActionHandler doExecute() throws ExecutionException;

	/**
	 * Executes a remote action.
	 * 
	 * @throws ExecutionException
	 *             if an error occurred.
	 */
	protected void doRemoteExecute() throws ExecutionException
	{
		AcRequestHandlerBean paramHandler = new AcRequestHandlerBean();
		paramHandler.setRequest(context.getRequest());

		AcGetUpdatedObjectAdapter adapter = new AcGetUpdatedObjectAdapter();

		adapter.setOutputStream(new ByteArrayOutputStream());
		adapter.setParameterHandler(paramHandler);
		adapter.setConnectionHandle(this.context.getConnectionHandle());
		adapter.setOperation(operation);

		GetUpdatedObjectsResponse resp = (GetUpdatedObjectsResponse) adapter.executeGetUpdatedObject();
		if (resp != null)
		{
			String transientDoc = resp.getTransientDocument();
			String connectionHandle = resp.getConnectionHandle();

			// The context is updated when either value is present, and the other value may be
			// null.
			if (connectionHandle != null || transientDoc != null)
			{
				this.context.setTransientDoc(transientDoc, connectionHandle);
			}
		}

		copyResponse(resp, adapter.getOutputStream());
	}

	/**
	 * Execute the action
	 * 
	 * @return the action execution object if there is any local action to follow
	 *         this action, null otherwise
	 * @throws ExecutionException
	 */
	@Override
	public IActionHandler execute() throws ExecutionException
	{
		IActionHandler actionHandler = null;
		prepareExecution();

		try
		{
			beforeDesignChange();

			actionHandler = this.doExecute();

			afterDesignChange();
		}
		catch (ExecutionException e)
		{
			throw e;
		}
		finally
		{
			// The commit runs even when doExecute throws, so partial edits stay on the command
			// stack. beforeResponse runs only when no exception escapes.
			finishExecution();
		}

		this.beforeResponse();
		return actionHandler;
	}

	/**
	 * Finishes an action execution. The method is called even if an exception is
	 * thrown.
	 */
	@Override
	public void finishExecution()
	{
		reportDesignHandle.getCommandStack().commit();
	}

	/**
	 * Finishes a remote action execution.
	 */
	@Override
	public void finishRemoteExecution()
	{
	}

	/**
	 * @return the current action name, which will be displayed in the undo stack
	 */
	protected abstract String getActionName();

	/**
	 * Gets the design id of the element to be updated
	 * 
	 * @return the design id of the element
	 * @throws ExecutionException
	 *             if the target id is not a valid instance id
	 */
	public long getDesignId() throws ExecutionException
	{
		if (operation.getTarget().getRptElementId() != null)
		{
			return operation.getTarget().getRptElementId();
		}

		// rptElementId takes precedence. Otherwise the target id must parse as an instance id.
		InstanceID iid = InstanceID.parse(operation.getTarget().getId());
		if (iid == null)
		{
			throw new ExecutionException("Invalid instance id", null); //$NON-NLS-1$
		}
		return iid.getComponentID();
	}

	protected String getElementType()
	{
		return operation.getTarget().getType().getValue();
	}

	/**
	 * Gets the locale of the context. The result will be same as
	 * {@link com.obvivio.erni.context.IERNIContext#getLocale()
	 * IERNIContext.getLocale()}.
	 * 
	 * @see com.obvivio.erni.context.IERNIContext#getLocale()
	 * 
	 * @return this context's locale
	 */
	public Locale getLocale()
	{
		return context.getLocale();
	}

	/**
	 * Gets the page response
	 * 
	 * @param response
	 *            GetUpdatedObjectsResponse
	 * @return page
	 */
	protected Page getPage(GetUpdatedObjectsResponse response)
	{
		// Returns the page of the first update that carries data and ignores any later ones.
		// Returns null if no update carries data.
		Update[] updates = response.getUpdate();
		if (updates != null)
		{
			for (int i = 0; i < updates.length; i++)
			{
				Update update = updates[i];
				UpdateData data = update.getUpdateData();
				if (data != null && data.getData() != null)
				{
					return data.getData().getPage();
				}
			}
		}

		return null;
	}

	/**
	 * Gets the report DesignHandle which points to the underlying report
	 * 
	 * @return the reportDesignHandle
	 */
	public ReportDesignHandle getReportDesignHandle()
	{
		return reportDesignHandle;
	}

	/**
	 * Prepares for execution of the action. This method is called prior to
	 * execute the action.
	 * 
	 * @throws ExecutionException
	 *             if the report design handle is invalid, it means that the action
	 *             would not be executed.
	 */
	@Override
	public void prepareExecution() throws ExecutionException
	{
		reportDesignHandle = context.getRptDesignHandle();

		if (reportDesignHandle == null || !reportDesignHandle.isValid())
		{
			throw new ExecutionException("Invalid report design handle", null); //$NON-NLS-1$
		}

		if (this.designId > 0)
		{
			// The cast requires the element with this id to be a ReportItemHandle. When the item
			// has a current view, the handler targets the view's id, and the lookup below checks
			// that element.
			ReportItemHandle reportItem = (ReportItemHandle) reportDesignHandle.getElementByID(this.designId);
			// Use the element's current view when it has one
			if (reportItem != null && reportItem.getCurrentView() != null)
			{
				this.designId = reportItem.getCurrentView().getID();
			}

			DesignElementHandle handle = reportDesignHandle.getElementByID(this.designId);
			if (handle == null || !handle.isValid())
			{
				throw new ExecutionException("Invalid report element specified", null); //$NON-NLS-1$
			}
		}

		String actionName = getActionName();
		// The transaction is opened only after validation passes, so a failed prepareExecution
		// leaves none open. finishExecution commits it.
		this.reportDesignHandle.getCommandStack().startTrans(actionName);
	}

	/**
	 * Executes a report design action remotely by sending the operation through
	 * an <code>AcGetUpdatedObjectAdapter</code> and merging the returned
	 * response into the current one.
	 * 
	 * @return an IActionHandler execution object
	 * 
	 * @throws ExecutionException
	 *             if an error occurred.
	 */
	@Override
	public IActionHandler remoteExecute() throws ExecutionException
	{
		// The remote path neither validates the design nor opens a transaction.
		doRemoteExecute();
		finishRemoteExecution();
		return null;
	}
}
