package com.obvivio.reportcast.utils.multipart;

import java.io.IOException;
import java.io.InputStream;

/**
 * This stream is primarily used to read the data sent by servlet clients in the HTTP request body.
 * Reading into a whole byte array at once increases the likelihood of this stream going past the terminating multipart
 * separator.
 *
 */
public class FixedLengthInputStream extends LineReaderInputStream {
  private transient long length = -1;
  private transient long iCurrent = 0;
  
  public FixedLengthInputStream(InputStream in, long length) {
    super(in);
    this.length = length;
  }
  
  public FixedLengthInputStream(InputStream in, int size, long length) {
    super(in, size);
    this.length = length;
  }
  
  public int read() throws IOException {
    if (length <= 0) {
      throw new IOException("The length needs to be specified for reading " +
        "from this stream");
    }
    if (iCurrent == length) {
      return -1;
    }
    int iByte = super.read();
    iCurrent += iByte != -1 ? 1 : 0;
    return iByte;
  }
  
  public int read(byte[] buf, int off, int len) throws IOException {
    if (length <= 0) {
      throw new IOException("The length needs to be specified for reading " +
        "from this stream");
    }
    if (iCurrent >= length) {
      return -1;
    }
    int iRead = super.read(buf, off, (int) Math.min(len, length - iCurrent));
    iCurrent += iRead > 0 ? iRead : 0;
    return iRead;
  }
  
  public int read(byte[] buf) throws IOException {
    throw new IOException("Fixed length stream can't be read by using this " +
      "method. This method might read beyond the actual length. Use " +
      "read(buf, off, len) or readLine(buf, off, len) instead");
  }
  
  public int available() throws IOException {
    return (int) (length - iCurrent);
  }
  
  public long isavailable() throws IOException {
    return length - iCurrent;
  }
}
