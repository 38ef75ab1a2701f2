// Stand-in for the report engine's extended design model: handle of a cube built on a linked data model; only the members that the portal calls.
package com.obvivio.birt.report.model.api;

import org.eclipse.birt.report.model.api.olap.CubeHandle;
import org.eclipse.birt.report.model.core.DesignElement;
import org.eclipse.birt.report.model.core.Module;

public class LinkedDataModelCubeHandle extends CubeHandle
{

	public static final String LINKED_DATA_MODEL_PROP = "linkedDataModel";

	public LinkedDataModelCubeHandle( Module module, DesignElement element )
	{
		super( module, element );
	}

	public LinkedDataModelHandle getLinkedDataModel( )
	{
		return (LinkedDataModelHandle) getElementProperty( LINKED_DATA_MODEL_PROP );
	}
}
