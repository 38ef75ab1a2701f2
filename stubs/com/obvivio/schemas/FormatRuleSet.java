// Stand-in for the report server's SOAP client type: only the members that the portal calls.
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

	public void setFormatRule(int i, FormatRule _value) {
		this.formatRule[i] = _value;
	}
}
