// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class CellDefinition implements java.io.Serializable {
	private Alignment alignment;
	private int cellIndex;
	private Font font;
	private int level;
	private int rowIndex;
	private boolean isHeader;

	public CellDefinition() {
	}

	public Alignment getAlignment() {
		return alignment;
	}

	public int getCellIndex() {
		return cellIndex;
	}

	public Font getFont() {
		return font;
	}

	public int getLevel() {
		return level;
	}

	public int getRowIndex() {
		return rowIndex;
	}

	public boolean isIsHeader() {
		return isHeader;
	}
}
