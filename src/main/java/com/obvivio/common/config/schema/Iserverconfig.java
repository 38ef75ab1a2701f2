/*
 * Holds the connection settings of one report server volume as four strings: server, port, volume
 * and the starting folder for information objects. None of them is parsed or checked, and every
 * field stays null until it is set.
 */
package com.obvivio.common.config.schema;

/**
 * Class Iserverconfig: the settings of one report server volume (element iserverconfig): the information object starting folder of that server and volume.
 */
public class Iserverconfig implements java.io.Serializable {

  private static final long serialVersionUID = 1L;

  private java.lang.String _server;

  /**
   * Kept as text with no numeric check, so any string is accepted as a port.
   */
  private java.lang.String _port;

  private java.lang.String _volume;

  private java.lang.String _ioStartingDir;

  public Iserverconfig() {
    super();
  }

  public java.lang.String getServer() {
    return this._server;
  }

  public void setServer(final java.lang.String server) {
    this._server = server;
  }

  public java.lang.String getPort() {
    return this._port;
  }

  public void setPort(final java.lang.String port) {
    this._port = port;
  }

  public java.lang.String getVolume() {
    return this._volume;
  }

  public void setVolume(final java.lang.String volume) {
    this._volume = volume;
  }

  public java.lang.String getIoStartingDir() {
    return this._ioStartingDir;
  }

  public void setIoStartingDir(final java.lang.String ioStartingDir) {
    this._ioStartingDir = ioStartingDir;
  }
}
