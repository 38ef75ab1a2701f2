// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class Administrate implements java.io.Serializable {
	private AdminOperation[] adminOperation;

	public Administrate() {
	}

	public AdminOperation[] getAdminOperation() {
		return adminOperation;
	}

	public void setAdminOperation(AdminOperation[] adminOperation) {
		this.adminOperation = adminOperation;
	}
}
