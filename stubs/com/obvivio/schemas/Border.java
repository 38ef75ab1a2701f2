// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class Border implements java.io.Serializable {
	private BorderOptions borderBottom;
	private BorderOptions borderLeft;
	private BorderOptions borderRight;
	private BorderOptions borderTop;

	public Border() {
	}

	public BorderOptions getBorderBottom() {
		return borderBottom;
	}

	public void setBorderBottom(BorderOptions borderBottom) {
		this.borderBottom = borderBottom;
	}

	public BorderOptions getBorderLeft() {
		return borderLeft;
	}

	public void setBorderLeft(BorderOptions borderLeft) {
		this.borderLeft = borderLeft;
	}

	public BorderOptions getBorderRight() {
		return borderRight;
	}

	public void setBorderRight(BorderOptions borderRight) {
		this.borderRight = borderRight;
	}

	public BorderOptions getBorderTop() {
		return borderTop;
	}

	public void setBorderTop(BorderOptions borderTop) {
		this.borderTop = borderTop;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(Border.class);
	}
}
