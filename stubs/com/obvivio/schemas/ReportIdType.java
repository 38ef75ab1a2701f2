// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class ReportIdType implements java.io.Serializable {
	private static final java.util.Map<String, ReportIdType> _table_ = new java.util.HashMap<String, ReportIdType>();

	private final String _value_;

	protected ReportIdType(String value) {
		_value_ = value;
		_table_.put(_value_, this);
	}

	public static final String _Chart = "Chart";
	public static final String _Crosstab = "Crosstab";
	public static final String _Crosstab_T = "Crosstab_T";
	public static final String _Data = "Data";
	public static final String _Dataset = "Dataset";
	public static final String _Document = "Document";
	public static final String _Engine = "Engine";
	public static final String _Extended = "Extended";
	public static final String _FlashCharts = "FlashCharts";
	public static final String _FlashGadgets = "FlashGadgets";
	public static final String _Gadget = "Gadget";
	public static final String _GeneralFlash = "GeneralFlash";
	public static final String _Group = "Group";
	public static final String _Label = "Label";
	public static final String _Label_T = "Label_T";
	public static final String _Mobile = "Mobile";
	public static final String _Selector = "Selector";
	public static final String _SummaryTable = "SummaryTable";
	public static final String _Table = "Table";
	public static final String _Table_T = "Table_T";
	public static final ReportIdType Chart = new ReportIdType(_Chart);
	public static final ReportIdType Crosstab = new ReportIdType(_Crosstab);
	public static final ReportIdType Crosstab_T = new ReportIdType(_Crosstab_T);
	public static final ReportIdType Data = new ReportIdType(_Data);
	public static final ReportIdType Dataset = new ReportIdType(_Dataset);
	public static final ReportIdType Document = new ReportIdType(_Document);
	public static final ReportIdType Engine = new ReportIdType(_Engine);
	public static final ReportIdType Extended = new ReportIdType(_Extended);
	public static final ReportIdType FlashCharts = new ReportIdType(_FlashCharts);
	public static final ReportIdType FlashGadgets = new ReportIdType(_FlashGadgets);
	public static final ReportIdType Gadget = new ReportIdType(_Gadget);
	public static final ReportIdType GeneralFlash = new ReportIdType(_GeneralFlash);
	public static final ReportIdType Group = new ReportIdType(_Group);
	public static final ReportIdType Label = new ReportIdType(_Label);
	public static final ReportIdType Label_T = new ReportIdType(_Label_T);
	public static final ReportIdType Mobile = new ReportIdType(_Mobile);
	public static final ReportIdType Selector = new ReportIdType(_Selector);
	public static final ReportIdType SummaryTable = new ReportIdType(_SummaryTable);
	public static final ReportIdType Table = new ReportIdType(_Table);
	public static final ReportIdType Table_T = new ReportIdType(_Table_T);

	public String getValue() {
		return _value_;
	}

	public static ReportIdType fromValue(String value) throws IllegalArgumentException {
		ReportIdType enumeration = _table_.get(value);
		if (enumeration == null) {
			throw new IllegalArgumentException();
		}
		return enumeration;
	}

	public static ReportIdType fromString(String value) throws IllegalArgumentException {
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
