// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class FilterExpression implements java.io.Serializable {
	private FilterClause clause;

	public FilterExpression() {
	}

	public FilterClause getClause() {
		return clause;
	}

	public void setClause(FilterClause clause) {
		this.clause = clause;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(FilterExpression.class);
	}
}
