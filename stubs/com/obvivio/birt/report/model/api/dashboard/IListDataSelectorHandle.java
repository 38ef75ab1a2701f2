// Stand-in for the report engine's dashboard design model: a list data selector; only the members that the portal calls.
package com.obvivio.birt.report.model.api.dashboard;

import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.ExpressionHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

public interface IListDataSelectorHandle extends IDataSelectorHandle
{

	ExpressionHandle getDefaultValue( );

	void setDefaultValue( Expression value ) throws SemanticException;

	int getListLimit( );

	void setListLimit( int limit ) throws SemanticException;

	boolean allowMultiValue( );

	void setAllowMultiValue( boolean allow ) throws SemanticException;

	boolean isSearchEnabled( );

	void setSearchEnable( boolean enable ) throws SemanticException;
}
