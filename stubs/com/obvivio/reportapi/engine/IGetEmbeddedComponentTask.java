// Stand-in for the report engine's embedded component task: an image or a report item of a report document.
package com.obvivio.reportapi.engine;

import java.io.OutputStream;
import java.util.Properties;

public interface IGetEmbeddedComponentTask extends IReportDocumentOperationTask
{
	/** "compId": the id of an image of a rendered page, or the bookmark or instance id of a report item. */
	void setComponentProperties( Properties properties );

	void setOutputStream( OutputStream output );
}
