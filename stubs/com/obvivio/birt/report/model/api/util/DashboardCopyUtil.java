// Stand-in for the report engine's dashboard copy utility: copies report items and dashboard tabs into a design; only the members that the portal calls.
package com.obvivio.birt.report.model.api.util;

import com.obvivio.birt.report.model.api.DataMartCubeHandle;
import com.obvivio.birt.report.model.api.DataMartDataSetHandle;
import com.obvivio.birt.report.model.api.LinkedDataModelCubeHandle;
import com.obvivio.birt.report.model.api.LinkedDataModelDataSetHandle;
import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.birt.report.model.api.dashboard.IAbstractTabHandle;
import com.obvivio.birt.report.model.api.dashboard.impl.DashboardElements;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.birt.report.model.api.DataSetHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.LibraryHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.core.IDesignElement;
import org.eclipse.birt.report.model.api.olap.CubeHandle;

public class DashboardCopyUtil
{

	/**
	 * Copies a report item (of a library, for instance) into the body of the
	 * design.
	 * 
	 * @return the name of the copy, unique in the design
	 */
	public static String copyItem( ReportItemHandle item, ReportDesignHandle design )
			throws SemanticException
	{
		IDesignElement copy = item.copy( );
		List pasted = design.getBody( ).paste( copy );
		DesignElementHandle handle = (DesignElementHandle) pasted.get( 0 );
		design.rename( handle );
		return handle.getName( );
	}

	/**
	 * Copies the tab, with its sections and gadgets, to the end of the
	 * dashboard of the design: all get names unique in the design, the events
	 * in the copy follow the renamed gadgets, and the report items that its
	 * data views show are copied too.
	 * 
	 * @return the copy
	 */
	public static IAbstractTabHandle copyTab( IAbstractTabHandle tab, ReportDesignHandle design )
			throws SemanticException
	{
		IAbstractTabHandle copy = (IAbstractTabHandle) DashboardElements.copy( (DesignElementHandle) tab,
				design, true );
		ReportDesignHandleEx.getDashboard( design ).addTab( copy );
		return copy;
	}

	/**
	 * @return the report items of the library that take their data from a
	 *         data mart, directly or through a linked data model
	 */
	public static List<ReportItemHandle> listElementsBindingToDatamart( LibraryHandle library )
	{
		List<ReportItemHandle> items = new ArrayList<ReportItemHandle>( );
		for ( Object content : library.getComponents( ).getContents( ) )
		{
			if ( content instanceof ReportItemHandle )
			{
				ReportItemHandle item = (ReportItemHandle) content;
				DataSetHandle dataSet = item.getDataSet( );
				CubeHandle cube = item.getCube( );
				if ( dataSet instanceof DataMartDataSetHandle
						|| dataSet instanceof LinkedDataModelDataSetHandle
						|| cube instanceof DataMartCubeHandle
						|| cube instanceof LinkedDataModelCubeHandle )
				{
					items.add( item );
				}
			}
		}
		return items;
	}
}
