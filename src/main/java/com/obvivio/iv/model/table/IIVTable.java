/*
 * Declares the operations on a data-bound table element and exposes its BIRT TableHandle and a
 * BirtExpressionParser. Columns can be looked up by index, by result-set column name or by iid.
 * Groups can be looked up by binding or by name, and can be inserted or deleted. Column bindings
 * can be inserted, removed and checked for circular dependencies. It also covers column widths,
 * fonts, themes, hyperlinks, sorting and page breaks. Many mutating calls take a Locale and report
 * failure through IVExecutionException.
 */
package com.obvivio.iv.model.table;

import com.obvivio.common.birtExpressionParse.BirtExpressionParser;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVBoundElement;
import com.obvivio.iv.model.IIVDataItem;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.data.IIVDataSet;
import com.obvivio.schemas.BoundDataColumn;
import com.obvivio.schemas.Font;
import com.obvivio.schemas.SortDefinition;

import java.util.List;
import java.util.Locale;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.ReportItemThemeHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.elements.structures.AggregationArgument;

public abstract interface IIVTable extends IIVElement, IIVBoundElement
{
  public abstract IIVColumn getColumn(int columnIndex);

  public abstract IIVColumn getColumnByResultSetColumn(String columnName);

  /**
   * Overload of the lookup by result-set column name that takes an extra boolean flag.
   */
  public abstract IIVColumn getColumnByResultSetColumn(String columnName, boolean flag);

  public abstract IIVColumn getColumnByIId(String iid);

  public abstract List<IIVColumn> getColumns();

  public abstract int getGroupCount();

  public abstract int getColumnCount();

  /**
   * Reports its outcome as a boolean while also declaring IVExecutionException.
   */
  public abstract boolean removeColumnBinding(String bindingName)
    throws IVExecutionException;

  public abstract TableHandle getTableHandle();

  public abstract void deleteGroup(Locale locale)
    throws IVExecutionException;

  /**
   * Replaces the table's bindings with the given bound columns from the data set; elementWidth and
   * pixelPerInch set the column widths.
   */
  public abstract void updateTableBindings(BoundDataColumn[] columns, IIVDataSet dataSet, String elementWidth, double pixelPerInch, Locale locale)
    throws IVExecutionException;

  /**
   * A binding is a name plus an expression string; checkCircularDependency takes the same pair of
   * values.
   */
  public abstract void insertColumnBinding(String bindingName, String expression)
    throws IVExecutionException;

  public abstract boolean deleteColumn(String columnName, Locale locale)
    throws IVExecutionException;

  public abstract BirtExpressionParser getBRDParser();

  public abstract String getUnit();

  public abstract double getWidth();

  public abstract void setWidth(double width)
    throws IVExecutionException;

  public abstract String getHyperlinkProperty();

  public abstract void copyHyperlink(IIVDataSet dataSet)
    throws IVExecutionException;

  public abstract void removeHyperlink(IIVDataSet dataSet)
    throws IVExecutionException;

  public abstract boolean isAllowExport();

  public abstract List<IIVDataItem> getAllDataItems();

  public abstract int getPageBreakInterval();

  public abstract void setPageBreakInterval(int interval)
    throws IVExecutionException;

  public abstract void setTheme(ReportItemThemeHandle theme)
    throws IVExecutionException;

  /**
   * Defines the new column by a single expression string.
   */
  public abstract void insertCalculatedColumn(int columnIndex, String name, String displayName, String expression, Locale locale)
    throws IVExecutionException;

  /**
   * Defines the new column by an aggregate function instead, with a data type, a list of BIRT
   * AggregationArgument values and a filter string.
   */
  public abstract void insertCalculatedColumn(int columnIndex, String name, String displayName, String dataType, String function, List<AggregationArgument> arguments, String filter, Locale locale)
    throws IVExecutionException;

  public abstract IIVColumn insertColumn(int columnIndex, String name, String displayName, Locale locale)
    throws IVExecutionException;

  public abstract IIVColumn getInnerMostGroupedColumn();

  /**
   * The new order is given as an array of int indexes.
   */
  public abstract void reorderColumns(int[] columnOrder)
    throws IVExecutionException;

  public abstract IIVGroup getGroupByBinding(String bindingName);

  public abstract IIVGroup getGroupByName(String groupName);

  public abstract List<IIVGroup> getAllGroups();

  public abstract boolean isSharedBinding();

  /**
   * getColumnBindings, getNonCircularColumnBindings and getDataSetBindings all return raw Lists,
   * so their elements must be cast by callers.
   */
  public abstract List getColumnBindings();

  public abstract List getNonCircularColumnBindings(String bindingName);

  public abstract List getDataSetBindings();

  public abstract void checkCircularDependency(String bindingName, String expression)
    throws IVExecutionException;

  public abstract void showAllColumns()
    throws IVExecutionException;

  public abstract void showColumn(String columnName)
    throws IVExecutionException;

  public abstract void setFont(Font font)
    throws IVExecutionException;

  public abstract void switchView()
    throws IVExecutionException;

  public abstract void insertGroup(String name, String keyExpression, String intervalType, String dataType, double range, Locale locale, int index)
    throws IVExecutionException;

  /**
   * Takes the new and old font as a JSON pair, in the same form as the JSON setFont of
   * IIVGroupMargin; the other overload takes a schema Font.
   */
  public abstract void setFont(JSONObject font, JSONObject oldFont)
    throws IVExecutionException;

  public abstract IIVGroup getLastGroup();

  /**
   * Returns a boolean and declares no exception, unlike deleteGroup, which declares
   * IVExecutionException.
   */
  public abstract boolean secureDeleteLastGroup();

  /**
   * String overload of setWidth; the other overload takes the width as a double.
   */
  public abstract void setWidth(String width)
    throws IVExecutionException;

  public abstract List<SortDefinition> getSortDefinitions();

  public abstract void clearSortDirections()
    throws IVExecutionException;

  public abstract Font getFont()
    throws IVExecutionException;

  public abstract boolean isSummaryTable();
}
