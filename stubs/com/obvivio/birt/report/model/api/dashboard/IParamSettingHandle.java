// Stand-in for the report engine's dashboard design model: the setting of one report parameter of a data view; only the members that the portal calls.
package com.obvivio.birt.report.model.api.dashboard;

import com.obvivio.birt.report.model.api.IDesignElementHandle;

import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.ExpressionHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

public interface IParamSettingHandle extends IDesignElementHandle
{

	String getParamName( );

	void setParamName( String name ) throws SemanticException;

	String getValue( );

	void setValue( String value ) throws SemanticException;

	ExpressionHandle getDefaultValue( );

	void setDefaultValue( Expression value ) throws SemanticException;

	boolean isHidden( );

	void setIsHidden( boolean hidden ) throws SemanticException;
}
