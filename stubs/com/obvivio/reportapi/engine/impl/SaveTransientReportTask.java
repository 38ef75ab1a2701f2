// Stand-in for the report engine's save task: copies a transient report document into a repository file.
package com.obvivio.reportapi.engine.impl;

import com.obvivio.reportapi.engine.ISaveTransientReportTask;
import com.obvivio.reportapi.engine.TaskInfo;
import com.obvivio.reportapi.enginemanager.JREMException;
import com.obvivio.reportapi.enginemanager.ReportEngineManager;
import com.obvivio.repository.file.IInputRepositoryFile;
import com.obvivio.repository.file.IOutputRepositoryFile;

import java.io.InputStream;
import java.io.OutputStream;

import org.eclipse.birt.report.engine.api.IReportDocument;

/**
 * The content is written to the output file's stream, and its page count and type are set;
 * the caller saves the output file. A generation still writing the document is waited for.
 */
public class SaveTransientReportTask extends AbstractTask implements ISaveTransientReportTask
{
	private IOutputRepositoryFile outputFile;

	public SaveTransientReportTask( ReportEngineManager manager, int taskId, TaskInfo taskInfo )
	{
		super( manager, taskId, taskInfo );
	}

	public void setOutputFile( IOutputRepositoryFile outputFile )
	{
		this.outputFile = outputFile;
	}

	@Override
	protected void doExecute( ) throws Exception
	{
		IInputRepositoryFile source = requireReportFile( );
		if ( outputFile == null )
			throw new JREMException( JREMException.INVALID_INPUT, "No output file was given." );
		Generations.waitFor( manager, null, source.getLogicalPath( ), 1200 );
		IReportDocument document = openDocument( source );
		long pages;
		try
		{
			pages = document.getPageCount( );
		}
		finally
		{
			document.close( );
		}
		InputStream in = source.getInputStream( );
		try
		{
			OutputStream out = outputFile.getOutputStream( );
			try
			{
				copy( in, out );
			}
			finally
			{
				out.close( );
			}
		}
		finally
		{
			in.close( );
		}
		outputFile.setFileType( source.getFileType( ) );
		outputFile.setPageCount( pages );
	}
}
