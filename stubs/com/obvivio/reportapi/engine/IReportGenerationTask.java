// Stand-in for the report engine's report generation task: runs a design and writes its report document.
package com.obvivio.reportapi.engine;

import com.obvivio.reportapi.enginemanager.JREMException;
import com.obvivio.repository.file.IInputRepositoryFile;
import com.obvivio.repository.file.IOutputRepositoryFile;

import java.util.List;
import java.util.Map;

/**
 * Execution status: 0 not started, 1 running with pages done, 2 done, 3 failed or cancelled.
 */
public interface IReportGenerationTask extends ITask
{
	int STATUS_PENDING = 0;
	int STATUS_FIRST_PAGE = 1;
	int STATUS_DONE = 2;
	int STATUS_FAILED = 3;

	/** The design file to run. */
	void setExecutableFile( IInputRepositoryFile executableFile );

	/** A design object (IReportRunnable or ReportDesignHandle) to run instead of a file. */
	void setReportDesign( Object reportDesign );

	/** Marks the run as one of the design object given by setReportDesign. */
	void setRunRequestUsingObject( );

	/** The file that receives the report document. */
	void setOutputFile( IOutputRepositoryFile outputFile );

	IOutputRepositoryFile getOutputFile( );

	/** Parameter values, as ReportParameterValue. */
	void setParameters( List parameters );

	void setReportJobInfo( ReportJobInfo jobInfo );

	ReportJobInfo getReportJobInfo( );

	void setIsSynchronousJob( boolean synchronous );

	void setIsProgressive( Boolean progressive );

	boolean getIsProgressive( );

	/** The HTTP request of the viewer, made available to the report's scripts. */
	void setHttpServletRequest( Object request );

	/** Bookmark the viewer will open first. */
	void setBookmark( String bookmark );

	void setMemoryDataSetCache( String rowCount );

	void setDataSetCacheRowLimit( String rowLimit );

	void setCubeFetchRowLimit( int limit );

	void setCubeFetchColumnLimit( int limit );

	void setQueryExecutionSessionID( String sessionID );

	void setEnableSampleDataPreview( Boolean enable );

	void setDashboardRefreshData( boolean refresh );

	void setDocumentRefreshData( boolean refresh );

	/** Dashboard gadgets to generate; outputPath is the document that will hold them. */
	void setDashboardGadgets( String[] gadgets, String outputPath ) throws JREMException;

	void cancelGadgetGeneration( String[] gadgets );

	/** Starts the generation in the background and returns. */
	void submit( ) throws JREMException;

	int getExecutionStatus( );

	/** Number of pages done so far. */
	long getCurrentPageNumber( );

	Throwable getError( );

	String getErrorDescription( );

	/** True: errors in parts of the report do not stop the generation (they are listed instead). */
	boolean isIgnoreNonFatalError( );

	/** Results of the generation: "NonFatalErrorList" (the errors, as text) and "PageCount". */
	Map getOutputProperties( );
}
