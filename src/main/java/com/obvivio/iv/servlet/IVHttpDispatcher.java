/*
 * Servlet entry point on top of the Axis servlet that sends each request one of three ways.
 * Requests with a "soap" request-type header get a context and go to Axis; URL commands such as
 * download, print, getimage and run, or an explicit format, go to handleURLRequest, which picks an
 * engine operation and runs it through the "Engine" processor; all others are rendered by the
 * viewer fragment. init registers the report and data services with the factory before any request
 * is served. Every request ends by clearing per-thread resources and context, so state set for one
 * request does not carry over to the next request handled on the same thread.
 */
package com.obvivio.iv.servlet;

import com.obvivio.birt.BirtViewerReportService;
import com.obvivio.common.resource.CommonResources;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.context.IVContext;
import com.obvivio.iv.context.IVThreadLocal;
import com.obvivio.iv.context.bean.IVPresentationBean;
import com.obvivio.iv.dataservice.impl.IVReportDataService;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.presentation.aggregation.IFragment;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.service.IVReportServiceFactory;
import com.obvivio.iv.soapengine.processor.IComponentProcessor;
import com.obvivio.iv.soapengine.processor.IVProcessorFactory;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ReportId;
import com.obvivio.schemas.ReportIdType;

import java.io.IOException;
import java.util.Random;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.axis.transport.http.AxisServlet;
import org.eclipse.birt.report.resource.BirtResources;

public class IVHttpDispatcher extends AxisServlet
{

	private static final long serialVersionUID = 8501956577844502713L;

	protected IFragment engine = null;

	protected IFragment viewer = null;

	protected IIVContext getContext( HttpServletRequest request, HttpServletResponse response )
	{
		return new IVContext( request, response );
	}

	public void handleRequest( HttpServletRequest request, HttpServletResponse response )
			throws ServletException, IOException
	{
		try
		{
			String requestType = request.getHeader( "request-type" );

			if ( "soap".equalsIgnoreCase( requestType ) )
			{
				// The new context is not kept here, so any effect comes from its constructor.
				new IVContext( request, response );
				super.doPost( request, response );
			}
			else
			{
				//viewer request
				String format = IVParameterAccessor.getParameter( request,
						"__format" );
				String command = IVParameterAccessor.getParameter( request,
						"__ivcmd" ); //$NON-NLS-1$
				String bookmarkValue = IVParameterAccessor.getBookmark( request );
				// Traced cases: format "pdf" goes to the URL path; format "reportlet" with
				// bookmark "b1" and no command falls through to the viewer; format "reportlet"
				// with no bookmark goes to the URL path; a blank format with no command goes to
				// the viewer.
				if ( "download".equalsIgnoreCase( command )
						|| "print".equalsIgnoreCase( command )
						|| "getimage".equalsIgnoreCase( command )
						|| "run".equalsIgnoreCase( command )
						|| ( ( format != null && format.trim( ).length( ) > 0 ) && !( "reportlet".equalsIgnoreCase( format ) && ( bookmarkValue != null && bookmarkValue.trim( )
								.length( ) >= 1 ) ) ) )
				{
					handleURLRequest( request, response );
					return;
				}
				//normal viewer request
				IVPresentationBean presentationBean = new IVPresentationBean( request );
				request.setAttribute( "presentationBean", presentationBean ); //$NON-NLS-1$
				// The random number serves both as the ViewerUUID request attribute and as the
				// name of a cookie whose value is "true".
				Random random = new Random( System.currentTimeMillis( ) );
				int aid = random.nextInt( );
				request.setAttribute( "ViewerUUID", Integer.toString( aid ) );
				response.addCookie( new Cookie( Integer.toString( aid ), "true" ) ); //$NON-NLS-1$
				// These three headers together keep browsers and proxies from caching the viewer
				// page.
				response.setHeader( "cache-control", "no-cache, no-store"
						+ ",must-revalidate, max-age=-1" ); //$NON-NLS-1$
				response.setHeader( "expires", "-1" ); //$NON-NLS-1$ //$NON-NLS-2$
				response.setHeader( "pragma", "no-store,no-cache" ); //$NON-NLS-1$
				viewer.service( request, response );
			}
		}
		finally
		{
			// Runs on every path, including the early return for URL requests and any exception.
			releaseThreadLocal( );
		}
	}

	private void handleURLRequest( HttpServletRequest request, HttpServletResponse response )
			throws IOException, ServletException
	{
		// Silent printing only forwards to the print preview page; no engine operation runs.
		if ( IVParameterAccessor.getParameterAsBoolean( request, "__printsilent" ) )
		{
			ServletContext servletContext = this.getServletContext( );
			String ivRootPath = "/iv"; //$NON-NLS-1$
			String printPreviewPage = ivRootPath + "/pages/dialog/IVPrintPreviewDialog.jsp"; //$NON-NLS-1$
			RequestDispatcher cr = servletContext.getRequestDispatcher( printPreviewPage );
			cr.forward( request, response );
			return;
		}
		// The stream is taken before any work starts so that an error page can still be written to
		// it in the catch block.
		ServletOutputStream out = response.getOutputStream( );
		IVContext ctx = new IVContext( request, response );
		try
		{
			ctx.initializeFromIVSession( IVParameterAccessor.getParameter( request,
					"__ivsessionid" ) );

			String operatorType = null;
			String bookmark = IVParameterAccessor.getBookmark( request );
			// Operation choice: an image request gives RenderImage; format "html" with a non-blank
			// bookmark, or format "reportlet" with no bookmark, gives StreamReportlet; anything
			// else gives DispatchExport. For example, command "run" with format "reportlet" and
			// bookmark "b1" ends as DispatchExport.
			if ( IVParameterAccessor.isGetImageOperator( request ) )
			{
				operatorType = "RenderImage";
			}
			else if ( ( "html".equalsIgnoreCase( IVParameterAccessor.getFormat( request ) ) && ( bookmark != null && bookmark.trim( )
					.length( ) > 0 ) )
					|| ( "reportlet".equalsIgnoreCase( IVParameterAccessor.getFormat( request ) ) && !( bookmark != null && bookmark.trim( )
							.length( ) > 0 ) ) )
			{
				operatorType = "StreamReportlet";
			}
			else
			{
				operatorType = "DispatchExport";
			}
			ReportId reportId = new ReportId( );
			reportId.setType( ReportIdType.Engine );

			IComponentProcessor processor = IVProcessorFactory.getInstance( )
					.createProcessor( "Engine" );

			Operation operation = new Operation( reportId, operatorType, null, null );
			// If the factory returns no processor, nothing is written to the response.
			if ( processor != null )
			{
				processor.process( ctx, operation, new GetUpdatedObjects( ), new GetUpdatedObjectsResponse( ) );
			}
		}
		catch ( IVExecutionException e )
		{
			// Execution failures are reported as an HTML error page in place of the report output.
			streamExcpetion( out, e );
		}
	}

	public void init( ServletConfig config ) throws ServletException
	{
		super.init( config );

		BirtViewerReportService ps = new BirtViewerReportService( );
		// The data service wraps the same report service instance that is registered beside it.
		IVReportServiceFactory.init( ps, new IVReportDataService( ps ) );
	}

	private void releaseThreadLocal( )
	{
		CommonResources.unset( );
		IVResources.unset( );
		BirtResources.setLocale( null );
		IVThreadLocal.unSetContext( );
	}

	/**
	 * Writes an HTML error page holding the innermost non-empty localized message in the cause
	 * chain, HTML-encoded. For example, with outer message "A", a cause with no message and a
	 * deeper cause "C", the page shows "C". Writes nothing if the stream or the exception is null.
	 */
	protected void streamExcpetion( ServletOutputStream out, Exception e ) throws IOException
	{
		if ( out != null && e != null )
		{
			String errorMessage = null;
			Throwable tmpE = e;
			errorMessage = tmpE.getLocalizedMessage( );
			//We try to get the localized message from the outmost exception to the inner most exception.
			//If no localized message for some inner exception, we will use the outer exception's localized message.
			while ( tmpE.getCause( ) != null )
			{
				tmpE = tmpE.getCause( );
				String innerErrorMessage = tmpE.getLocalizedMessage( );
				if ( innerErrorMessage != null && innerErrorMessage.length( ) > 0 )
				{
					errorMessage = innerErrorMessage;
				}
			}
			out.println( "<html><body>" ); //$NON-NLS-1$
			// The id lets the client side identify the error page.
			out.println( "<font id='idExceptionErrorPage' color=\"red\">" ); //$NON-NLS-1$
			out.println( IVParameterAccessor.htmlEncode( errorMessage ) );
			out.println( "</font>" ); //$NON-NLS-1$
			out.println( "</body></html>" ); //$NON-NLS-1$
		}
	}

}
