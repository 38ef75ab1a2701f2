// Stand-in for the report engine's data extraction task: writes the rows of a result set of a report document.
package com.obvivio.reportapi.engine;

import java.io.OutputStream;
import java.util.Map;

import org.eclipse.birt.data.engine.api.IDataQueryDefinition;

public interface IDataExtractionTask extends IReportDocumentOperationTask
{
	/** "resultSetName" selects the result set; "bookMark" or "objectId" selects a report item. */
	void setComponent( Map component );

	void setColumns( String[] columns );

	void setFilter( FilterCondition[] filters );

	void setSortCriteria( SortCriteria[] sorts );

	/** Extraction options ("BIRTDataExtractionSep", "BIRTDataExtractionEncoding", "BIRTDataExtractionMaxRows", ...). */
	void setProperties( Map properties );

	/** Format patterns of columns, by column name. */
	void setFomatter( Map formatter );

	void setOutputStream( OutputStream output );

	void setQuery( IDataQueryDefinition query );

	/** First row to write, counted from 0. */
	void setStartRowNumber( int startRow );
}
