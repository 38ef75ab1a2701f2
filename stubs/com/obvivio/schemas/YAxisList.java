// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class YAxisList implements java.io.Serializable {
	private YAxis[] YAxis;

	public YAxisList() {
	}

	public YAxis[] getYAxis() {
		return YAxis;
	}

	public void setYAxis(YAxis[] YAxis) {
		this.YAxis = YAxis;
	}

	public YAxis getYAxis(int i) {
		return this.YAxis[i];
	}
}
