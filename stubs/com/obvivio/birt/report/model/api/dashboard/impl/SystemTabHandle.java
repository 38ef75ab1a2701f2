// Stand-in for the report engine's dashboard design model: the handle of a tab that the portal fills itself, with named settings (custom properties).
package com.obvivio.birt.report.model.api.dashboard.impl;

import com.obvivio.birt.report.model.api.dashboard.ISystemTabHandle;

import java.util.Iterator;

import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.StructureHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.ConfigVariable;
import org.eclipse.birt.report.model.core.DesignElement;
import org.eclipse.birt.report.model.core.Module;

public class SystemTabHandle extends AbstractTabHandle implements ISystemTabHandle
{

	public static final String CUSTOM_PROPERTIES_PROP = "customProperties";

	SystemTabHandle( Module module, DesignElement element )
	{
		super( module, element );
	}

	private StructureHandle findCustomProperty( String name )
	{
		PropertyHandle properties = getPropertyHandle( CUSTOM_PROPERTIES_PROP );
		for ( Iterator<?> iter = properties.iterator( ); iter.hasNext( ); )
		{
			StructureHandle property = (StructureHandle) iter.next( );
			if ( name != null && name.equals( property.getProperty( ConfigVariable.NAME_MEMBER ) ) )
			{
				return property;
			}
		}
		return null;
	}

	/**
	 * @return the value of the named setting, or null
	 */
	public Object getCustomProperty( String name )
	{
		StructureHandle property = findCustomProperty( name );
		return property == null ? null : property.getProperty( ConfigVariable.VALUE_MEMBER );
	}

	public void setCustomProperty( String name, String value ) throws SemanticException
	{
		StructureHandle property = findCustomProperty( name );
		if ( property != null )
		{
			property.setProperty( ConfigVariable.VALUE_MEMBER, value );
		}
		else
		{
			ConfigVariable newProperty = new ConfigVariable( );
			newProperty.setName( name );
			newProperty.setValue( value );
			getPropertyHandle( CUSTOM_PROPERTIES_PROP ).addItem( newProperty );
		}
	}
}
