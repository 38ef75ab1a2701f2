// Stand-in for the report server's generated SOAP service interface: only the members that the portal calls.
package com.obvivio.schemas;

public interface ActuateAPI extends javax.xml.rpc.Service {
	public String getActuateSoapPortAddress();

	public ActuateSoapPort getActuateSoapPort() throws javax.xml.rpc.ServiceException;

	public ActuateSoapPort getActuateSoapPort(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
