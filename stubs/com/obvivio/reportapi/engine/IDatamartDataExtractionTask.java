// Stand-in for the report engine's data mart extraction task: rows or metadata of a data object.
package com.obvivio.reportapi.engine;

import java.io.OutputStream;
import java.util.Map;

import org.eclipse.birt.data.engine.api.IDataQueryDefinition;

public interface IDatamartDataExtractionTask extends IReportDocumentOperationTask
{
	/** 1 metadata, 2 data. */
	void setJobType( int jobType );

	/** 1 the design of the data object, 2 its generated data. */
	void setExtractionDataSourceType( int sourceType );

	void setParameters( Map<String, Object> parameters );

	void setStartRow( Integer startRow );

	void setMaxRows( Integer maxRows );

	/** Name and kind ("DATASET" or "CUBE") of the data object. */
	void setDataObject( String name, String type );

	void setQueryDefinition( IDataQueryDefinition query );

	/** 1 written to the output stream, 2 kept as a result set. */
	void setDataReturnType( int returnType );

	void setColumns( String[] columns );

	void setDistinctValuesOnly( boolean distinct );

	void setFilter( FilterCondition[] filters );

	void setSortCriteria( SortCriteria[] sorts );

	void setExtarctionOptions( Map options );

	void setFomatter( Map formatter );

	void setOutputStream( OutputStream output );

	void setIsCubeDataExtraction( boolean cube );

	Object getExractedData( );

	Object[] getResultSetMetaData( );
}
