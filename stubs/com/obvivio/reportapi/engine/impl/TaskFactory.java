// Stand-in for the report engine's task factory: the task class of each task kind.
package com.obvivio.reportapi.engine.impl;

import com.obvivio.reportapi.engine.TaskInfo;
import com.obvivio.reportapi.enginemanager.JREMException;
import com.obvivio.reportapi.enginemanager.ReportEngineManager;

/**
 * Data mart extraction (19) works on data marts, which BIRT does not have; asking for it gives
 * JREMException 17003, as does any unknown kind. The application tasks (23 to 27) work on the
 * JSON screen designs of an app's folder (AppTask).
 */
public class TaskFactory
{
	public static AbstractTask create( ReportEngineManager manager, int id, TaskInfo info ) throws JREMException
	{
		if ( info == null )
			throw new JREMException( JREMException.TASK_NOT_SUPPORTED, "No task kind was given." );
		switch ( info.getTaskType( ) )
		{
			case 1 :
				return new ReportGenerationTask( manager, id, info );
			case 2 :
				return new ViewReportTask( manager, id, info );
			case 3 :
				return new GetReportTOCTask( manager, id, info );
			case 4 :
				return new GetReportParameterTask( manager, id, info );
			case 5 :
				return new GetParameterPickListTask( manager, id, info );
			case 6 :
			case 15 :
				return new DataExtractionTask( manager, id, info );
			case 7 :
				return new GetEmbeddedComponentTask( manager, id, info );
			case 8 :
				return new GetPageCountTask( manager, id, info );
			case 9 :
				return new GetPageNumberTask( manager, id, info );
			case 10 :
			case 16 :
				return new GetResultSetMetaDataTask( manager, id, info );
			case 11 :
				return new GetReportDesignTask( manager, id, info );
			case 12 :
				return new GetDocumentConversionOptionsTask( manager, id, info );
			case 13 :
				return new SaveTransientReportTask( manager, id, info );
			case 14 :
				return new GetDataExtractionFormatsTask( manager, id, info );
			case 17 :
				return new WaitGadgetGenerationTask( manager, id, info );
			case 18 :
				return new GetBookmarkTask( manager, id, info );
			case 20 :
				return new GetInstanceIdTask( manager, id, info );
			case 21 :
				return new ReleaseReportDocumentTask( manager, id, info );
			case 22 :
				return new DatasetPreviewTask( manager, id, info );
			case 23 :
				return new AppRunTask( manager, id, info );
			case 24 :
				return new AppRenderTask( manager, id, info );
			case 25 :
				return new AppDataTask( manager, id, info );
			case 26 :
				return new AppGetImageTask( manager, id, info );
			case 27 :
				return new AppGetDataViewMetaDataTask( manager, id, info );
			default :
				throw new JREMException( JREMException.TASK_NOT_SUPPORTED, "Task kind " + info.getTaskType( )
						+ " for file type " + info.getFileType( ) + "." );
		}
	}
}
