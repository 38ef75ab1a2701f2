/*
 * Reacts to a dashboard Apply button. It collects the selectors whose subscription events name
 * this gadget as their apply button and are dirty, then asks the dashboard to process each
 * selector's locale-neutral values. If that yields any work, the prepared list is stored in the
 * context and an IVReRunDashboardActionHandler is returned to carry it out. With no resulting work
 * it returns null.
 */
package com.obvivio.iv.controller.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.dashboard.IIVGadgetEvent;
import com.obvivio.iv.model.dashboard.IIVSelector;
import com.obvivio.iv.service.actionhandler.IVReRunDashboardActionHandler;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class IVTriggerApplyButtonHandler extends
		AbstractUpdateDashboardActionHandler
{

	public IVTriggerApplyButtonHandler( IIVContext context,
			Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response ) throws IVExecutionException
	{
		super( context, operation, request, response );
		needRender = false;
	}

	@Override
	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		// Appending an empty string turns a null name into the text null, so the equals call below
		// always has a receiver.
		String gadgetName = ivGadget.getGadgetContent( ).getName( ) + "";
		List<IIVGadgetEvent> events = ivDashboard.getAllSubscriptionEvents( );
		// The set keeps each selector once, even when several of its dirty events name this
		// button.
		HashSet<IIVSelector> selectors = new HashSet<IIVSelector>( );
		for ( IIVGadgetEvent event : events )
		{
			if ( gadgetName.equals( event.getApplyButtonName( ) ) )
			{
				 if(event.isDirty( ))
				 {
					 selectors.add( (IIVSelector)event.getGadget( ).getGadgetContent( ) );
				 }
			}
		}
		List executionList = new ArrayList( );
		for(IIVSelector selector : selectors )
		{
			// Each selector is processed with a null second argument and its locale-neutral
			// values, and the results of all selectors are gathered into one list.
			executionList.addAll( ivDashboard.processEvent( selector,
					null,
					selector.getLocaleNeutralValues( ) ));
		}
		
		if( !executionList.isEmpty( ) )
		{
			context.setDashboardExecutionList( prepareExecutionList( executionList ));
			// The returned handler is built from the same context, operation, request and response
			// as this one.
			return new IVReRunDashboardActionHandler(context,operation,request,response);
		}
		return null;
	}

	@Override
	protected String getActionName( )
	{
		return "TriggerApplyButton";
	}

}
