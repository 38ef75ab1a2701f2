/*
 * Caches LicenseTerms per server and locale, keyed as the upper-cased server and locale joined by
 * a bar, and treats an entry older than seven days as expired. getLicenseTerms returns a cached,
 * unexpired entry without locking; otherwise it rechecks the table under lock, fetches fresh terms
 * outside the lock and stores them only when the fetch succeeded. forceRefresh reads the user's
 * locale and time zone from the session and refetches regardless of age.
 */
package com.obvivio.common.util;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.AcTimeZone;
import com.obvivio.schemas.internal.GetLicenseTermsResponse;

import java.util.Hashtable;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/**
 *
 * This singleton caches LicenseTerms per server and locale
 *
 */ 
public final class LicenseTermsManager {
	
	public final transient static String DOCUMENT_CONVERSION_KEY = "DOCUMENT_CONVERSION_KEY";

	private static LicenseTermsManager licenserTermsManager = null;

	private Hashtable<String, LicenseTerms> htLicenseTerms = new Hashtable<String, LicenseTerms>();
	
    /**
     * 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, which still fits in int arithmetic before widening
     * to long.
     */
    private final long lRefreshInterval = 7 * 24 * 60 * 60 * 1000 ; // cached license terms expire after 7 days

	//----------------------------------------------------------------------
	private LicenseTermsManager() {
		return;
	}

	
	//----------------------------------------------------------------------
	/**
	 * Get an instance of this singleton
	 * 
	 **/ 
	public final static  synchronized LicenseTermsManager instance() {
		if(licenserTermsManager == null) {
			licenserTermsManager = new LicenseTermsManager(); 
		}
		
		return licenserTermsManager;
	}

	//----------------------------------------------------------------------
	/**
	 * Convenience method which always refreshes the license terms for the user's locale and time zone 
	 * 
	 **/
    public final void forceRefresh(HttpServletRequest request, String szServer) {
       	AcRequestHandlerBean bean = new AcRequestHandlerBean();
      	
        bean.setRequest(request);
            
        UserInfoBean userInfoBean = bean.getUserInfoBeanFromSession();
    	this.getLicenseTerms(request, szServer, userInfoBean.getAcLocale(), userInfoBean.getTimezone(), true);
    	bean.release();
    }

    //----------------------------------------------------------------------
    /**
     * @param szServer
     * @param szLocaleId
     * @return String
     */
    private String getKey(String szServer, String szLocaleId) {
        StringBuffer szBuffer = new StringBuffer();
        // For example, server "srv1" and locale "en_US" give "SRV1|EN_US", so keys ignore letter
        // case.
        szBuffer.append(szServer.toUpperCase() + "|" + szLocaleId.toUpperCase());
        return szBuffer.toString();
    }	

    //----------------------------------------------------------------------
    /**
     * @return GetLicenseTermsResponse 
     */
    public final GetLicenseTermsResponse getLicenseTerms(HttpServletRequest request, String szServer, AcLocale acLocale, AcTimeZone acTimeZone, boolean bForceRefresh ) {
    	 
		if(szServer == null) {
			return null;
		}
		 
		String szLocale = null;
		
		// With no locale, the JVM default builds the key, for example "en" and "US" give "en_US",
		// while initialise still gets the null locale.
		if(acLocale == null) {
			// If no acLocale then use the JVM default language and country
			szLocale = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
		}
		else {
			szLocale = acLocale.getID();
		}
		
		String szKey = this.getKey(szServer, szLocale);
		
		boolean bExpired = false;

        // Try to avoid synchronizing (otherwise every page would include a synchronize call)
		LicenseTerms licenseTerms = this.htLicenseTerms.get(szKey);

		if(licenseTerms != null) {
			long lDiff = System.currentTimeMillis() - licenseTerms.getLastRefreshTime();
			if ( lDiff > lRefreshInterval) {
				bExpired = true;
			}
		}

		if(licenseTerms != null && ! bForceRefresh && ! bExpired ) {
			return licenseTerms.getLicenseTermsReponse();
		}
		else {
			// The recheck runs only when no entry was seen, so a forced or expired refresh goes on
			// to refetch.
			synchronized(this.htLicenseTerms) {
				// Check again in case another thread updated it
				if (licenseTerms == null) {
					licenseTerms = this.htLicenseTerms.get(szKey);
					if (licenseTerms != null)
						return licenseTerms.getLicenseTermsReponse();
				}
			}
				
			if (licenseTerms == null) {
				licenseTerms = new LicenseTerms();
			}

			// Fetched outside the lock, so two threads may fetch the same key at once; an existing
			// entry is re-initialised in place, where readers of the cached object see the new
			// result.
			licenseTerms.initialise(szServer, acLocale, acTimeZone);
				
	        if (licenseTerms.isInitialised()) {
	            synchronized(this.htLicenseTerms) {
	                this.htLicenseTerms.put(szKey, licenseTerms);
	            }
	        }
	        else {
	            // A failed fetch is not stored and yields null.
	            return null;
	        }
		}

        return licenseTerms.getLicenseTermsReponse();		
    }


}
