// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class FormatRule implements java.io.Serializable {
	private FilterClause condition;
	private Font effect;

	public FormatRule() {
	}

	public FilterClause getCondition() {
		return condition;
	}

	public void setCondition(FilterClause condition) {
		this.condition = condition;
	}

	public Font getEffect() {
		return effect;
	}

	public void setEffect(Font effect) {
		this.effect = effect;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(FormatRule.class);
	}
}
