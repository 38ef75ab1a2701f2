// Stand-in for the report server's generated SOAP service locator: only the members that the portal calls.
package com.obvivio.schemas;

public class ActuateAPILocator extends org.apache.axis.client.Service implements ActuateAPI {
	private static final long serialVersionUID = 1L;

	// the report server's address; a setting, this machine by default
	private String ActuateSoapPort_address = "http://localhost:8000";

	private String ActuateSoapPortWSDDServiceName = "ActuateSoapPort";

	public ActuateAPILocator() {
	}

	public ActuateAPILocator(org.apache.axis.EngineConfiguration config) {
		super(config);
	}

	public String getActuateSoapPortAddress() {
		return ActuateSoapPort_address;
	}

	public void setActuateSoapPortEndpointAddress(String address) {
		ActuateSoapPort_address = address;
	}

	public String getActuateSoapPortWSDDServiceName() {
		return ActuateSoapPortWSDDServiceName;
	}

	public void setActuateSoapPortWSDDServiceName(String name) {
		ActuateSoapPortWSDDServiceName = name;
	}

	public ActuateSoapPort getActuateSoapPort() throws javax.xml.rpc.ServiceException {
		java.net.URL endpoint;
		try {
			endpoint = new java.net.URL(ActuateSoapPort_address);
		} catch (java.net.MalformedURLException e) {
			throw new javax.xml.rpc.ServiceException(e);
		}
		return getActuateSoapPort(endpoint);
	}

	public ActuateSoapPort getActuateSoapPort(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
		try {
			ActuateSoapBindingStub _stub = new ActuateSoapBindingStub(portAddress, this);
			_stub.setPortName(getActuateSoapPortWSDDServiceName());
			return _stub;
		} catch (org.apache.axis.AxisFault e) {
			return null;
		}
	}
}
