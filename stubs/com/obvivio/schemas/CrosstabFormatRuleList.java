// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class CrosstabFormatRuleList implements java.io.Serializable {
	private CrosstabFormatRule[] formatRule;

	public CrosstabFormatRuleList() {
	}

	public CrosstabFormatRule[] getFormatRule() {
		return formatRule;
	}

	public void setFormatRule(CrosstabFormatRule[] formatRule) {
		this.formatRule = formatRule;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(CrosstabFormatRuleList.class);
	}
}
