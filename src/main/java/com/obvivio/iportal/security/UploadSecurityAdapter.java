/*
 * Decides whether an upload's file type is allowed, using a comma-separated list from the
 * UPLOAD_FILE_TYPE_LIST context parameter that is built once into a static table shared by all
 * instances. verifyFile always succeeds and getErrorMessage returns null.
 */
package com.obvivio.iportal.security;

import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

public class UploadSecurityAdapter implements IUploadSecurityAdapter {
	public static final String	WEBXML_UPLOAD_FILE_TYPE_LIST			= "UPLOAD_FILE_TYPE_LIST";

	
	private static Properties supportedFileTypes = null;
	
	public UploadSecurityAdapter() {}
	
	/* (non-Javadoc)
	 * @see com.obvivio.iportal.security.IUploadSecurityAdapter#isFileTypeAllowed(javax.servlet.http.HttpServletRequest, java.lang.String)
	 */
	public boolean isFileTypeAllowed(HttpServletRequest request, String fileType) {
		if (fileType == null) {
			return false;
		}
		// Lazy, double-checked load; the first request with a non-null file type supplies the
		// servlet context.
		if (supportedFileTypes == null) {
			synchronized(this) {
				if (supportedFileTypes == null) {
					supportedFileTypes = new Properties();
					String list = request.getSession().getServletContext().getInitParameter(WEBXML_UPLOAD_FILE_TYPE_LIST);
					if (list != null) {
						StringTokenizer st = new StringTokenizer(list, ",");
						String s;
						while(st.hasMoreTokens()) {
							s = st.nextToken();
							// Keys are lowercased and trimmed, e.g. "PDF, Docx" gives "pdf" and
							// "docx", so a type of " DOCX" matches below.
							supportedFileTypes.setProperty(s.toLowerCase().trim(), s);
						}
					}
				}
			}
		}
		// A missing or empty parameter leaves the table empty, which allows every type.
		if (supportedFileTypes.isEmpty()) {
			return true;
		}
		String value = supportedFileTypes.getProperty(fileType.toLowerCase().trim());
		return value != null;
	}

	/* (non-Javadoc)
	 * @see com.obvivio.iportal.security.IUploadSecurityAdapter#verifyFile(javax.servlet.http.HttpServletRequest, java.lang.String, java.lang.String)
	 */
	public boolean verifyFile(HttpServletRequest request,
			String uploadedFileName, String scanFolder) {
		return true;
	}

	public String getErrorMessage(HttpServletRequest request) {
		return null;
	}
}
