package com.obvivio.common.util;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.reportcast.dstruct.FileType;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 *
 * This singleton caches DocumentConversions per repository type, server, volume and locale
 *
 */ 
public final class DocumentConversionManager {
	
	/**
	 * This is the suffix of session attribute names that mark a key as already looked up.
	 */
	public final transient static String DOCUMENT_CONVERSION_KEY = "DOCUMENT_CONVERSION_KEY";

	private static DocumentConversionManager dConversionManager = null;
	private Hashtable htDocumentConversion = new Hashtable();
    /**
     * The product is computed in int arithmetic: 604800000 ms, which is below Integer.MAX_VALUE,
     * so it does not overflow. A longer interval would need a long operand.
     */
    private final long lRefreshInterval = 7 * 24 * 60 * 60 * 1000 ; // cached conversion options expire after 7 days
    private static transient FileType ftUnknown = null;

	//----------------------------------------------------------------------
	private DocumentConversionManager() {
		return;
	}

	
	//----------------------------------------------------------------------
	/**
	 * Get an instance of this singleton
	 * 
	 **/ 
	public final static  synchronized DocumentConversionManager instance() {
		if(dConversionManager == null) {
			dConversionManager = new DocumentConversionManager(); 
		}
		
		return dConversionManager;
	}

    //----------------------------------------------------------------------
    /**
     * @param String szKey 
     */
    private void setConversionOptionKeyInSession(HttpServletRequest request, String szKey) {

        HttpSession theSession = request.getSession();

        // Only the attribute's presence is checked later; its value is never read for anything
        // else.
        theSession.setAttribute(DOCUMENT_CONVERSION_KEY+ "_" + szKey, szKey);
                
        return;
    }

    //----------------------------------------------------------------------
    /**
     * @param String szKey
     */
    private boolean isConversionOptionKeyInSession(HttpServletRequest request, String szKey) {

        HttpSession theSession = request.getSession();
        String szDocumentConversionOptionKeyInSession = (String)theSession.getAttribute(DOCUMENT_CONVERSION_KEY+ "_" + szKey);
        
        boolean bIsFileTypeKeyInSession = false;

        if(szDocumentConversionOptionKeyInSession != null) {
        	bIsFileTypeKeyInSession = true;
        }
           
        return bIsFileTypeKeyInSession;
    }

    //----------------------------------------------------------------------
    /**
     * Return DocumentConversions object for this targetType
     * 
     */

     public final DocumentConversions getConversionOptions(HttpServletRequest request, HttpServletResponse response, boolean bForceRefresh, String targetType) {
    	 
    	 // If the conversion job is not allowed for this target type then return NULL
    	 if(! DocumentConversions.isConversionJobAllowed(targetType) ) {
    		 return null;
    	 }
     	 
    	AcRequestHandlerBean bean = new AcRequestHandlerBean();
    	
        bean.setRequest(request);
            
        UserInfoBean userInfoBean = bean.getUserInfoBeanFromSession();  
        
		boolean bFileTypeKeyInSession = false;
		boolean bExpired = false;

        // Conversions are shared by every user whose mode, server, volume and locale match; see
        // createKey.
        String szServerKey = createKey(userInfoBean);

        // Try to avoid synchronizing (otherwise every page would include a synchronize call)
		DocumentConversions fileTypeFound = (DocumentConversions)this.htDocumentConversion.get(szServerKey);

		if(fileTypeFound != null) {
			long lDiff = System.currentTimeMillis() - fileTypeFound.getLastRefreshTime();
			if ( lDiff > lRefreshInterval)
				bExpired = true;
		}
		// A session that has already looked this key up, and still finds nothing cached, gets
		// null. This avoids reloading on every request after initialisation has failed.
		if(! bForceRefresh && ! bExpired && (fileTypeFound == null)) {
			bFileTypeKeyInSession = this.isConversionOptionKeyInSession(request, szServerKey);
			
			if(bFileTypeKeyInSession)
			{
				return null;  /* if the szServerKey is in the Session area, bail out... */
			}
		}

		if(fileTypeFound != null && ! bForceRefresh && ! bExpired) {
			return fileTypeFound;
		}
		else {
			synchronized(htDocumentConversion) {
				// Check again in case another thread updated it
				if (fileTypeFound == null) {
					fileTypeFound = (DocumentConversions)this.htDocumentConversion.get(szServerKey);
					if (fileTypeFound != null)
						return fileTypeFound;
				}
				
				// A refresh fills a new object, so requests still using the cached one never see
				// it change; a failed refresh leaves the cached one in the table and gives it back.
				DocumentConversions previous = fileTypeFound;
				fileTypeFound = new DocumentConversions(szServerKey);

				// Initialisation runs while holding the table lock, so every key waits on one slow
				// load.
				fileTypeFound.initialise(bean,  userInfoBean );
				
		        /* remember in the session that this key has been looked up */
                this.setConversionOptionKeyInSession(request, szServerKey);

				
	            // Failed loads are not cached, but the session flag set above still suppresses
	            // retries in this session.
	            if (fileTypeFound.isInitialised()) {
	                this.htDocumentConversion.put(szServerKey, fileTypeFound);
	            }
	            else {
	                return previous;
	            }
			}
		}

        return fileTypeFound;		
    }

	//----------------------------------------------------------------------
	/**
	 * Convenience method which refreshes the conversion options if they are missing or expired
	 * 
	 **/
    public final void refreshList(String szSource, HttpServletRequest request, HttpServletResponse response) {
    	this.getConversionOptions(request, response, false, null);
    }

	//----------------------------------------------------------------------
	/**
	 * Convenience method which always refreshes the conversion options for the user 
	 * 
	 **/
    public final void forceRefresh(String szSource, HttpServletRequest request, HttpServletResponse response) {
    	this.getConversionOptions(request, response, true, null);
    }

    //----------------------------------------------------------------------
    /**
     * @param UserInfoBean userBean 
     * @return String
     */
    public String createKey(UserInfoBean userBean) {
        String volume = userBean.getVolume();
        String server = userBean.getSystemname();
        String locale = userBean.getLocale().toString();
    
        boolean bEnterprise = userBean.isEnterpriseRepository();
        String modeText = (bEnterprise ? "Enterprise" : "Workgroup");
    
        if (bEnterprise) {
            if (server == null)
                server = "";
            if (volume == null)
                volume = "";
        }
        else {
            // Workgroup mode ignores server and volume, so all workgroup users of one locale share
            // an entry.
            server = "";
            volume = "";
        }
        
        StringBuffer szBuffer = new StringBuffer(modeText);
        // Upper-casing makes keys case-insensitive for server, volume and locale.
        szBuffer.append("|" + server.toUpperCase() + "|" + volume.toUpperCase() + "|" +  locale.toUpperCase());
        String szKey = szBuffer.toString();
        szBuffer = null;
        return szKey;
    }	
	
}
