// Stand-in for the report engine's status of the generation of a document (or of a dashboard gadget in it).
package com.obvivio.reportapi.engine.dataType;

public enum GenerationStatus
{
	/** Generation has completed (successfully or not); the document holds what it will hold. */
	FINISHED,
	/** Generation was still running when the wait time ran out. */
	TIME_OUT
}
