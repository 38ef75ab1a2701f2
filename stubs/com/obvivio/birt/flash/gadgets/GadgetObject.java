// Stand-in for the report engine's HTML5 gadget model: the base of its objects, which copies an object with everything it holds.
package com.obvivio.birt.flash.gadgets;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

public abstract class GadgetObject implements Cloneable
{

	/**
	 * @return a copy of this object, with copies of the gadget objects, chart
	 *         model objects and lists that it holds
	 */
	protected GadgetObject copyObject( )
	{
		try
		{
			GadgetObject copy = (GadgetObject) clone( );
			for ( Class<?> c = getClass( ); c != GadgetObject.class; c = c.getSuperclass( ) )
			{
				for ( Field field : c.getDeclaredFields( ) )
				{
					if ( !Modifier.isStatic( field.getModifiers( ) ) )
					{
						field.setAccessible( true );
						field.set( copy, copyValue( field.get( this ) ) );
					}
				}
			}
			return copy;
		}
		catch ( CloneNotSupportedException e )
		{
			throw new IllegalStateException( e );
		}
		catch ( IllegalAccessException e )
		{
			throw new IllegalStateException( e );
		}
	}

	private static Object copyValue( Object value )
	{
		if ( value instanceof GadgetObject )
		{
			return ( (GadgetObject) value ).copyObject( );
		}
		if ( value instanceof EObject )
		{
			return EcoreUtil.copy( (EObject) value );
		}
		if ( value instanceof List )
		{
			List<Object> copy = value instanceof EList ? new BasicEList<Object>( ) : new ArrayList<Object>( );
			for ( Object item : (List<?>) value )
			{
				copy.add( copyValue( item ) );
			}
			return copy;
		}
		return value;
	}
}
