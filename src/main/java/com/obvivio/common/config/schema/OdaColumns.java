/*
 * Keeps the columns of an ODA data set configuration in the order they were added. They can be
 * read as a new array, one at a time by index, or as a count.
 */
package com.obvivio.common.config.schema;

/**
 * Class OdaColumns: the columns of an ODA data set configuration (element odaColumns).
 */
public class OdaColumns implements java.io.Serializable {

  private static final long serialVersionUID = 1L;

  private java.util.List<OdaColumn> _odaColumnList = new java.util.ArrayList<OdaColumn>();

  public OdaColumns() {
    super();
  }

  public void addOdaColumn(final OdaColumn vOdaColumn) {
    this._odaColumnList.add(vOdaColumn);
  }

  public OdaColumn[] getOdaColumn() {
    return this._odaColumnList.toArray(new OdaColumn[this._odaColumnList.size()]);
  }

  public OdaColumn getOdaColumn(final int index) {
    // Throws IndexOutOfBoundsException unless 0 <= index < getOdaColumnCount().
    return this._odaColumnList.get(index);
  }

  public int getOdaColumnCount() {
    return this._odaColumnList.size();
  }
}
