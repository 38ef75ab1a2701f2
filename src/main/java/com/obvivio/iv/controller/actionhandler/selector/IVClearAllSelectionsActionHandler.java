/*
 * Clears the selections on a dashboard and resets the parameter settings of subscribed data views,
 * then reports the touched gadgets to the client. When the cleared selectors affect other gadgets,
 * it chains a dashboard re-run. doExecute walks the gadgets of the dashboard whose id comes from
 * the operation's "Id" parameter. Each selector that is not data-mart version based is cleared,
 * and its select event collects the gadgets to update. Each data view with subscriptions gets
 * every parameter setting reset. processBaseMetadata then merges the basic metadata of every
 * touched gadget into one JSON update on the response. remoteExecute sets the report design name
 * from the request before delegating.
 */
package com.obvivio.iv.controller.actionhandler.selector;

import com.obvivio.birt.report.model.api.dashboard.IDataViewHandle;
import com.obvivio.birt.report.model.api.dashboard.IParamSettingHandle;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.context.IVContext;
import com.obvivio.iv.controller.actionhandler.AbstractUpdateDashboardActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.metadata.IIVGadgetMetadata;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.dashboard.IIVGadget;
import com.obvivio.iv.model.dashboard.IIVSelector;
import com.obvivio.iv.model.impl.dashboard.IVDataView;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.service.actionhandler.IVReRunDashboardActionHandler;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.mashboard.context.BaseContext;
import com.obvivio.mashboard.context.DashboardContext;
import com.obvivio.mashboard.context.DashboardServerContext;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.UpdateDataAction;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.AbstractScalarParameterHandle;
import org.eclipse.birt.report.model.api.ExpressionHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.service.api.IViewerReportService;
import org.eclipse.birt.report.service.api.InputOptions;

/**
 * The action handler to clear all the selections (selector data that has been
 * selected)
 */
public class IVClearAllSelectionsActionHandler extends AbstractUpdateDashboardActionHandler {

	/**
	 * Both flags start false; doExecute turns needRerun on only when a cleared selector is
	 * data-mart parameter based, and this handler never asks for a render itself.
	 */
	public IVClearAllSelectionsActionHandler( IIVContext context, Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response ) throws IVExecutionException
	{
		super( context, operation, request, response );
		needRerun = false;
		needRender = false;
	}

	@Override
	public boolean allowRemoteExecution( )
	{
		return true;
	}

	@Override
	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		List<IIVGadget> updatedGadgets = new ArrayList<IIVGadget>( );
		List<IIVGadget> updatedDataViews = new ArrayList<IIVGadget>( );

		// The "Id" parameter limits the walk to the gadgets of that one dashboard.
		String dashboardIdData = DashboardUtil.findParameterValue( operation.getData( ).getParameterValues( ),
				"Id" );
		for ( IIVGadget gadget : ivDashboard.getAllGadgets( dashboardIdData ) )
		{
			IIVElement content = gadget.getGadgetContent( );

			if ( content instanceof IIVSelector )
			{
				IIVSelector selector = (IIVSelector) content;
				if ( selector.isDataMartVersionBased( ) )
				{
					// Version selectors are skipped.
					continue;
				}

				// Clear the selector's value firstly.
				selector.clearValues( );

				// Make the dashboard need re-run if necessary.
				if ( selector.isDataMartParameterBased( ) )
				{
					needRerun = true;
				}

				// Process the selector event.
				List<IIVGadget> gadgetsToUpdate = ivDashboard.processEvent( selector, "SELECT_EVENT", null );
				updatedDataViews.addAll( gadgetsToUpdate );

				updatedGadgets.add( gadget );
			}
			else if ( content instanceof IVDataView )
			{
				// A data view with no subscriptions is left untouched and is not added to
				// updatedGadgets, so no metadata is sent for it.
				List<?> subscriptions = gadget.getSubscriptions( );
				if ( subscriptions == null || subscriptions.size( ) == 0 )
				{
					continue;
				}

				IVDataView dataView = (IVDataView) content;
				IDataViewHandle handle = (IDataViewHandle) dataView.getElementHandle( );

				@SuppressWarnings( "unchecked" )
				List<IParamSettingHandle> paramSettingHandles = handle.getParameterSettings( );
				if ( paramSettingHandles != null && paramSettingHandles.size( ) > 0 )
				{
					for ( IParamSettingHandle paramSetting : paramSettingHandles )
					{
						try
						{
							// An empty string is the default reset; it stays when the gadget has
							// no external URI, the design cannot be loaded, or the parameter is
							// missing or not required.
							String newValue = "";
							// Required parameters get their default value
							String externalGadgetURI = gadget.getExternalGadgetURI( );
							if ( externalGadgetURI != null )
							{
								BaseContext baseRequestContext;
								// The context type decides the wrapper for request and response:
								// an IVContext gets a DashboardContext, any other context a
								// DashboardServerContext.
								if ( context instanceof IVContext )
								{
									baseRequestContext = new DashboardContext( context.getRequest( ),
											context.getResponse( ) );
								}
								else
								{
									baseRequestContext = new DashboardServerContext( context.getRequest( ), context.getResponse( ) );
								}
								IViewerReportService reportService = context.getReportService( );
								InputOptions options = context.getReportServiceInputOptions( );
								ReportDesignHandle reportDesignHandle = DashboardUtil.getReportDesignHandle( baseRequestContext,
										reportService, context.getReportViewerDesignHandle( ), options,
										externalGadgetURI );
								if ( reportDesignHandle != null )
								{
									// The parameter is looked up by the setting's name in the
									// external gadget's report design, and the result is treated
									// as a scalar parameter.
									AbstractScalarParameterHandle paramHandle = (AbstractScalarParameterHandle) reportDesignHandle.findParameter( paramSetting.getParamName( ) );

									if ( paramHandle != null && paramHandle.isRequired( ) )
									{
										ExpressionHandle expressionHandle = paramSetting.getDefaultValue( );
										// A required parameter without a default expression is set
										// to null rather than to the empty string.
										newValue = expressionHandle == null ? null
												: expressionHandle.getStringValue( );
									}
								}
							}
							paramSetting.setValue( newValue );
						}
						catch ( SemanticException e )
						{
							// A failure on any setting aborts the whole clear before metadata is
							// sent or a re-run is chosen.
							throw new IVExecutionException( e );
						}
					}
				}

				updatedGadgets.add( gadget );
			}
		}
		// Metadata for both the cleared selectors and the reset data views goes onto the response
		// before the re-run decision, so it is sent even when a follow-up handler is returned.
		processBaseMetadata( updatedGadgets );

		// Only gadgets reported by selector events trigger a re-run; resetting data view
		// parameters alone leads to a null return, meaning no follow-up handler.
		if ( !updatedDataViews.isEmpty( ) )
		{
			java.util.Set<String> dashboardExecutionList = prepareExecutionList( updatedDataViews );
			context.setDashboardExecutionList( dashboardExecutionList );

			// If any selection is changed, re-run the dashboard.
			return new IVReRunDashboardActionHandler( context, operation, request, response );
		}

		return null;
	}

	@Override
	protected String getActionName( )
	{
		return "ClearAllSelections";//$NON-NLS-1$
	}

	/**
	 * Creates a JSON object that contains base metadata and appends an update
	 * data to the end of response object.
	 * 
	 * @param gadgets
	 * 			a list of IIVGadget objects
	 * @throws IVExecutionException
	 */
	private void processBaseMetadata( List<IIVGadget> gadgets )
			throws IVExecutionException
	{
		try
		{
			Data data = new Data( );

			JSONObject json = new JSONObject( );
			for ( IIVGadget gadget : gadgets )
			{
				IIVGadgetMetadata gadgetMetadata = (IIVGadgetMetadata) gadget.getElementMetadata( context );
				// getBasicMetadata receives the accumulated object and returns it, so the entries
				// of all gadgets end up in one JSON object.
				json = gadgetMetadata.getBasicMetadata( json );
			}

			// With no gadgets, or none contributing metadata, no update is appended to the
			// response.
			if ( json.size( ) > 0 )
			{
				data.setMetadata( json.toString( ) );
				// Set Data
				appendUpdate( response, createUpdateData( IVResources.getString( "com.obvivio.iv.resource.id.Control",
						"Metadata.id" ), UpdateDataAction.None, data ) ); //$NON-NLS-1$
			}
		}
		catch ( JSONException e )
		{
			// The metadata is optional, so the exception is ignored.
		}
	}

	@Override
	public IActionHandler remoteExecute( GetUpdatedObjects request ) throws IVExecutionException
	{
		// Set the report design name before executing remotely.
		context.setReportDesignName( request.getObject( ).getName( ) );

		// The design name must be set before delegating, because the remote run relies on the
		// context.
		return super.remoteExecute( request );
	}
}
