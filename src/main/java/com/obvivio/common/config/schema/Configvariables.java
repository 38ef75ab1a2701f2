/*
 * Keeps the configuration variables in the order unmarshal adds them; getConfigvariable copies
 * them into a new array on each call, so editing that array leaves the list unchanged.
 */
package com.obvivio.common.config.schema;

/**
 * Class Configvariables: the configuration variables (element configvariables).
 */
public class Configvariables implements java.io.Serializable {

  private static final long serialVersionUID = 1L;

  private java.util.List<Configvariable> _configvariableList = new java.util.ArrayList<Configvariable>();

  public Configvariables() {
    super();
  }

  /**
   * Null and duplicate entries are kept as given.
   */
  public void addConfigvariable(final Configvariable vConfigvariable) {
    this._configvariableList.add(vConfigvariable);
  }

  public Configvariable[] getConfigvariable() {
    return this._configvariableList.toArray(new Configvariable[this._configvariableList.size()]);
  }
}
