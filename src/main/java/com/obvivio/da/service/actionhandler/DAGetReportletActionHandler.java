/*
 * Renders one reportlet of a report document into an in-memory buffer and turns it into viewer
 * response updates. prepareExecution must run first: it reads the document name, the object id or
 * bookmark, standalone mode and SVG permission from the operands and the context. doExecute builds
 * the render options and renders into reportletOut, collecting the active element ids.
 * finishExecution parses those ids, may append an empty crosstab table placeholder, and then adds
 * a Document content update and a one-page viewer update. For a server context it also sends the
 * rendered bytes as a SOAP attachment.
 */
package com.obvivio.da.service.actionhandler;

import com.obvivio.common.util.ByteArrayDataSource;
import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.DAContext;
import com.obvivio.da.context.DAServerContext;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.AbstractDAModelActionHandler;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.service.DAMetaDataFilter;
import com.obvivio.da.utility.DAParameterAccessor;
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
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.activation.DataHandler;

import org.apache.axis.MessageContext;
import org.apache.axis.attachments.AttachmentPart;
import org.eclipse.birt.report.engine.api.InstanceID;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ExtendedItemHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.OutputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

public class DAGetReportletActionHandler extends
		AbstractViewingActionHandler
{

	/**
	 * Report document to render, copied from the context in prepareExecution.
	 */
	protected String docName;
	/**
	 * Filled by renderReportlet and parsed in finishExecution into initialization ids; null until
	 * doExecute has run.
	 */
	protected ArrayList activeIds = null;
	/**
	 * Object id of the reportlet; doExecute prefers it over the bookmark when both are non-blank.
	 */
	protected String reportletIid;
	protected String reportletBookmark;
	/**
	 * True only when the context allows SVG and the "svg" operand is true.
	 */
	protected boolean svgFlag;
	/**
	 * Holds the rendered markup; finishExecution may append a placeholder table, then copies it
	 * into the response.
	 */
	protected ByteArrayOutputStream reportletOut = null;

	public DAGetReportletActionHandler( IDAContext context, Operation operation,
			GetUpdatedObjectsResponse response, IActionHandler nextAction )
	{
		super( context, operation, response, nextAction );
		this.needCheckException = true;
	}

	protected IActionHandler doExecute( ) throws DAExecutionException
	{
		// A new buffer on each execution, so output from an earlier run is not carried over.
		reportletOut = new ByteArrayOutputStream( );
		InputOptions inputOpt = context.getReportServiceInputOptions( );

		inputOpt.setOption( "rtl", context.isRtl( ) );

		inputOpt.setOption( "svgFlag", Boolean.FALSE );
		inputOpt.setOption( "enableChartDAFlag",
				Boolean.TRUE );
		this.activeIds = new ArrayList( );

		String bookmark = null;
		// Whitespace-only values count as absent; if neither id nor bookmark is given, bookmark
		// stays null and no reportlet flag is set.
		if ( reportletIid != null && reportletIid.trim( ).length( ) > 0 )
		{
			bookmark = this.reportletIid;
			inputOpt.setOption( "reportletObjectID",
					Boolean.TRUE );
		}
		else if ( reportletBookmark != null
				&& reportletBookmark.trim( ).length( ) > 0 )
		{
			bookmark = this.reportletBookmark;
			inputOpt.setOption( "reportletBookMark",
					Boolean.TRUE );
		}

		inputOpt.setOption( "embeddable", Boolean.TRUE );
		inputOpt.setOption( "svgFlag", svgFlag );
		inputOpt.setOption( "MasterPageContentHasMargin",
				Boolean.FALSE );
		inputOpt.setOption( "isMasterPageContent",
				Boolean.FALSE );
		inputOpt.setOption( "enableMetaData", Boolean.TRUE );
		inputOpt.setOption( "DisplayFilterIcon", Boolean.FALSE );
		inputOpt.setOption( "DisplayGroupIcon", Boolean.TRUE );
		inputOpt.setOption( "_viewer_id", context.getViewerId( ) );
		inputOpt.setOption( "metaDataFilter", new DAMetaDataFilter( ) );

		OutputOptions outputOpt = new OutputOptions( );
		try
		{
			// Renders the element named by bookmark into reportletOut and adds the ids of rendered
			// elements to activeIds; service failures are rethrown as DAExecutionException.
			context.getReportService( ).renderReportlet( docName,
					bookmark,
					null,
					inputOpt,
					outputOpt,
					activeIds,
					this.reportletOut );
		}
		catch ( ReportServiceException e )
		{
			throw new DAExecutionException( e );
		}

		// The renderer may report a PLS flag in the output options; the context is only changed
		// when the flag is present.
		Boolean plsFlag = (Boolean) outputOpt.getOption( "PLSReport" );
		if ( plsFlag != null )
		{
			context.setPLSReport( plsFlag );
		}

		// Returns null, so no further handler is chained from this step.
		return null;
	}

	public void prepareExecution( ) throws DAExecutionException
	{
		super.prepareExecution( );

		docName = this.context.getReportDocumentName( );

		// Each operand falls back to the value already in the context; a non-null result is
		// written back so later requests reuse it.
		this.reportletIid = DAParameterAccessor.getSoapOperand( operation.getOprand( ),
				"objectId",
				this.context.getReportletIid( ) );
		this.reportletBookmark = DAParameterAccessor.getSoapOperand( operation.getOprand( ),
				"bookmark",
				this.context.getReportletBookmark( ) );

		if (this.reportletIid != null)
			this.context.setReportletIid( this.reportletIid );
		if (this.reportletBookmark != null)
		this.context.setReportletBookmark( this.reportletBookmark );

		// Standalone is false only when the "standalone" operand equals "false" ignoring case; a
		// missing or other value gives true.
		context.setStandalone( "false".equalsIgnoreCase( DAParameterAccessor.getSoapOperand( operation.getOprand( ),
				"standalone" ) )
				? false
				: true );

		svgFlag = context.isAllowSVG( )
				&& DAParameterAccessor.getSoapOperandAsBoolean( operation.getOprand( ),
						"svg" );
	}

	public void finishExecution( ) throws DAExecutionException
	{
		// Set when an active element is not a crosstab, or when the target resolves to a crosstab
		// design element.
		boolean isPAP = false;
		ReportId[] ids = parseReportId( activeIds );
		// The first id whose type is not "Crosstab_T" becomes the operation target and the search
		// stops.
		for ( int i = 0; i < ids.length; i++ )
		{
			String elementType = ids[i].getType( ).getValue( );
			if ( !"Crosstab_T".equals( elementType ) )
			{
				isPAP = true;
				operation.setTarget( ids[i] );
				break;
			}
		}

		if ( !isPAP )
		{
			String iid = null;
			long id = -1;

			// For a non-Document target the instance id is parsed for its component id; otherwise
			// id stays -1 and the design lookup below is skipped.
			if (!"Document".equalsIgnoreCase( getElementType( ) ))
			{
				iid = operation.getTarget( ).getId( );
				InstanceID iobjId = InstanceID.parse( iid );
				if ( iobjId != null )
					id = iobjId.getComponentID( );
			}
			ReportDesignHandle designHandle = context.getReportDesignHandle( );
			if ( id > 0 && designHandle != null )
			{
				DesignElementHandle oldHandle = designHandle.getElementByID( id );
				DesignElementHandle designHandleById = oldHandle;
				// If the item shows an alternate current view, that view's element is checked
				// instead of the item itself.
				if ( designHandleById != null
						&& designHandleById instanceof ReportItemHandle )
				{
					ReportItemHandle item = (ReportItemHandle) designHandleById;
					if ( item.getCurrentView( ) != null )
						designHandleById = designHandle.getElementByID( item.getCurrentView( )
								.getID( ) );
				}
				if ( designHandleById != null
						&& designHandleById.isValid( )
						&& designHandleById instanceof ExtendedItemHandle
						&& "Crosstab".equals( ( (ExtendedItemHandle) designHandleById ).getExtensionName( ) ) )
					isPAP = true;
			}

			if (isPAP)
			{
				// Reached only when id > 0. For example, with id 42 and viewer id "v1" the table
				// is <table id="v1_crosstab42" element_type="Crosstab" iid="..."></table>.
				String newTableId = "_crosstab" + id;
				if(context.getViewerId( )!=null)
					newTableId = context.getViewerId( )+newTableId;
				String emptyTable = "<table id="+"\""+newTableId+"\" "+"element_type="
						+"\"" 
						+ "Crosstab"
						+ "\"" + " iid=" + "\""+ iid + "\"" + "></table>";
				try
				{
					reportletOut.write( emptyTable.getBytes( ) );
					reportletOut.flush( );					
				}
				catch ( IOException e )
				{
				}
			}
		}

		// With no target found, a chained model handler is dropped so it does not run.
		if ( !isPAP && this.nextAction instanceof AbstractDAModelActionHandler )
			this.nextAction = null;

		checkPageSize( reportletOut );
		UpdateContent updateContent = new UpdateContent( );
		// The markup is sent inline only for a non-enterprise DAContext; in other cases the
		// content is empty.
		if ( !context.isEnterpriseMode( ) && context instanceof DAContext )
		{
			try
			{
				updateContent.setContent( reportletOut.toString("utf-8") );
			}
			catch ( UnsupportedEncodingException e1 )
			{
			}
		}
		else
		{
			updateContent.setContent( "" );
		}
		updateContent.setTarget( "Document" );
		// The parsed active ids go with the Document update as its initialization ids.
		updateContent.setInitializationId( ids );

		Update update = new Update( );
		update.setUpdateContent( updateContent );

		appendUpdate( response, update );
		
		// The reportlet is reported as page 1 of 1 and complete.
		Page page = new Page();
		Data data = new Data();
		page.setPageNumber(String.valueOf(1));
		page.setTotalPage(String.valueOf(1));
		page.setCompleted(true);
		data.setPage(page);
		Update pageupdate = createUpdateData("DAViewer",UpdateDataAction.None,data);
		this.appendUpdate(response, pageupdate);
		
		handleToolbarStatus( );
		response.setConnectionHandle( context.getConnectionHandle( ) );

		if ( context instanceof DAServerContext )
		{
			// The content id "Attachment" on the page content matches the id of the SOAP
			// attachment part added below.
			Attachment attachment = new Attachment( );
			attachment.setContentType( "application/octect.stream" );
			attachment.setContentId( "Attachment" );

			response.setPageContent( attachment );

			MessageContext pilotContext = MessageContext.getCurrentContext( );
			AttachmentPart part = (AttachmentPart) pilotContext.getResponseMessage( )
					.createAttachmentPart( );
			part.setDataHandler( new DataHandler( new ByteArrayDataSource( "application/octet-stream",
					this.reportletOut.toByteArray( ) ) ) );
			part.setContentId( "Attachment" );

			pilotContext.getResponseMessage( ).addAttachmentPart( part );
		}
	}
}
