// Stand-in for the report engine's view task: renders a report document (or runs and renders a design) into an output format.
package com.obvivio.reportapi.engine;

import java.io.OutputStream;
import java.util.List;
import java.util.Map;

public interface IViewReportTask extends IReportDocumentOperationTask
{
	/** Id of the generation task that writes the document, if it may still be running. */
	void setConnectionHandle( String connectionHandle );

	void setReportDesign( Object reportDesign );

	void setMetaDataFilter( Object filter );

	void setOutputStream( OutputStream output );

	/** Pages to render, e.g. "1", "2-4" or "1,3"; null or empty for all pages. */
	void setPageRange( String pageRange );

	/** Output format, e.g. "html" or "pdf"; null for HTML. */
	void setOutputFormat( String format );

	void setHttpServletRequest( Object request );

	/** Parameter values for a design that is run and rendered, as ReportParameterValue. */
	void setParameters( List parameters );

	/** Viewing options ("BASE_URL", "Embeddable", "enableMetaData", "bookMark", ...). */
	void setViewingProperties( Map properties );

	/** Results of the rendering: "PageCount", "ActiveIDs" and "NonFatalErrorList". */
	Map getOutputProperties( );

	/** Access control list of the rendered content, or null when it has none. */
	List getUserACL( );

	boolean isIgnoreNonFatalError( );
}
