// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

/**
 * Six fixed instances, each stored by value in a static map; equality is identity only, and
 * hashCode hashes the value string.
 */
public class FlashGadgetType implements java.io.Serializable {
	private static final java.util.Map<String, FlashGadgetType> _table_ = new java.util.HashMap<String, FlashGadgetType>();

	private final String _value_;

	protected FlashGadgetType(String value) {
		_value_ = value;
		_table_.put(_value_, this);
	}

	public static final String _Bullet = "Bullet";
	public static final String _Cylinder = "Cylinder";
	public static final String _LinearGauge = "LinearGauge";
	public static final String _Meter = "Meter";
	public static final String _Spark = "Spark";
	public static final String _Thermometer = "Thermometer";
	public static final FlashGadgetType Bullet = new FlashGadgetType(_Bullet);
	public static final FlashGadgetType Cylinder = new FlashGadgetType(_Cylinder);
	public static final FlashGadgetType LinearGauge = new FlashGadgetType(_LinearGauge);
	public static final FlashGadgetType Meter = new FlashGadgetType(_Meter);
	public static final FlashGadgetType Spark = new FlashGadgetType(_Spark);
	public static final FlashGadgetType Thermometer = new FlashGadgetType(_Thermometer);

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
