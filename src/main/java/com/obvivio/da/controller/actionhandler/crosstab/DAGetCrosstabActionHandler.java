/*
 * Answers a "GetCrosstab" operation by appending crosstab or cube data for the "DAViewer" target
 * to the response. When rerun checking is on in IV mode, it first processes the report options: it
 * may send a page-break notice and put a dashboard or report rerun handler in front of the given
 * next handler. The returned handler runs next, so a rerun wraps the original nextAction rather
 * than dropping it. Crosstab data comes from the crosstab facade when there is one, otherwise from
 * the cube facade.
 */
package com.obvivio.da.controller.actionhandler.crosstab;

import com.obvivio.da.IDAConstants;
import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.AbstractDAModelActionHandler;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.exception.DAWarning;
import com.obvivio.da.helper.DAReportHelper;
import com.obvivio.da.helper.DAReportOptions;
import com.obvivio.da.service.actionhandler.DAReRunDashboardActionHandler;
import com.obvivio.da.service.actionhandler.DAReRunReportActionHandler;
import com.obvivio.da.utility.DAParameterAccessor;
import com.obvivio.schemas.Crosstab;
import com.obvivio.schemas.Cube;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.UpdateDataAction;

import net.sf.json.JSONObject;

public class DAGetCrosstabActionHandler extends AbstractDAModelActionHandler
{
	/**
	 * includeCube is passed to getCrosstabInfo, and checkValid turns on the validity warning; both
	 * stay false unless the full constructor sets them.
	 */
	private boolean includeCube = false;
	private boolean checkRerun = false;
	private boolean checkValid = false;
	protected IActionHandler nextAction = null;

	public DAGetCrosstabActionHandler( IDAContext context,
			Operation operation, GetUpdatedObjectsResponse response )
			throws DAExecutionException
	{
		// With these defaults the handler neither renders, starts a transaction nor refreshes
		// layout, and it skips the rerun and validity checks.
		super( context, operation, response );
		needRender = false;
		needStartTrans = false;
		needRefreshCrosstabLayout = false;
	}

	public DAGetCrosstabActionHandler( IDAContext context,
			Operation operation, GetUpdatedObjectsResponse response,
			IActionHandler nextAction ) throws DAExecutionException
	{
		this( context, operation, response );
		this.nextAction = nextAction;
	}

	/**
	 * This is the only constructor that lets the caller choose needRender.
	 */
	public DAGetCrosstabActionHandler( IDAContext context,
			Operation operation, GetUpdatedObjectsResponse response,
			boolean checkRerun, boolean needRender, boolean includeCube,
			boolean checkValid, IActionHandler nextAction )
			throws DAExecutionException
	{
		super( context, operation, response );
		this.checkRerun = checkRerun;
		this.needRender = needRender;
		this.needStartTrans = false;
		this.needRefreshCrosstabLayout = false;
		this.includeCube = includeCube;
		this.checkValid = checkValid;
		this.nextAction = nextAction;
	}

	@Override
	protected IActionHandler doExecute( ) throws DAExecutionException
	{
		// Check rerun when open file.
		if ( checkRerun && context.isIVMode( ) )
		{
			boolean isCubeView = DAParameterAccessor.isCubeViewFile( context.getReportDocumentName( ) );
			DAReportOptions reportOptions = DAReportHelper.processCheck( context,
					operation,
					context.getReportDesignHandle( ) );

			if ( reportOptions.isEnablePageBreak( ) )
			{
				// For example, a cube view file or a dashboard gives false, and only a plain
				// report marks the context as a reportlet document.
				boolean isReportletDocument = !isCubeView
						&& !context.isDashboard( );
				JSONObject json = new JSONObject( );
				json.put( "action", "NotifyPageBreak" );
				json.put( "isReportletDocument", isReportletDocument );
				Data data = new Data( );
				data.setJson( json.toString( ) );

				appendUpdate( response, createUpdateData( "DAViewer",
						UpdateDataAction.None,
						data ) );

				if ( isReportletDocument )
				{
					context.setReportletDocument( true );
				}
			}

			if ( reportOptions.isNeedRerun( ) )
			{
				// The context flag is cleared here, and the rerun itself is left to the chained
				// handler returned at the end.
				context.setNeedReRun( false );
				// Each rerun handler receives the current nextAction, so a handler built with next
				// handler H returns a rerun handler that goes on to H.
				if ( context.isDashboard( ) )
				{
					// Need rerun dashboard
					nextAction = new DAReRunDashboardActionHandler( context,
							operation,
							response,
							nextAction );
				}
				else
				{
					// Need rerun report
					nextAction = new DAReRunReportActionHandler( context,
							operation,
							response,
							nextAction );
				}
			}
		}

		Crosstab crosstab = null;
		// The crosstab facade takes precedence; with neither facade nothing is appended and only
		// nextAction is returned.
		if ( crosstabFacade != null )
		{
			// Warn when the crosstab is not valid.
			if ( checkValid
					&& !DAReportHelper.isValidCrosstab( reportDesignHandle,
							crosstabFacade.getCrosstabHandle( ) ) )
			{
				// Thrown after any page-break update has already been appended, but before
				// crosstab data is added.
				throw new DAWarning( IDAConstants.EXCEPTION_INVALID_CROSSTAB, null );
			}

			crosstab = crosstabFacade.getCrosstabInfo( includeCube );
		}
		else if ( cubeFacade != null )
		{
			Cube cube = cubeFacade.getCubeInfo( );
			// Cube-only case: a Crosstab that carries just the cube info.
			crosstab = new Crosstab( );
			crosstab.setCube( cube );
		}
		if ( crosstab != null )
		{
			Data data = new Data( );
			data.setCrosstab( crosstab );
			appendUpdate( response, createUpdateData( "DAViewer",
					UpdateDataAction.None,
					data ) );
		}

		// This is null when no next handler was given and no rerun was chained.
		return nextAction;
	}

	@Override
	protected String getActionName( )
	{
		return "GetCrosstab";
	}
}
