/*
 * Renders one page of a dashboard gadget and returns it to the client. prepareExecution must run
 * first. It resolves the document name, gadget id and standalone flag, then computes the total
 * page count before the page number, because page validation depends on the total. doExecute
 * renders the page into an in-memory buffer, collects active ids, posts a wait-for-cancel notice
 * on timeout and records the PLS flag. finishExecution picks the operation target from the active
 * ids and sends the rendered content and a page update. On a server context it also attaches the
 * same bytes to the response message.
 */
package com.obvivio.da.service.actionhandler;

import com.obvivio.common.util.ByteArrayDataSource;
import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.DAContext;
import com.obvivio.da.context.DAServerContext;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.AbstractDAModelActionHandler;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.resource.DAResources;
import com.obvivio.da.service.DAMetaDataFilter;
import com.obvivio.da.utility.DAParameterAccessor;
import com.obvivio.reportapi.engine.dataType.GenerationStatus;
import com.obvivio.schemas.Attachment;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Page;
import com.obvivio.schemas.ReportId;
import com.obvivio.schemas.Update;
import com.obvivio.schemas.UpdateContent;
import com.obvivio.schemas.UpdateDataAction;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.activation.DataHandler;

import net.sf.json.JSONObject;

import org.apache.axis.MessageContext;
import org.apache.axis.attachments.AttachmentPart;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.OutputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

public class DARenderDashboardActionHandler extends
		AbstractViewingActionHandler
{

	/**
	 * Filled by the report service during rendering and parsed into report ids in finishExecution.
	 */
	protected ArrayList activeIds = null;
	protected String docName;
	/**
	 * Created in doExecute and read in finishExecution, so doExecute must run before
	 * finishExecution.
	 */
	protected ByteArrayOutputStream reportletOut = null;
	protected String gadgetId;
	/**
	 * Page to render, resolved in prepareExecution. A value of 0 or below is raised to 1 just
	 * before rendering.
	 */
	protected long _pageNumber;
	/**
	 * Comes from the "totalpage" operand or the report service, and bounds which page numbers are
	 * valid.
	 */
	protected long _totalPageNumber;
	/**
	 * Reset from the context at the end of prepareExecution and reported in the page update.
	 */
	protected boolean _isCompleted = true;

	public DARenderDashboardActionHandler( IDAContext context,
			Operation operation, GetUpdatedObjectsResponse response,
			IActionHandler next )
	{
		super( context, operation, response, next );
		needCheckException = true;
	}

	@SuppressWarnings( "unchecked" )
	protected IActionHandler doExecute( ) throws DAExecutionException
	{
		reportletOut = new ByteArrayOutputStream( );
		activeIds = new ArrayList( );
		InputOptions options = context.getReportServiceInputOptions( );
		options.setOption( "rtl", context.isRtl( ) );
		options.setOption( "embeddable", Boolean.TRUE );
		options.setOption( "svgFlag", Boolean.FALSE );
		options.setOption( "enableChartDAFlag",
				Boolean.TRUE );
		options.setOption( "MasterPageContentHasMargin",
				Boolean.FALSE );
		options.setOption( "isMasterPageContent", Boolean.FALSE );
		options.setOption( "enableMetaData", Boolean.TRUE );
		options.setOption( "DisplayFilterIcon", Boolean.FALSE );
		options.setOption( "DisplayGroupIcon", Boolean.TRUE );
		options.setOption( "_viewer_id", context.getViewerId( ) );
		options.setOption( "BIRTDashboardGadget", gadgetId );
		options.setOption( "GadgetGenerationWaitingTime",
				context.getGenerationWaitingTime( ) );
		options.setOption( "metaDataFilter",
				new DAMetaDataFilter( ) );

		OutputOptions outputOptions = new OutputOptions( );
		// getPageNumber returns 0 when no page is valid and the total is below 1. Raising it to 1
		// means the service always gets a page string of at least "1".
		if ( _pageNumber <= 0 )
		{
			_pageNumber = 1;
		}
		try
		{
			context.getReportService( )
					.renderReport( context.getReportViewerDesignHandle( ),
							docName,
							( _pageNumber + "" ),
							null,
							options,
							outputOptions,
							activeIds,
							reportletOut );
		}
		catch ( ReportServiceException e )
		{

			throw new DAExecutionException( e );
		}
		// On a generation timeout, an extra update tells "DAViewer" to wait for cancel and names
		// the gadget. Whatever was rendered is still kept for finishExecution.
		Object generationStatus = outputOptions.getOption( "generation_status" );
		if ( generationStatus != null
				&& ( (GenerationStatus) generationStatus ).equals( GenerationStatus.TIME_OUT ) )
		{
			JSONObject content = new JSONObject( );
			content.put( "WaitForCancel", Boolean.TRUE );
			content.put( "GadgetId", gadgetId );
			Data data = new Data( );
			data.setJson( content.toString( ) );
			appendUpdate( response, createUpdateData( "DAViewer",
					UpdateDataAction.None,
					data ) );
		}
		// The context's PLS flag changes only when the service reports one.
		Boolean plsReport = (Boolean) outputOptions.getOption( "PLSReport" );
		if ( plsReport != null )
		{
			context.setPLSReport( plsReport.booleanValue( ) );
		}
		return null;
	}

	/**
	 * A present "page" operand takes priority. If it is unparsable or out of range, the context
	 * page is not tried and the fallback applies directly. Without the operand, the context page
	 * is used. The fallback is 1, or 0 when the total is below 1. For example, page "7" with a
	 * total of 5 is invalid, so the result is 1.
	 */
	protected long getPageNumber( ) throws DAExecutionException
	{
		long pageNumber = -1;
		String targetPageStr = DAParameterAccessor.getSoapOperand( operation.getOprand( ),
				"page" );
		if ( targetPageStr != null )
		{
			try
			{
				pageNumber = Long.parseLong( targetPageStr );
			}
			catch ( NumberFormatException e )
			{
				pageNumber = -1;
			}

			if ( isValidPageNumber( pageNumber ) )
				return pageNumber;
		}
		else
		{
			pageNumber = context.getPageNumber( );
			if ( isValidPageNumber( pageNumber ) )
				return pageNumber;
		}

		if ( this._totalPageNumber < 1 )
		{
			return 0;
		}
		else
		{
			return 1;
		}
	}

	private boolean isValidPageNumber( long pageNumber )
	{
		// Accepts pages from 1 to the total inclusive, so _totalPageNumber must be set first.
		return pageNumber > 0 && pageNumber <= this._totalPageNumber;
	}

	/**
	 * A "totalpage" operand of 1 or more is used without asking the service. Otherwise the count
	 * comes from getPageCount for this gadget, and only that path updates the completed state.
	 */
	protected long getTotalPage( ) throws DAExecutionException
	{
		long totalPage = -1;
		String totalPageStr = DAParameterAccessor.getSoapOperand( operation.getOprand( ),
				"totalpage" );
		if ( totalPageStr != null )
		{
			try
			{
				totalPage = Long.parseLong( totalPageStr.trim( ) );
			}
			catch ( NumberFormatException e )
			{
				totalPage = -1;
			}
		}
		if ( totalPage < 1 )
		{
			InputOptions options = context.getReportServiceInputOptions( );
			options.setOption( "BIRTDashboardGadget", gadgetId );
			OutputOptions outputOptions = new OutputOptions( );
			try
			{
				totalPage = context.getReportService( )
						.getPageCount( docName, options, outputOptions );
			}
			catch ( ReportServiceException e )
			{
				throw new DAExecutionException( e );
			}

			Boolean isCompleted = (Boolean) outputOptions.getOption( "completed" );
			if ( isCompleted != null )
			{
				_isCompleted = isCompleted.booleanValue( );
				context.setCompleted( _isCompleted );
			}
		}
		return totalPage;
	}

	public void prepareExecution( ) throws DAExecutionException
	{
		super.prepareExecution( );
		docName = context.getReportDocumentName( );
		gadgetId = DAParameterAccessor.getSoapOperand( operation.getOprand( ),
				"gadgetId",
				context.getGadgetId( ) );
		if ( gadgetId != null )
			context.setGadgetId( gadgetId );
		String standalone = DAParameterAccessor.getSoapOperand( operation.getOprand( ),
				"standalone" );
		// The request is standalone unless the operand equals "false", ignoring case. A missing
		// operand also means standalone.
		context.setStandalone( !"false".equalsIgnoreCase( standalone ) );
		// The total must be computed before the page number, because getPageNumber validates
		// against it.
		_totalPageNumber = getTotalPage( );
		_pageNumber = getPageNumber( );
		// Read from the context, which getTotalPage may have just updated.
		_isCompleted = context.isCompleted( );
	}

	@SuppressWarnings( "unchecked" )
	public void finishExecution( ) throws DAExecutionException
	{
		boolean hasGadget = false;
		// The first active id whose type is not "Crosstab_T" becomes the operation target.
		ReportId[] reportIds = parseReportId( activeIds );
		for ( int i = 0; i < reportIds.length; i++ )
		{

			if ( !"Crosstab_T".equals( reportIds[i].getType( )
					.getValue( ) ) )
			{
				hasGadget = true;
				operation.setTarget( reportIds[i] );
				break;
			}
		}

		// When no such id exists, a following model handler is dropped because it would have no
		// target.
		if ( !hasGadget
				&& nextAction instanceof AbstractDAModelActionHandler )
		{
			nextAction = null;
		}

		checkPageSize( this.reportletOut );

		UpdateContent content = new UpdateContent( );
		// The rendered HTML is sent inline as UTF-8 text only in non-enterprise mode with a
		// DAContext. Otherwise the inline content is empty.
		if ( !context.isEnterpriseMode( ) && context instanceof DAContext )
		{
			try
			{
				content.setContent( reportletOut.toString( "utf-8" ) );
			}
			catch ( UnsupportedEncodingException e )
			{
				// UTF-8 is always supported
			}
		}
		else
		{
			content.setContent( "" );
		}
		content.setTarget( "Document" );
		content.setInitializationId( reportIds );
		Update update = new Update( );
		update.setUpdateContent( content );
		appendUpdate( response, update );
		// Page number, total and completion go to the toolbar client id looked up from the
		// resources.
		Page page = new Page( );
		page.setPageNumber( String.valueOf( _pageNumber ) );
		page.setTotalPage( String.valueOf( _totalPageNumber ) );
		page.setCompleted( _isCompleted );
		Data data = new Data( );
		data.setPage( page );
		appendUpdate( response, createUpdateData( DAResources.getString( "com.obvivio.da.resource.id.Control", "toolbar.jsId" ),
				UpdateDataAction.None,
				data ) );
		response.setConnectionHandle( context.getConnectionHandle( ) );
		handleToolbarStatus( );
		if ( this.context instanceof DAServerContext )
		{
			// On a server context, the rendered bytes are also added to the current Axis response
			// message. They use content id "Attachment", which matches the id set on the
			// response's page content.
			Attachment attachment = new Attachment( );
			attachment.setContentType( "application/octect.stream" );
			attachment.setContentId( "Attachment" );
			response.setPageContent( attachment );

			MessageContext msgCntxt = MessageContext.getCurrentContext( );
			AttachmentPart att = (AttachmentPart) msgCntxt.getResponseMessage( )
					.createAttachmentPart( );
			DataHandler data_handler = new DataHandler( new ByteArrayDataSource( "application/octet-stream",
					reportletOut.toByteArray( ) ) );
			att.setDataHandler( data_handler );
			att.setContentId( "Attachment" );
			msgCntxt.getResponseMessage( ).addAttachmentPart( att );
		}

	}

}
