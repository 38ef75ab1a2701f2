// Stand-in for the report engine's dashboard design model: a drop-down data selector; only the members that the portal calls.
package com.obvivio.birt.report.model.api.dashboard;

import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.ExpressionHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

public interface IDropdownDataSelectorHandle extends IDataSelectorHandle
{

	ExpressionHandle getDefaultValue( );

	void setDefaultValue( Expression value ) throws SemanticException;

	int getListLimit( );

	void setListLimit( int limit ) throws SemanticException;

	boolean allowTyping( );

	void setAllowTyping( boolean allow ) throws SemanticException;

	boolean isAutoSuggest( );

	void setAutoSuggest( boolean suggest ) throws SemanticException;
}
