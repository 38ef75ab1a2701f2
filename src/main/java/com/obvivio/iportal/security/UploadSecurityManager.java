/*
 * Picks the upload security adapter from the UPLOAD_SECURITY_ADAPTER context parameter. The
 * parameter is read once through the first request's session and cached statically for all
 * instances. When a class name is set, that class is created by reflection; otherwise the default
 * UploadSecurityAdapter is returned.
 */
package com.obvivio.iportal.security;

import com.obvivio.reportcast.utils.beans.message.MessageItem;

import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public class UploadSecurityManager {
	private static transient Logger logger = Logger.getLogger(UploadSecurityManager.class.getName());
	public static final String	WEBXML_UPLOAD_SECURITY_ADAPTER			= "UPLOAD_SECURITY_ADAPTER";
	
	private static String adapterName = null;
	private HttpServletRequest request = null;
	
	public UploadSecurityManager(HttpServletRequest httpRequest) {
		request = httpRequest;
	}
	
	/**
	 * A name made only of spaces counts as disabled.
	 */
	public boolean isUploadSecurityEnabled() {
		String adptName = getSecurityAdapterName();
		if (adptName != null && adptName.trim().length() > 0) {
			return true;
		}
		return false;
	}
	
	public IUploadSecurityAdapter getUploadSecurityAdapter(MessageItem msgItem) {
		String adptName = getSecurityAdapterName();
		if (adptName != null && adptName.length() > 0) {
	    	IUploadSecurityAdapter adapter = null;
	        boolean isValid = true;
	    	try {
	    		// The class needs a public no-argument constructor; a new instance is made on each
	    		// call.
	    		Class<?> adapterClass = Class.forName(adptName);
	    		Object obj = adapterClass.newInstance();
	    		if (obj instanceof IUploadSecurityAdapter) {
	    			adapter = (IUploadSecurityAdapter)obj;
	    		} else {
	    			isValid = false;
	    		}
	    	} catch (Exception e) {
	    		logger.warning("Cannot instantiate iPortal Upload Security Adapter: " + adptName +  System.getProperty("line.separator") + e.getLocalizedMessage());
	    		// On failure the message key and class name go into msgItem when one is given, and
	    		// null is returned, so callers must check for null.
	    		if (msgItem != null) {
	    			msgItem.setKey("ERR_MSG_SECURITY_INSTANCIATION_FAILED");
	    			msgItem.addArgument(adptName);
	    		}
	    		return null;
	    	}
	        if (!isValid) {
	        	logger.warning("UploadSecurityManager: iPortal Upload Security Adapter class needs to implement IUploadSecurityAdapter class: " + adptName);
	        	if (msgItem != null) {
	        		msgItem.setKey("ERR_MSG_SECURITY_EXTEND_IPORTALSECURITY_FAILED");
	        		msgItem.addArgument(adptName);
	        	}
	            return null;
	        }
	        return adapter;
		}
		return new UploadSecurityAdapter();
	}
	
	public String getSecurityAdapterName() {
		if (adapterName == null) {
			synchronized(this) {
				if (adapterName == null) {
					adapterName = request.getSession().getServletContext().getInitParameter(WEBXML_UPLOAD_SECURITY_ADAPTER);
					if (adapterName == null) {
						// The empty string records that the lookup was done and found nothing, so
						// the context is not queried again.
						adapterName = "";
					}
				}
			}
		}
		return adapterName;
	}
}
