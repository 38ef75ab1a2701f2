/*
 * Extends the report item contract for gadgets, adding an update of the value definition from a
 * given ReportItemHandle and retrieval of the binding names the gadget references.
 */
package com.obvivio.da.model.chart;

import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.IDAReportItem;

import java.util.Set;

import org.eclipse.birt.report.model.api.ReportItemHandle;

public interface IDAFlashGadget extends IDAReportItem {

	public void updateValueDefinition(ReportItemHandle element)
			throws DAExecutionException;

	public Set<String> getRefBindingNames() throws DAExecutionException;
}
