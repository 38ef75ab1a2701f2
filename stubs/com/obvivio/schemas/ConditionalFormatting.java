// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class ConditionalFormatting implements java.io.Serializable {
	private BoundDataColumnList bindings;
	private ColumnDefinitionGroup columns;
	private Font font;

	public ConditionalFormatting() {
	}

	public BoundDataColumnList getBindings() {
		return bindings;
	}

	public void setBindings(BoundDataColumnList bindings) {
		this.bindings = bindings;
	}

	public ColumnDefinitionGroup getColumns() {
		return columns;
	}

	public void setColumns(ColumnDefinitionGroup columns) {
		this.columns = columns;
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(ConditionalFormatting.class);
	}
}
