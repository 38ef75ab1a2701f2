// Stand-in for the report engine's design task: opens a BIRT design (or a document's design) as IReportRunnable, or a library as LibraryHandle.
package com.obvivio.reportapi.engine.impl;

import com.obvivio.reportapi.engine.IGetReportDesignTask;
import com.obvivio.reportapi.engine.TaskInfo;
import com.obvivio.reportapi.enginemanager.ReportEngineManager;
import com.obvivio.repository.file.IInputRepositoryFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Locale;

import com.ibm.icu.util.ULocale;

import org.eclipse.birt.report.model.api.DesignConfig;
import org.eclipse.birt.report.model.api.IDesignEngine;
import org.eclipse.birt.report.model.api.IDesignEngineFactory;
import org.eclipse.birt.core.framework.Platform;
import org.eclipse.birt.report.model.api.SessionHandle;

/** Files of type "rptlibrary" are opened as libraries, all others as designs. */
public class GetReportDesignTask extends AbstractTask implements IGetReportDesignTask
{
	private Object runnable;
	private Object library;

	public GetReportDesignTask( ReportEngineManager manager, int taskId, TaskInfo taskInfo )
	{
		super( manager, taskId, taskInfo );
	}

	public Object getReportDesignRunnable( )
	{
		return runnable;
	}

	public Object getLibrary( )
	{
		return library;
	}

	@Override
	protected void doExecute( ) throws Exception
	{
		IInputRepositoryFile file = requireReportFile( );
		if ( "rptlibrary".equalsIgnoreCase( file.getFileType( ) ) )
		{
			engine( );
			IDesignEngineFactory factory = (IDesignEngineFactory) Platform
					.createFactoryObject( IDesignEngineFactory.EXTENSION_DESIGN_ENGINE_FACTORY );
			IDesignEngine designEngine = factory.createDesignEngine( new DesignConfig( ) );
			SessionHandle session = designEngine.newSessionHandle( ULocale.forLocale( locale != null ? locale : Locale
					.getDefault( ) ) );
			File local = localFile( file );
			InputStream in = new FileInputStream( local );
			try
			{
				library = session.openLibrary( local.getAbsolutePath( ), in );
			}
			finally
			{
				in.close( );
			}
		}
		else
			runnable = designOf( file );
	}
}
