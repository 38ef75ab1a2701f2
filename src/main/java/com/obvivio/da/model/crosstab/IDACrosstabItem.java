/*
 * Declares what every crosstab model item offers: get and set its owning DACrosstab, and a verify
 * step that can fail with DAExecutionException.
 */
package com.obvivio.da.model.crosstab;

import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.IDAReportItem;
import com.obvivio.da.model.crosstab.impl.DACrosstab;

public interface IDACrosstabItem extends IDAReportItem
{
	DACrosstab getCrosstab();
	public void setCrosstab(DACrosstab crosstab);
	void verify() throws DAExecutionException;
}
