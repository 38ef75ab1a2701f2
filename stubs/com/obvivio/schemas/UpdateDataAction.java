// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class UpdateDataAction implements java.io.Serializable {
	private static final java.util.Map<String, UpdateDataAction> _table_ = new java.util.HashMap<String, UpdateDataAction>();

	private final String _value_;

	protected UpdateDataAction(String value) {
		_value_ = value;
		_table_.put(_value_, this);
	}

	public static final String _Close = "Close";
	public static final String _Enable = "Enable";
	public static final String _None = "None";
	public static final String _Refresh = "Refresh";
	public static final UpdateDataAction Close = new UpdateDataAction(_Close);
	public static final UpdateDataAction Enable = new UpdateDataAction(_Enable);
	public static final UpdateDataAction None = new UpdateDataAction(_None);
	public static final UpdateDataAction Refresh = new UpdateDataAction(_Refresh);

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
