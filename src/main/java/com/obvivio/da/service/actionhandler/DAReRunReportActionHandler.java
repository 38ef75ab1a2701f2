/*
 * Re-runs the whole report into its existing document and decides what happens next. If the
 * data-refresh flag is set and a reportlet bookmark exists, the refresh run happens without the
 * bookmark. In that case a second instance of this handler is queued to run again with the
 * bookmark. Otherwise any bookmark is passed straight to the run. The completion status is then
 * stored on the context. Unless a bookmark rerun is pending, the bookmark is cleared and a render
 * handler may be chained.
 */
package com.obvivio.da.service.actionhandler;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.DAThreadLocal;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.helper.DAReportHelper;
import com.obvivio.da.utility.DAParameterAccessor;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.OutputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

public class DAReRunReportActionHandler extends
		AbstractViewingActionHandler
{

	public DAReRunReportActionHandler( IDAContext context, Operation operation,
			GetUpdatedObjectsResponse response,
			IActionHandler next )
	{
		super( context, operation, response, next );
		needCheckException = true;
	}

	protected IActionHandler doExecute( ) throws DAExecutionException
	{
		InputOptions options = context.getReportServiceInputOptions( );
		options.setOption( "sourceDocument",
				context.getReportDocumentName( ) );
		// Progressive viewing follows the context and is passed as the string "true" or "false".
		options.setOption( "EnableProgressViewing",
				Boolean.valueOf( context.isProgressive( ) ).toString( ) );
		if ( context.getCubeRowEdgeLimit( ) > 0 )
			options.setOption( "BIRTCubeFetchLimitOnRowEdge",
					context.getCubeRowEdgeLimit( ) );
		if ( context.getCubeColumnEdgeLimit( ) > 0 )
			options.setOption( "BIRTCubeFetchLimitOnColumnEdge",
					context.getCubeColumnEdgeLimit( ) );
		boolean rerunBookMark = false;
		if ( DAThreadLocal.isRefreshData( ) )
		{
			if ( context.getReportletBookmark( ) != null )
			{
				// The thread-local flag is cleared before the second instance is queued, so that
				// instance takes the bookmark branch. If the flag stayed set, that instance would
				// refresh again and queue yet another instance.
				DAThreadLocal.setRefreshData( false );
				rerunBookMark = true;

				this.nextAction = new DAReRunReportActionHandler( context,
						operation,
						response,
						nextAction );
			}
			options.setOption( "BIRTDocumentRefreshData",
					Boolean.TRUE );
		}
		else if ( context.getReportletBookmark( ) != null )
			options.setOption( "reportletBookMark",
					context.getReportletBookmark( ) );
		OutputOptions outputOptions = new OutputOptions( );
		try
		{
			context.getReportService( )
					.runReport( context.getReportViewerDesignHandle( ),
							null,
							options,
							null,
							outputOptions );
		}
		catch ( ReportServiceException e )
		{
			// Report service failures go to handleReportServiceException. Execution continues
			// below only if that method returns normally.
			handleReportServiceException( e );
		}
		// A missing "completed" output is treated as completed.
		boolean isReportCompleted = true;
		Boolean isCompleted = (Boolean) outputOptions.getOption( "completed" );
		if ( isCompleted != null )
			isReportCompleted = isCompleted.booleanValue( );
		context.setCompleted( isReportCompleted );

		// While a bookmark rerun is pending, this pass neither renders nor clears the bookmark.
		// The queued instance runs with the flag cleared, so it does both.
		if ( context.isNeedRender( ) && !rerunBookMark )
		{
			clearBookMark( );
			context.setNeedRender( false );
			return new DARenderReportActionHandler( context,
					this.operation,
					this.response,
					nextAction );

		}

		if ( !rerunBookMark )
			clearBookMark( );
		return nextAction;
	}

	/**
	 * Removes the bookmark from the context and from the operation's "bookmark" operand, so later
	 * handlers reading either source see no bookmark.
	 */
	protected void clearBookMark( )
	{
		context.setReportletBookmark( null );

		DAParameterAccessor.setSoapOperand( operation.getOprand( ),
				"bookmark",
				null );
	}

	/**
	 * Unlike the dashboard rerun, this does not call super.prepareExecution. It only validates the
	 * data sources.
	 */
	public void prepareExecution( ) throws DAExecutionException
	{
		DAReportHelper.validateDataSource( context,operation,context.getReportDesignHandle() );
	}

}
