// Stand-in for the report engine's wait task: waits until the generation of a document (or a dashboard gadget in it) ends.
package com.obvivio.reportapi.engine;

import com.obvivio.reportapi.engine.dataType.GenerationStatus;

public interface IWaitGadgetGenerationTask extends ITask
{
	/** Seconds to wait at most. */
	void setTimeOut( Integer seconds );

	/** Path of the document. */
	void setInputFile( String path );

	void setGadgetName( String gadgetName );

	GenerationStatus getGadgetGenerationStatus( );

	boolean isDashboardGenerationDone( );
}
