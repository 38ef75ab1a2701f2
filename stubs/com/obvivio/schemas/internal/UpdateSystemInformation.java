// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.internal;

public class UpdateSystemInformation implements java.io.Serializable {
	private UpdateSystemPassword updateSystemPassword;
	private Integer systemPasswordEncryptLevel;

	public UpdateSystemInformation() {
	}

	public UpdateSystemPassword getUpdateSystemPassword() {
		return updateSystemPassword;
	}

	public Integer getSystemPasswordEncryptLevel() {
		return systemPasswordEncryptLevel;
	}
}
