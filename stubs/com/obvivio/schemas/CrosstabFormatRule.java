// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class CrosstabFormatRule implements java.io.Serializable {
	private CrosstabFilterCondition condition;
	private Font effect;

	public CrosstabFormatRule() {
	}

	public CrosstabFormatRule(CrosstabFilterCondition condition, Font effect) {
		this.condition = condition;
		this.effect = effect;
	}

	public CrosstabFilterCondition getCondition() {
		return condition;
	}

	public Font getEffect() {
		return effect;
	}
}
