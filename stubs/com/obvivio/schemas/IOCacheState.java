// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

/**
 * Generated Axis enumerations define readResolve to return the registered constant, but this stub
 * does not, so a Java-deserialized copy is a separate object that identity-based equals never
 * matches with DEFAULT.
 */
public class IOCacheState implements java.io.Serializable {
	private static final java.util.Map<String, IOCacheState> _table_ = new java.util.HashMap<String, IOCacheState>();

	private final String _value_;

	protected IOCacheState(String value) {
		_value_ = value;
		_table_.put(_value_, this);
	}

	public static final String _DEFAULT = "DEFAULT";
	public static final IOCacheState DEFAULT = new IOCacheState(_DEFAULT);

	public String getValue() {
		return _value_;
	}

	public static IOCacheState fromValue(String value) throws IllegalArgumentException {
		IOCacheState enumeration = _table_.get(value);
		if (enumeration == null) {
			throw new IllegalArgumentException();
		}
		return enumeration;
	}

	public static IOCacheState fromString(String value) throws IllegalArgumentException {
		return fromValue(value);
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
