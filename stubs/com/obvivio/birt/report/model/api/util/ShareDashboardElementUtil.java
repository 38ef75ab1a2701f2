// Stand-in for the report engine's utility that shares dashboard tabs and gadgets through other design files; only the members that the portal calls.
package com.obvivio.birt.report.model.api.util;

import com.obvivio.birt.report.model.api.IDesignElementHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetItemHandle;
import com.obvivio.birt.report.model.api.dashboard.ISectionHandle;
import com.obvivio.birt.report.model.api.dashboard.ITabHandle;

import java.util.List;

import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

public class ShareDashboardElementUtil
{

	/**
	 * Copies the gadgets into the components of the target design.
	 */
	public static void exportMultipleGadgets( ReportDesignHandle target,
			List<IGadgetItemHandle> gadgets ) throws SemanticException
	{
		for ( IGadgetItemHandle gadget : gadgets )
		{
			target.getComponents( ).paste( gadget.copy( ) );
		}
	}

	/**
	 * Copies the tabs into the components of the target design.
	 */
	public static void exportDashboardElement( ReportDesignHandle target,
			List<ITabHandle> tabs ) throws SemanticException
	{
		for ( ITabHandle tab : tabs )
		{
			target.getComponents( ).paste( tab.copy( ) );
		}
	}

	/**
	 * Copies a shared tab or gadget into the design. A gadget is added to the
	 * given section (at the index) or tab; a tab, or a gadget without a
	 * container, is returned for the caller to add.
	 * 
	 * @param uniqueNames
	 *            whether the copy gets names unique in the design
	 * @return the copy
	 */
	public static IDesignElementHandle importDashboardElement( ReportDesignHandle design,
			IDesignElementHandle container, IDesignElementHandle element, int index,
			boolean uniqueNames ) throws SemanticException
	{
		DesignElementHandle copy = element.copy( ).getHandle( design.getModule( ) );
		if ( uniqueNames )
		{
			design.getModule( ).makeUniqueName( copy.getElement( ) );
		}
		IDesignElementHandle imported = (IDesignElementHandle) copy;
		if ( imported instanceof IGadgetItemHandle )
		{
			if ( container instanceof ISectionHandle )
			{
				if ( index < 0 )
				{
					( (ISectionHandle) container ).addGadget( (IGadgetItemHandle) imported );
				}
				else
				{
					( (ISectionHandle) container ).addGadget( (IGadgetItemHandle) imported, index );
				}
			}
			else if ( container instanceof ITabHandle )
			{
				( (ITabHandle) container ).addFreeFormGadget( (IGadgetItemHandle) imported );
			}
		}
		return imported;
	}
}
