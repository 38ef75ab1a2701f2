package com.obvivio.reportcast.utils.multipart;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Represents a part of the form.
 *
 */
public class FormPart {
  private transient Part part = null;
  private transient String sContentType = null;
  private transient String sFileName = null;
  private transient String sName = null;
  private transient String sValue = "";
  
  FormPart(Part part) {
    this.part = part;
  }
  
  void initialise() throws IOException {
    Hashtable htHeaders = part.getHeaders();
    PartHeader phDisposition = (PartHeader) htHeaders.get("content-disposition");
    sFileName = phDisposition.getSubHeaderValue("filename");
    if (sFileName != null) {
      if (sFileName.length() == 0 || sFileName.equals("\"")) {
        sFileName = "file.txt";
      }
      else {
        sFileName = sFileName.substring(1, sFileName.length() - 1);
      }
    }
    sName = phDisposition.getSubHeaderValue("name");
    sName = sName.substring(1, sName.length() - 1);
    PartHeader phContentType = (PartHeader) htHeaders.get("content-type");
    if (phContentType != null) {
      sContentType = phContentType.getValue();
    }
    if (sFileName == null) {
      initialiseValue();
    }
  }
  
  private void initialiseValue() throws IOException {
    InputStream isIn = part.getInputStream();
    int iBytes = 0;
    byte[] buf = new byte[65536];
    StringBuffer sb = new StringBuffer(sValue);
    
    while ((iBytes = isIn.read(buf)) != -1) {
      if (iBytes > 0) {
        sb.append(new String(buf, 0, iBytes, "ISO-8859-1"));
      }
    }
    sValue = sb.toString();
  }
  
  /**
   * Identifies if this part contains a file.
   *
   * @return true if this part contains a file.
   */
  public boolean isFile() {
    return sFileName != null;
  }
  
  /**
   * Returns the name of this form part.
   *
   * @return name of this form part
   */
  public final String getName() {
    return sName;
  }
  
  /**
   * Returns the value of this form part. should be called only when this class represents a text field.
   *
   * @return value of this form part
   */
  public final String getValue() {
    return sValue;
  }
  
  /**
   * Returns an InputStream which can be used to read the contents of the file being uploaded.
   *
   * @return InputStream to be used to read the contents of the file
   * @throws IOException if there is a problem reading the file
   */
  public InputStream getInputStream() throws IOException {
    if (sFileName == null) {
      throw new IOException("This part doesn't contain any file. Use " +
        "getValue() instead");
    }
    
    return part.getInputStream();
  }
  
  /**
   * Returns the name of file in this form part.
   *
   * @return name of file in this form part
   */
  public String getFileName() {
    if (sFileName == null) {
      return null;
    }
    int iLastSep = sFileName.lastIndexOf("\\");
    if (iLastSep == -1) {
      iLastSep = sFileName.lastIndexOf("/");
    }
    
    return iLastSep == -1 ? sFileName : sFileName.substring(iLastSep + 1);
  }
  
  /**
   * Returns the full filename as passed by the form. This might include the path name on client system depending on
   * the type of client. This method is usually not suitable to retrieve the filename uploaded by the clients.
   *
   * @return full filename as passed by the clients
   */
  public final String getFullFileName() {
    return sFileName;
  }
  
  /**
   * Returns the content type of this form part.
   *
   * @return content type of this form part
   */
  public final String getContentType() {
    return sContentType;
  }
}
