/*
 * Changes a label's alignment to the first operand's value, accepting only left, center or right
 * in any letter case. prepare validates the value and reads the label's current alignment,
 * returning false when the two already match. doExecute's setAlignment therefore runs only on a
 * real change.
 */
package com.obvivio.erni.controller.actionhandler.label;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.actionhandler.AbstractBirtActionHandler;
import com.obvivio.erni.controller.facade.LabelFacade;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Oprand;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public class SetAlignmentHandler extends AbstractBirtActionHandler {
    private String type;

	private LabelFacade labelFacade = null;

	public SetAlignmentHandler( IERNIContext context, Operation operation) 
	{
		super(context, operation);
	}
	
	@Override
	protected String getActionName()
	{
		return "SetAlignment";
	}
	@Override
    public boolean prepare() throws ExecutionException 
    {
		boolean result = false;
		Oprand [] oprand = operation.getOprand();
		// With no operands, prepare returns false without touching the label; an operand with a
		// missing or invalid value throws ExecutionException instead.
		if (oprand!=null && oprand.length>0)
		{
			type = oprand[0].getValue();
			
			// validate the alignment type value
			if (type == null
					|| !("left".equalsIgnoreCase(type))
					&& !("center".equalsIgnoreCase(type))
					&& !("right".equalsIgnoreCase(type)))
			{
				throw new ExecutionException(
						"Invalid alignment type specified: " + type , null);
			}
			
			labelFacade = new LabelFacade( reportDesignHandle, designId);
			// The comparison ignores case, so requesting "Left" on a label already at "left" is
			// skipped.
			result = !type.equalsIgnoreCase(labelFacade.getAlignment());
		}
		
		return result;
	}

    @Override
	protected void doExecute() throws SemanticException, ExecutionException 
	{

		labelFacade.setAlignment(type);
	}

}
