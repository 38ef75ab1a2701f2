package com.obvivio.common.config.schema;

/**
 * Class Odaconfig: the element odaconfig, of type ODA_Config.
 */
public class Odaconfig extends ODA_Config implements java.io.Serializable {

  private static final long serialVersionUID = 1L;

  public Odaconfig() {
    super();
  }
}
