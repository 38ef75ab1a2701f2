/*
 * Base handler for exporting a report document over HTTP. prepareParameters reads the document
 * name, output format and gadget id from the request. getReportParameter builds the conversion
 * option list through getRenderOptionList and picks the entry whose output format matches. It then
 * sets the response content type and Content-Disposition header and gathers the request values
 * named by that entry's parameters. InjectionOutputStream wraps a response stream and inserts a
 * string just after the first "<body " of UTF-8 text.
 */
package com.obvivio.iv.service.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.dataservice.actionhandler.IVExportOption;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.reportapi.engine.DocumentConversionOption;
import com.obvivio.reportapi.engine.ReportParameterValue;
import com.obvivio.reportservice.ConversionUtil;
import com.obvivio.schemas.ArrayOfDocumentConversionOptions;
import com.obvivio.schemas.ArrayOfParameterDefinition;
import com.obvivio.schemas.DocumentConversionOptions;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ParameterDefinition;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public abstract class IVBaseExportReportActionHandler extends
		AbstractViewingActionHandler
{
	/*
	 * input fields retrieved from request
	 */
	protected String _docName;

	protected String _format;

	/**
	 * Until the pattern is found, every written byte is held in byteArrayOutputStream and nothing
	 * reaches the wrapped stream. On a match the edited text is written once, and later writes
	 * pass straight through.
	 */
	protected class InjectionOutputStream extends FilterOutputStream
	{
		private String bodyInjection;

		private boolean found;

		private static final String pattern = "<body ";

		private StringBuffer sb;

		private ByteArrayOutputStream byteArrayOutputStream;
		/**
		 * Only stored and returned here; none of the stream logic reads it.
		 */
		private String fileExtension;

		public InjectionOutputStream( OutputStream out, String bi )
		{
			super( out );
			this.bodyInjection = bi;
			this.found = false;
			this.byteArrayOutputStream = new ByteArrayOutputStream( );
			this.sb = new StringBuffer( );
		}

		public void close( ) throws IOException
		{
			// sb always holds the decoded copy of every byte written so far, so writing it here
			// forwards the full unmatched output; with no writes at all it is empty and nothing is
			// sent.
			if ( !found )
			{
				// NOT found: pass the buffered content through unchanged
				if ( sb != null )
				{
					out.write( sb.toString( ).getBytes( "UTF-8" ) ); //$NON-NLS-1$
				}
			}

			// chain close request.
			super.close( );
		}

		/**
		 * Each call decodes all bytes buffered so far into sb, then searches all of sb. A
		 * pattern split across writes is still found: "<bo" then "dy
		 * class=x>" matches on the second write.
		 */
		private void doSearch( ) throws IOException
		{
			sb.setLength( 0 );
			sb.append( this.byteArrayOutputStream.toString( "UTF-8" ) ); //$NON-NLS-1$
			int index = sb.indexOf( pattern );
			if ( index >= 0 )
			{
				// insert.
				sb.insert( index + pattern.length( ), this.bodyInjection );
				// found must be set before writing, because FilterOutputStream routes
				// write(byte[]) back through the overridden write methods; with found still false
				// the text would be buffered again instead of reaching out.
				found = true;
				super.write( sb.toString( ).getBytes( "UTF-8" ) ); //$NON-NLS-1$
				// Releases the buffers; close only reads sb when found is false, so the null is
				// never touched there.
				sb = null;
				byteArrayOutputStream = null;
			}
		}
		
		public String getFileExtension( )
		{
			return fileExtension;
		}
		
		public void setFileExtension( String fileExtension )
		{
			this.fileExtension = fileExtension;
		}

		public void write( byte[] b ) throws IOException
		{
			if ( found )
			{
				// bypass
				super.write( b );
			}
			else
			{
				byteArrayOutputStream.write( b );
				this.doSearch( );
			}
		}

		public void write( byte[] b, int off, int len ) throws IOException
		{
			if ( found )
			{
				// bypass
				super.write( b, off, len );
			}
			else
			{
				byteArrayOutputStream.write( b, off, len );
				this.doSearch( );
			}
		}

		public void write( int b ) throws IOException
		{
			if ( found )
			{
				// bypass
				super.write( b );
			}
			else
			{
				byteArrayOutputStream.write( b );
				this.doSearch( );
			}
		}
	}

	/**
	 * A non-blank gadget id, trimmed, wins; otherwise the name comes from parseReportName applied
	 * to the export file name taken from the context.
	 */
	private String generateSaveName( )
	{
		String name = null;
		if ( _gadgetId != null && _gadgetId.trim( ).length( ) > 0 )
		{
			name = this._gadgetId.trim( );
		}
		else
		{
			// retrieve name
			name = this
					.parseReportName( IVParameterAccessor.getExportFileName( this.context ) );

		}
		return name;
	}

	/**
	 * Turns each DocumentConversionOption from IVExportOption into a DocumentConversionOptions
	 * carrying its file type, mime type, output format and parameter definitions, keeping list
	 * order. When the option list is null, the returned object has no array set.
	 */
	public ArrayOfDocumentConversionOptions getRenderOptionList( )
			throws IVExecutionException
	{
		DocumentConversionOptions[] opts;
		ArrayOfDocumentConversionOptions aOpts = new ArrayOfDocumentConversionOptions( );
		if ( IVExportOption.getInstance( ).getExportConvOptions( context ) != null )
		{
			opts = new DocumentConversionOptions[IVExportOption.getInstance( )
					.getExportConvOptions( context ).size( )];
			aOpts.setDocumentConversionOptions( opts );
			for ( int i = 0; i < opts.length; i++ )
			{
				// The list elements are cast, so the list must hold DocumentConversionOption
				// instances.
				DocumentConversionOption option = (DocumentConversionOption) IVExportOption.getInstance( )
						.getExportConvOptions( context ).get( i );
				ParameterDefinition[] pd = new ParameterDefinition[option
						.getConversionOptions( ).size( )];
				pd = ConversionUtil
						.convertJREMParamsToParameterDefinitionArray( option
								.getConversionOptions( ) );
				ArrayOfParameterDefinition apd = new ArrayOfParameterDefinition( );
				apd.setParameterDefinition( pd );
				DocumentConversionOptions soapOption = new DocumentConversionOptions( );
				soapOption.setOptions( apd );
				soapOption.setFileType( option.getFileType( ) );
				soapOption.setMimeType( option.getMimeType( ) );
				soapOption.setOutputFormat( option.getOutPutformat( ) );
				aOpts.setDocumentConversionOptions( i, soapOption );
			}
		}
		return aOpts;
	}

	/**
	 * Sets the content type and disposition of the response for the given
	 * format and collects the conversion option values passed in the request.
	 * 
	 * @return the conversion option values found in the request
	 * @throws IVExecutionException
	 */
	public ArrayList<ReportParameterValue> getReportParameter( String _format )
			throws IVExecutionException
	{
		ArrayList<ReportParameterValue> reportParameterList = new ArrayList<ReportParameterValue>( );
		ArrayOfDocumentConversionOptions aOpts = this.getRenderOptionList( );

		// Only the first entry whose output format equals the requested format, ignoring case, is
		// used; break stops the loop. With no match, no headers are set and the list is empty.
		for ( int i = 0; i < aOpts.getDocumentConversionOptions( ).length; i++ )
		{
			String outPutFormat = aOpts.getDocumentConversionOptions( i )
					.getOutputFormat( );
			if ( !outPutFormat.equalsIgnoreCase( _format ) )
			{
				continue;
			}
			else
			{
				String mimeType = aOpts.getDocumentConversionOptions( i )
						.getMimeType( );
				this.context.getResponse( ).setContentType( mimeType );

				String v = "inline"; //$NON-NLS-1$
				/*
				 * XHTML is always shown inline; other formats use the
				 * requested open type.
				 */
				if ( !"XHTML".equalsIgnoreCase( _format ) )
					v = IVParameterAccessor.getOpenType( this.context.getRequest( ) );
				// The extension overrides run in order and later ones win. On a server whose
				// os.name contains MAC, "doc" becomes "xml". The PPT request flag set to "true"
				// gives "mht", and a context file extension replaces either. These assignments
				// change only the parameter; the _format field stays as it was.
				String platform = System.getProperty( "os.name" );
				if ( platform.toUpperCase( ).indexOf( "MAC" ) >= 0
						&& "doc".equalsIgnoreCase( _format ) )
				{
					_format = "xml"; //$NON-NLS-1$
				}

				String option = this.context.getRequest( )
						.getParameter( "$$$AC_CONVERSION_OPTION_rptdocument_PPT_Export2Office2010And2013" );
				if ( option != null && option.equals( "true" ) )
				{
					_format = "mht";
				}

				if ( this.context.getFileExtension( ) != null )
				{
					_format = this.context.getFileExtension( );
				}

				String saveName = this.generateSaveName( );
				// The header is written only for a non-empty disposition; XHTML always has
				// "inline".
				if ( v != null && v.length( ) > 0 )
				{
					if ( saveName != null && !saveName.equals( "" ) )
					{
						// Spaces become underscores before encoding, because URLEncoder would turn
						// them into '+'. For example, "Sales Q1" with "inline" and "pdf" gives
						// "inline; filename*=UTF-8''Sales_Q1.pdf".
						String tmpSaveName = saveName.replaceAll( " ", "_" );
						saveName = utfFileName( tmpSaveName );
						this.context
								.getResponse( )
								.setHeader(
										"Content-Disposition",
										v
												+ "; filename*=UTF-8''" + saveName + "." + _format ); //$NON-NLS-1$
					}
					else
					{
						// Without a save name, the file is called "iv" plus the final extension.
						this.context
								.getResponse( )
								.setHeader(
										"Content-Disposition", //$NON-NLS-1$
										v + "; filename=" + "iv" + "." + _format ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					}
				}

				// Each parameter definition of the chosen entry is looked up in the request, and
				// only names with a non-null value are added.
				for ( int j = 0; j < aOpts.getDocumentConversionOptions( i )
						.getOptions( ).getParameterDefinition( ).length; j++ )
				{
					ReportParameterValue rpv = new ReportParameterValue( );
					String name = aOpts.getDocumentConversionOptions( i )
							.getOptions( ).getParameterDefinition( j )
							.getName( );
					String value = IVParameterAccessor.getParameter( this.context
							.getRequest( ), name );

					if ( value != null )
					{
						rpv.setName( name );
						rpv.setValue( value );
						reportParameterList.add( rpv );
					}
				}
				break;
			}

		}
		return reportParameterList;
	}

	public IVBaseExportReportActionHandler( IIVContext context,
			Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response )
	{
		super( context, operation, request, response );

	}

	/**
	 * Always false for this handler.
	 */
	public boolean allowRemoteExecution( )
	{
		return false;
	}

	protected void prepareParameters( ) throws IVExecutionException
	{
		this._docName = this.context.getReportDocumentName( );
		this._format = IVParameterAccessor
				.getFormat( this.context.getRequest( ) );
		// The gadget id is pushed to the context only when present; generateSaveName later prefers
		// it as the download name.
		this._gadgetId = IVParameterAccessor.getParameter( this.context.getRequest( ),
				"__gadgetid" );
		if ( this._gadgetId != null )
		{
			this.context.setGadgetId( this._gadgetId );
		}
	}
	
	/**
	 * Encodes the name as UTF-8 URL form only when the User-Agent header contains "MSIE", "Chrome"
	 * or "Mozilla" (case-sensitive). Otherwise, or with no header, the name is returned unchanged.
	 * For example, "Report_é" becomes "Report_%C3%A9".
	 */
	private String utfFileName( String fileName )
			throws IVExecutionException
	{
		String userAgent = this.context.getRequest( ).getHeader( USER_AGENT );
		String agent = null;

		// get user's browser application information
		agent = userAgent;
		try
		{
			return agent != null
					&& ( agent.indexOf( AGENT_MSIE ) > -1
							|| agent.indexOf( AGENT_Chrome ) > -1 || agent
							.indexOf( AGENT_Mozilla ) > -1 ) ? URLEncoder
					.encode( fileName, UTF8 ) : fileName;
		}
		catch ( UnsupportedEncodingException e )
		{
			throw new IVExecutionException( e );
		}
	}

	private static final String AGENT_Mozilla = "Mozilla";
	private static final String AGENT_MSIE = "MSIE";
	private static final String AGENT_Chrome = "Chrome";
	/**
	 * The trailing space keeps the attribute that originally followed "<body " separated once this
	 * text is inserted.
	 */
	protected static final String BODY_ONLOAD = "onload=\"window.print();\" ";
	private static final String USER_AGENT = "USER-AGENT";
	private static final String UTF8 = "UTF-8";
	/**
	 * Filled from the "__gadgetid" request parameter by prepareParameters; null when absent.
	 */
	protected String _gadgetId = null;

}
