package com.obvivio.reportcast.utils.multipart;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class should be extended by any stream used by the servlet to read content from the client. This implements a
 * method to read a line from the socket.
 *
 */
public abstract class LineReaderInputStream extends BufferedInputStream {
  public LineReaderInputStream(InputStream in) {
    super(in);
  }
  
  public LineReaderInputStream(InputStream in, int size) {
    super(in, size);
  }
  
  public int readLine(byte[] buf, int off, int len) throws IOException {
    if (len == 0) {
      return 0;
    }
    if (buf == null) {
      throw new NullPointerException("No buffer specified");
    }
    if (off + len > buf.length) {
      len = buf.length - off;
    }
    if (off >= buf.length) {
      throw new ArrayIndexOutOfBoundsException("Offset " + off + " >= " +
        buf.length);
    }
    
    int iCount = 0;
    for (int i = 0; i < len; i++) {
      int c = read();
      if (c == -1) {
        if (iCount == 0) {
          return -1;
        }
        else {
          break;
        }
      }
      buf[off++] = (byte) c;
      iCount++;
      if (c == '\n') {
        break;
      }
    }
    
    return iCount;
  }
  
  /**
   * Returns the number of available bytes to be read from this stream.
   *
   * @return number of available bytes to be read
   * @throws IOException if there is an error while reading the stream
   */
  public abstract long isavailable() throws IOException;
}
