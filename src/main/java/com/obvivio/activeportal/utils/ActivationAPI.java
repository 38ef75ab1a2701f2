/*
 * Wraps a SOAP provisioning service for license activation and license-terms lookup. A static
 * initializer builds the service locator and port once, when the class loads. Each public method
 * first checks that port, then returns either the service's result or a MessageItem that describes
 * the failure. Callers must therefore check the type of the returned Object.
 */
package com.obvivio.activeportal.utils;

import com.obvivio.reportcast.utils.HttpRequest;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.schemas.provisioning.ActivateiHub;
import com.obvivio.schemas.provisioning.GetLicenseTerms;
import com.obvivio.schemas.provisioning.GetLicenseTermsResponse;
import com.obvivio.schemas.provisioning.ProvisioningPmdSoapPort;
import com.obvivio.web.proxy.provision.ProvisioningAPILocatorEx;

import java.net.URL;
import java.rmi.RemoteException;

import org.apache.axis.AxisFault;

public class ActivationAPI {
	private static ProvisioningAPILocatorEx provision = null;
	private static ProvisioningPmdSoapPort provisionProxy = null;
	
	static
	{
		provision = new ProvisioningAPILocatorEx();
		try
		{
			// With no configured provisioning URL, a local default is used. Any failure while
			// building the port leaves provisionProxy null, and both methods report that as "API
			// is not initialised".
			String provisionURL = StaticFuncs.getProvisionUrl();
			if (provisionURL == null)
				provisionURL = "http://localhost:8100";
			provisionProxy = provision.getProvisioningPmdSoapPort(new URL(provisionURL));
		}
		catch (Exception e)
		{
			StaticFuncs.error(ActivationAPI.class.getName(), "Unable to Initialize Provision API", e);
		}
	}
	
	/**
	 * Returns null when activation succeeds and a MessageItem when it fails, so a null result
	 * means the code was accepted.
	 */
	public static Object activate(String activationCode) 
	{
		MessageItem errInfo = null;
		if ((provisionProxy != null))
		{
			// Tags the outgoing call with the current HttpRequest instance count before the
			// service is invoked.
			provision.setRequestID(HttpRequest.getInstanceCount());
			ActivateiHub request = new ActivateiHub();
			request.setActivationCode(activationCode);
			try{
				provisionProxy.activateiHub(request);
				StaticFuncs.info("Code activated : " + activationCode);
			}
			catch(RemoteException e)
			{
				AxisFault af = AxisFault.makeFault(e);
				errInfo = new MessageItem(af);
				StaticFuncs.error(ActivationAPI.class.getName(), "Validation error from server: error code = " + errInfo.getKey());

			}
		}
		else
		{
			errInfo = new MessageItem();
			errInfo.setMessage("API is not initialised");
			StaticFuncs.error(ActivationAPI.class.getName(), "API is not initialised");

		}
		return(errInfo);
	}
	
	public static Object getLicenseTerms()
	{
		if ((provisionProxy != null))
		{
			provision.setRequestID(HttpRequest.getInstanceCount());
			try {
				GetLicenseTerms terms = new GetLicenseTerms();
				// Unlike activate, a remote fault here is turned into a MessageItem without being
				// logged.
				GetLicenseTermsResponse response = provisionProxy.getLicenseTerms(terms);
				
				return(response);
			} catch (RemoteException e) {
				AxisFault af = AxisFault.makeFault(e);
				MessageItem errInfo = new MessageItem(af);
				return(errInfo);
			}

		}
		else
		{
			MessageItem errInfo = new MessageItem();
			errInfo.setMessage("API is not initialised");
			StaticFuncs.error(ActivationAPI.class.getName(), "API is not initialised");
			return(errInfo);
		}
	}
	
	/**
	 * Runs a single license-terms lookup by hand and discards the result.
	 */
	public static void main(String[] args)
	{
		try {
		
		getLicenseTerms();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
}
