// Stand-in for the report engine's data set preview task: writes the first rows of a data set of a design.
package com.obvivio.reportapi.engine;

import java.io.OutputStream;
import java.util.Map;

import org.eclipse.birt.report.model.api.DataSetHandle;

public interface IDatasetPreviewTask extends IReportDocumentOperationTask
{
	void setDataSetHandle( DataSetHandle dataSet );

	void setColumns( String[] columns );

	void setFilter( FilterCondition[] filters );

	void setSortCriteria( SortCriteria[] sorts );

	void setProperties( Map properties );

	void setFomatter( Map formatter );

	void setStartRowNumber( int startRow );

	void setMaxRowNumber( int maxRows );

	void setOutputStream( OutputStream output );
}
