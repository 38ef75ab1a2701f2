// Stand-in for the report engine's members of a report item that BIRT's ReportItemHandle lacks (its linked data model), taking the item first. The served engine has no linked data models: an item holds none, and binding one is refused.
package com.obvivio.birt.report.model.api;

import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.command.PropertyNameException;

public class ReportItemHandleEx
{

	public static LinkedDataModelHandle getLinkedDataModel( ReportItemHandle item )
	{
		return null;
	}

	/**
	 * Clearing the linked data model does nothing; binding one is refused.
	 */
	public static void setLinkedDataModel( ReportItemHandle item, LinkedDataModelHandle model )
			throws SemanticException
	{
		if ( model != null )
		{
			throw new PropertyNameException( item.getElement( ), LinkedDataModelCubeHandle.LINKED_DATA_MODEL_PROP );
		}
	}
}
