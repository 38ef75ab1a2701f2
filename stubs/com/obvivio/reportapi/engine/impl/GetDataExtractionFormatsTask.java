// Stand-in for the report engine's data extraction formats task: BIRT's data extraction extensions.
package com.obvivio.reportapi.engine.impl;

import com.obvivio.reportapi.engine.DataExtractionFormat;
import com.obvivio.reportapi.engine.IGetDataExtractionFormatsTask;
import com.obvivio.reportapi.engine.TaskInfo;
import com.obvivio.reportapi.enginemanager.ReportEngineManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.birt.report.engine.api.DataExtractionFormatInfo;

/** The visible data extraction formats of the engine, for report documents. */
public class GetDataExtractionFormatsTask extends AbstractTask implements IGetDataExtractionFormatsTask
{
	private Object fileType;
	private List<DataExtractionFormat> formats;

	public GetDataExtractionFormatsTask( ReportEngineManager manager, int taskId, TaskInfo taskInfo )
	{
		super( manager, taskId, taskInfo );
	}

	public void setFileType( Object fileType )
	{
		this.fileType = fileType;
	}

	public List getFormatList( )
	{
		return formats;
	}

	@Override
	protected void doExecute( ) throws Exception
	{
		List<DataExtractionFormat> result = new ArrayList<DataExtractionFormat>( );
		String type = fileType != null ? fileType.toString( ) : taskInfo.getFileType( );
		if ( isDocumentType( type ) )
		{
			DataExtractionFormatInfo[] infos = engine( ).getDataExtractionFormatInfo( );
			for ( DataExtractionFormatInfo info : infos != null ? infos : new DataExtractionFormatInfo[0] )
			{
				if ( Boolean.TRUE.equals( info.isHidden( ) ) )
					continue;
				DataExtractionFormat format = new DataExtractionFormat( );
				format.setOutputFormat( info.getFormat( ) );
				format.setMimeType( info.getMimeType( ) );
				result.add( format );
			}
		}
		formats = result;
	}
}
