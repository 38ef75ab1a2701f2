package com.obvivio.common.config.schema;

/**
 * Class _IO: an information object that the join metadata uses.
 */
public class _IO extends _IOReference implements java.io.Serializable {

  private static final long serialVersionUID = 1L;

  public _IO() {
    super();
  }
}
