/*
 * Gives export actions shared support and keeps them from running remotely. It turns the
 * conversion options cached by DAExportOption into schema objects and picks the one matching the
 * requested output format. From that option it sets the HTTP content type and attachment file
 * name, and it collects the request values for the option's parameters. prepareParameters reads
 * the document name, format and gadget id into fields. A nested stream inserts text after the
 * first "<body " in output written through it, and BODY_ONLOAD holds a print-on-load attribute for
 * such an insertion.
 */
package com.obvivio.da.service.actionhandler;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.utility.DAParameterAccessor;
import com.obvivio.reportapi.engine.DocumentConversionOption;
import com.obvivio.reportapi.engine.ReportParameterValue;
import com.obvivio.reportservice.ConversionUtil;
import com.obvivio.schemas.ArrayOfDocumentConversionOptions;
import com.obvivio.schemas.ArrayOfParameterDefinition;
import com.obvivio.schemas.DocumentConversionOptions;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ParameterDefinition;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public abstract class DABaseExportReportActionHandler extends AbstractViewingActionHandler{

	
	// report document name
	protected String _docName;
	protected String _format; // format given in the url parameter
	protected String _gadgetId = null;
	/**
	 * The trailing space keeps existing attributes apart: inserted after "<body ", it turns <body
	 * class="x"> into <body onload="window.print();" class="x">.
	 */
	protected static final String BODY_ONLOAD = "onload=\"window.print();\" "; //$NON-NLS-1$
	
	/**
	 * Holds back all output until the text seen so far contains "<body ", then writes it with
	 * bodyInjection inserted right after that text, and passes later output straight through. The
	 * search runs on the accumulated buffer, so a tag split across several writes is still found.
	 */
	protected static class InjectionOutputStream
    extends FilterOutputStream
{

    private String bodyInjection;

    private static final String pattern = "<body "; //$NON-NLS-1$

    private boolean found;

    private ByteArrayOutputStream byteArrayOutputStream;

    private StringBuffer buffer;

    public InjectionOutputStream( OutputStream out, String bodyInjection )
    {
        super( out );

        this.bodyInjection = bodyInjection;

        found = false;
        byteArrayOutputStream = new ByteArrayOutputStream( );
        buffer = new StringBuffer( );
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.io.FilterOutputStream#close()
     */
    public void close( ) throws IOException
    {
        // When the tag never appears, the whole held-back output is written unchanged so that
        // nothing is lost; after a match both buffers are null and this step is skipped.
        if ( !found && byteArrayOutputStream != null )
        {
            // no body tag was found, write out the buffered content unchanged
            out.write( buffer.toString( ).getBytes( "ISO-8859-1" ) ); //$NON-NLS-1$
        }
        super.close( );
    }
    /*
     * (non-Javadoc)
     * 
     * @see java.io.OutputStream#write(byte[], int, int)
     */
    public void write( byte[] b, int off, int len ) throws IOException
    {
        // Nothing reaches the wrapped stream before a match or close; until then bytes are only
        // buffered and searched.
        if ( found )
        {
            super.write( b,off,len );
        }
        else
        {
            byteArrayOutputStream.write( b,off,len );
            doSearch( );
        }
    }
    /*
     * (non-Javadoc)
     * 
     * @see java.io.OutputStream#write(byte[])
     */
    public void write( byte[] b ) throws IOException
    {
        if ( found )
        {
            super.write( b );
        }
        else
        {
            byteArrayOutputStream.write( b );
            doSearch( );
        }
    }
    /*
     * (non-Javadoc)
     * 
     * @see java.io.FilterOutputStream#write(int)
     */
    public void write( int b ) throws IOException
    {
        if ( found )
        {
            super.write( b );
        }
        else
        {
            byteArrayOutputStream.write( b );
            doSearch( );
        }

    }

    private void doSearch() throws IOException {
        // ISO-8859-1 maps each byte to exactly one char, so the buffered text encodes back to the
        // very same bytes when it is flushed.
        buffer.append( byteArrayOutputStream.toString( "ISO-8859-1" ) ); //$NON-NLS-1$
        byteArrayOutputStream.reset( );

        int index = buffer.indexOf(pattern);
        if (index >= 0) {
            // append after <body>
            buffer.insert( index
                    + pattern.length( ), bodyInjection );
            // found is set before the flush because the inherited write(byte[]) calls back into
            // this class's write methods, which must now pass bytes through instead of buffering
            // them again.
            found = true;
            super.write( buffer.toString( ).getBytes( "ISO-8859-1" ) ); //$NON-NLS-1$ flush out the
            // buffer
            buffer = null;
            byteArrayOutputStream = null;
        }
    }
}
	
	
	public DABaseExportReportActionHandler(IDAContext context, Operation operation, GetUpdatedObjectsResponse response,
			IActionHandler parent) {
		super(context, operation, response, parent);
	}

	@Override
	public boolean allowRemoteExecution() {
		return false;
	}
			
	/**
	 * Builds a schema list with one entry per conversion option cached for this context, copying
	 * its parameter definitions, file type, MIME type and output format. When the cache returns
	 * null, the result has no array set.
	 */
	public ArrayOfDocumentConversionOptions getRenderOptionList() throws DAExecutionException
	{
		ArrayOfDocumentConversionOptions docConOptionsList = new ArrayOfDocumentConversionOptions();
		if (DAExportOption.getInstance().getExportConvOptions(context) != null) {
			int s = DAExportOption.getInstance().getExportConvOptions(context)
					.size();
			docConOptionsList.setDocumentConversionOptions(new DocumentConversionOptions[s]);
			for (int i = 0; i < s; i++) {
				DocumentConversionOption conversionOption = (DocumentConversionOption) DAExportOption
						.getInstance().getExportConvOptions(context)
						.get(i);
				conversionOption.getConversionOptions().size();
				ParameterDefinition[] array = ConversionUtil
						.convertJREMParamsToParameterDefinitionArray(conversionOption
								.getConversionOptions());
				ArrayOfParameterDefinition defs = new ArrayOfParameterDefinition();
				defs.setParameterDefinition(array);
				DocumentConversionOptions docConOptions = new DocumentConversionOptions();
				docConOptions.setOptions(defs);
				docConOptions.setFileType(conversionOption.getFileType());
				docConOptions.setMimeType(conversionOption.getMimeType());
				docConOptions.setOutputFormat(conversionOption.getOutPutformat());
				docConOptionsList.setDocumentConversionOptions(i, docConOptions);
			}
		}
		return docConOptionsList;
	}
	
	public ArrayList<ReportParameterValue> getReportParameter(String format) throws DAExecutionException
	{
		ArrayList<ReportParameterValue> reps = new ArrayList<ReportParameterValue>();
		ArrayOfDocumentConversionOptions options =	getRenderOptionList();
				
		// Only the first option whose output format equals format, ignoring case, is used, because
		// the break below ends the loop. When none matches, no header is set and the list stays
		// empty.
		for (int i = 0; i < options.getDocumentConversionOptions().length; i++) {
			if (!options.getDocumentConversionOptions(i).getOutputFormat().equalsIgnoreCase(format)) {
				continue;
			}

			// set the content type
			{
				String mimeType = options.getDocumentConversionOptions(i).getMimeType();
				context.getResponse().setContentType(mimeType);
			}
			
				
			// set the Content-disposition header
			// the filename in the header is used by the browser for a save file dialog
			{           
				String disposition = DAParameterAccessor.getOpenType( context.getRequest( ) );
				   String docFileName = parseReportName(DAParameterAccessor.getExportFileName(context));
				   
				   // os.name is read from the JVM running this code, so the check depends on the
				   // host and not on the client.
				   String fileType = format;
				   // on Mac OS a word export is saved as .xml
                    if(System.getProperty( "os.name" ).toUpperCase( )
                               .indexOf( "MAC" ) >= 0 && "doc".equalsIgnoreCase(fileType) ) { //$NON-NLS-1$ //$NON-NLS-2$
                        fileType = "xml"; //$NON-NLS-1$
                    }
				   
				   // An empty name, or one failing isValidName, falls back to da. Otherwise spaces
				   // become underscores, so "Q1 Sales-2" with format pdf gives
				   // filename=Q1_Sales-2.pdf after the open type.
				   if((docFileName!=null && !docFileName.equals("")) && isValidName(docFileName))
				   {
					   docFileName=docFileName.replaceAll(" ", "_");
					   context.getResponse( ).setHeader( "Content-Disposition", disposition+"; filename="+docFileName+"."+fileType);
				   }else{
					   docFileName = "da";
					   context.getResponse( ).setHeader( "Content-Disposition", disposition+"; filename="+docFileName+"."+fileType);
				   }
			}
			
			for (int j = 0; j < options.getDocumentConversionOptions(i).getOptions().getParameterDefinition().length; j++)
			{
				ReportParameterValue rep = new ReportParameterValue();
				String paramName = options.getDocumentConversionOptions(i).getOptions().getParameterDefinition(j).getName();
				String paramValue = DAParameterAccessor.getParameter(context.getRequest(), paramName);
				// Parameters absent from the request are skipped, so the list holds only the
				// values the request actually supplies.
				if(paramValue == null)
				{
					continue;
				}
				rep.setName(paramName);
				rep.setValue(paramValue);
				reps.add(rep);
			}
			break;
		}
		return reps;
	}
	
	/**
	 * Fills _docName from the context, and _format and _gadgetId from the __format and __gadgetid
	 * request parameters; either of the last two may be null when the request lacks it.
	 */
	protected void prepareParameters()throws DAExecutionException {
		// Get file name (contains document file name)
		_docName = context.getReportDocumentName();
		// Get format
		_format = DAParameterAccessor.getParameter( context.getRequest( ), "__format" );
		
		// Get gadgetId
		_gadgetId = DAParameterAccessor.getParameter( context.getRequest( ), "__gadgetid" );
	}
	
	/**
	 * Strips the path and a known document extension from the given name.
	 */
	protected String parseReportName(String docName) {
		if (docName == null) {
			return null;
		}
		// Removes an optional character-plus-colon prefix and every leading folder segment, so
		// "C:/docs/Sales.rptdocument" becomes "Sales.rptdocument"; only forward slashes count as
		// separators.
		String reportName = docName.replaceAll("(.[:])?[\\/]([^\\/]+\\/)*", "");
		int index = reportName.lastIndexOf(".");
		// index > 0 keeps a name that only starts with a dot, such as .data, whole. Text after a
		// semicolon is ignored for the test, so Sales.rptdocument;2 becomes Sales, and the
		// semicolon part is dropped with the extension.
		if (index > 0) {
			String suffix = reportName.substring(index + 1);
			int semi = suffix.indexOf(";");
			if (semi > 0) {
				suffix = suffix.substring(0, semi);
			}
			if (suffix.toLowerCase().equals("rptdocument") || //$NON-NLS-1$ //$NON-NLS-2$
					suffix.toLowerCase().equals("rptdesign") || //$NON-NLS-1$ //$NON-NLS-2$
					suffix.toLowerCase().equals("bizdesign") || //$NON-NLS-1$ //$NON-NLS-2$
					suffix.toLowerCase().equals("bizdocument") || //$NON-NLS-1$ //$NON-NLS-2$
					suffix.toLowerCase().equals("cubeview") || //$NON-NLS-1$ //$NON-NLS-2$
					suffix.toLowerCase().equals("data") || //$NON-NLS-1$ //$NON-NLS-2$
					suffix.toLowerCase().equals("dashboard"))//$NON-NLS-1$ //$NON-NLS-2$
			{
				reportName = reportName.substring(0, index);
			}
		}
		return reportName;
	}
	
	/**
	 * Spaces and hyphens are allowed because they are removed before the check. What remains must
	 * be one or more word characters, so "my-report 1" passes while "a.b" or an all-space name
	 * fails. name must not be null.
	 */
	protected boolean isValidName(String name)
	{
		boolean result = true;
		name = name.replaceAll(" ", "");
		name 	= name.replaceAll("-", "");
		String pattern = "^\\w+$";
		if(!name.matches(pattern))
		{
			result = false;
		}
		return result;
	}
	
	
}
