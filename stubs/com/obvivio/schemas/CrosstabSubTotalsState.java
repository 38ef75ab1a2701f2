// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class CrosstabSubTotalsState implements java.io.Serializable {
	private static final java.util.Map<String, CrosstabSubTotalsState> _table_ = new java.util.HashMap<String, CrosstabSubTotalsState>();

	private final String _value_;

	protected CrosstabSubTotalsState(String value) {
		_value_ = value;
		_table_.put(_value_, this);
	}

	public static final String _all = "all";
	public static final String _none = "none";
	public static final String _partial = "partial";
	public static final CrosstabSubTotalsState all = new CrosstabSubTotalsState(_all);
	public static final CrosstabSubTotalsState none = new CrosstabSubTotalsState(_none);
	public static final CrosstabSubTotalsState partial = new CrosstabSubTotalsState(_partial);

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
