// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ConditionalFormatting implements java.io.Serializable {
	private BoundDataColumnList bindings;
	private ColumnDefinitionGroup columns;
	private Font font;

	public ConditionalFormatting() {
	}

	public void setBindings(BoundDataColumnList bindings) {
		this.bindings = bindings;
	}

	public void setColumns(ColumnDefinitionGroup columns) {
		this.columns = columns;
	}

	public void setFont(Font font) {
		this.font = font;
	}
}
