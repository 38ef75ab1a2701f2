// Stand-in for the report engine's data extraction formats task.
package com.obvivio.reportapi.engine;

import java.util.List;

public interface IGetDataExtractionFormatsTask extends ITask
{
	/** Type of the file to extract from (a FileType, whose text is the extension). */
	void setFileType( Object fileType );

	/** The formats, as DataExtractionFormat. */
	List getFormatList( );
}
