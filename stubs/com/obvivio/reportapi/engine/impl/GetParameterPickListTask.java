// Stand-in for the report engine's pick list task: the choices of a BIRT parameter, also within a cascading group.
package com.obvivio.reportapi.engine.impl;

import com.obvivio.reportapi.engine.IGetParameterPickListTask;
import com.obvivio.reportapi.engine.NameValuePair;
import com.obvivio.reportapi.engine.TaskInfo;
import com.obvivio.reportapi.enginemanager.JREMException;
import com.obvivio.reportapi.enginemanager.ReportEngineManager;
import com.obvivio.repository.file.IInputRepositoryFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.eclipse.birt.report.engine.api.ICascadingParameterGroup;
import org.eclipse.birt.report.engine.api.IGetParameterDefinitionTask;
import org.eclipse.birt.report.engine.api.IParameterGroupDefn;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IScalarParameterDefn;

/**
 * In a cascading group the choices depend on the values chosen for the parameters before the
 * one asked for. The choices are filtered, counted (the total, at most the count limit), and
 * then cut to the page of startIndex and fetchSize.
 */
public class GetParameterPickListTask extends AbstractTask implements IGetParameterPickListTask
{
	private String parameterName;
	private String groupName;
	private List precedingValues = new ArrayList( );
	private String filter;
	private long startIndex;
	private long fetchSize = -1;
	private long countLimit = -1;
	private boolean appendBlank;
	private List<NameValuePair> pickList;
	private long totalCount;

	public GetParameterPickListTask( ReportEngineManager manager, int taskId, TaskInfo taskInfo )
	{
		super( manager, taskId, taskInfo );
	}

	public void setFile( IInputRepositoryFile file )
	{
		setReportFile( file );
	}

	public void setParameterName( String name )
	{
		this.parameterName = name;
	}

	public void setGroupName( String groupName )
	{
		this.groupName = groupName;
	}

	public void setPrecedingValues( List values )
	{
		this.precedingValues = values != null ? values : new ArrayList( );
	}

	public void setFilter( String filter )
	{
		this.filter = filter;
	}

	public void setStartIndex( Long startIndex )
	{
		this.startIndex = startIndex != null ? Math.max( 0, startIndex.longValue( ) ) : 0;
	}

	public void setFetchSize( Long fetchSize )
	{
		this.fetchSize = fetchSize != null ? fetchSize.longValue( ) : -1;
	}

	public void setCountLimit( Long countLimit )
	{
		this.countLimit = countLimit != null ? countLimit.longValue( ) : -1;
	}

	public void setAppendBlank( Boolean appendBlank )
	{
		this.appendBlank = appendBlank != null && appendBlank.booleanValue( );
	}

	public List getParameterPickList( )
	{
		return pickList;
	}

	public long getTotalCount( )
	{
		return totalCount;
	}

	@Override
	protected void doExecute( ) throws Exception
	{
		if ( parameterName == null )
			throw new JREMException( JREMException.INVALID_INPUT, "No parameter name was given." );
		IReportRunnable design = designOf( requireReportFile( ) );
		IGetParameterDefinitionTask task = prepare( engine( ).createGetParameterDefinitionTask( design ) );
		try
		{
			IScalarParameterDefn defn = null;
			IParameterGroupDefn group = null;
			for ( Map.Entry<IScalarParameterDefn, IParameterGroupDefn> entry : Parameters.scalarParameters( task )
					.entrySet( ) )
			{
				if ( entry.getKey( ).getName( ).equals( parameterName ) )
				{
					defn = entry.getKey( );
					group = entry.getValue( );
				}
			}
			if ( defn == null )
				throw new JREMException( JREMException.INVALID_INPUT, "The report has no parameter " + parameterName + "." );

			Collection choices;
			if ( group instanceof ICascadingParameterGroup && ( groupName == null || groupName.equals( group.getName( ) ) ) )
			{
				int position = group.getContents( ).indexOf( defn );
				Object[] keys = new Object[Math.max( 0, position )];
				for ( int i = 0; i < keys.length; i++ )
				{
					IScalarParameterDefn before = (IScalarParameterDefn) group.getContents( ).get( i );
					Object value = i < precedingValues.size( ) ? precedingValues.get( i ) : null;
					keys[i] = value instanceof String ? Parameters.parse( (String) value, before.getDataType( ),
							Parameters.pattern( before ), locale ) : value;
				}
				choices = task.getSelectionListForCascadingGroup( group.getName( ), keys );
			}
			else
				choices = task.getSelectionList( parameterName );

			List<NameValuePair> all = new ArrayList<NameValuePair>( );
			if ( appendBlank )
				all.add( new NameValuePair( "", "" ) );
			String needle = filter != null && filter.length( ) > 0 ? filter.toLowerCase( locale ) : null;
			for ( NameValuePair pair : Parameters.choices( choices, Parameters.pattern( defn ), locale ) )
			{
				String label = pair.getName( ) != null ? pair.getName( ) : pair.getValue( );
				if ( needle == null || ( label != null && label.toLowerCase( locale ).contains( needle ) ) )
					all.add( pair );
			}
			totalCount = countLimit >= 0 ? Math.min( all.size( ), countLimit ) : all.size( );
			int from = (int) Math.min( startIndex, all.size( ) );
			int to = fetchSize >= 0 ? (int) Math.min( all.size( ), from + fetchSize ) : all.size( );
			pickList = new ArrayList<NameValuePair>( all.subList( from, to ) );
		}
		finally
		{
			task.close( );
		}
	}
}
