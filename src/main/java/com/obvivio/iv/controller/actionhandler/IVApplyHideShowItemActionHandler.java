/*
 * Sets the visibility of report design elements, either for one item named by operands or for a
 * list carried in the operation data. Without data, the ItemId operand is parsed as an engine
 * instance id, and its component id selects the design element. With data, each entry of the
 * ReportItemVisibleList is applied by its id. Each call wraps reportDesignHandle in a new
 * IVDesign, and the changes run inside the transaction the base class opens and commits.
 */
package com.obvivio.iv.controller.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVDesign;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.impl.IVDesign;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ReportItemVisible;
import com.obvivio.schemas.ReportItemVisibleList;

import org.eclipse.birt.report.engine.api.InstanceID;

public class IVApplyHideShowItemActionHandler extends
		AbstractUpdateModelActionHandler
{
	/**
	 * Holds the list read during the data branch of doExecute. It is only read there.
	 */
	private ReportItemVisibleList reportItemVisibleList;
	
	/**
	 * Constructs ActionHandler.
	 * 
	 * @param context
	 *            The IV specific context of Web Services SOAP session.
	 * @param operation
	 *            The Operation of update model SOAP request.
	 * @param request
	 *            The GetUpdatedObjects of update model SOAP request.
	 * @param response
	 *            The GetUpdatedObjectsResponse of update model SOAP request.
	 * 
	 * @throws IVExecutionException
	 */
	public IVApplyHideShowItemActionHandler( IIVContext context,
			Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response ) throws IVExecutionException
	{
		super( context, operation, request, response );
		needRerun = true;
	}

	
	@Override
	protected IActionHandler doExecute() throws IVExecutionException
	{
		// The branch is chosen by whether operation data is present, not by which operands exist.
		if(operation.getData()==null)
		{
			String id =IVParameterAccessor.getSoapOperand(operation.getOprand(),"ItemId" );
			InstanceID iid = InstanceID.parse( id );
			// The component id of the instance id is the design element id used for the lookup.
			long itemId = iid.getComponentID( );
			// The boolean from the visibility operand is passed unchanged to setVisibility.
			boolean hidden=IVParameterAccessor.getSoapOperandAsBoolean( operation.getOprand(), "visibility" );
			IIVDesign design=new IVDesign(reportDesignHandle);
			design.getElementById(itemId).setVisibility( hidden );
		
		}
		else
		{
			reportItemVisibleList=operation.getData().getReportItemVisibleList();
			ReportItemVisible[] reportItemVisible=reportItemVisibleList.getReportItemVisible();
			IIVDesign design=new IVDesign(reportDesignHandle);
			// A null array returns early with no change, but needRerun from the constructor still
			// applies on commit.
			if(reportItemVisible==null) return null;
			for(int i=0;i<reportItemVisible.length;i++)
			{
				IIVElement ele=design.getElementById( reportItemVisible[i].getId( ) );
				// Ids with no matching element are skipped, while the single-item path uses its
				// lookup result directly.
				if(ele!=null)
				ele.setVisibility( reportItemVisible[i].isVisible( ) );
			}
			
		}
		
		
		return null;
	}
	
	@Override
	protected String getActionName( )
	{
		return "ApplyHideShowItem";
	}

}
