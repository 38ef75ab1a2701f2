// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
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

	public void setCondition(CrosstabFilterCondition condition) {
		this.condition = condition;
	}

	public Font getEffect() {
		return effect;
	}

	public void setEffect(Font effect) {
		this.effect = effect;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(CrosstabFormatRule.class);
	}
}
