package com.obvivio.reportcast.idapiadapter;

import com.obvivio.schemas.GetLicenseTerms;
import com.obvivio.schemas.GetLicenseTermsResponse;

import java.rmi.RemoteException;

/**
 * Represents an environment for running the getLicenseTerms service.
 */
public class GetLicenseTermsAdapter extends BaseSystemAdapter {

    /**
     * Holds the last result of invokeService; it stays null until the service has been invoked
     * once, and getResponse returns whatever is stored here.
     */
    private GetLicenseTermsResponse response = null;

    /**
     * Invokes the getLicenseTerms service.
     */
    protected Object invokeService() throws RemoteException {
        // The request is sent with no fields set; each call builds a fresh request object.
        GetLicenseTerms input = new GetLicenseTerms();

        // The result is stored before it is returned so that getResponse gives back the same
        // object. If the remote call throws, the field keeps the value from the previous call.
        response = proxy.getProxyPort().getLicenseTerms( input );

        return response;
    }

    /**
     * Returns the response of the adapter.
     * 
     * @return the response
     */
    public GetLicenseTermsResponse getResponse( ) {
        // Returns null if invokeService has not yet run.
        return response;
    }
    
}// end of public class GetLicenseTermsAdapter
