/*
 * Binds a template table to a file whose path is given in the operation's file-browsing data.
 * prepare succeeds only when the parent preparation passes and that path is present and non-empty,
 * and doExecute rereads the same path and passes it to the table facade.
 */
package com.obvivio.erni.controller.actionhandler.templateitem.table;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.datatools.connectivity.oda.design.OdaDesignSession;

/**
 * Action handler of "BindIO" command related actions 
 */
public class BindIOActionHandler extends TemplateTableActionHandler {
	protected OdaDesignSession odaDesign;

	/**
	 * Constructor of BindIOActionHandler
	 * @param context ERNI context
	 * @param operation Parsed operation element 
	 */
	public BindIOActionHandler(IERNIContext context, Operation operation) {
		super(context, operation);
	}

	@Override
	protected String getActionName() {
		return "BindIO";
	}

	@Override
	protected void doExecute() throws SemanticException, ExecutionException {
		String filePath = operation.getData().getFileBrowsing().getPath();
		try {
			tableFacade.bindIO(filePath);
		} catch (Exception e) {
			throw new ExecutionException(e);
		}
	}

	@Override
	public boolean prepare() throws ExecutionException {
		boolean canExecute = super.prepare();
		// Each step of the chain guards the next getter against null.
		if (canExecute
				&& operation != null
				&& operation.getData() != null
				&& operation.getData().getFileBrowsing() != null
				&& operation.getData().getFileBrowsing().getPath() != null
				&& operation.getData().getFileBrowsing().getPath().length() > 0) {
			return true;
		}

		return false;
	}
}
