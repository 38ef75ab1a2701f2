// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.provisioning;

public class GetLicenseTermsResponseActivationState implements java.io.Serializable {
	private static final java.util.Map<String, GetLicenseTermsResponseActivationState> _table_ = new java.util.HashMap<String, GetLicenseTermsResponseActivationState>();

	private final String _value_;

	protected GetLicenseTermsResponseActivationState(String value) {
		_value_ = value;
		_table_.put(_value_, this);
	}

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
