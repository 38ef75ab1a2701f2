package com.obvivio.reportcast.utils.multipart;

import java.io.IOException;
import java.io.InputStream;

/**
 * MultiPart reads the part headers from the stream and returns Part when you call nextPart(). The Part object consists
 * of Headers getHeaders() and getInputStream().
 *
 */
public class MultiPartStreamReader {
  private LineReaderInputStream lis = null;
  private transient long length = -1;
  private transient Part lastPart = null;
  private transient String sMultiPartSeparator = null;
  
  /**
   * Creates an instance of <code>MultiPartStreamReader</code>.
   *
   * @param is source stream
   * @param length length of the stream
   * @param multiPartSeparator the mime separator used in this stream
   */
  public MultiPartStreamReader(InputStream is, Long length, String multiPartSeparator) {
    lis = new FixedLengthInputStream(is, length.longValue());
    this.length = length.longValue();
    sMultiPartSeparator = multiPartSeparator;
  }
  
  /**
   * Reads the next Part in this stream.
   *
   * @return next Part
   * @throws IOException if there is an error while reading the stream
   */
  public Part nextPart() throws IOException {
    if (length <= 0) {
      throw new IOException("The length needs to be specified for reading" +
        " from the stream. This class doesn't support chunked streams at" +
        " present.");
    }
    lastPart = lastPart == null ? new Part(lis, sMultiPartSeparator) :
      lastPart.nextPart();
    
    return lastPart;
  }
}
