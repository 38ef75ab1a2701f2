/*
 * Updates the page-break settings of the table group that is looked up by the name of the data
 * item's column binding.
 */
package com.obvivio.iv.controller.actionhandler.data;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVBaseUpdatePageBreakActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.iv.model.table.IIVGroup;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.PageBreak;

public class IVUpdatePageBreakActionHandler
		extends
			IVBaseUpdatePageBreakActionHandler
{

	public IVUpdatePageBreakActionHandler(IIVContext context,
			Operation anOperation, GetUpdatedObjects aRequest,
			GetUpdatedObjectsResponse aResponse) throws IVExecutionException
	{
		super(context, anOperation, aRequest, aResponse);
	}

	protected IActionHandler doExecute() throws IVExecutionException
	{

		IIVColumnBinding binding = ivDataItem.getColumnBinding();
		// A data item with no binding, or a binding with no matching group, leaves every group
		// unchanged.
		if (binding != null)
		{
			IIVGroup group = ivDataItem.getTable().getGroupByBinding(
					binding.getName());
			if (group != null)
			{
				// Only the first column definition in the request is read. Its before and after
				// values are both written to the group, each through its own setter.
				PageBreak pageBreak = operation.getData().getColumnDefs()
						.getColumnDef(0).getPageBreak();
				group.setPageBreakBefore(pageBreak.getBefore());
				group.setPageBreakAfter(pageBreak.getAfter());
			}

		}
		return null;
	}
}
