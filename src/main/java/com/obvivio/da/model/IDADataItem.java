/*
 * Declares a report data item as seen by the model: its column binding, result-set column and
 * JavaScript data expression, operations on its action and empty-cell value map rule, and the
 * underlying DataItemHandle.
 */
package com.obvivio.da.model;

import com.obvivio.da.exception.DAExecutionException;

import org.eclipse.birt.report.model.api.ActionHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;

public interface IDADataItem {

	public IDAColumnBinding getColumnBinding();

	public String getResultSetColumn();

	public String getJSDataExpression();

	public void copyAction(ActionHandle action) throws DAExecutionException;

	public void clearDefaultAction() throws DAExecutionException;

	public DataItemHandle handle();

	String getEmptyCellValue();
	
	void removeEmptyCellValueMapRule() throws DAExecutionException;
	
	void applyEmptyCellValueMapRule(String text) throws DAExecutionException;
}
