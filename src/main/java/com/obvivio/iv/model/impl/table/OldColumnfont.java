/*
 * Holds a column's body font and alignment together with its header font and alignment as one
 * value, exposed through package-level fields and plain getters and setters.
 */
package com.obvivio.iv.model.impl.table;

import com.obvivio.schemas.Font;

class OldColumnfont {
	Font font;
	String alignment;
	Font headerFont;
	String headerAlignment;

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public OldColumnfont() {
	}

	/**
	 * Stores the four values as given; none of them is checked.
	 */
	public OldColumnfont(Font font, String align, Font headerFont, String headerAlignment) {
		this.font = font;
		this.alignment = align;
		this.headerFont = headerFont;
		this.headerAlignment = headerAlignment;
	}

	public String getAlignment() {
		return alignment;
	}

	public void setAlignment(String alignment) {
		this.alignment = alignment;
	}

	public Font getHeaderFont() {
		return headerFont;
	}

	public void setHeaderFont(Font headerFont) {
		this.headerFont = headerFont;
	}

	public String getHeaderAlignment() {
		return headerAlignment;
	}

	public void setHeaderAlignment(String headerAlignment) {
		this.headerAlignment = headerAlignment;
	}
}
