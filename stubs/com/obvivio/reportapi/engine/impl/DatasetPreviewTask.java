// Stand-in for the report engine's data set preview task: the first rows of a data set of a design (BIRT data set preview task).
package com.obvivio.reportapi.engine.impl;

import com.obvivio.reportapi.engine.FilterCondition;
import com.obvivio.reportapi.engine.IDatasetPreviewTask;
import com.obvivio.reportapi.engine.SortCriteria;
import com.obvivio.reportapi.engine.TaskInfo;
import com.obvivio.reportapi.enginemanager.JREMException;
import com.obvivio.reportapi.enginemanager.ReportEngineManager;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.birt.report.engine.api.IDataIterator;
import org.eclipse.birt.report.engine.api.IExtractionResults;
import org.eclipse.birt.report.model.api.DataSetHandle;

/** Rows are written as Extraction describes. */
public class DatasetPreviewTask extends AbstractTask implements IDatasetPreviewTask
{
	private DataSetHandle dataSet;
	private String[] columns;
	private FilterCondition[] filters;
	private SortCriteria[] sorts;
	private Map properties = new HashMap( );
	private Map formatter;
	private int startRow;
	private int maxRows = -1;
	private OutputStream output;

	public DatasetPreviewTask( ReportEngineManager manager, int taskId, TaskInfo taskInfo )
	{
		super( manager, taskId, taskInfo );
	}

	public void setDataSetHandle( DataSetHandle dataSet )
	{
		this.dataSet = dataSet;
	}

	public void setColumns( String[] columns )
	{
		this.columns = columns;
	}

	public void setFilter( FilterCondition[] filters )
	{
		this.filters = filters;
	}

	public void setSortCriteria( SortCriteria[] sorts )
	{
		this.sorts = sorts;
	}

	public void setProperties( Map properties )
	{
		this.properties = properties != null ? properties : new HashMap( );
	}

	public void setFomatter( Map formatter )
	{
		this.formatter = formatter;
	}

	public void setStartRowNumber( int startRow )
	{
		this.startRow = Math.max( 0, startRow );
	}

	public void setMaxRowNumber( int maxRows )
	{
		this.maxRows = maxRows;
	}

	public void setOutputStream( OutputStream output )
	{
		this.output = output;
	}

	@Override
	protected void doExecute( ) throws Exception
	{
		if ( dataSet == null )
			throw new JREMException( JREMException.INVALID_INPUT, "No data set was given." );
		if ( output == null )
			throw new JREMException( JREMException.INVALID_INPUT, "No output stream was given." );
		org.eclipse.birt.report.engine.api.IDatasetPreviewTask task = prepare( engine( ).createDatasetPreviewTask( ) );
		try
		{
			task.setDataSet( dataSet );
			if ( columns != null && columns.length > 0 )
				task.selectColumns( columns );
			task.setFilters( Extraction.filters( filters ) );
			task.setSorts( Extraction.sorts( sorts ) );
			if ( startRow > 0 )
				task.setStartRow( startRow );
			if ( maxRows >= 0 )
				task.setMaxRow( maxRows );
			IExtractionResults results = task.execute( );
			try
			{
				IDataIterator rows = results.nextResultIterator( );
				if ( rows == null )
					return;
				try
				{
					Extraction.write( Extraction.rows( rows ), Extraction.columnNames( columns, results
							.getResultMetaData( ) ), properties, false, formatter, locale, output );
				}
				finally
				{
					rows.close( );
				}
			}
			finally
			{
				results.close( );
			}
		}
		finally
		{
			task.close( );
		}
	}
}
