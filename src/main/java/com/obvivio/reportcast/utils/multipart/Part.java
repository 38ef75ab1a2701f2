package com.obvivio.reportcast.utils.multipart;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Represents either a part of form, an uploaded file or some other part in the form.
 *
 */
public class Part {
  private transient LineReaderInputStream lis = null;
  private transient String sMultiPartSeparator = null;
  private transient PartInputStream pInput = null;
  
  Part(LineReaderInputStream lis, String sMultiPartSeparator) throws IOException {
    this(lis, sMultiPartSeparator, true);
  }
  
  private Part(LineReaderInputStream lis, String sMultiPartSeparator,
               boolean isFirstPart) throws IOException {
    this.lis = lis;
    this.sMultiPartSeparator = sMultiPartSeparator;
    pInput = new PartInputStream(lis, sMultiPartSeparator, isFirstPart);
  }
  
  /**
   * Returns the inputstream to read this part of the form.
   *
   * @return InputStream for this part
   */
  public final InputStream getInputStream() {
    return pInput;
  }
  
  Part nextPart() throws IOException {
    byte[] buf = new byte[4096];
    while (pInput.read(buf) != -1) {
      // consume the rest of this part
    }
    if (pInput.isLastPart()) {
      return null;
    }
    else {
      return new Part(lis, sMultiPartSeparator, false);
    }
  }
  
  /**
   * Returns HTTP headers for this part of the request.
   *
   * @return Hashtable containing PartHeader objects
   */
  public Hashtable getHeaders() {
    return pInput.getHeaders();
  }
}
