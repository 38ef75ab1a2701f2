/*
 * Renders one reportlet of a stored report document, chosen by the context's reportlet id or a
 * replaceDiv operand, and builds the SOAP updates the viewer needs to show it. doExecute runs
 * prepareParameters, doExecution and prepareResponse in order. The first copies the document name,
 * reportlet id, SVG flag and _sv flag from the context. The second renders into _reportlet while
 * collecting the rendered element ids in _activeIds. The third sends the content with those ids, a
 * one page pagination update, undo and redo counts and, for PLS reports, disabled save options.
 */
package com.obvivio.iv.service.actionhandler;

import com.obvivio.common.util.ByteArrayDataSource;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.context.IVContext;
import com.obvivio.iv.context.IVServerContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.service.IVMetaDataFilter;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.schemas.Attachment;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Page;
import com.obvivio.schemas.Update;
import com.obvivio.schemas.UpdateContent;
import com.obvivio.schemas.UpdateDataAction;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.activation.DataHandler;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.apache.axis.MessageContext;
import org.apache.axis.attachments.AttachmentPart;
import org.eclipse.birt.report.model.activity.ActivityRecord;
import org.eclipse.birt.report.model.activity.ActivityStack;
import org.eclipse.birt.report.model.api.activity.IActivityRecord;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.OutputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

/**
 * get reportlet handler
 * 
 */
public class IVGetReportletActionHandler extends
		AbstractViewingActionHandler
{

	protected String _docName;

	/**
	 * Reportlet id from the context, replaced in doExecution by a non-blank replaceDiv operand.
	 */
	protected String _reportletId;

	/**
	 * Rendered reportlet, filled by doExecution and read by prepareResponse.
	 */
	protected ByteArrayOutputStream _reportlet = null;

	/**
	 * Ids filled by renderReportlet and turned into initialization ids in prepareResponse.
	 */
	protected ArrayList< String > _activeIds = null;

	protected boolean _svgFlag;

	/**
	 * True when the context has IV disabled; it suppresses enabling the control and the undo and
	 * redo feature options.
	 */
	protected boolean _sv = false;

	/**
	 * constructor
	 * 
	 * @param context
	 * @param operation
	 * @param updateObjects
	 * @param response
	 */
	public IVGetReportletActionHandler( IIVContext context,
			Operation operation, GetUpdatedObjects updateObjects,
			GetUpdatedObjectsResponse response )
	{
		super( context, operation, updateObjects, response );
	}

	/**
	 * Execute
	 * 
	 * @return
	 * @throws IVExecutionException
	 */
	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		// step 1 : prepare parameters
		prepareParameters( );
		// step 2 : execution
		doExecution( );
		// step 3 : prepare soap result: Response
		prepareResponse( );
		return null;
	}

	/**
	 * Render the reportlet into the output buffer
	 * 
	 * @throws IVExecutionException
	 */
	protected void doExecution( ) throws IVExecutionException
	{
		_reportlet = new ByteArrayOutputStream( );
		InputOptions rsInput = context.getReportServiceInputOptions( );
		String dir = context.getOrientation( );
		if ( "ltr".equalsIgnoreCase( dir ) )
			rsInput.setOption( "rtl", Boolean.FALSE );
		else if ( "rtl".equalsIgnoreCase( dir ) )
			rsInput.setOption( "rtl", Boolean.TRUE );
		// This svgFlag value is overwritten further down by _svgFlag, which is the one the render
		// sees.
		rsInput.setOption( "svgFlag", false );
		rsInput.setOption( "enableChartIVFlag", Boolean.TRUE );
		_activeIds = new ArrayList< String >( );

		String replaceDivId = IVParameterAccessor.getSoapOperand( operation.getOprand( ),
				"replaceDiv" );
		if ( replaceDivId != null && replaceDivId.trim( ).length( ) > 0 )
			_reportletId = replaceDivId;

		// Bookmark mode is switched on only for a non-blank id.
		if ( _reportletId != null && _reportletId.trim( ).length( ) > 0 )
			rsInput.setOption( "reportletBookMark", true );
		rsInput.setOption( "embeddable", true );
		// svg flag
		rsInput.setOption( "svgFlag", _svgFlag );
		String userEnv = context.getUserEnv( );
		// Tablet user environments, matched in any case, render master page content with margins;
		// all others render without it.
		if ( "tablet".equalsIgnoreCase( userEnv )
				|| "tabletapp".equalsIgnoreCase( userEnv ) )
		{
			rsInput.setOption( "isMasterPageContent", true );
			rsInput.setOption( "MasterPageContentHasMargin",
					true );
		}
		else
		{
			rsInput.setOption( "isMasterPageContent", false );
			rsInput.setOption( "MasterPageContentHasMargin",
					false );
		}
		rsInput.setOption( "isFloatingFooter",
				context.isFloatingFooter( ) );
		// Metadata is enabled for the render and filtered through IVMetaDataFilter.
		rsInput.setOption( "enableMetaData", Boolean.TRUE );
		rsInput.setOption( "metaDataFilter",
				new IVMetaDataFilter( ) );
		rsInput.setOption( "DisplayFilterIcon", false );
		rsInput.setOption( "DisplayGroupIcon", Boolean.TRUE );
		rsInput.setOption( "_viewer_id", context.getViewerId( ) );
		OutputOptions rsOutput = new OutputOptions( );
		try
		{
			context.getReportService( ).renderReportlet( _docName,
					_reportletId,
					null,
					rsInput,
					rsOutput,
					_activeIds,
					_reportlet );
		}
		catch ( ReportServiceException e )
		{
			throw new IVExecutionException( e );
		}
		// PLSReport is copied to the context only when the service set it; prepareResponse reads
		// it back through context.isPLSReport.
		Boolean isPLSReport = (Boolean) rsOutput.getOption( "PLSReport" );
		if ( isPLSReport != null )
		{
			context.setIsPLSReport( isPLSReport );
		}
		// Reached only after a successful render, since a service failure throws above.
		context.setCompleted( Boolean.TRUE );
	}

	/**
	 * Do operation about parameters preparation
	 */
	protected void prepareParameters( )
	{
		_docName = context.getReportDocumentName( );
		_reportletId = context.getReportletId( );
		_svgFlag = context.isAllowSVG( )
				&& IVParameterAccessor.getSoapOperandAsBoolean( operation.getOprand( ),
						"svg" );
		_sv = !context.isIVEnabled( );
	}

	/**
	 * Build the update response
	 * 
	 * @throws IVExecutionException
	 */
	@ SuppressWarnings( "unchecked" )
	protected void prepareResponse( ) throws IVExecutionException
	{
		UpdateContent updateContent = new UpdateContent( );
		// Inline text is sent only for a plain IVContext outside enterprise mode; otherwise the
		// content is empty.
		if ( context.isEnterpriseMode( ) || !( context instanceof IVContext ) )
		{
			updateContent.setContent( "" );
		}
		else
		{
			try
			{
				updateContent.setContent( _reportlet.toString( "utf-8" ) );
			}
			catch ( UnsupportedEncodingException e )
			{
			}
		}
		updateContent.setTarget( "Document" );
		updateContent.setJson( "Attachment" );
		// add initialization id
		com.obvivio.schemas.ReportId[] rId = parseReportId( _activeIds );
		// Initialization ids come from the inherited parseReportId over the ids collected during
		// rendering.
		updateContent.setInitializationId( rId );

		Update update = new Update( );
		update.setUpdateContent( updateContent );
		appendUpdate( response, update );

		// add UpdateData action
		if ( operation.getOperator( ).equals( "StartUp" ) )
		{
			// Only on StartUp is the handle set here and, unless _sv, the InteractiveViewer
			// control enabled; the handle is set again for every operator at the end.
			response.setConnectionHandle( context.getConnectionHandle( ) );
			// Enable Control
			if ( !_sv )
			{
				Update enableControl = createUpdateData( IVResources.getString( "com.obvivio.iv.resource.id.Control",
						"InteractiveViewer.id" ),
						UpdateDataAction.Enable,
						null );
				appendUpdate( response, enableControl );
			}
		}
		// add Pagination
		Data paginationData = new Data( );
		Page pageData = new Page( );
		// The navigation bar is always told page 1 of 1, completed.
		pageData.setPageNumber( String.valueOf( 1 ) );
		pageData.setTotalPage( String.valueOf( 1 ) );
		pageData.setCompleted( Boolean.TRUE );
		paginationData.setPage( pageData );
		Update paginationDataUpdate = createUpdateData( IVResources.getString( "com.obvivio.iv.resource.id.Control",
				"navbar.jsId" ),
				_sv ? UpdateDataAction.None : UpdateDataAction.None,
				paginationData );
		appendUpdate( response, paginationDataUpdate );
		// add FeatureOptions : Undo and Redo value
		if ( !_sv )
		{
			Data jsonData = new Data( );

			try
			{
				JSONObject jo = new JSONObject( );
				ActivityStack stack = (ActivityStack) context.getReportDesignHandle( )
						.getCommandStack( );
				// Undo is the design command stack's current transaction number and Redo the
				// transaction number of its redo record, or 0 when there is none; both casts
				// require the stack and record to be the BIRT activity classes.
				IActivityRecord record = stack.getRedoRecord( );
				int redo = 0;
				if ( record != null )
				{
					redo = ( (ActivityRecord) record ).getTransNo( );
				}
				jo.put( "Undo", stack.getCurrentTransNo( ) );
				jo.put( "Redo", redo );
				jsonData.setFeatureOptions( jo.toString( ) );
			}
			catch ( JSONException e )
			{

			}

			// This update is appended even when building the JSON failed, in which case it carries
			// no feature options.
			Update paginationDataUpdateJSON = createUpdateData( IVResources.getString( "com.obvivio.iv.resource.id.Control",
					"navbar.jsId" ),
					_sv ? UpdateDataAction.None : UpdateDataAction.None,
					jsonData );
			appendUpdate( response, paginationDataUpdateJSON );

		}

		// add Feature Options for PLSReport
		if ( context.isPLSReport( ) )
		{
			Data featrueData = new Data( );
			try
			{
				JSONObject jo = new JSONObject( );
				// PLS reports get design and document saving turned off in the viewer's feature
				// options.
				jo.put( "SaveDesign", Boolean.FALSE );
				jo.put( "SaveDocument", Boolean.FALSE );
				featrueData.setFeatureOptions( jo.toString( ) );
			}
			catch ( JSONException e )
			{

			}

			Update featureOptionsUpdate = createUpdateData( IVResources.getString( "com.obvivio.iv.resource.id.Control",
					"InteractiveViewer.id" ),
					UpdateDataAction.None,
					featrueData );
			appendUpdate( response, featureOptionsUpdate );
		}

		// Set for every operator, so responses other than StartUp also carry the context's
		// connection handle.
		response.setConnectionHandle( context.getConnectionHandle( ) );
		if ( context instanceof IVServerContext )
		{
			// set pagecontent information
			Attachment pageContent = new Attachment( );
			pageContent.setContentType( "application/octect.stream" );
			pageContent.setContentId( "Attachment" );
			response.setPageContent( pageContent );
			// Server contexts also get the raw bytes as an Axis attachment whose content id
			// matches the Attachment json value.
			MessageContext msgContext = MessageContext.getCurrentContext( );
			AttachmentPart ap = (AttachmentPart) msgContext.getResponseMessage( )
					.createAttachmentPart( );
			ap.setDataHandler( new DataHandler( new ByteArrayDataSource( "application/octet-stream",
					_reportlet.toByteArray( ) ) ) );
			ap.setContentId( "Attachment" );
			msgContext.getResponseMessage( ).addAttachmentPart( ap );
		}
	}

}
