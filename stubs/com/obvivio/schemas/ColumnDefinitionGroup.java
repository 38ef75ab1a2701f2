// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class ColumnDefinitionGroup implements java.io.Serializable {
	private TableColumnDefinition[] columnDef;

	public ColumnDefinitionGroup() {
	}

	public ColumnDefinitionGroup(TableColumnDefinition[] columnDef) {
		this.columnDef = columnDef;
	}

	public TableColumnDefinition[] getColumnDef() {
		return columnDef;
	}

	public void setColumnDef(TableColumnDefinition[] columnDef) {
		this.columnDef = columnDef;
	}

	public TableColumnDefinition getColumnDef(int i) {
		return this.columnDef[i];
	}

	public void setColumnDef(int i, TableColumnDefinition _value) {
		this.columnDef[i] = _value;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(ColumnDefinitionGroup.class);
	}
}
