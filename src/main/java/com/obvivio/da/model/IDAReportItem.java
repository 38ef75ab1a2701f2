/*
 * Declares a report item that owns column bindings and themes: bindings are added either from a
 * ComputedColumn or from their separate parts, and read back as a list, a name-keyed map or by
 * single name. getElementHandle narrows the inherited return type to ReportItemHandle.
 */
package com.obvivio.da.model;

import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.impl.DAColumnBinding;

import java.util.List;
import java.util.Map;

import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.ReportItemThemeHandle;
import org.eclipse.birt.report.model.api.elements.structures.ComputedColumn;

public interface IDAReportItem extends IDADesignElement {
	public ComputedColumnHandle addColumnBinding(ComputedColumn computedColumn,
			boolean isYSeries) throws DAExecutionException;

	/**
	 * Each binding part is passed separately, with aggregateOn given both as a single name and as
	 * an array; both overloads take the isYSeries flag.
	 */
	public ComputedColumnHandle addColumnBinding(String bindName, String expression,
			String dataType,String displayName,
			String aggregateOn, String aggregateFunction, String[] aggregateOnList, String jsExpression,
			boolean isYSeries) throws DAExecutionException;

	public List<DAColumnBinding> getAvailableBindings();

	public Map<String, DAColumnBinding> getAvailableBindingMap();

	public IDAColumnBinding getColumnBinding(String name);

	public List<ReportItemThemeHandle> getAvailableThemes()
			throws DAExecutionException;

	public void applyTheme(String themeIdx) throws DAExecutionException;

	public void applyDefaultTheme(String styleName) throws DAExecutionException;

	public boolean hasTheme();

	public ReportItemHandle getElementHandle();
}
