/*
 * Declares a model element that sits on a BIRT SlotHandle of RowHandle rows and reaches its cells
 * by a single row index, with its column given by getColumn. Callers read its shape through
 * getRowCount, getCell and findRow, then change it through alignment, format, style, font,
 * aggregation and visibility calls. The setters, shift, delete, hide, show and the clear calls
 * declare IVExecutionException, so a failed design change reaches the caller as a checked
 * exception.
 */
package com.obvivio.iv.model.table;

import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.schemas.AggregateDefinition;
import com.obvivio.schemas.Font;
import com.obvivio.schemas.Format;

import java.util.List;

import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.SlotHandle;

public abstract interface IIVColumnMargin extends IIVElement
{
  public abstract SlotHandle getSlot();

  public abstract RowHandle findRow(String rowName);

  public abstract IIVColumn getColumn();

  public abstract boolean isAggrRow(RowHandle row);

  public abstract int getRowCount();

  /**
   * Takes only a row index, whereas IIVGroupMargin.getCell also takes a column index.
   */
  public abstract IIVCell getCell(int rowIndex);

  public abstract String getAlignment()
    throws IVExecutionException;

  public abstract void setAlignment(String alignment)
    throws IVExecutionException;

  public abstract void shift(int offset)
    throws IVExecutionException, IVExecutionException;

  /**
   * Reports its outcome as a boolean and also declares IVExecutionException, so a caller has to
   * handle both a false result and a thrown failure.
   */
  public abstract boolean delete()
    throws IVExecutionException;

  public abstract String getResultSetColumnName();

  public abstract boolean addAggregationInFirstRow();

  /**
   * Returns a raw List, so callers must cast its elements.
   */
  public abstract List getAggregations(String name);

  public abstract void clearAggregations(String name)
    throws IVExecutionException;

  /**
   * Takes the AggregateDefinition schema object and a clearAll flag, where clearAggregations takes
   * only a name.
   */
  public abstract void clearAggrContents(AggregateDefinition aggregation, boolean clearAll)
    throws IVExecutionException;

  public abstract void hide()
    throws IVExecutionException;

  public abstract void show()
    throws IVExecutionException;

  public abstract int getLastIndexOfAggregationRow();

  public abstract void setRowType(RowHandle row, String rowType)
    throws IVExecutionException;

  public abstract void copyStyleTo(IIVColumnMargin target)
    throws IVExecutionException;

  public abstract void setFormat(Format format)
    throws IVExecutionException;

  public abstract void deleteContent(int rowIndex)
    throws IVExecutionException;

  public abstract Font getFont()
    throws IVExecutionException;

  public abstract Font getRowFont()
    throws IVExecutionException;

  public abstract String getRowStyle()
    throws IVExecutionException;

  public abstract void setRowStyle(RowHandle row, String styleName)
    throws IVExecutionException;

  public abstract boolean hasDataItem();
}
