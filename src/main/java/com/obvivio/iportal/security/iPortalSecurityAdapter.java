/*
 * Loads the security manager class named by AcRequestHandlerBean through reflection and forwards
 * credential and repository queries to it. Until authenticate sets that manager, every getter
 * returns null and isEnterprise reports true. For a workgroup repository the standalone home
 * folder is read from the servlet context, and getUserHomeFolder appends the user name to it.
 */
package com.obvivio.iportal.security;

import com.obvivio.reportcast.exceptions.AuthenticationException;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;

import javax.servlet.http.HttpServletRequest;

public class iPortalSecurityAdapter {
    com.obvivio.reportcast.security.SecurityManager securityManager = null;
    String homeFolder = null;
    
	public iPortalSecurityAdapter() {
	}
	
	public boolean authenticate(HttpServletRequest httpRequest) throws AuthenticationException {
		
		// With no class name configured, authentication succeeds and no manager is kept.
		String adptName = AcRequestHandlerBean.getSecurityManagerClassName();
		if (adptName != null && adptName.length() != 0) {
	    	boolean isValid = true;
	    	Object obj = null;
	    	try {
	    		Class<?> adapterClass = Class.forName(adptName);
	    		obj = adapterClass.newInstance();
	    	} catch (Exception e) {
	    		// The default text is replaced by the exception's own message whenever it has a
	    		// localized message.
	    		String msg = "Cannot instanciate " + adptName;
	    		if (e.getLocalizedMessage() != null) {
	    			msg = e.getMessage();
	    		}
	    		throw new AuthenticationException(msg, e);
	    	}
	    	// A class that loads but is not a SecurityManager is refused, and its name appears in
	    	// the error.
	    	if (obj instanceof com.obvivio.reportcast.security.SecurityManager) {
	    		securityManager = (com.obvivio.reportcast.security.SecurityManager)obj;
	    	} else {
	    		isValid = false;
	    	}
	        if (!isValid) {
	            throw new AuthenticationException("Security Extension Error. This class need to derive from SecurityManager. Class ="+ adptName );
	        }
			boolean authenticated = securityManager.authenticate(httpRequest);
			// isEnterprise depends on securityManager, which is assigned just above, so this check
			// must follow it; the folder is read whether or not authentication succeeded.
			if (!isEnterprise()) {
				homeFolder = httpRequest.getSession().getServletContext().
								 getInitParameter("STANDALONE_HOME_FOLDER");
			}
			return authenticated;
		}
		return true;
	}

	public String getUserName() {
		if (securityManager != null) {
			return securityManager.getUserName();
		}
		return null;
	}
	
	public String getPassword() {
		if (securityManager != null) {
			return securityManager.getPassword();
		}
		return null;
	}

	public String getVolume() {
		if (securityManager != null) {
			return securityManager.getVolume();
		}
		return null;
	}

	public String getServerUrl() {
		if (securityManager != null) {
			return securityManager.getServerUrl();
		}
		return null;
	}
	
	public String getRepositoryType() {
		if (securityManager != null) {
			return securityManager.getRepositoryType();
		}
		return null;
	}

	public byte[] getExtendedCredentials() {
		if (securityManager != null) {
			return securityManager.getExtendedCredentials();
		}
		return null;
	}
	
	public boolean isEnterprise() {
		boolean enterprise = true;
		String param = getRepositoryType();
		// Only a repository type of "workgroup", in any case, is non-enterprise; null or any other
		// value counts as enterprise.
		if ("workgroup".equalsIgnoreCase(param)) {
			enterprise = false;
		}
		return enterprise;
	}

	public String getUserHomeFolder() {
		if (homeFolder != null) {
			return homeFolder + "/" + getUserName();
		}
		return null;
	}

	public String getVolumeProfile() {
		return null;
	}

	public String getDashboardTemplate() {
		return null;
	}

	public String getRunAsUser() {
		return null;
	}
}
