// Stand-in for the report engine's dashboard design model: the handle of a tab with sections (columns) of gadgets and free-form gadgets, possibly taken from another dashboard file.
package com.obvivio.birt.report.model.api.dashboard.impl;

import com.obvivio.birt.report.model.api.dashboard.IGadgetItemHandle;
import com.obvivio.birt.report.model.api.dashboard.ISectionHandle;
import com.obvivio.birt.report.model.api.dashboard.ITabHandle;

import java.util.List;

import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.core.DesignElement;
import org.eclipse.birt.report.model.core.Module;

public class TabHandle extends AbstractTabHandle implements ITabHandle
{

	public static final String SECTIONS_PROP = "sections";
	public static final String FREE_FORM_GADGETS_PROP = "freeFormGadgets";
	public static final String EXTERNAL_TAB_NAME_PROP = "externalTabName";
	public static final String EXTERNAL_TAB_REFERENCE_PROP = "externalTabReference";

	TabHandle( Module module, DesignElement element )
	{
		super( module, element );
	}

	public List<ISectionHandle> getSections( )
	{
		return contents( SECTIONS_PROP, ISectionHandle.class );
	}

	public void addSection( ISectionHandle section ) throws SemanticException
	{
		addContent( SECTIONS_PROP, section, -1 );
	}

	/**
	 * Drops the section, with the gadgets it still holds.
	 */
	public void removeSection( ISectionHandle section ) throws SemanticException
	{
		dropContent( section );
	}

	public List<IGadgetItemHandle> getFreeFormGadgets( )
	{
		return contents( FREE_FORM_GADGETS_PROP, IGadgetItemHandle.class );
	}

	public void addFreeFormGadget( IGadgetItemHandle gadget ) throws SemanticException
	{
		addContent( FREE_FORM_GADGETS_PROP, gadget, -1 );
	}

	public String getExternalTabName( )
	{
		return getStringProperty( EXTERNAL_TAB_NAME_PROP );
	}

	public void setExternalTabName( String name ) throws SemanticException
	{
		setStringProperty( EXTERNAL_TAB_NAME_PROP, name );
	}

	public String getExternalTabReference( )
	{
		return getStringProperty( EXTERNAL_TAB_REFERENCE_PROP );
	}

	public void setExternalTabReference( String reference ) throws SemanticException
	{
		setStringProperty( EXTERNAL_TAB_REFERENCE_PROP, reference );
	}
}
