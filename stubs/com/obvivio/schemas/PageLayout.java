// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class PageLayout implements java.io.Serializable {
	private String height;
	private LayoutType layoutType;
	private Margin marginBottom;
	private Margin marginLeft;
	private Margin marginRight;
	private Margin marginTop;
	private String orientation;
	private String type;
	private String width;

	public PageLayout() {
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public LayoutType getLayoutType() {
		return layoutType;
	}

	public void setLayoutType(LayoutType layoutType) {
		this.layoutType = layoutType;
	}

	public Margin getMarginBottom() {
		return marginBottom;
	}

	public void setMarginBottom(Margin marginBottom) {
		this.marginBottom = marginBottom;
	}

	public Margin getMarginLeft() {
		return marginLeft;
	}

	public void setMarginLeft(Margin marginLeft) {
		this.marginLeft = marginLeft;
	}

	public Margin getMarginRight() {
		return marginRight;
	}

	public void setMarginRight(Margin marginRight) {
		this.marginRight = marginRight;
	}

	public Margin getMarginTop() {
		return marginTop;
	}

	public void setMarginTop(Margin marginTop) {
		this.marginTop = marginTop;
	}

	public String getOrientation() {
		return orientation;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(PageLayout.class);
	}
}
