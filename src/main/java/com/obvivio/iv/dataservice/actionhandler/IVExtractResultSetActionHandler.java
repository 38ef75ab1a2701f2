/*
 * Streams a result set directly to the servlet response as a downloadable file. doExecute reads
 * the result-set name, the selected columns with their type codes, the separator, export flags,
 * encoding, format, maximum rows and number format from request parameters. It puts these into the
 * report-service input options, sets the content type and Content-Disposition headers, and then
 * extracts into the response output stream. generateSaveName and utfFileName build the download
 * file name, and utfFileName encodes it according to the browser's User-Agent. If extraction
 * fails, the response is reset to an uncached HTML type before the exception is thrown.
 */
package com.obvivio.iv.dataservice.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.mail.internet.MimeUtility;
import javax.servlet.ServletOutputStream;

import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

public class IVExtractResultSetActionHandler extends AbstractDataServiceActionHandler{
    
    private static final String USER_AGENT = "USER-AGENT";
    private static final String AGENT_MSIE = "MSIE";
    private static final String AGENT_Mozilla = "Mozilla";
    private static final String UTF8 = "UTF-8"; 

    public IVExtractResultSetActionHandler( IIVContext context,
            Operation operation, GetUpdatedObjects request,
            GetUpdatedObjectsResponse response )
    {
        super( context, operation, request, response );
    }

    public boolean allowRemoteExecution( )
    {
        return false;
    }

    protected IActionHandler doExecute( ) throws IVExecutionException
    {
        String resultSetName = IVParameterAccessor.getResultSetName( context.getRequest( ) );
        String reportDocumentName = context.getReportDocumentName( );
        Map columnTypeMap = new HashMap();
        List columnNames = new ArrayList( );
        // Only entries whose name is a String are kept. The list keeps selection order, which
        // later defines the 1-based column positions, and the map records each column's dataType
        // for number formatting.
        for(Map column : IVParameterAccessor.getSelectedColumns( context.getRequest( ) ))
        {
        	Object key = column.get( "name" );
        	if(key instanceof String)
        	{
        		columnNames.add( (String)key );
        		columnTypeMap.put( (String)key, column.get( "dataType" ) );
        	}
        }

        // No filters are ever applied on this path.
        Set resultSetFilters = Collections.emptySet( );        
        char sep = IVParameterAccessor.getSep(context.getRequest( ));
        
        InputOptions options = context.getReportServiceInputOptions( );
        
        String orientation = context.getOrientation( );
        // An orientation other than ltr or rtl leaves any existing rtl option unchanged.
        if ( "ltr".equalsIgnoreCase( orientation ) ) //$NON-NLS-1$
        {
            options.setOption( "rtl", Boolean.FALSE );
        }
        else if( "rtl".equalsIgnoreCase( orientation ) ) //$NON-NLS-1$
        {
            options.setOption( "rtl", Boolean.TRUE );
        }
        options.setOption( "DataSep", new Character( sep ) );

        // Value is true/false, default to false
        boolean bool = "true".equalsIgnoreCase( IVParameterAccessor.getParameter( context.getRequest( ), "__exportdatatype" ) ); //$NON-NLS-1$
        options.setOption( "exportDataType", new Boolean( bool ) );
		
		bool = "true".equalsIgnoreCase( IVParameterAccessor.getParameter( context.getRequest( ), "__exportlocaleneutral" ) ); //$NON-NLS-1$
        options.setOption( "dataExtractionLocaleNeutralFormat", new Boolean(bool) );
		
		bool = "true".equalsIgnoreCase( IVParameterAccessor.getParameter( context.getRequest( ), "__exportcolumnheader" ) ); //$NON-NLS-1$
        options.setOption( "dataExtractionColumnHeaderFormat", new Boolean(bool) );

		bool = "true".equalsIgnoreCase( IVParameterAccessor.getParameter( context.getRequest( ), "__exportwithcr" ) ); //$NON-NLS-1$
        options.setOption( "dataExtractionExportWithCR", new Boolean(bool) );
        
        // The column-type parameter is passed on as an Integer for column-name localization.
        int columnType = IVParameterAccessor.getParameterAsInt( context.getRequest( ), "__exportColumnType" );
        String numberFormat = IVParameterAccessor.getParameter( context.getRequest( ), "__numberFormat" ); //$NON-NLS-1$
        options.setOption("dataExtractionLocalizeColumnName", new Integer(columnType));

        options.setOption( "dataExtractionDateTimeFormat", "i" ); //$NON-NLS-1$
        
        ServletOutputStream os = null;
        try
        {
            os = context.getResponse( ).getOutputStream( );
        }
        catch( IOException e )
        {
            throw new IVExecutionException( e );
        }
        
        String encoding = IVParameterAccessor.getParameter( context.getRequest( ), "__exportencoding" );
        // A missing encoding defaults to utf-8. The same value is used for extraction and in the
        // content type, so the bytes match the declared charset.
        if( encoding == null )
        {
            encoding = "utf-8";
        }
        
        options.setOption( "dataExtractionEncoding", encoding);
        
        String formatType = IVParameterAccessor.getParameter( context.getRequest( ), "__format" );
        
        String maxRows = IVParameterAccessor.getParameter( context.getRequest( ), "__maxrows");
        // The row limit is passed through as a string only when it is non-empty; otherwise the
        // option is left as it was.
        if( maxRows != null && !maxRows.equalsIgnoreCase( "" ) ) 
        {
        	options.setOption("BIRTDataExtractionMaxRows", maxRows);
        } 
            
        // Only the four delimited formats get a format-specific type, for example
        // application/csv;charset=utf-8. Anything else becomes an octet stream.
        if( "csv".equalsIgnoreCase( formatType )
 	 	     || "psv".equalsIgnoreCase( formatType )
 	 	     || "ssv".equalsIgnoreCase( formatType )
 	 	     || "tsv".equalsIgnoreCase( formatType ) )
        {
        	context.getResponse( ).setContentType( "application/" + formatType + ";charset=" + encoding  );
        }
        else 
        {
        	context.getResponse( ).setContentType( "application/octet-stream;charset=" + encoding  );
        }
        
        // apply number format
        if ( numberFormat != null && numberFormat.length() > 0 )
        {
        	// Only columns with type code 2, 3 or 4 get the pattern. For example, with pattern
        	// 0.00 and columns id(2), name(5), amt(3), the map becomes {1: "0.00", 3: "0.00"}.
        	HashMap<Integer, String> columnFormatMap = new HashMap<Integer, String>();
        	for (int i = 0 ; i < columnNames.size(); i += 1)
        	{
        		// construct a map 
        		// Key: column index start from 1
        		// Value: pattern of the number format
        		String name = (String) columnNames.get(i);
        		Object dataType =  columnTypeMap.get(name);
        		if (dataType instanceof Integer)
        		{
        			// numeric column data types
        			switch ((Integer) dataType)
        			{
        			case 2:
        			case 3:
        			case 4:
        				columnFormatMap.put(i+1, numberFormat);
        				break;
        			}
        		}
        	}
        	
        	// construct an immutable map like "{1: \"00.00\", 4: \"00\", 5: \"00.000\", 6: \"00.0\"}"
        	Map<Integer, String> colFmtMap = java.util.Collections.unmodifiableMap(columnFormatMap);
        	// The option is set even when no column matched and the map is empty.
        	options.setOption("dataExtractionColumnFormatter", colFmtMap);
        }
        
        String outputfilename = generateSaveName();
        String fileDisposition = IVParameterAccessor.getOpenType(context.getRequest());
    	
        // get report name
    	String name = parseReportName(outputfilename);
    	
    	// if not set the report name parameter then set the defalut name.
    	if(name == null || name.equals("")) {
    		// Without a usable name, the file is called iv plus the format, for example iv.csv.
    		context.getResponse( ).setHeader( "Content-Disposition", fileDisposition + "; filename=iv." + formatType );
    	}else{	
    		// Spaces become underscores before browser-specific encoding, so Sales Report gives
    		// Sales_Report.csv.
    		String filename = utfFileName(name.replaceAll(" ", "_"));
    		context.getResponse( ).setHeader( "Content-Disposition", fileDisposition + "; filename=" + filename + "." + formatType );
    	}

        boolean resultSetSource = IVParameterAccessor.getResultSetSource( context.getRequest( ) );
        try
        {
            // Sort criteria and start row are passed as null, so the whole result set is exported
            // subject to any row limit. The source flag comes from the request.
            context.getReportDataService( ).extractResultSet(
                    reportDocumentName,
                    resultSetName,
                    resultSetSource,
                    columnNames,
                    resultSetFilters,
                    null,
                    null,
                    options,
                    os );
        }
        catch( ReportServiceException e )
        {
			// reset drops the headers and any buffered output set above, which the servlet API
			// allows only while the response is uncommitted.
			context.getResponse( ).reset( );
			context.getResponse( ).setContentType(
					"text/html;charset=utf-8" );
			context.getResponse( ).setHeader( "cache-control", "no-cache" );			
        	
            throw new IVExecutionException( e );
        }        
        

        return null;
    }
    
    
    /**
     * A non-blank _gadgetId, trimmed, wins. Otherwise the export file name is taken from the
     * context and passed through parseReportName, which doExecute then applies again to the
     * result.
     */
    private String generateSaveName()
    {
    	
      	String outputfilename = null;
    	
      	if ( _gadgetId != null && _gadgetId.trim().length() > 0 )
      	{
      		outputfilename = _gadgetId.trim();
      	}
      	else
      	{
     		outputfilename = IVParameterAccessor.getExportFileName( context );
      		outputfilename = parseReportName(outputfilename);
      	}
      	
    	return outputfilename;
    }
    
    /**
     * User agents containing MSIE get URL encoding, where spaces turn into plus signs. Those
     * containing Mozilla get MIME B-encoded UTF-8 text. All others get the name unchanged. MSIE is
     * tested first because those user-agent strings also contain Mozilla.
     */
    private String utfFileName( String filename ) throws IVExecutionException
	{
		String utfFileName = null;
		String sUserAgent = context.getRequest( ).getHeader( USER_AGENT );
		
		try
		{
			if ( sUserAgent != null && sUserAgent.indexOf( AGENT_MSIE ) > -1 )
			{
				utfFileName = URLEncoder.encode( filename, UTF8 );
			}
			else if ( sUserAgent != null
					&& sUserAgent.indexOf( AGENT_Mozilla ) > -1 )
			{
				utfFileName = MimeUtility.encodeText(
						filename,
						UTF8,
						"B" ); //$NON-NLS-1$
			}
			else
			{
				utfFileName = filename;
			}
		}
		catch ( UnsupportedEncodingException e )
		{
			throw new IVExecutionException( e );
		}
		
		return utfFileName;
	}
}
