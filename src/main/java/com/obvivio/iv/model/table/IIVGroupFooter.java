/*
 * Adds to IIVGroupMargin a no-argument create that declares IVExecutionException.
 */
package com.obvivio.iv.model.table;

import com.obvivio.iv.exception.IVExecutionException;

public abstract interface IIVGroupFooter extends IIVGroupMargin
{
  public abstract void create()
    throws IVExecutionException;
}
