/*
 * Writes messages to a log file through the package's FileWriter and adds a newline to each one.
 * The two-argument forms join their parts with ": ", and the ErrorObject form uses its toString.
 */
package com.obvivio.reportcast.utils.logging;

import com.obvivio.reportcast.dstruct.ErrorObject;

import java.io.IOException;

public class TestLogBean {
  private FileWriter fwLog = null;
  
  public TestLogBean() {
  }
  
  /**
   * Must run before any write, since fwLog stays null until then; finalize closes the writer
   * created here.
   */
  public void setLogFile(String sLogFile) throws IOException {
    fwLog = new FileWriter(sLogFile, false);
  }
  
  public void write(String sMsg) throws IOException {
    fwLog.write(sMsg + "\n");
  }
  
  public void write(String s1, String s2) throws IOException {
    fwLog.write(s1 + ": " + s2 + "\n");
  }
  
  public void write(String s, ErrorObject err) throws IOException {
    fwLog.write(s + ": " + err.toString() + "\n");
  }
  
  protected void finalize() throws Throwable {
    super.finalize();
    fwLog.closeFile();
  }
}
