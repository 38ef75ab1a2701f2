// Stand-in for the report engine's conversion options task: the output formats of a file type and their options.
package com.obvivio.reportapi.engine;

import java.util.List;

public interface IGetDocumentConversionOptionsTask extends ITask
{
	/** Only this output format; null for all. */
	void setOutputFormat( String format );

	/** Type of the file to convert (a FileType, whose text is the extension). */
	void setFileType( Object fileType );

	/** The formats, as DocumentConversionOption. */
	List getConversionParameters( );
}
