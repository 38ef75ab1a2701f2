/*
 * Holds a report page layout as plain mutable state: orientation, paper type, width and height as
 * strings, an optional layout preference and four Margin values. Each property has its own getter
 * and setter, and no setter checks or adjusts any other property.
 */
package com.obvivio.erni.controller.datatype;

import com.obvivio.schemas.LayoutType;
import com.obvivio.schemas.Margin;

public class ERNIPageLayout
{
	/**
	 * Defaults apply until a setter runs: orientation "auto" and type "us-letter", while width and
	 * height start as empty strings rather than null.
	 */
	private String orientation = "auto";
	private String type = "us-letter";
	private String width = "";
	private String height = "";
	/**
	 * The layout preference and all four margins start null, so their getters return null until
	 * set.
	 */
	private LayoutType layoutPreference = null;

	private Margin topMargin = null;
	private Margin bottomMargin = null;
	private Margin leftMargin = null;
	private Margin rightMargin = null;
	
	
	public ERNIPageLayout()
	{
		
	}
	public void setOrientation(String orientation)
	{
		this.orientation = orientation;
	}
	public void setType(String type)
	{
		this.type = type;
	}
	public void setWidth(String width)
	{
		this.width = width;
	}
	public void setHeight(String height)
	{
		this.height = height;
	}
	public String getOrientation()
	{
		return orientation;
	}
	public String getType()
	{
		return type;
	}
	public String getWidth()
	{
		return width;
	}
	public String getHeight()
	{
		return height;
	}
	public void setLayoutPreference(LayoutType p)
	{
		layoutPreference = p;
	}
	public LayoutType getLayoutPreference()
	{
		return layoutPreference;
	}
	
	public void setTopMargin(Margin margin)
	{
		topMargin = margin;
	}
	public void setBottomMargin(Margin margin)
	{
		this.bottomMargin = margin;
	}	
	public void setLeftMargin(Margin margin)
	{
		this.leftMargin = margin;
	}	
	public void setRightMargin(Margin margin)
	{
		this.rightMargin = margin;
	}	
	
	/**
	 * These value-and-unit overloads build a new Margin and replace any Margin stored before. The
	 * Margin-object overloads above store the reference they are given.
	 */
	public void setTopMargin(String value, String unit)
	{
		topMargin = new Margin(value, unit);
	}	
	public void setBottomMargin(String value, String unit)
	{
		bottomMargin = new Margin(value, unit);
	}	
	public void setLeftMargin(String value, String unit)
	{
		leftMargin = new Margin(value, unit);
	}	
	public void setRightMargin(String value, String unit)
	{
		rightMargin = new Margin(value, unit);
	}	

	
	public Margin getTopMargin()
	{
		return topMargin;
	}
	public Margin getBottomMargin()
	{
		return bottomMargin;
	}	
	public Margin getLeftMargin()
	{
		return leftMargin;
	}	
	public Margin getRightMargin()
	{
		return rightMargin;
	}	

}
