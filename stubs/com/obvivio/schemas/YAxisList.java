// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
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

	public void setYAxis(int i, YAxis _value) {
		this.YAxis[i] = _value;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(YAxisList.class);
	}
}
