/*
 * Splits one part out of a multipart body read line by line from a shared LineReaderInputStream.
 * The constructor reads the part's header lines at once, checking the opening separator first when
 * it is the first part. read then hands out body bytes from a 64 KiB buffer filled line by line
 * until a separator line appears. Part drains each stream to its end before building the next one
 * on the same underlying stream, and isLastPart reports whether the closing "--" was seen.
 */
package com.obvivio.reportcast.utils.multipart;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This stream basically is used to read every Part of the HTTP multi-part request.
 */
public class PartInputStream extends InputStream {
  private transient LineReaderInputStream lis = null;
  private transient String sMultiPartSeparator = null;
  /**
   * True only until the opening separator line has been checked, so later parts start directly at
   * their header lines.
   */
  private transient boolean bFirstPart = false;
  private transient Hashtable partHeaders = null;
  private transient boolean bLastPart = false;
  private transient byte[] buffer = null;
  /**
   * iPos is the next unread index in buffer and iBufferLength is its filled size; both return to 0
   * and buffer to null once it is fully drained.
   */
  private transient int iPos = 0;
  private transient boolean bHeadersRead = false;
  private transient int iSeparatorLength = 0;
  /**
   * Set once this part's separator line has been found; no further lines are read from lis after
   * that.
   */
  private transient boolean bCompleted = false;
  private transient int iBufferLength = 0;
  /**
   * Marks a CRLF held back from the end of the previous chunk, written back at the front of the
   * next one.
   */
  private transient boolean bHeldLineBreak = false;
  
  PartInputStream(LineReaderInputStream lis, String sMultiPartSeparator,
                  boolean bFirstPart) throws IOException {
    this.lis = lis;
    // Separator lines in the body carry two extra dashes, so with "abc" this matches "--abc".
    this.sMultiPartSeparator = "--" + sMultiPartSeparator;
    this.bFirstPart = bFirstPart;
    iSeparatorLength = this.sMultiPartSeparator.length();
    readHeaders();
  }
  
  /* (non-Javadoc)
   * @see java.io.InputStream#read()
   */
  public int read() throws IOException {
    byte[] b = new byte[1];
    if (read(b, 0, 1) == -1) {
      return -1;
    }
    // Masking maps bytes to 0..255, so a stored 0xFF is not mistaken for -1, the end marker.
    return b[0] & 0xFF;
  }
  
  public int read(byte[] b) throws IOException {
    return read(b, 0, b.length);
  }
  
  /* (non-Javadoc)
   * @see java.io.InputStream#read(byte[], int, int)
   */
  public int read(byte[] b, int off, int len) throws IOException {
    // Ends this part once the buffer is empty and the separator has been consumed.
    if (iBufferLength == 0 && bCompleted) {
      return -1;
    }
    if (len == 0) {
      return 0;
    }
    int iReturnSize = 0;
    
    if (!bHeadersRead) {
      readHeaders();
    }
    
    // Any bytes left from an earlier call are served first; they may fill only part of the
    // request.
    if (buffer != null && iBufferLength > 0) {
      int iCopySize = len;
      if (iCopySize > iBufferLength - iPos) {
        iCopySize = iBufferLength - iPos;
      }
      
      System.arraycopy(buffer, iPos, b, off, iCopySize);
      iReturnSize += iCopySize;
      off += iCopySize;
      len -= iCopySize;
      iPos += iCopySize;
      if (iPos == iBufferLength) {
        buffer = null;
        iPos = 0;
        iBufferLength = 0;
      }
    }
    
    if (len == 0 && buffer == null) {
      return iReturnSize;
    }
    
    int iFinalSize = 0;
    
    if (buffer == null && !bCompleted && lis.isavailable() > 0) {
      buffer = new byte[65536];
      int iCount = 0;
      if (bHeldLineBreak) {
        buffer[iCount++] = '\r';
        buffer[iCount++] = '\n';
        bHeldLineBreak = false;
      }
      // Stops while there is still room for a whole separator line plus its CRLF pair, so the
      // check below always sees such a line in full.
      while (buffer.length - iCount >= iSeparatorLength + 4) {
        int iCurPos = lis.readLine(buffer, iCount, buffer.length - iCount);
        if (iCurPos == -1) {
          throw new IOException("Unexpected end of part");
        }
        // A line shorter than the separator can't match, so it is kept as body data.
        if (iCurPos >= iSeparatorLength) {
          bCompleted = true;
          for (int i = 0; i < iSeparatorLength; i++) {
            if (sMultiPartSeparator.charAt(i) == buffer[iCount + i]) {
              continue;
            }
            else {
              bCompleted = false;
              break;
            }
          }
        }
        if (bCompleted) {
          // a trailing "--" after the separator marks the last part
          if (iCurPos >= iSeparatorLength + 2) {
            if (buffer[iCount + iSeparatorLength] == '-' &&
              buffer[iCount + iSeparatorLength + 1] == '-') {
              bLastPart = true;
              iCurPos -= 2;
            }
          }
          // drop the separator line and the line break preceding it
          iCurPos -= iSeparatorLength + 4;
          // When the separator opens the chunk there is no preceding CRLF in the buffer, so the
          // step back is limited to the start.
          if (iCurPos < -iCount) {
            iCurPos = -iCount;
          }
        }
        
        iCount += iCurPos;
        
        if (bCompleted) {
          break;
        }
      }
      // a chunk ending without the separator holds back its last line break, which belongs
      // to the separator if that starts the next chunk
      if (!bCompleted && iCount > 2 && buffer[iCount - 2] == '\r' &&
        buffer[iCount - 1] == '\n') {
        bHeldLineBreak = true;
        iCount -= 2;
      }
      iBufferLength = iCount;
    }
    
    // Nothing was buffered: return what was already copied, fail if the input ran out before a
    // separator, or report the end of the part.
    if (iBufferLength == 0) {
      if (iReturnSize != 0) {
        return iReturnSize;
      }
      else if (!bCompleted) {
        throw new IOException("Unexpected end of part");
      }
      else {
        return -1;
      }
    }
    
    if (len > iBufferLength - iPos) {
      len = iBufferLength - iPos;
    }
    System.arraycopy(buffer, iPos, b, off, len);
    iFinalSize = iReturnSize + len;
    
    iPos += len;
    if (iPos == iBufferLength) {
      buffer = null;
      iPos = 0;
      iBufferLength = 0;
    }
    
    return iFinalSize;
  }
  
  private final void readHeaders() throws IOException {
    byte[] b = null;
    int iSize = 0;
    
    // The opening separator line must equal sMultiPartSeparator once its final two bytes (CRLF)
    // are cut off; empty lines before it are skipped.
    if (bFirstPart) {
      b = new byte[iSeparatorLength + 4];
      do {
        iSize = lis.readLine(b, 0, b.length);
        if (iSize == -1) {
          throw new IOException("Stream has been terminated prematurely " +
            "while reading the first multipart separator.");
        }
      }
      while (iSize <= 0);
      
      String sTemp = new String(b, 0, iSize - 2, "UTF-8");
      if (!sTemp.equals(sMultiPartSeparator)) {
        throw new IOException("This stream doesn't contain any multipart" +
          " separator");
      }
      
      bFirstPart = false;
    }
    
    int iCount = 0;
    
    // Header lines are parsed until the first empty line, which ends the header block.
    while (iCount < 1) {
      if (lis.isavailable() > 0) {
        b = new byte[65536];
        iSize = lis.readLine(b, 0, b.length);
        if (iSize == -1) {
          throw new IOException("Stream has been terminated prematurely " +
            "while reading the multipart header.");
        }
        String sTemp = new String(b, 0, iSize - 2, "UTF-8");
        
        if (sTemp.length() == 0) {
          iCount++;
        }
        
        else {
          createHeaders(sTemp);
        }
      }
      else {
        throw new IOException("Stream has been terminated prematurely " +
          "while reading the multipart header.");
      }
    }
    
    bHeadersRead = true;
  }
  
  private void createHeaders(String sTemp) {
    if (partHeaders == null) {
      partHeaders = new Hashtable();
    }
    int iPos = sTemp.indexOf(":");
    if (iPos > -1) {
      // Header names are lowercased, so lookups in partHeaders are case-insensitive; a repeated
      // name replaces the earlier entry.
      String sHeader = sTemp.substring(0, iPos).toLowerCase().trim();
      PartHeader header = new PartHeader(sHeader);
      String sValue = sTemp.substring(iPos + 1);
      // For "Content-Disposition: form-data; name=x" the main value is "form-data" and name/x is
      // stored as a sub-header; parameters without "=" are dropped.
      StringTokenizer stk = new StringTokenizer(sValue, ";");
      header.setValue(stk.nextToken().trim());
      partHeaders.put(sHeader, header);
      while (stk.hasMoreTokens()) {
        String sParam = stk.nextToken();
        StringTokenizer stk1 = new StringTokenizer(sParam, "=");
        if (stk1.hasMoreTokens()) {
          String sTokenHeader = stk1.nextToken();
          if (stk1.hasMoreTokens()) {
            header.addSubHeader(sTokenHeader, stk1.nextToken());
          }
        }
      }
    }
  }
  
  /**
   * Counts only bytes already buffered, not those still waiting in lis.
   */
  public int available() throws IOException {
    return iBufferLength - iPos;
  }
  
  final boolean isLastPart() {
    return bLastPart;
  }
  
  /**
   * Stays null when the part had no header lines containing a colon.
   */
  final Hashtable getHeaders() {
    return partHeaders;
  }
}
