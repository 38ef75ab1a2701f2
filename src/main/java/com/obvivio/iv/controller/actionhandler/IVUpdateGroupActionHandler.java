package com.obvivio.iv.controller.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.datatype.GroupDetailConverter;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.GroupDetail;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.engine.api.InstanceID;

/**
 * Handles grouping changes,
 * need to recalculate data when these changes are made
 * so that every element have the same data.
 *
 */
public class IVUpdateGroupActionHandler extends AbstractUpdateModelActionHandler
{
	/**
	 * Constructor.
	 * 
	 * @param iivContext
	 * @param operation
	 * @param request
	 * @param response
	 * @throws IVExecutionException
	 */
	public IVUpdateGroupActionHandler(IIVContext iivContext, Operation operation,
			GetUpdatedObjects request, GetUpdatedObjectsResponse response)
			throws IVExecutionException
	{
		super(iivContext, operation, request, response);
		
		// This handler needs tagging rerun since grouping will affect other elements' data.
		needRerun = true;
	}
	
	@Override
	protected String getActionName()
	{
		return "UpdateGroup";
	}
	
    @Override
    protected IActionHandler doExecute() throws IVExecutionException
    {
        // Group column name
        final String columnID = IVParameterAccessor.getSoapOperand(operation.getOprand(), "columniid");
        // Falls back to the group detail's GroupOn value when the request carries no ItemId
        // operand.
        String columnIid = IVParameterAccessor.getSoapOperand(operation.getOprand(), "ItemId");
        // A comma-separated list is accepted, but only the first entry is passed to addGroup;
        // "a,b" groups on "a" alone.
        String[] strs = columnID.split(",");
        // Only the first column is used for grouping
        if (strs.length > 0)
        {
			final GroupDetail groupDetail = operation.getData().getGroupDetail();
			
			// Without a group detail there is no interval information, so nothing is grouped and
			// the handler still returns null.
			if (groupDetail != null)
			{
				if (columnIid == null) {
					columnIid = groupDetail.getGroupOn();
				}
				// The item id is parsed as a BIRT instance id, and only its component id is used
				// to identify the column.
				long columnID2 = InstanceID.parse(columnIid).getComponentID();
				tableFacade.addGroup(strs[0], columnID2,
						GroupDetailConverter.getIntervalType(groupDetail),
						GroupDetailConverter.getIntervalBase(groupDetail, context.getLocale()),
						GroupDetailConverter.getIntervalRange(groupDetail, context.getLocale()));
			}
		}
        // No follow-up handler; the rerun flag set in the constructor drives the data refresh.
        return null;
    }
}
