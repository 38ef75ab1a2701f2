/*
 * Renders one reportlet of a document straight to the servlet response. The reportlet is
 * identified by the __instanceid request value or, when that is blank, by the request bookmark.
 * doExecute calls prepareParameters, which fills _reportletId and _isReportletBookmark. It then
 * calls doExecution, which sets input options telling the report service how to read the id and
 * calls renderReportlet with a fresh _activeIds list. A rendering failure resets the response to
 * uncached UTF-8 HTML before rethrowing.
 */
package com.obvivio.da.service.actionhandler;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.utility.DAParameterAccessor;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import javax.servlet.ServletOutputStream;

import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.OutputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

public class DAExportReportletActionHandler extends
		DABaseExportReportActionHandler
{

	/**
	 * Replaced by a new empty list on each doExecution and passed to renderReportlet.
	 */
	protected ArrayList _activeIds = null;

	protected String _pageRange;

	protected ByteArrayOutputStream _reportlet = null;

	protected String _reportletId;
	
	protected boolean _isReportletBookmark = false;

	protected boolean _svgFlag;

	public DAExportReportletActionHandler( 
			IDAContext context,
			Operation operation,
			GetUpdatedObjectsResponse response,
			IActionHandler origin )
	{
		super( context, operation, response, origin );
	}

	public boolean allowRemoteExecution()
	{
		return false;
	}

	protected IActionHandler doExecute() throws DAExecutionException
	{
		prepareParameters();
		doExecution();
		return null;

	}

	protected void doExecution() throws DAExecutionException
	{
		ServletOutputStream responseOutputStream;
		InputOptions inputOption = context
				.getReportServiceInputOptions();

		inputOption.setOption( "svgFlag", context.isAllowSVG() );
		_activeIds = new ArrayList();
		// The id-mode option is set only for a nonblank id: reportletBookMark when the id came
		// from the bookmark fallback, reportletObjectID otherwise.
		if ( _reportletId != null && _reportletId.trim( ).length( ) > 0 )
		{
			if( _isReportletBookmark)
			{
				inputOption.setOption( "reportletBookMark", Boolean.TRUE );
			}
			else
			{
				inputOption.setOption( "reportletObjectID", Boolean.TRUE );
			}
		}
		if ( _format != null )
		{
			_format = _format.toLowerCase();
		}
		inputOption.setOption( "format", _format );
		inputOption.setOption( "embeddable", Boolean.FALSE );
		// This overwrites the svgFlag value set from the context above, so reportlets are rendered
		// with svgFlag false.
		inputOption.setOption( "svgFlag", Boolean.FALSE );
		inputOption.setOption( "isMasterPageContent",
				Boolean.FALSE );
		inputOption.setOption( "MasterPageContentHasMargin",
				Boolean.FALSE );
		inputOption.setOption( "enableMetaData",
				Boolean.TRUE );
		inputOption.setOption( "DisplayFilterIcon",
				Boolean.FALSE );
		inputOption.setOption( "_viewer_id",
				context.getViewerId() );
		if ( _gadgetId != null )
		{
			inputOption.setOption( "BIRTDashboardGadget", _gadgetId );
		}
		OutputOptions outputOption = new OutputOptions();

		ArrayList reportParameter = getReportParameter( _format );

		try
		{
			responseOutputStream = context.getResponse().getOutputStream();
		}
		catch ( IOException e )
		{
			throw new DAExecutionException( e );

		}
		try
		{
			// An empty parameter list is passed to the report service as null.
			if( reportParameter.size() == 0 )
				reportParameter = null;
			OutputStream docOutputStream = null;

			// As for full reports, only HTML with __popupprintdialog true gets the response stream
			// wrapped with window.print() onload text.
			if ( ( ( "html" ).equals( _format ) )
					&& ( DAParameterAccessor.getParameterAsBoolean( context.getRequest(),
							"__popupprintdialog" ) ) )
			{
				docOutputStream = new InjectionOutputStream( responseOutputStream,
						"onload=\"window.print();\" ");
			}
			else
			{
				docOutputStream = responseOutputStream;
			}
			context.getReportService().renderReportlet( _docName,
					_reportletId,
					reportParameter,
					inputOption,
					outputOption,
					_activeIds,
					docOutputStream );
		}
		catch ( ReportServiceException e )
		{
			// Clears the failed output and headers so the error can be sent as uncached UTF-8
			// HTML.
			context.getResponse().reset();
			context.getResponse().setContentType( "text/html;charset=utf-8" );
			context.getResponse().setHeader( "cache-control", "no-cache" );
			throw new DAExecutionException( e );
		}
	}

	protected void prepareParameters() throws DAExecutionException
	{
		super.prepareParameters();
		_reportletId = DAParameterAccessor.getParameter( context.getRequest(), "__instanceid" );
		// A missing or blank __instanceid switches to bookmark mode; _isReportletBookmark becomes
		// true whatever getBookmark returns.
		if(_reportletId == null || _reportletId.trim().length() <= 0)
		{
			_reportletId = DAParameterAccessor.getBookmark( context.getRequest() );
			_isReportletBookmark =  true;
		}
		// True only when the context allows SVG and the SOAP operand "svg" is true.
		_svgFlag = context.isAllowSVG()
				&& ( DAParameterAccessor.getSoapOperandAsBoolean( operation.getOprand(),
						"svg" ) );
	}
}
