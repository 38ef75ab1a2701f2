/*
 * Clears a view-time filter on the handler's data item. It picks the top/bottom filter or the
 * ordinary filter depending on whether any operand names the top/bottom-N dialog.
 */
package com.obvivio.iv.controller.actionhandler.data;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVBaseClearFilterActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVFilter;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Oprand;

import org.eclipse.birt.report.model.api.elements.DesignChoiceConstants;

public class IVClearFilterActionHandler extends IVBaseClearFilterActionHandler
{

	public IVClearFilterActionHandler(IIVContext context, Operation anOperation,
			GetUpdatedObjects aRequest, GetUpdatedObjectsResponse aResponse)
			throws IVExecutionException
	{
		super(context, anOperation, aRequest, aResponse);
		// Every instance sets the inherited needRender flag; the other handlers here leave it
		// alone.
		needRender = true;
	}

	protected IActionHandler doExecute() throws IVExecutionException
	{

		boolean topBottom = false;
		Oprand[] oprand = this.operation.getOprand();
		if (oprand != null && oprand.length > 0)
		{
			// The loop does not stop at the first match, so several matching operands act the same
			// as one. A null or empty operand array leaves topBottom false.
			for (int i = 0; i < oprand.length; i++)
			{
				if ("actuate.dialog.TopBottomNDialog"
						.equalsIgnoreCase(oprand[i].getValue()))
				{
					topBottom = true;
				}
			}
		}

		if (topBottom)
		{
			IIVFilter topBottomFilter = this.ivDataItem
					.getViewTimeTopBottomFilter();
			if (topBottomFilter != null)
			{
				String operator = topBottomFilter.getOperator();
				// The top/bottom filter is dropped only when its operator is one of the four
				// top/bottom operators, compared without regard to case. Any other operator leaves
				// the filter in place.
				if (operator.equalsIgnoreCase(DesignChoiceConstants.FILTER_OPERATOR_TOP_N)
						|| operator.equalsIgnoreCase(DesignChoiceConstants.FILTER_OPERATOR_BOTTOM_N)
						|| operator.equalsIgnoreCase(DesignChoiceConstants.FILTER_OPERATOR_TOP_PERCENT)
						|| operator.equalsIgnoreCase(DesignChoiceConstants.FILTER_OPERATOR_BOTTOM_PERCENT))
				{
					this.ivDataItem.clearViewTimeTopBottomFilter();
				}
			}
		}
		else
		{
			this.ivDataItem.clearViewTimeFilter();
		}

		return null;
	}

}
