/*
 * Adapts an IIVContext and an Operation to the IBirtViewerContext interface, so viewer extensions
 * can read request, user, volume and report-service details. Most getters pass the call on to the
 * wrapped context and return null when that context is null. getOperation returns the stored
 * operation. getSession hands this adapter and the context's connection handle to
 * ExtensionManager's shared manager. One boolean getter checks whether the wrapped context is an
 * IVServerContext.
 */
package com.obvivio.birtviewer.extension.impl.iv;

import com.obvivio.birtviewer.extension.IBirtViewerContext;
import com.obvivio.birtviewer.extension.IBirtViewerSession;
import com.obvivio.birtviewer.extension.impl.ExtensionManager;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.context.IVServerContext;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.schemas.Operation;

import javax.servlet.http.HttpServletRequest;

import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;
import org.eclipse.birt.report.service.api.IViewerReportService;

public class InteractiveViewerContext implements IBirtViewerContext
{
	private final IIVContext context;
	private final Operation operation;

	public InteractiveViewerContext( IIVContext c, Operation o )
	{
		context = c;
		operation = o;
	}

	public String getAppBaseUrl()
	{
		if ( context != null )
			return context.getAppBaseUrl( );
		return null;
	}

	public String getConnectionHandle()
	{
		if ( context != null )
			return context.getConnectionHandle( );
		return null;
	}

	public HttpServletRequest getHttpRequest()
	{
		if ( context != null )
			return context.getRequest( );
		return null;
	}

	public Operation getOperation()
	{
		return operation;
	}

	/**
	 * Unlike the null-guarded getters, this one needs a non-null context, and a non-null operation
	 * when the context is a dashboard. For a dashboard the name comes from the operation's
	 * "dashboardDesign" operand. A null or empty operand falls back to the context's report design
	 * name, which is also what every non-dashboard context gets.
	 */
	public String getOriginalDesignName()
	{
		String name = null;
		if ( context.isDashboard( ) )
		{	
			name = IVParameterAccessor.getSoapOperand( operation.getOprand( ), "dashboardDesign", null );
		}
		if ( name == null || name.length( ) <= 0 )
			name = context.getReportDesignName( );
		return name;
	}

	public String getReportletId()
	{
		if ( context != null )
			return context.getReportletId( );
		return null;
	}

	public IViewerReportService getReportService()
	{
		if ( context != null )
			return context.getReportService( );
		return null;
	}

	public IViewerReportDesignHandle getReportViewerDesignHandle()
	{
		if ( context != null )
			return context.getReportViewerDesignHandle( );
		return null;
	}

	/**
	 * Needs a non-null context, because the connection handle is read from it with no null check.
	 */
	public IBirtViewerSession getSession()
	{
		return ExtensionManager.getManager( ).getSession( this,
				context.getConnectionHandle( ) );
	}

	public String getTargetVolume()
	{
		if ( context != null )
			return context.getTargetVolume( );
		return null;
	}

	/**
	 * The user name is taken from the context's auth id.
	 */
	public String getUserName()
	{
		if ( context != null )
			return context.getAuthId( );
		return null;
	}

	public String getVolumeProfile()
	{
		if ( context != null )
			return context.getVolumeProfile( );
		return null;
	}

	public String getVolumeResourceFolder()
	{
		if ( context != null )
			return context.getResourceFolder( );
		return null;
	}
	
	/**
	 * instanceof is false for a null context, so this returns false rather than failing.
	 */
	public boolean isOnActuateIServer( )
	{
		return context  instanceof IVServerContext;
	}

}
