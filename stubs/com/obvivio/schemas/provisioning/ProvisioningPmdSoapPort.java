// Stand-in for the report server's SOAP port type: only the members that the portal calls.
package com.obvivio.schemas.provisioning;

public interface ProvisioningPmdSoapPort extends java.rmi.Remote {
	public void activateiHub(ActivateiHub request) throws java.rmi.RemoteException;

	public GetLicenseTermsResponse getLicenseTerms(GetLicenseTerms request) throws java.rmi.RemoteException;
}
