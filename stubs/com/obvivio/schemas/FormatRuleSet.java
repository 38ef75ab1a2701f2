// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class FormatRuleSet implements java.io.Serializable {
	private FormatRule[] formatRule;

	public FormatRuleSet() {
	}

	public FormatRule[] getFormatRule() {
		return formatRule;
	}

	public void setFormatRule(FormatRule[] formatRule) {
		this.formatRule = formatRule;
	}

	public FormatRule getFormatRule(int i) {
		return this.formatRule[i];
	}

	public void setFormatRule(int i, FormatRule _value) {
		this.formatRule[i] = _value;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(FormatRuleSet.class);
	}
}
