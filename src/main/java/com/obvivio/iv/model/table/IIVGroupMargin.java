/*
 * Declares the operations on one group region of a table that holds rows of cells, built on the
 * BIRT report model handles it returns. Most of its operations take a column index: reading and
 * writing cells, alignment, aggregations, fonts and formats. Rows can be found by name or by
 * index, and rows can be tested for being aggregation rows. Style can be copied between columns of
 * one region or to another region.
 */
package com.obvivio.iv.model.table;

import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVDataItem;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.schemas.AggregateDefinition;
import com.obvivio.schemas.Font;
import com.obvivio.schemas.Format;

import java.util.List;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.GroupHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.SlotHandle;

public abstract interface IIVGroupMargin extends IIVElement
{
  public abstract SlotHandle getSlot();

  public abstract RowHandle findRow(String rowName);

  public abstract int getNumberOfRows();

  public abstract RowHandle getRow(int rowIndex);

  /**
   * The first index is a row index, as taken by getRow; the second is a column index, as used by
   * the other column-indexed methods here.
   */
  public abstract IIVCell getCell(int rowIndex, int columnIndex);

  public abstract IIVCell getFirstEmptyCell(int columnIndex);

  public abstract boolean isAggrRow(RowHandle row);

  public abstract int getLastIndexOfAggregationRow();

  public abstract boolean hasContent();

  public abstract boolean hasContent(int columnIndex);

  public abstract boolean isOccupyColumn(int columnIndex);

  public abstract String getAlignment(int columnIndex);

  public abstract void setAlignment(int columnIndex, String alignment)
    throws IVExecutionException;

  public abstract GroupHandle getGroupHandle();

  /**
   * Takes a pair of indexes like copyStyle and, like it, reports failure through
   * IVExecutionException.
   */
  public abstract void shift(int fromIndex, int toIndex)
    throws IVExecutionException;

  public abstract void deleteColumn(int columnIndex)
    throws IVExecutionException;

  public abstract boolean addAggregationInFirstRow();

  /**
   * Returns a raw List, so callers must cast its elements; clearAggregations takes the same column
   * index and name pair.
   */
  public abstract List getAggregations(int columnIndex, String name);

  public abstract void clearAggregations(int columnIndex, String name)
    throws IVExecutionException;

  /**
   * The aggregation is passed as a schema AggregateDefinition, not by name as in
   * clearAggregations, together with the clearAll flag.
   */
  public abstract void clearAggrContents(int columnIndex, AggregateDefinition aggregation, boolean clearAll)
    throws IVExecutionException;

  public abstract void setRowType(RowHandle row, String rowType)
    throws IVExecutionException;

  public abstract void copyStyle(int fromIndex, int toIndex)
    throws IVExecutionException;

  /**
   * Copies style to another margin, unlike copyStyle, which works between column indexes.
   */
  public abstract void copyStyleTo(IIVGroupMargin target)
    throws IVExecutionException;

  public abstract Font getFont()
    throws IVExecutionException;

  public abstract Font getRowFont()
    throws IVExecutionException;

  public abstract IIVGroup getGroup();

  /**
   * A data item key of -1 applies the font to the whole column; any other key to that data item only.
   */
  public abstract void setFont(Font font, int columnIndex, long dataItemPrimaryKey)
    throws IVExecutionException;

  public abstract void setFormat(Format format, int columnIndex)
    throws IVExecutionException;

  /**
   * Takes font settings as JSON: the new font, and the old font it replaces.
   */
  public abstract void setFont(JSONObject font, JSONObject oldFont, int columnIndex)
    throws IVExecutionException;

  /**
   * Returns a typed list, unlike the raw List from getAggregations.
   */
  public abstract List<IIVDataItem> getDataItems();
}
