/*
 * Holds one feature setting as a name and a value. Both are plain strings with no checks, and each
 * stays null until its setter is called.
 */
package com.obvivio.common.config.schema;

/**
 * Class FeatureConfig: a named feature setting (element featureConfig).
 */
public class FeatureConfig implements java.io.Serializable {

  private static final long serialVersionUID = 1L;

  private java.lang.String _name;

  private java.lang.String _value;

  public FeatureConfig() {
    super();
  }

  public java.lang.String getName() {
    return this._name;
  }

  public void setName(final java.lang.String name) {
    this._name = name;
  }

  public java.lang.String getValue() {
    return this._value;
  }

  public void setValue(final java.lang.String value) {
    this._value = value;
  }
}
