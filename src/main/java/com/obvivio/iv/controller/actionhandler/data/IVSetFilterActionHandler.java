/*
 * Sets a view-time filter on the handler's data item. The dataitem operand is parsed into a
 * component id, and that id is looked up in the report design to find a data item. The item's
 * result set column becomes an expression, and the request's filter is built from that expression
 * and the bound column's data type.
 */
package com.obvivio.iv.controller.actionhandler.data;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVBaseSetFilterActionHandler;
import com.obvivio.iv.datatype.JSExpressionUtil;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.engine.api.InstanceID;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;

public class IVSetFilterActionHandler extends IVBaseSetFilterActionHandler
{

	public IVSetFilterActionHandler(IIVContext context, Operation anOperation,
			GetUpdatedObjects aRequest, GetUpdatedObjectsResponse aResponse)
			throws IVExecutionException
	{
		super(context, anOperation, aRequest, aResponse);
	}

	protected IActionHandler doExecute() throws IVExecutionException
	{
		long uniqueIId = 0L;
		// get original component id
		String tempString = "";
		tempString = IVParameterAccessor.getSoapOperand(operation.getOprand(),
				"dataitem");
		// With no dataitem operand the id stays 0, and 0 is still looked up in the design.
		if (tempString != null)
			uniqueIId = InstanceID.parse(tempString).getComponentID();
		String columnNameAsExpr = getColumnNameAsExpr(uniqueIId);
		if (columnNameAsExpr == null)
		{
			// TODO: Error Handling
			return null;
		}
		String dataType = getDataType();
		// getDataType may return null, and the condition is then built with a null type. A null
		// condition leaves the data item's filter unchanged.
		FilterCondition filter = getFilterCondition(operation.getData()
				.getFilter(), columnNameAsExpr, dataType);
		if (filter != null)
		{
			this.ivDataItem.setViewTimeFilter(filter);
		}
		return null;
	}

	private String getColumnNameAsExpr(long iid)
	{
		// An element that is missing or is not a DataItemHandle yields null, so doExecute returns
		// without setting a filter.
		DesignElementHandle element = reportDesignHandle.getElementByID(iid);
		if (element == null || !(element instanceof DataItemHandle))
		{
			// TODO: Error Handling
			return null;
		}

		String columnName = ((DataItemHandle) element).getResultSetColumn();

		// if the binding isn't defined, return
		if (columnName == null)
		{
			// TODO: Error Handling
			return null;
		}

		// bindingName2Expression turns the result set column name into the expression text that
		// the filter condition refers to.
		return JSExpressionUtil.bindingName2Expression(columnName);

	}

	public String getDataType()
	{
		IIVColumnBinding binding = ivDataItem.getColumnBinding();
		if (binding == null)
		{
			// TODO: Error Handling
			return null;
		}
		else
		{
			return binding.getDataType();
		}
	}

}
