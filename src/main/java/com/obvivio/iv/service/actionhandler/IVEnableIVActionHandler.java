/*
 * Turns the interactive viewer on or off and tells the client. doExecute runs the extension hooks
 * around loading the design and records the IV-enabled, PLS and need-render flags in the context.
 * It then sends an Enable or Close update for the viewer control. Only when enabling does it also
 * send the page layout. finishRemoteExecution sets the IV-enabled flag again from the operator
 * after the parent's remote-execution handling.
 */
package com.obvivio.iv.service.actionhandler;

import com.obvivio.birtviewer.extension.impl.ExtensionManager;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.impl.IVDesign;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.LayoutType;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.PageLayout;
import com.obvivio.schemas.Update;
import com.obvivio.schemas.UpdateDataAction;

import org.eclipse.birt.report.model.api.ReportDesignHandle;

/**
 * Action Operator: Close, EnableIV. Oprands: plsEnabled marks a PLS report.
 */
public class IVEnableIVActionHandler extends AbstractViewingActionHandler
{
	public IVEnableIVActionHandler( IIVContext context, Operation operation,
			GetUpdatedObjects request, GetUpdatedObjectsResponse response )
	{
		super( context, operation, request, response );
	}

	@Override
	public void afterDesignOpen( ReportDesignHandle design )
	{
		ExtensionManager.getManager( ).getExtension( ).afterDesignOpen(
				this.getExtensionContext( ), design );
	}

	@Override
	public boolean allowRemoteExecution( )
	{
		return true;
	}

	@Override
	public void beforeDesignOpen( )
	{
		ExtensionManager.getManager( ).getExtension( ).beforeDesignOpen(
				this.getExtensionContext( ), null );
	}

	@Override
	protected IActionHandler doExecute( ) throws IVExecutionException
	{

		// trigger
		beforeDesignOpen( );
		ReportDesignHandle design = this.context.getReportDesignHandle( );
		// trigger
		afterDesignOpen( design );

		IVDesign ivDesign = new IVDesign( design );
		boolean needRender = ivDesign.includeSVGChart( );
		boolean allowSVG = this.context.isAllowSVG( );
		// Rendering is needed only when the design contains an SVG chart and the context allows
		// SVG. If either is false, needRender is false.
		needRender = needRender && allowSVG;

		// Only the operator "EnableIV", ignoring case, enables the viewer. Any other operator,
		// such as "Close", disables it.
		boolean ivEnabled = "EnableIV".equalsIgnoreCase(
				operation.getOperator( ) );
		boolean isPLSRpt;
		isPLSRpt = IVParameterAccessor.getSoapOperandAsBoolean(
				operation.getOprand( ), "plsEnabled" );
		this.context.setIsPLSReport( isPLSRpt );
		this.context.setIVEnabled( ivEnabled );
		this.context.setNeedRender( needRender );
		this.response.setTransientDocument( this.context
				.getTransientDocName( ) );
		this.response.setConnectionHandle( this.context.getConnectionHandle( ) );

		// First, update the viewer action to enable IV.
		Data control = new Data( );
		this.prepareViewerAction( control, ivEnabled );
		if ( ivEnabled )
		{
			prepareReportContent( ivDesign );
		}

		return null;
	}

	/**
	 * Create a page layout object.
	 */
	private PageLayout createPageLayout( IVDesign design )
	{
		PageLayout layout = new PageLayout( );

		LayoutType lType;
		if ( design.isAutoLayout( ) )
		{
			// auto layout.
			lType = LayoutType.auto_layout;
		}
		else
		{
			// lock the dashboard design to auto layout mode, always.
			if ( this.context.isDashboard( ) )
			{
				lType = LayoutType.auto_layout;
			}
			else
			{
				lType = LayoutType.fixed_layout;
			}
		}

		layout.setLayoutType( lType );
		// This tests the design and not the chosen layout type. A dashboard with a non-auto design
		// therefore gets auto_layout together with the master page height and width.
		if ( !design.isAutoLayout( ) )
		{
			layout.setHeight( design.getMasterPageHeight( ) );
			layout.setWidth( design.getMasterPageWidth( ) );
		}

		return layout;
	}

	/**
	 * Sends the page layout of the design to the viewer.
	 */
	private void prepareReportContent( IVDesign design )
	{
		// prepare the PageLayout.
		PageLayout pl = createPageLayout( design );
		Data data = new Data( );
		data.setPageLayout( pl );
		Update ud = this
				.createUpdateData( IVResources
						.getString( "com.obvivio.iv.resource.id.Control",
								"InteractiveViewer.id" ),
						UpdateDataAction.None, data );
		this.appendUpdate( this.response, ud );
	}

	/**
	 * Html will take action to enable or disable viewer.
	 * 
	 * @param control
	 * @param enabled
	 */
	private void prepareViewerAction( Data control, boolean enabled )
	{

		Update ud = this.createUpdateData( IVResources.getString(
				"com.obvivio.iv.resource.id.Control",
				"InteractiveViewer.id" ), enabled ?
				UpdateDataAction.Enable : UpdateDataAction.Close, control );
		this.appendUpdate( this.response, ud );
	}

	@Override
	public void finishRemoteExecution( )
	{
		super.finishRemoteExecution( );
		// Recomputed from the operator rather than kept from doExecute, so the context flag
		// reflects this operation after remote execution finishes.
		boolean ivEnabled = "EnableIV".equalsIgnoreCase(
				operation.getOperator( ) );
		this.context.setIVEnabled( ivEnabled );
	}
}
