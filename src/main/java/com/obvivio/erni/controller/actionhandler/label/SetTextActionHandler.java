/*
 * Replaces a label's text with the operation's label text. prepare builds the facade and returns
 * true only when new text is given and differs from the current text, so doExecute's modifyText
 * runs only on a real change.
 */
package com.obvivio.erni.controller.actionhandler.label;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.actionhandler.AbstractBirtActionHandler;
import com.obvivio.erni.controller.facade.LabelFacade;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public class SetTextActionHandler extends AbstractBirtActionHandler {
    private String newText;
	private LabelFacade labelFacade = null;

	public SetTextActionHandler(IERNIContext context, Operation operation) 
	{
		super(context, operation);
	}
	
	@Override
	protected String getActionName()
	{
		return "SetText";
	}
	@Override
    public boolean prepare() throws ExecutionException 
    {
		labelFacade = new LabelFacade( reportDesignHandle, designId);
		
		newText = operation.getData().getLabelText();	
		// The comparison is exact and case-sensitive; a null new text skips the change, while an
		// empty string is applied whenever the label's text differs.
		if (newText != null && !newText.equals(labelFacade.getText()))
			return true;
		else
			return false;
	}

    @Override
	protected void doExecute() throws SemanticException 
	{
		labelFacade.modifyText(newText);
	}

}
