/*
 * Extends IIVGroupMargin with a key data item and key cell, shared-style and format-rule setters,
 * and a create that takes a binding name and column index, unlike the footer's no-argument create.
 */
package com.obvivio.iv.model.table;

import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVDataItem;
import com.obvivio.schemas.FormatRule;

import java.util.List;
import java.util.Locale;

import org.eclipse.birt.report.model.api.SharedStyleHandle;

public abstract interface IIVGroupHeader extends IIVGroupMargin
{
  public abstract void setStyle(SharedStyleHandle style)
    throws IVExecutionException;

  public abstract void setInterval(String intervalType, String dataType, Locale locale)
    throws IVExecutionException;

  public abstract IIVDataItem getKeyDataItem();

  public abstract void create(String bindingName, int columnIndex)
    throws IVExecutionException;

  public abstract IIVCell getKeyCell();

  public abstract void insertColumn(int columnIndex, String bindingName)
    throws IVExecutionException;

  /**
   * rules is a raw List, so its element type is left to callers.
   */
  public abstract void setFormatRule(FormatRule formatRule, int columnIndex, List rules, Locale locale)
    throws IVExecutionException;
}
