/*
 * Renders one page of a dashboard report document, or of a single named gadget, into an in-memory
 * buffer and builds the SOAP update response around it. prepareParameters reads the document name,
 * SVG permission, simple-viewer mode and gadget id and works out the total and current page.
 * doExecution sets the render options, resizes a chart or flash gadget to the client's pixel size,
 * renders into the buffer and flags timeouts. prepareResponse sends the buffer as inline content
 * or as an attachment, together with navigation, undo/redo and feature updates. Each step reads
 * fields the one before it sets.
 */
package com.obvivio.iv.service.actionhandler;

import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.birt.report.model.api.dashboard.IGadgetItemHandle;
import com.obvivio.common.util.ByteArrayDataSource;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.context.IVContext;
import com.obvivio.iv.context.IVServerContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.chart.IIVBaseChart;
import com.obvivio.iv.model.dashboard.IIVDataView;
import com.obvivio.iv.model.dashboard.IIVGadget;
import com.obvivio.iv.model.flashgadget.IIVFlashGadget;
import com.obvivio.iv.model.impl.dashboard.IVGadget;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.service.IVMetaDataFilter;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.reportapi.engine.dataType.GenerationStatus;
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
import java.io.IOException;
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

public class IVRenderDashboardActionHandler extends
		AbstractRenderActionHandler
{

	/**
	 * A null gadget id skips the resize step and passes null as the dashboard gadget option.
	 */
	protected String _gadgetId;
	protected String _reportletId;

	public IVRenderDashboardActionHandler(IIVContext context,
			Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response)
	{
		super(context, operation, request, response);
	}

	/**
	 * Only a TIME_OUT status adds anything: an update to the cancel control carrying JSON with
	 * WaitForCancel true and the gadget id. No status, or any other status, leaves the response
	 * unchanged.
	 */
	private void checkGenerationStatus( OutputOptions out, String gadgetId )
	{
		Object oRet = out.getOption( "generation_status" );
		if( oRet != null
				&& ( (GenerationStatus) oRet ).equals( GenerationStatus.TIME_OUT ) )
		{
			JSONObject obj = new JSONObject( );
			obj.put( "WaitForCancel", Boolean.TRUE );
			obj.put( "GadgetId", gadgetId );
			Data data = new Data( );
			data.setJson( obj.toString( ) );
			appendUpdate( response,
					createUpdateData( IVResources.getString( "com.obvivio.iv.resource.id.Control",
							"cancel.gdget.generation.jsId" ),
							UpdateDataAction.None,
							data ) );
		}
	}

	@Override
	protected void doExecution() throws IVExecutionException
	{
		// Each execution gets a new buffer; the render writes into it, and prepareResponse reads
		// it back.
		_page = new ByteArrayOutputStream();
		InputOptions options = context.getReportServiceInputOptions();

		// An orientation other than "ltr" or "rtl", ignoring case, leaves the rtl option as it
		// was.
		String defaultD = context.getOrientation();
		if ("ltr".equalsIgnoreCase(defaultD))
		{
			options.setOption( "rtl", Boolean.FALSE );
		}
		else if ("rtl".equalsIgnoreCase(defaultD))
		{
			options.setOption( "rtl", Boolean.TRUE );

		}
		// force to use image mode instead of svg mode
		options.setOption( "svgFlag", false );
		options.setOption( "enableChartIVFlag",
				Boolean.TRUE );

		// The render fills this list with the ids of active elements; prepareResponse turns them
		// into the initialization id.
		_activeIds = new ArrayList<>( );
		options.setOption( "embeddable", true );
		// This later setting replaces the false set above, so the SVG mode in effect is _svgFlag
		// from prepareParameters.
		options.setOption( "svgFlag", _svgFlag );
		options.setOption( "isMasterPageContent",
				context.isMasterPageContent( ) );
		options.setOption( "__htmlPagination",
				context.isHtmlPagination( ) );
		options.setOption( "MasterPageContentHasMargin", false );
		options.setOption( "isFloatingFooter",
				context.isFloatingFooter( ) );
		options.setOption( "enableMetaData", Boolean.TRUE );
		options.setOption( "metaDataFilter",
				new IVMetaDataFilter( ) );
		options.setOption( "DisplayFilterIcon", false );
		options.setOption( "DisplayGroupIcon", Boolean.TRUE );

		options.setOption( "_viewer_id",
				context.getViewerId( ) );

		options.setOption( "_viewer_id",
				context.getViewerId( ) );
		options.setOption( "BIRTDashboardGadget", _gadgetId );
		if ( _gadgetId != null )
		{
			// The gadget is looked up by name across all dashboard tabs; if none is found, hd is
			// null and resizing is skipped.
			IGadgetItemHandle hd = DashboardUtil.findGadgetByName( ReportDesignHandleEx
					.getDashboard( context.getReportDesignHandle( ) )
					.getTabs( ), _gadgetId );

			IIVGadget ggt = new IVGadget( context.getReportDesignHandle( ), hd );
			if ( hd != null && ggt.isDataViewGadget( ) )
			{
				IIVElement bigChart = ggt.getGadgetContent( );
				// A data view is unwrapped to its reportlet, so the chart or flash gadget inside
				// it is what gets resized.
				if ( bigChart instanceof IIVDataView )
				{
					bigChart = ( (IIVDataView) bigChart ).getReportlet( );
				}
				if ( bigChart instanceof IIVBaseChart
						|| bigChart instanceof IIVFlashGadget )
				{
					int rawWidth = IVParameterAccessor.getSoapOperandAsInt( operation.getOprand( ),
							"gadgetWidth" );
					int rawHeight = IVParameterAccessor.getSoapOperandAsInt( operation.getOprand( ),
							"gadgetHeight" );
					Integer dpi = context.getRenderDPI( );
					// Resizing happens only with a known DPI and a positive width and height; zero
					// or missing operands keep the design size.
					if ( dpi != null && rawWidth > 0 && rawHeight > 0 )
					{
						// Pixels become points as px × 72 / dpi; for example 480 px at 96 dpi
						// gives "360.0pt" and 320 px gives "240.0pt".
						String widthInPt = Double.toString( (double) rawWidth
								* 1.0
								* 72
								/ (double) dpi )
								+ "pt";
						String heightInPt = Double.toString( (double) rawHeight
								* 1.0
								* 72
								/ (double) dpi )
								+ "pt";
						if ( bigChart instanceof IIVBaseChart )
						{
							( (IIVBaseChart) bigChart ).resize( widthInPt,
									heightInPt );
						}
						else if ( bigChart instanceof IIVFlashGadget )
						{
							( (IIVFlashGadget) bigChart ).resize( widthInPt,
									heightInPt );
						}
					}
				}
			}

		}
		options.setOption( "GadgetGenerationWaitingTime",
				String.valueOf( context.getGenerationWaitingTime( ) ) );
		options.setOption( "__vp",
				String.valueOf( context.getVolumeProfile( ) ) );

		OutputOptions out = new OutputOptions( );

		try
		{
			context.getReportService( )
					.renderReport( context.getReportViewerDesignHandle( ),
							_docName,
							String.valueOf( _pageNumber ),
							null,
							options,
							out,
							_activeIds,
							_page );

		}
		catch ( ReportServiceException e )
		{
			// A render failure is not rethrown. The buffer is cleared and filled with "<pre> "
			// plus the message, so the error arrives as page content, and only a failure writing
			// that text raises code 56.
			String message = "<pre> " + e.getLocalizedMessage( );
			try
			{
				_page.reset( );
				_page.write( message.getBytes( "utf-8" ) );
			}
			catch ( IOException e1 )
			{
				throw new IVExecutionException( 56,
						new String[]{e.getLocalizedMessage( )} );
			}
		}
		// The timeout check runs after both a successful render and a caught failure.
		checkGenerationStatus( out, _gadgetId );

		// The PLS flag changes only when the render reports it, and prepareResponse later reads it
		// to decide whether saving is disabled.
		Boolean plsObject = (Boolean) out.getOption( "PLSReport" );
		if ( plsObject != null )
		{
			context.setIsPLSReport( plsObject );
		}
	}

	/**
	 * A SOAP page number of -1 or below means none was given and page 1 is used; a number that
	 * isValidPageNumber rejects also becomes 1.
	 */
	private long getPageNumber( ) throws IVExecutionException
	{
		long pageNubmer = 1;
		if ( context.getPageNoFromSoap( ) > -1 )
		{
			pageNubmer = context.getPageNoFromSoap( );
			if ( !isValidPageNumber( pageNubmer ) )
				pageNubmer = 1;
		}
		return pageNubmer;
	}

	/**
	 * The "totalpage" operand is used when it parses to 1 or more. A missing, unparsable or
	 * smaller value, including the "0" the re-run handler writes after an incomplete run, leads to
	 * a page count from the service instead.
	 */
	private long getTotalPage( ) throws IVExecutionException
	{
		long totalPageNumber = -1;

		/** use the total page from the SOAP request if present */
		String sTotal = IVParameterAccessor.getSoapOperand( operation.getOprand( ),
				"totalpage" );

		if ( sTotal != null )
		{
			try
			{
				totalPageNumber = Long.parseLong( sTotal.trim( ) );
			}
			catch ( NumberFormatException nfe )
			{
				// ignore, totalPageNumber == -1
				totalPageNumber = -1;
			}
		}

		if ( totalPageNumber < 1 )
		{
			InputOptions option = context.getReportServiceInputOptions( );
			// The service's page count is limited to the current gadget, or to the whole document
			// when the gadget id is null.
			option.setOption( "BIRTDashboardGadget", _gadgetId );
			OutputOptions output = new OutputOptions( );
			try
			{
				totalPageNumber = context.getReportService( )
						.getPageCount( _docName, option, output );
			}
			catch ( ReportServiceException e )
			{
				throw new IVExecutionException( 56,
						new String[]{e.getLocalizedMessage( )} );
			}
		}
		return totalPageNumber;
	}

	@Override
	public void prepareExecution() throws IVExecutionException
	{
		super.prepareExecution( );
	}

	@Override
	protected void prepareParameters() throws IVExecutionException
	{
		_docName = context.getReportDocumentName();
		_reportletId = context.getReportletId();
		_svgFlag = context.isAllowSVG( );
		// SVG is used only when the context allows it and the request's "svg" operand is true.
		_svgFlag = _svgFlag
				&& IVParameterAccessor.getSoapOperandAsBoolean( operation.getOprand( ),
						"svg" );
		// _sv is true in simple-viewer mode, which skips the IV enable update, the undo/redo data
		// and the metadata step.
		_sv = !context.isIVEnabled();
		_gadgetId = context.getGadgetId( );
		_totalPageNumber = getTotalPage( );
		_pageNumber = getPageNumber( );
	}

	@Override
	protected void prepareResponse() throws IVExecutionException
	{
		UpdateContent content = new UpdateContent();
		// page content is returned inline only for a non-enterprise IVContext
		if (context.isEnterpriseMode())
			content.setContent("");
		else if (context instanceof IVContext)
		{
			try
			{
				// The empty catch leaves the content unset; Java requires every platform to
				// support UTF-8, so this path is not expected to run.
				content.setContent(this._page.toString("utf-8"));
			}
			catch (UnsupportedEncodingException e)
			{
			}
		}
		else
		{
			content.setContent("");
		}

		content.setTarget("Document");
		content.setJson("Attachment");
		content.setInitializationId(parseReportId(_activeIds));
		Update update = new Update();
		update.setUpdateContent(content);
		appendUpdate(response, update);

		// Only a StartUp operation sets the connection handle at this point and, outside
		// simple-viewer mode, enables the interactive viewer control.
		if (operation.getOperator().equals(
				"StartUp"))
		{
			response.setConnectionHandle(context.getConnectionHandle());
			// Enable the IV control if needs
			if (!_sv)
			{
				appendUpdate(
						response,
						createUpdateData(
								IVResources.getString("com.obvivio.iv.resource.id.Control",
										"InteractiveViewer.id"),
								UpdateDataAction.Enable, null));
			}
		}

		// Both page values are worked out again after rendering, so getTotalPage may ask the
		// service a second time and read the state at response time.
		_totalPageNumber = getTotalPage( );
		_pageNumber = getPageNumber( );

		// Page Data
		Page pg = new Page( );
		pg.setPageNumber( String.valueOf( _pageNumber ));
		pg.setTotalPage( String.valueOf( _totalPageNumber ));
		// The page update always reports completed, whatever the render returned.
		pg.setCompleted( Boolean.TRUE );
		Data data = new Data( );
		data.setPage( pg );
		appendUpdate( response,
				createUpdateData( IVResources.getString( "com.obvivio.iv.resource.id.Control",
						"navbar.jsId" ),
						UpdateDataAction.None,
						data ) );

		if ( !_sv )// Non simple viewer mode
		{
			Data docData = new Data( );
			try
			{
				JSONObject jOption = new JSONObject( );
				ActivityStack stack = (ActivityStack) context.getReportDesignHandle( )
						.getCommandStack( );
				IActivityRecord oR = stack.getRedoRecord( );
				// Redo is 0 when there is nothing to redo; Undo is the stack's current transaction
				// number.
				int redoTN = 0;
				if ( oR != null )
				{
					redoTN = ( (ActivityRecord) oR ).getTransNo( );
				}
				jOption.put( "Undo", stack.getCurrentTransNo( ) );
				jOption.put( "Redo", redoTN );
				// LastCommand is added only when there is an undo record that has a label.
				if ( stack.getUndoRecord( ) != null
						&& stack.getUndoRecord( ).getLabel( ) != null )
				{
					jOption.put( "LastCommand", stack.getUndoRecord( ).getLabel( ) );
				}
				docData.setFeatureOptions( jOption.toString( ) );
			}
			catch ( JSONException ex )
			{

			}
			appendUpdate( response,
					createUpdateData( IVResources.getString( "com.obvivio.iv.resource.id.Control",
							"navbar.jsId" ),
							UpdateDataAction.None,
							docData ) );
			processBaseMetadata( context.getReportDesignHandle( ) );
		}

		// For a PLS report, saving both the design and the document is switched off on the viewer
		// control.
		if ( context.isPLSReport( ) )
		{
			Data docData = new Data( );
			try
			{
				JSONObject jOption = new JSONObject( );
				jOption.put( "SaveDesign", Boolean.FALSE );
				jOption.put( "SaveDocument", Boolean.FALSE );
				docData.setFeatureOptions( jOption.toString( ) );
			}
			catch ( JSONException ex )
			{

			}
			appendUpdate( response,
					createUpdateData( IVResources.getString( "com.obvivio.iv.resource.id.Control",
							"InteractiveViewer.id" ),
							UpdateDataAction.None,
							docData ) );
		}
		response.setConnectionHandle( context.getConnectionHandle( ) );


		// server context sends the page content as a SOAP attachment
		if ( context instanceof IVServerContext )
		{
			Attachment attachment = new Attachment( );
			attachment.setContentType( "application/octect.stream" );
			attachment.setContentId( "Attachment" );
			response.setPageContent( attachment );

			// Axis's current MessageContext is used, so this has to run on the thread that is
			// handling the Axis request.
			MessageContext mctx = MessageContext.getCurrentContext( );
			AttachmentPart apart = (AttachmentPart) mctx.getResponseMessage( )
					.createAttachmentPart( );
			apart.setDataHandler( new DataHandler( new ByteArrayDataSource( "application/octet-stream",
					_page.toByteArray( ) ) ) );
			apart.setContentId( "Attachment" );
			mctx.getResponseMessage( ).addAttachmentPart( apart );

		}
	}
}
