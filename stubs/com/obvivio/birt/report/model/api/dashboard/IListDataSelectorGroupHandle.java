// Stand-in for the report engine's dashboard design model: a list data selector over several columns; only the members that the portal calls.
package com.obvivio.birt.report.model.api.dashboard;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public interface IListDataSelectorGroupHandle extends IDataSelectorGroupHandle
{

	boolean allowMultiValue( );

	void setAllowMultiValue( boolean allow ) throws SemanticException;

	boolean isSearchEnabled( );

	void setSearchEnable( boolean enable ) throws SemanticException;
}
