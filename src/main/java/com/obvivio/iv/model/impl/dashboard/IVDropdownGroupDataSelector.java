/*
 * Adapts a dropdown group selector handle, taking all behaviour from IVGroupDataSelector; the
 * constructor only adds a type check before storing the handle again.
 */
package com.obvivio.iv.model.impl.dashboard;

import com.obvivio.birt.report.model.api.dashboard.IDataSelectorHandle;
import com.obvivio.birt.report.model.api.dashboard.IDropdownDataSelectorGroupHandle;

import org.eclipse.birt.report.model.api.ReportDesignHandle;

public class IVDropdownGroupDataSelector extends IVGroupDataSelector
{

	public IVDropdownGroupDataSelector( ReportDesignHandle reportDesign,
			IDataSelectorHandle selectorHandle )
	{
		super( reportDesign, selectorHandle );
		if(selectorHandle instanceof IDropdownDataSelectorGroupHandle)
		{
			this.selectorHandle = selectorHandle;
		}	
	}
}
