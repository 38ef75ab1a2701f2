/*
 * Declares a table grouping element backed by a BIRT GroupHandle. It links up to its IIVTable and
 * down to an IIVGroupHeader and an IIVGroupFooter. Its position is reported as both an index and a
 * level. It carries a key expression, interval type, data type, sort key and direction, page-break
 * settings and view-time filters. The structural calls declare IVExecutionException: create,
 * delete, shift, insertColumn, deleteColumn and setInterval.
 */
package com.obvivio.iv.model.table;

import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.IIVFilter;

import java.util.List;
import java.util.Locale;

import org.eclipse.birt.report.model.api.GroupHandle;
import org.eclipse.birt.report.model.api.SortKeyHandle;
import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;

public abstract interface IIVGroup extends IIVElement
{
  public abstract IIVTable getTable();

  public abstract IIVColumn getColumn();

  public abstract GroupHandle getGroupHandle();

  public abstract int getIndex();

  public abstract String getName();

  public abstract int getLevel();

  /**
   * Page-break settings are exchanged as ints, and only the setters declare IVExecutionException.
   */
  public abstract int getPageBreakBefore();

  public abstract void setPageBreakBefore(int pageBreak)
    throws IVExecutionException;

  public abstract int getPageBreakAfter();

  public abstract void setPageBreakAfter(int pageBreak)
    throws IVExecutionException;

  public abstract String getResultSetColumnName();

  public abstract String getSortKey();

  public abstract String getSortDirection();

  public abstract String getKeyExpression();

  public abstract String getIntervalType();

  public abstract String getDataType();

  public abstract void insertColumn(int columnIndex, String bindingName)
    throws IVExecutionException;

  public abstract boolean isSection();

  /**
   * Overloaded: this form takes two int indexes, the next takes another IIVGroup as its target.
   */
  public abstract void shift(int fromIndex, int toIndex)
    throws IVExecutionException;

  public abstract void shift(IIVGroup target)
    throws IVExecutionException;

  /**
   * sort(boolean) takes only a direction flag, while sort(String, String) names the sort key and
   * gives the direction as a string, in the same form that getSortKey and getSortDirection return.
   */
  public abstract void sort(boolean ascending)
    throws IVExecutionException;

  public abstract void sort(String sortKey, String direction)
    throws IVExecutionException;

  public abstract void clearSortDirections()
    throws IVExecutionException;

  /**
   * Unlike the other sort calls, removeSort declares no IVExecutionException.
   */
  public abstract void removeSort(String sortKey);

  public abstract IIVGroupHeader getHeader();

  public abstract IIVGroupFooter getFooter();

  public abstract void setHideDetail(boolean hideDetail)
    throws IVExecutionException;

  public abstract boolean isHiddenDetail();

  public abstract IIVColumn getColumnByPosition();

  public abstract boolean isOccupyColumn(int columnIndex);

  public abstract IIVColumn getColumnByBindingName(String bindingName, boolean flag);

  /**
   * range is a double passed with the Locale, and IIVGroupHeader.setInterval takes the same
   * arguments except range.
   */
  public abstract void setInterval(String intervalType, String dataType, double range, Locale locale)
    throws IVExecutionException;

  /**
   * Name, key expression, index and level are all supplied in one call.
   */
  public abstract void create(String name, String keyExpression, int index, int level)
    throws IVExecutionException;

  public abstract void delete()
    throws IVExecutionException;

  public abstract void deleteColumn(int columnIndex)
    throws IVExecutionException;

  public abstract boolean hasContent();

  public abstract void setAlignment(int columnIndex, String alignment)
    throws IVExecutionException;

  /**
   * Filters come in two families, plain and top/bottom. Each family has a single getter, a list
   * getter, a lookup by name, and clear calls with and without a name. setViewTimeFilter takes a
   * BIRT FilterCondition rather than an IIVFilter.
   */
  public abstract IIVFilter getViewTimeFilter();

  public abstract List<IIVFilter> getViewTimeFilters();

  public abstract IIVFilter getViewTimeTopBottomFilter();

  public abstract List<IIVFilter> getViewTimeTopBottomFilters();

  public abstract IIVFilter getViewTimeFilter(String name);

  public abstract IIVFilter getViewTimeTopBottomFilter(String name);

  public abstract void clearViewTimeFilter()
    throws IVExecutionException;

  public abstract void clearViewTimeFilter(String name)
    throws IVExecutionException;

  public abstract void clearViewTimeTopBottomFilter()
    throws IVExecutionException;

  public abstract void clearViewTimeTopBottomFilter(String name)
    throws IVExecutionException;

  /**
   * Returns a BIRT SortKeyHandle and takes a key string, as sort(String, String) does.
   */
  public abstract SortKeyHandle findGroupSort(String sortKey);

  public abstract void setViewTimeFilter(FilterCondition condition)
    throws IVExecutionException;
}
