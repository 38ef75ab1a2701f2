// Stand-in for the report engine's parameter pick list task: the choices of one parameter.
package com.obvivio.reportapi.engine;

import com.obvivio.repository.file.IInputRepositoryFile;

import java.util.List;

public interface IGetParameterPickListTask extends ITask
{
	void setFile( IInputRepositoryFile file );

	void setParameterName( String name );

	/** Cascading group of the parameter, if it is in one. */
	void setGroupName( String groupName );

	/** Values chosen for the parameters before this one in its cascading group. */
	void setPrecedingValues( List values );

	/** Only choices whose label contains this text (ignoring case). */
	void setFilter( String filter );

	void setStartIndex( Long startIndex );

	void setFetchSize( Long fetchSize );

	/** Most choices counted in the total. */
	void setCountLimit( Long countLimit );

	/** True: an empty choice comes first. */
	void setAppendBlank( Boolean appendBlank );

	/** The choices, as NameValuePair (name is the label). */
	List getParameterPickList( );

	long getTotalCount( );
}
