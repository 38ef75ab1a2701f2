package com.obvivio.reportcast.utils.multipart;

import java.io.IOException;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

/**
 * A class provided for reading various parts of the form.
 *
 */
public class MultiPartFormReader {
  private transient HttpServletRequest request = null;
  private transient MultiPartStreamReader mpart = null;
  private transient FormPart formPart = null;
  private transient Part part = null;
  
  private MultiPartFormReader() {
  }
  
  /**
   * Creates an instance of <code>MultiPartFormReader</code>.
   *
   * @param req HttpServletRequest for the form
   * @return <code>MultiPartFormReader</code> for the specified form
   * @throws IOException if there is a problem reading the stream
   */
  public static final MultiPartFormReader getFormReader(HttpServletRequest req) throws IOException {
    MultiPartFormReader mpfr = new MultiPartFormReader();
    mpfr.setRequest(req);
    
    return mpfr;
  }
  
  private void setRequest(HttpServletRequest req) throws IOException {
    if (req == null) {
      throw new NullPointerException("The request object needs to be " +
        "initialised");
    }
    request = req;
    mpart = new MultiPartStreamReader(request.getInputStream(),
      new Long(request.getHeader("Content-Length")),
      extractMimeBoundary());
  }
  
  /**
   * Reads the next part of form.
   *
   * @return true if a part was read, false if there are no more parts
   * @throws IOException if there is a problem reading the stream
   */
  public boolean nextPart() throws IOException {
    Part p = mpart.nextPart();
    if (p == null) {
      return false;
    }
    
    PartHeader ph = (PartHeader) p.getHeaders().get("content-disposition");
    if (ph != null && ph.getValue().equals("form-data")) {
      formPart = new FormPart(p);
      formPart.initialise();
      part = null;
    }
    else {
      part = p;
      formPart = null;
    }
    
    return true;
  }
  
  /**
   * Identifies whether the last part read was a form part or not..
   *
   * @return true if the last part that was read was a part of the form. false if otherwise.
   */
  public boolean isFormPart() {
    return formPart != null;
  }
  
  /**
   * Returns the last form part that was read. This would return null if the <code>isFormPart</code> returns false.
   *
   * @return last form part read.
   */
  public final FormPart getFormPart() {
    return formPart;
  }
  
  /**
   * Returns the last non-form part (perhaps an attached file) that was read. This would return null if the
   * <code>isFormPart</code> returns true.
   *
   * @return last non-form part that was read
   */
  public final Part getNonFormPart() {
    return part;
  }
  
  private String extractMimeBoundary() {
    String conType = request.getContentType();
    
    if (conType != null) {
      StringTokenizer stk1 = new StringTokenizer(conType, ";");
      while (stk1.hasMoreTokens()) {
        conType = stk1.nextToken();
        StringTokenizer stk2 = new StringTokenizer(conType, "=");
        if (stk2.nextToken().toLowerCase().trim().equals("boundary")) {
          if (stk2.hasMoreTokens()) {
            return stk2.nextToken();
          }
        }
      }
    }
    
    return "";
  }
}
