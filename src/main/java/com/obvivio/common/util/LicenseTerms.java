/*
 * Holds the license terms fetched for one server and locale, with the time they were last
 * refreshed. initialise fetches them through the license-terms tag: it starts the tag, submits its
 * request and processes the response, then keeps the parsed response, which stays null when any
 * step fails. isInitialised reports whether a response is held, and the manager uses that and
 * getLastRefreshTime to decide whether to cache or refetch.
 */
package com.obvivio.common.util;

import com.obvivio.reportcast.idapiadapter.GetLicenseTermsAdapter;
import com.obvivio.reportcast.tags.cluster.GetLicenseTermsTag;
import com.obvivio.reportcast.utils.AcTimeZone;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.schemas.internal.GetLicenseTermsResponse;

import javax.servlet.jsp.JspException;

/**
 * @usage LicenseTermsManager is a singleton object that holds a list of all
 *        LicenseTerms objects for all servers/locales the user has accessed.
 * 
 * @see LicenseTermsManager
 */
public final class LicenseTerms  {
    /**
     * @attribute lLastRefresh
     */
    private long lLastRefresh = System.currentTimeMillis();

    /**
     * Null until initialise obtains a response; a failed later initialise sets it back to null.
     */
    private GetLicenseTermsResponse response = null;

    /**
     * @attribute ERRORMESSAGE_KEY
     */
    public final static String ERRORMESSAGE_KEY = "__ERROR__MESSAGE";

    /**
     * @attribute sErrorMessage
     */
    private String sErrorMessage = null;
    //----------------------------------------------------------------------
    /**
     * Creates uninitialised license terms; call initialise to load them
     * 
     */
    LicenseTerms() {
    }

    
	//----------------------------------------------------------------------
	boolean isInitialised () { 
		return this.response != null; 
	}
	
    //----------------------------------------------------------------------
    final long getLastRefreshTime() {
    	return this.lLastRefresh;
    }

    /**
     * @param szServer
     */
    private GetLicenseTermsResponse getLicenseTermsViaIDAPIStubs(String szServer) {

    	// Fetches through the adapter instead of the tag, and when a response arrives publishes
    	// the server's usage and watermark terms through StaticFuncs.
    	GetLicenseTermsAdapter adapter = new GetLicenseTermsAdapter();

        adapter.setParameters(szServer, null);

        GetLicenseTermsResponse response = (GetLicenseTermsResponse) adapter.execute();
        
    	if (response != null) {
    		boolean bApplyWatermark = (response.getApplyWatermark().booleanValue() ? response.getApplyWatermark()
                    .booleanValue() : false);
    		StaticFuncs.setLicenseUsageTerms(szServer, (response.getIsDevelopment().booleanValue() ? response.getIsDevelopment().booleanValue() : false), bApplyWatermark, response
                    .getUsageType(), response.getWatermarkType(), response.getWatermarkText(), response.getLicenseId());
        }
        // The refresh time is stamped even when no response came back.
        this.lLastRefresh = System.currentTimeMillis();
    
        return response;
    }

	private GetLicenseTermsResponse getLicenseTermsViaTagLibrary(String szServer, AcLocale locale, AcTimeZone timezone) {

		GetLicenseTermsTag tag = new GetLicenseTermsTag();
        tag.setServerURL(szServer);
        tag.setLocale(locale);
        tag.setTimeZone(timezone);

        
        try {
			// A start-tag failure yields null, leaving the terms uninitialised.
			tag.doStartTag();
		} catch (JspException e) {
			return null;
		}
		
        HttpResponse httpResponse = tag.submitRequest();

        // With no HTTP response there is nothing to process, so null is returned.
        if(httpResponse == null) {
        	return null;
        }
        else {
			tag.processResponse(httpResponse);
        }
        
        return tag.getLicenseTermsResponse();
	}


    /**
     * @param szServer
     * @param locale
     * @param timezone
     */
    void initialise(String szServer, AcLocale locale, AcTimeZone timezone) {
		// Overwrites any earlier response, so the result of this call alone decides isInitialised.
		this.response = this.getLicenseTermsViaTagLibrary(szServer, locale, timezone);
    }
    
	public GetLicenseTermsResponse getLicenseTermsReponse() {
		return this.response;
	}

}
