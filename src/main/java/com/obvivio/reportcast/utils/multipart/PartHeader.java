package com.obvivio.reportcast.utils.multipart;

import java.util.Properties;

/**
 * Represents a HTTP header. This can be either a multi-part HTTP header or a normal HTTP header.
 *
 */
public class PartHeader {
  private transient String sHeader = null;
  private transient String sValue = null;
  private transient Properties headers = new Properties();
  
  /**
   * Creates PartHeader
   *
   * @param sHeader the name of the header
   */
  PartHeader(String sHeader) {
    this.sHeader = sHeader;
  }
  
  /**
   * Returns the name of the header.
   *
   * @return name of the header
   */
  public final String getHeader() {
    return sHeader;
  }
  
  final void setValue(String sValue) {
    this.sValue = sValue;
  }
  
  /**
   * Returns the content of the header. for e.g. Content-Disposition: form-data Content-Type: image/gif
   *
   * @return content of the header
   */
  public final String getValue() {
    return sValue;
  }
  
  void addSubHeader(String s1, String s2) {
    s1 = s1.toLowerCase();
    headers.setProperty(s1.trim(), s2.trim());
  }
  
  /**
   * Returns the subheader's value for the specified subheader.
   *
   * @param sHeader name of the subheader
   * @return value of the subheader
   */
  public String getSubHeaderValue(String sHeader) {
    return headers.getProperty(sHeader);
  }
  
  /**
   * Returns property set containing all sub-headers
   *
   * @return property set containing all sub-headers
   */
  public final Properties getSubHeaders() {
    return headers;
  }
}
