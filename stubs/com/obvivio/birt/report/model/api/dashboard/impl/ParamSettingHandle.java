// Stand-in for the report engine's dashboard design model: the handle of the setting of one report parameter of a data view: its value, default value and visibility.
package com.obvivio.birt.report.model.api.dashboard.impl;

import com.obvivio.birt.report.model.api.dashboard.IParamSettingHandle;

import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.ExpressionHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.core.DesignElement;
import org.eclipse.birt.report.model.core.Module;

public class ParamSettingHandle extends DashboardElementHandle implements IParamSettingHandle
{

	public static final String PARAM_NAME_PROP = "paramName";
	public static final String VALUE_PROP = "value";
	public static final String DEFAULT_VALUE_PROP = "defaultValue";
	public static final String IS_HIDDEN_PROP = "isHidden";

	ParamSettingHandle( Module module, DesignElement element )
	{
		super( module, element );
	}

	public String getParamName( )
	{
		return getStringProperty( PARAM_NAME_PROP );
	}

	public void setParamName( String name ) throws SemanticException
	{
		setStringProperty( PARAM_NAME_PROP, name );
	}

	public String getValue( )
	{
		return getStringProperty( VALUE_PROP );
	}

	public void setValue( String value ) throws SemanticException
	{
		setStringProperty( VALUE_PROP, value );
	}

	public ExpressionHandle getDefaultValue( )
	{
		return getExpressionProperty( DEFAULT_VALUE_PROP );
	}

	public void setDefaultValue( Expression value ) throws SemanticException
	{
		setExpressionProperty( DEFAULT_VALUE_PROP, value );
	}

	public boolean isHidden( )
	{
		return getBooleanProperty( IS_HIDDEN_PROP );
	}

	public void setIsHidden( boolean hidden ) throws SemanticException
	{
		setBooleanProperty( IS_HIDDEN_PROP, hidden );
	}
}
