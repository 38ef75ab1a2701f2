package com.obvivio.common.config.schema;

/**
 * Class _IOReference: a reference to an information object of the join
 * metadata: its id and its full path.
 */
public class _IOReference implements java.io.Serializable {

  private static final long serialVersionUID = 1L;

  private java.lang.String _id;

  private java.lang.String _fullPath;

  public _IOReference() {
    super();
  }

  public java.lang.String getId() {
    return this._id;
  }

  public void setId(final java.lang.String id) {
    this._id = id;
  }

  public java.lang.String getFullPath() {
    return this._fullPath;
  }

  public void setFullPath(final java.lang.String fullPath) {
    this._fullPath = fullPath;
  }
}
