// Stand-in for the report engine's description of an output format a report can be converted to, with its options.
package com.obvivio.reportapi.engine;

import java.util.ArrayList;
import java.util.List;

public class DocumentConversionOption
{
	private String fileType;
	private String outputFormat;
	private String mimeType;
	private String fileExtension;
	private List conversionOptions = new ArrayList( );

	/** Type of the file being converted, e.g. "rptdocument". */
	public String getFileType( )
	{
		return fileType;
	}

	public void setFileType( String fileType )
	{
		this.fileType = fileType;
	}

	/** Output format, e.g. "pdf". */
	public String getOutPutformat( )
	{
		return outputFormat;
	}

	public void setOutputFormat( String outputFormat )
	{
		this.outputFormat = outputFormat;
	}

	public String getMimeType( )
	{
		return mimeType;
	}

	public void setMimeType( String mimeType )
	{
		this.mimeType = mimeType;
	}

	public String getFileExtension( )
	{
		return fileExtension;
	}

	public void setFileExtension( String fileExtension )
	{
		this.fileExtension = fileExtension;
	}

	/** Options of the conversion, each a ReportParameter whose name is the option's name. */
	public List getConversionOptions( )
	{
		return conversionOptions;
	}

	public void setConversionOptions( List conversionOptions )
	{
		this.conversionOptions = conversionOptions;
	}
}
