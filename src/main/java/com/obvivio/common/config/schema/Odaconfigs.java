/*
 * Lists ODA data source configurations in the order they are added. Duplicates and nulls are kept,
 * and getOdaconfig copies the current list into a new array on each call.
 */
package com.obvivio.common.config.schema;

/**
 * Class Odaconfigs: the ODA data source configurations (element odaconfigs).
 */
public class Odaconfigs implements java.io.Serializable {

  private static final long serialVersionUID = 1L;

  private java.util.List<Odaconfig> _odaconfigList = new java.util.ArrayList<Odaconfig>();

  public Odaconfigs() {
    super();
  }

  public void addOdaconfig(final Odaconfig vOdaconfig) {
    this._odaconfigList.add(vOdaconfig);
  }

  public Odaconfig[] getOdaconfig() {
    return this._odaconfigList.toArray(new Odaconfig[this._odaconfigList.size()]);
  }
}
