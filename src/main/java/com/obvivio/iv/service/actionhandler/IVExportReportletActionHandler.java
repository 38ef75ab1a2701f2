/*
 * Renders the reportlet named by an id from a report document into the servlet response.
 * prepareParameters takes the id from the context, or from the request bookmark, and works out the
 * SVG and group-icon flags. doExecution turns these flags and context settings into InputOptions
 * and calls renderReportlet with a fresh active-id list.
 */
package com.obvivio.iv.service.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.schemas.GetUpdatedObjects;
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

public class IVExportReportletActionHandler extends IVBaseExportReportActionHandler
{

	/**
	 * Replaced by a new empty list on each doExecution call and handed to renderReportlet.
	 */
	protected ArrayList _activeIds = null;
	protected String _pageRange;
	protected String _reportletId;
	protected boolean _sv;
	protected boolean _svgFlag;
	protected ByteArrayOutputStream _reportlet = null;

	public IVExportReportletActionHandler( IIVContext context, Operation operation,
			GetUpdatedObjects requestType, GetUpdatedObjectsResponse responseType )
	{
		super( context, operation, requestType, responseType );
	}
		
	@Override
    public boolean allowRemoteExecution()
    {
       return false;
    }

	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		prepareParameters( );
		doExecution( );
		return null;
	}

	protected void doExecution( ) throws IVExecutionException
	{
		InputOptions reSIOps = this.context.getReportServiceInputOptions( );
		String ivReportRTL = this.context.getOrientation( );

		// Only "ltr" or "rtl", in any case, sets the rtl option; any other orientation, null
		// included, leaves it unset here.
		if ( "ltr".equalsIgnoreCase( ivReportRTL ) ) 
		{
			reSIOps.setOption( "rtl", Boolean.FALSE ); 
		} 
		else if ( "rtl".equalsIgnoreCase( ivReportRTL ) ) 
		{
			reSIOps.setOption( "rtl", Boolean.TRUE );
		}
		// This false value is overwritten further down with _svgFlag, so _svgFlag decides what
		// renderReportlet receives.
		reSIOps.setOption( "svgFlag", new Boolean(false));
		this._activeIds = new ArrayList( );
		reSIOps.setOption( "enableChartIVFlag", Boolean.TRUE );
		// A non-blank reportlet id turns on the reportletBookMark option.
		if ( ( this._reportletId != null )
				&& ( this._reportletId.trim( ).length( ) > 0 ) )
			reSIOps.setOption( "reportletBookMark",
					new Boolean( true ) );

		if ( this._format != null )
		{
			this._format = this._format.toLowerCase( );
		}
		reSIOps.setOption( "format", this._format );
		reSIOps.setOption( "embeddable", new Boolean(false));
		reSIOps.setOption( "svgFlag", new Boolean( this._svgFlag ) );
		reSIOps.setOption( "isMasterPageContent",
				new Boolean( this.context.isMasterPageContent( ) ) );
		reSIOps.setOption( "MasterPageContentHasMargin",
				new Boolean( false ) );
		reSIOps.setOption( "isFloatingFooter",
				new Boolean( this.context.isFloatingFooter( ) ) );
		reSIOps.setOption( "DisplayFilterIcon",
				new Boolean( false ) );
		// _sv is the negation of isIVEnabled, so group icons are shown only when isIVEnabled
		// returned true.
		reSIOps.setOption( "DisplayGroupIcon",
				new Boolean( !this._sv ) );
		reSIOps.setOption( "_viewer_id", this.context.getViewerId( ) );
		if(_gadgetId!= null) reSIOps.setOption( "BIRTDashboardGadget", _gadgetId );
		OutputOptions reportletSO = new OutputOptions( );
		ArrayList reportletList = new ArrayList( );
		ArrayList params = getReportParameter( this._format );
		ServletOutputStream op = null;
		try
		{
			op = this.context.getResponse( ).getOutputStream( );
		}
		catch ( IOException e )
		{
			throw new IVExecutionException( e );
		}

		try
		{
			if ( params.size( ) == 0 )
				params = null;

			OutputStream dest = null;
			// HTML with __popupprintdialog is wrapped to inject a window.print() onload attribute.
			// Unlike the whole-report export, no content type is set here in any case.
			if ( "html".equals( this._format ) 
			        && IVParameterAccessor.getParameterAsBoolean( this.context.getRequest( ), "__popupprintdialog" ) )
            {
				dest = new IVBaseExportReportActionHandler.InjectionOutputStream( op,
						"onload=\"window.print();\" " ); //$NON-NLS-1$
            }
			else
				dest = op;

			this.context.getReportService( ).renderReportlet( this._docName,
					this._reportletId,
					params,
					reSIOps,
					reportletSO,
					this._activeIds,
					dest );
		}
		catch ( ReportServiceException ex )
		{
			// Failure handling matches the whole-report export: the response is reset, made HTML
			// with no-cache, and the wrapped exception is rethrown.
			this.context.getResponse( ).reset( );;
			this.context.getResponse( ).setContentType( "text/html;charset=utf-8" );
			this.context.getResponse( ).setHeader( "cache-control", "no-cache"); 
			throw new IVExecutionException( ex );
		}
	}
	
	protected void prepareParameters( ) throws IVExecutionException
	{
		super.prepareParameters( );
		this._reportletId = this.context.getReportletId( );
		if ( ( this._reportletId == null )
				|| ( this._reportletId.trim( ).length( ) <= 0 ) )
		{
			// Falls back to the request's bookmark when the context has no non-blank reportlet id.
			this._reportletId = IVParameterAccessor.getBookmark( this.context.getRequest( ) ); 
		}
		// SVG output needs both the context's permission and a true "svg" SOAP operand.
		this._svgFlag = ( ( this.context.isAllowSVG( ) ) && ( IVParameterAccessor.getSoapOperandAsBoolean( this.operation.getOprand( ),
						"svg" ) ) ); 
		this._sv = !this.context.isIVEnabled( );
	}
	
}
