// Stand-in for the report engine's dashboard design model: the handle of a section, a column of gadgets on a tab; its width is the item width.
package com.obvivio.birt.report.model.api.dashboard.impl;

import com.obvivio.birt.report.model.api.dashboard.IGadgetItemHandle;
import com.obvivio.birt.report.model.api.dashboard.ISectionHandle;

import java.util.List;

import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.core.DesignElement;
import org.eclipse.birt.report.model.core.Module;

public class SectionHandle extends DashboardElementHandle implements ISectionHandle
{

	public static final String GADGETS_PROP = "gadgets";

	SectionHandle( Module module, DesignElement element )
	{
		super( module, element );
	}

	public List<IGadgetItemHandle> getAllGadgets( )
	{
		return contents( GADGETS_PROP, IGadgetItemHandle.class );
	}

	public IGadgetItemHandle getGadgetByName( String name )
	{
		for ( IGadgetItemHandle gadget : getAllGadgets( ) )
		{
			if ( name != null && name.equals( gadget.getName( ) ) )
			{
				return gadget;
			}
		}
		return null;
	}

	public void addGadget( IGadgetItemHandle gadget ) throws SemanticException
	{
		addContent( GADGETS_PROP, gadget, -1 );
	}

	/**
	 * Adds the gadget at the index, or at the end if the index is out of range;
	 * a gadget in another section or tab is moved here.
	 */
	public void addGadget( IGadgetItemHandle gadget, int index ) throws SemanticException
	{
		addContent( GADGETS_PROP, gadget, index );
	}

	public void removeGadget( IGadgetItemHandle gadget ) throws SemanticException
	{
		dropContent( gadget );
	}
}
