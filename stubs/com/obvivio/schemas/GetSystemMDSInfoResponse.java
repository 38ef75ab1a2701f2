// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetSystemMDSInfoResponse implements java.io.Serializable {
	private MDSInfo[] mDSInfo;

	public GetSystemMDSInfoResponse() {
	}

	public void setMDSInfo(MDSInfo[] mDSInfo) {
		this.mDSInfo = mDSInfo;
	}
}
