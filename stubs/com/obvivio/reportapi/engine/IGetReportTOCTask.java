// Stand-in for the report engine's table of contents task.
package com.obvivio.reportapi.engine;

import java.io.OutputStream;
import java.util.Map;

public interface IGetReportTOCTask extends IReportDocumentOperationTask
{
	/** False: the node comes with its children only; true: with its whole subtree. */
	void setRecursiveFlag( boolean recursive );

	/** "nodeId" (a node id) or "nodeName" (a node's display value) selects the node; none for the root. */
	void setComponent( Map component );

	/** Receives the node, serialized as a TOCItem of the viewer's SOAP types. */
	void setOutput( OutputStream output );
}
