// Stand-in for the report engine's utility that shares dashboard tabs and gadgets through other design files; only the members that the portal calls.
package com.obvivio.birt.report.model.api.util;

import com.obvivio.birt.report.model.api.ElementFactoryEx;
import com.obvivio.birt.report.model.api.IDesignElementHandle;
import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.birt.report.model.api.dashboard.IAbstractTabHandle;
import com.obvivio.birt.report.model.api.dashboard.IDashboardHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetItemHandle;
import com.obvivio.birt.report.model.api.dashboard.ISectionHandle;
import com.obvivio.birt.report.model.api.dashboard.ITabHandle;
import com.obvivio.birt.report.model.api.dashboard.impl.DashboardElements;

import java.util.List;
import java.util.UUID;

import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * A file that shares gadgets is a dashboard design whose first tab holds them
 * as free-form gadgets; a file that shares tabs is one whose dashboard holds
 * them. Copies take the report items that their data views show with them.
 */
public class ShareDashboardElementUtil
{

	/**
	 * Copies the gadgets into a new first tab of the dashboard of the target
	 * design, as free-form gadgets.
	 */
	public static void exportMultipleGadgets( ReportDesignHandle target,
			List<IGadgetItemHandle> gadgets ) throws SemanticException
	{
		ITabHandle tab = ElementFactoryEx.newTab( target.getElementFactory( ), UUID.randomUUID( ).toString( ) );
		ReportDesignHandleEx.getDashboard( target ).addTabByIndex( tab, 0 );
		for ( IGadgetItemHandle gadget : gadgets )
		{
			tab.addFreeFormGadget( (IGadgetItemHandle) DashboardElements.copy( (DesignElementHandle) gadget,
					target, true ) );
		}
	}

	/**
	 * Copies the tabs into the dashboard of the target design.
	 */
	public static void exportDashboardElement( ReportDesignHandle target,
			List<ITabHandle> tabs ) throws SemanticException
	{
		IDashboardHandle dashboard = ReportDesignHandleEx.getDashboard( target );
		for ( ITabHandle tab : tabs )
		{
			dashboard.addTab( (ITabHandle) DashboardElements.copy( (DesignElementHandle) tab, target, true ) );
		}
	}

	/**
	 * Copies a shared tab or gadget into the design. A gadget is added to the
	 * given section (at the index) or tab, a tab to the end of the dashboard;
	 * a gadget without a container is returned for the caller to add.
	 * 
	 * @param uniqueNames
	 *            whether the copy gets names unique in the design
	 * @return the copy
	 */
	public static IDesignElementHandle importDashboardElement( ReportDesignHandle design,
			IDesignElementHandle container, IDesignElementHandle element, int index,
			boolean uniqueNames ) throws SemanticException
	{
		IDesignElementHandle imported = (IDesignElementHandle) DashboardElements.copy(
				(DesignElementHandle) element, design, uniqueNames );
		if ( imported instanceof IGadgetItemHandle )
		{
			if ( container instanceof ISectionHandle )
			{
				( (ISectionHandle) container ).addGadget( (IGadgetItemHandle) imported, index );
			}
			else if ( container instanceof ITabHandle )
			{
				( (ITabHandle) container ).addFreeFormGadget( (IGadgetItemHandle) imported );
			}
		}
		else if ( imported instanceof IAbstractTabHandle )
		{
			ReportDesignHandleEx.getDashboard( design ).addTab( (IAbstractTabHandle) imported );
		}
		return imported;
	}
}
