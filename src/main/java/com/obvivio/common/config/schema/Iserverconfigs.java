/*
 * Gathers the settings of the report server volumes in insertion order, together with one default
 * starting folder for information objects. The default is kept apart from the per-volume folders,
 * and nothing here links it to any entry.
 */
package com.obvivio.common.config.schema;

/**
 * Class Iserverconfigs: the report server settings (element iserverconfigs) and the default information object starting folder.
 */
public class Iserverconfigs implements java.io.Serializable {

  private static final long serialVersionUID = 1L;

  private java.util.List<Iserverconfig> _iserverconfigList = new java.util.ArrayList<Iserverconfig>();

  public Iserverconfigs() {
    super();
  }

  public void addIserverconfig(final Iserverconfig vIserverconfig) {
    this._iserverconfigList.add(vIserverconfig);
  }

  public Iserverconfig[] getIserverconfig() {
    // Each call builds a new array, so changing the array leaves the list unchanged, but the
    // entries are shared.
    return this._iserverconfigList.toArray(new Iserverconfig[this._iserverconfigList.size()]);
  }

  private java.lang.String _defaultIOStartingDir;

  public java.lang.String getDefaultIOStartingDir() {
    return this._defaultIOStartingDir;
  }

  public void setDefaultIOStartingDir(final java.lang.String defaultIOStartingDir) {
    this._defaultIOStartingDir = defaultIOStartingDir;
  }
}
