package com.obvivio.iv.controller.actionhandler;

import com.obvivio.birtviewer.extension.impl.ExtensionManager;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.dashboard.IIVGadget;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Abstract implementation of an ActionHandler that will update the model. Provides default prepare and finish
 * implementations for handling of IIVContext and calling of the ExtensionModel during this phase.
 */
public abstract class AbstractUpdateModelActionHandler extends
		AbstractIVModelActionHandler
{
	
	/**
	 * Constructs ActionHandler.
	 *
	 *
	 * @param context
	 * 				The IV specific context of Web Services SOAP session.
	 * @param operation
	 * 				The Operation of update model SOAP request.
	 * @param request
	 * 				The GetUpdatedObjects of update model SOAP request.
	 * @param response
	 * 				The GetUpdatedObjectsResponse of update model SOAP
	 * 				request.
	 */
	public AbstractUpdateModelActionHandler(IIVContext context,
			Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response)
	{
		super(context, operation, request, response);
	}

	/**
	 * This fires the afterDesignChange event for the ExtensionModel associated with the current session.
	 */
	@Override
	public void afterDesignChange()
	{
		ExtensionManager.getManager().getExtension().afterDesignChange(getExtensionContext(),
				getExtensionOperation(), reportDesignHandle);
	}
	/**
	 * This fires the beforeDesignChange event for the ExtensionModel associated with the current session.
	 */
	@Override
	public void beforeDesignChange()
	{
		
		ExtensionManager.getManager().getExtension().beforeDesignChange(getExtensionContext(),
				getExtensionOperation(), reportDesignHandle);
	}

	/**
	 * This commits the changes from this ActionHandler to the model. It sets a flag on the context so that future 
	 * ActionHandlers in the request can determine the cumulative impact of all IV actions in the SOAP request. 
	 */
	@Override
	public void finishExecution() {
		// Commits the transaction opened in prepareExecution; it must run before
		// super.finishExecution().
		reportDesignHandle.getCommandStack().commit();
		// Non-short-circuit OR accumulates the flags: once any handler in the request sets rerun
		// or render, it stays set for the rest of the request.
		this.context.setNeedReRun( this.context.isNeedReRun() | needRerun );
		this.context.setNeedRender( this.context.isNeedRender() | needRender );
		
		super.finishExecution( );
	}
	
	/**
	 * This starts a transaction on the report design handle associated with the session tied to this context.
	 */
	@Override
	public void prepareExecution() throws IVExecutionException {
		// The parent must prepare first, because reportDesignHandle is used here to open the
		// transaction.
		super.prepareExecution( );
		
		// The transaction is named after the action; it is committed in finishExecution.
		reportDesignHandle.getCommandStack().startTrans( this.getActionName() );
	}

	/**
	 * This is a helper function for preparing a list of gadget names that will be executed
	 * @param gadgets - the gadgets that were passed to this action
	 * @return a set of gadget names that will be executed during this action
	 * @throws IVExecutionException
	 */
	protected Set<String> prepareExecutionList( List<IIVGadget> gadgets )
			throws IVExecutionException
	{
		// eliminate duplicates if a caller passes us a list of gadget ids that are not unique
		Set<String> qualifiedNames = new LinkedHashSet<String>();
		// A null list gives an empty set rather than an error.
		if (gadgets != null)
		{
			for (IIVGadget iGadget : gadgets)
			{
				// Only selector and data view gadgets are kept; other gadget kinds are dropped
				// silently.
				if (iGadget.isSelectorGadget() || iGadget.isDataViewGadget())
				{
					qualifiedNames.add( iGadget.getName() );
				}
			}
		}
		// Insertion order is kept, so the first occurrence of a duplicate name decides its
		// position. The set is read-only to callers.
		return Collections.unmodifiableSet( qualifiedNames );
	}

}
