package com.obvivio.erni.controller.actionhandler.templateitem.label;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.actionhandler.AbstractBirtActionHandler;
import com.obvivio.erni.controller.facade.TemplateLabelFacade;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * Action handler of "SetText" command related actions 
 */
public class SetTextActionHandler extends AbstractBirtActionHandler {
	private TemplateLabelFacade labelFacade = null;				// label facade
	private String newText; 									// new text assigned
	
	/**
	 * Constructor of SetTextActionHandler
	 * @param context ERNI context
	 * @param operation Parsed operation element 
	 */
	public SetTextActionHandler(IERNIContext context, Operation operation) {
		super(context, operation);
	}
	
	@Override
	protected String getActionName() {
		return "SetText";
	}

	@Override
	protected void doExecute() throws SemanticException {
		labelFacade.modifyText(newText);
	}

	@Override
	public boolean prepare() throws ExecutionException {
		labelFacade = new TemplateLabelFacade(reportDesignHandle, designId);
		newText = operation.getData().getLabelText();
		return (newText != null);
	}
}
