// Stand-in for the report server's workspace: a folder of the transient store for a session's or task's temporary files.
package com.obvivio.transientstore;

import java.io.File;
import java.io.IOException;

public interface IWorkspace extends ITransientItem
{
	/** Absolute path of the workspace folder. */
	String getPhysicalPath( );

	/** Creates a new empty file in the workspace whose extension is fileType (e.g. "rptdocument"). */
	File createTemporaryFile( String fileType ) throws IOException;
}
