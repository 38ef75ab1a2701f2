package com.obvivio.iportal.security;

import javax.servlet.http.HttpServletRequest;

public interface IUploadSecurityAdapter {
	/**
	 * 
	 * @param request
	 * @param fileType
	 * @return a boolean value indicating whether the file type may be uploaded.
	 */
	public boolean isFileTypeAllowed(HttpServletRequest request, String fileType);

	
	/**
	 * 
	 * @param request
	 * @param uploadedFileName
	 * @param scanFolder
	 * @return a boolean value indicating whether verification is successful.
	 */
	public boolean verifyFile(HttpServletRequest request, String uploadedFileName, String scanFolder);
	
	
	/**
	 * @param request
	 * @return error message if verifyFile fails.
	 */
	public String getErrorMessage(HttpServletRequest request);
}
