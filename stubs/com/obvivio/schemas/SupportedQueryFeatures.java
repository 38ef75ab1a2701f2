// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class SupportedQueryFeatures implements java.io.Serializable {
	private static final java.util.Map<String, SupportedQueryFeatures> _table_ = new java.util.HashMap<String, SupportedQueryFeatures>();

	private final String _value_;

	protected SupportedQueryFeatures(String value) {
		_value_ = value;
		_table_.put(_value_, this);
	}

	public static final String _UI_Version_2 = "UI_Version_2";
	public static final SupportedQueryFeatures UI_Version_2 = new SupportedQueryFeatures(_UI_Version_2);

	public String getValue() {
		return _value_;
	}

	public boolean equals(Object obj) {
		return obj == this;
	}

	public int hashCode() {
		return toString().hashCode();
	}

	public String toString() {
		return _value_;
	}
}
