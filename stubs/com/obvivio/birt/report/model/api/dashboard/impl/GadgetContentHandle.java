// Stand-in for the report engine's dashboard design model: the handle of the content of a gadget (a data view, a data selector, the current selections, an apply button).
package com.obvivio.birt.report.model.api.dashboard.impl;

import com.obvivio.birt.report.model.api.dashboard.IExternalElementRefHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetContentHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetItemHandle;

import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.core.DesignElement;
import org.eclipse.birt.report.model.core.Module;

public abstract class GadgetContentHandle extends DashboardElementHandle implements IGadgetContentHandle
{

	public static final String GADGET_TYPE_PROP = "gadgetType";
	public static final String EXTERNAL_CONTENT_REF_PROP = "externalContentRef";

	GadgetContentHandle( Module module, DesignElement element )
	{
		super( module, element );
	}

	public String getGadgetType( )
	{
		return getStringProperty( GADGET_TYPE_PROP );
	}

	/**
	 * @return the reference to the element of another file that the content
	 *         shows, or null
	 */
	public IExternalElementRefHandle getExternalContentRef( )
	{
		return content( EXTERNAL_CONTENT_REF_PROP, IExternalElementRefHandle.class );
	}

	/**
	 * Drops the gadget that holds this content, with the content.
	 */
	public void dropGadgetItem( ) throws SemanticException
	{
		DesignElementHandle gadget = getContainer( );
		if ( gadget instanceof IGadgetItemHandle )
		{
			gadget.drop( );
		}
		else
		{
			drop( );
		}
	}
}
