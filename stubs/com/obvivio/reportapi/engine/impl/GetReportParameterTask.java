// Stand-in for the report engine's report parameter task: the parameters of a BIRT design (or of a document's design).
package com.obvivio.reportapi.engine.impl;

import com.obvivio.reportapi.engine.IGetReportParameterTask;
import com.obvivio.reportapi.engine.ReportParameter;
import com.obvivio.reportapi.engine.TaskInfo;
import com.obvivio.reportapi.enginemanager.ReportEngineManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.birt.report.engine.api.IGetParameterDefinitionTask;
import org.eclipse.birt.report.engine.api.IParameterGroupDefn;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IScalarParameterDefn;

/**
 * The execution parameters are the design's scalar parameters, in design order. BIRT reports
 * have no parameters that apply to viewing only, so the viewing list is empty.
 */
public class GetReportParameterTask extends AbstractTask implements IGetReportParameterTask
{
	private boolean withoutDynamicPickList;
	private List<ReportParameter> executionParameters;
	private final List<ReportParameter> viewingParameters = new ArrayList<ReportParameter>( );

	public GetReportParameterTask( ReportEngineManager manager, int taskId, TaskInfo taskInfo )
	{
		super( manager, taskId, taskInfo );
	}

	public void setWithoutDynamicPickList( boolean withoutDynamicPickList )
	{
		this.withoutDynamicPickList = withoutDynamicPickList;
	}

	public List getExecutionParameters( )
	{
		return executionParameters;
	}

	public List getViewingParameters( )
	{
		return viewingParameters;
	}

	@Override
	protected void doExecute( ) throws Exception
	{
		IReportRunnable design = designOf( requireReportFile( ) );
		IGetParameterDefinitionTask task = prepare( engine( ).createGetParameterDefinitionTask( design ) );
		try
		{
			List<ReportParameter> result = new ArrayList<ReportParameter>( );
			for ( Map.Entry<IScalarParameterDefn, IParameterGroupDefn> entry : Parameters.scalarParameters( task )
					.entrySet( ) )
				result.add( Parameters.toReportParameter( task, entry.getKey( ), entry.getValue( ),
						!withoutDynamicPickList, locale ) );
			executionParameters = result;
		}
		finally
		{
			task.close( );
		}
	}
}
