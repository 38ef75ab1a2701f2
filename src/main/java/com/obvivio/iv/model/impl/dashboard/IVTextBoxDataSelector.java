/*
 * A text box selector that adds nothing of its own; all of its behaviour comes from IVSelector,
 * built with the given design and handle.
 */
package com.obvivio.iv.model.impl.dashboard;

import com.obvivio.birt.report.model.api.dashboard.IDataSelectorHandle;

import org.eclipse.birt.report.model.api.ReportDesignHandle;

public class IVTextBoxDataSelector extends IVSelector{
	
	public IVTextBoxDataSelector( ReportDesignHandle reportDesign,
			IDataSelectorHandle selectorHandle)
	{
		super( reportDesign, selectorHandle);
	}
}
