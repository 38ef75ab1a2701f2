/*
 * Describes one column of an ODA data set configuration by its name and its data type. Both are
 * unparsed strings that stay null until set.
 */
package com.obvivio.common.config.schema;

/**
 * Class OdaColumn: a column of an ODA data set configuration (element odaColumn).
 */
public class OdaColumn implements java.io.Serializable {

  private static final long serialVersionUID = 1L;

  private java.lang.String _name;

  private java.lang.String _dataType;

  public OdaColumn() {
    super();
  }

  public java.lang.String getName() {
    return this._name;
  }

  public void setName(final java.lang.String name) {
    this._name = name;
  }

  public java.lang.String getDataType() {
    return this._dataType;
  }

  public void setDataType(final java.lang.String dataType) {
    this._dataType = dataType;
  }
}
