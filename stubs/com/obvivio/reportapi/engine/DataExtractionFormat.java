// Stand-in for the report engine's description of a data extraction format (e.g. CSV).
package com.obvivio.reportapi.engine;

public class DataExtractionFormat
{
	private String outputFormat;
	private String mimeType;

	public String getOutputformat( )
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
}
