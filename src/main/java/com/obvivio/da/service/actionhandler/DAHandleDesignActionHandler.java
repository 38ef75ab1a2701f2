/*
 * Reruns the report for design editing. prepareExecution requires a gadget id in dashboard design
 * mode, or a reportlet bookmark otherwise, and fails before the base preparation if it is missing.
 * doExecute sets the locale and timeout, appends a needRefresh=true operand to the operation, and
 * hands off to DARunReportActionHandler.
 */
package com.obvivio.da.service.actionhandler;

import com.obvivio.da.IDAConstants;
import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.DAContext;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.utility.DAParameterAccessor;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Oprand;

import java.util.ArrayList;
import java.util.List;

public class DAHandleDesignActionHandler extends
		AbstractDesignActionHandler
{

	protected String bookmark = null;
	protected String gadgetId = null;

	public DAHandleDesignActionHandler( IDAContext context,
			Operation operation, GetUpdatedObjectsResponse response,
			IActionHandler nextAction )
	{
		super( context, operation, response, nextAction );
	}

	/**
	 * Always false, so this handler is never executed remotely.
	 */
	public boolean allowRemoteExecution( )
	{
		return false;
	}

	protected IActionHandler doExecute( ) throws DAExecutionException
	{
		response.setLocale( context.getLocale( ).toString( ) );
		response.setTimeoutValue( String.valueOf( this.getTimeoutValue( ) ) );
		Oprand[] oprands = operation.getOprand( );
		List oprandsList = new ArrayList( );
		// A null operand array is treated as empty; existing operands keep their order and
		// needRefresh is added last.
		if ( oprands != null )
		{
			for ( int i = 0; i < oprands.length; i++ )
			{
				oprandsList.add( oprands[i] );
			}
		}

		Oprand oprand = new Oprand( );
		oprand.setName( "needRefresh" );
		oprand.setValue( "true" );
		oprandsList.add( oprand );
		oprands = new Oprand[oprandsList.size( )];
		oprands = (Oprand[]) oprandsList.toArray( oprands );
		operation.setOprand( oprands );

		// The run-report handler does the actual rendering with the amended operands; no further
		// handler is chained after it.
		return new DARunReportActionHandler( context, operation, response, null );
	}
	
	public void prepareExecution( ) throws DAExecutionException
	{
		// These checks run before super.prepareExecution, so a missing gadget id or bookmark fails
		// before any base preparation.
		if(context.isDashboardDesign( ))
		{
			this.gadgetId = context.getGadgetId( );
			if(this.gadgetId==null)
				throw new DAExecutionException( IDAConstants.EXCEPTION_NO_GADGETID, null );
		}
		else
		{
			this.bookmark = context.getReportletBookmark( );
			if (this.bookmark == null)
				 throw new DAExecutionException( IDAConstants.EXCEPTION_NO_BOOKMARK, null );
		}
		super.prepareExecution( );
		context.setStandalone( "false".equalsIgnoreCase( DAParameterAccessor.getSoapOperand( operation.getOprand( ),
				"standalone" ) )
				? false
				: true );
	}
	
	/**
	 * Same rule as for datamarts: expiration minutes times 60,000, capped for a DAContext by the
	 * session limit in milliseconds. For example, 20 minutes and 3,600 seconds give 1,200,000.
	 */
	private long getTimeoutValue( )
	{
		long value = 0;
		if ( context instanceof DAContext )
		{
			long designValue = context.getReportViewerDesignHandle( )
					.getExpirationTime( )
					* 60L * 1000L;
			long requestValue = context.getRequest( )
					.getSession( )
					.getMaxInactiveInterval( )
					* 1000;
			value = designValue < requestValue
					? designValue
					: requestValue;
		}
		else
		{
			value = context.getReportViewerDesignHandle( )
					.getExpirationTime( )
					* 60L * 1000L;
		}

		return value;
	}
}
