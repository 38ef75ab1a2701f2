/*
 * Wraps a chart Legend to expose its visibility, position, item type and title, plus two font
 * views. getFont wraps the legend's title Label in an IVChartFont, and getLabelFont wraps the
 * legend itself in an IVChartLegendLabelFont. Both return new wrappers on each call, which edit
 * the same model objects as this class. Most methods do nothing or return a fallback when legend
 * is null.
 */
package com.obvivio.iv.model.impl.chart;

import com.obvivio.iv.model.chart.IIVChartFont;
import com.obvivio.iv.model.chart.IIVLegend;
import com.obvivio.iv.model.impl.IVElement;

import org.eclipse.birt.chart.model.attribute.LegendItemType;
import org.eclipse.birt.chart.model.attribute.Orientation;
import org.eclipse.birt.chart.model.attribute.Position;
import org.eclipse.birt.chart.model.attribute.impl.TextImpl;
import org.eclipse.birt.chart.model.component.Label;
import org.eclipse.birt.chart.model.component.impl.LabelImpl;
import org.eclipse.birt.chart.model.layout.Legend;
import org.eclipse.birt.report.model.api.ReportDesignHandle;

public class IVLegend extends IVElement implements IIVLegend
{

	private Legend legend = null;

	public IVLegend(ReportDesignHandle designHandle, Legend legend)
	{
		super(designHandle);
		this.legend = legend;
	}

	/**
	 * The returned wrapper holds the title Label, so font changes made through it apply straight
	 * to the legend title; a legend without a title yields a wrapper with a null label.
	 */
	public IIVChartFont getFont()
	{
		if (legend != null)
		{
			return new IVChartFont(designHandle, legend.getTitle());
		}
		return null;
	}
	
	public IIVChartFont getLabelFont() {
		if (legend != null)
		{
			return new IVChartLegendLabelFont(designHandle, legend);
		}
		return null;
		
	}

	/**
	 * Requires a non-null legend, and returns the integer value of its Position.
	 */
	public int getPosition()
	{
		return legend.getPosition().getValue();
	}

	public String getTitle()
	{
		if (legend != null && legend.getTitle() != null)
		{
			return legend.getTitle().getCaption().getValue();
		}
		return "";
	}

	public boolean isTitleVisible()
	{
		if (legend != null && legend.getTitle() != null)
		{
			return legend.getTitle().isVisible();
		}
		return false;
	}

	public boolean isVisible()
	{
		if (legend != null)
		{
			return legend.isVisible();
		}
		return false;
	}

	/**
	 * Matching is case-insensitive: "pie chart" lists categories and "Meter Chart" lists series.
	 * Any other value leaves the item type unchanged.
	 */
	public void setItemType(String value)
	{
		if (legend != null)
		{
			if ("Pie Chart".equalsIgnoreCase( value ))
			{
				legend.setItemType( LegendItemType.CATEGORIES_LITERAL );
			}
			else if ("Meter Chart".equalsIgnoreCase( value ))
			{
				legend.setItemType( LegendItemType.SERIES_LITERAL );
			}
		}
	}	

	public void setPosition(int position)
	{
		if (legend != null)
		{
			// Positions other than 0 to 3 still set the position but keep the current orientation.
			legend.setPosition(Position.get(position));
			// positions 0 and 1 lay the legend out horizontally, 2 and 3 vertically
			switch (position)
			{
				case 0:
				case 1:
					legend.setOrientation(Orientation.HORIZONTAL_LITERAL);
					break;
				case 2:
				case 3:
					legend.setOrientation(Orientation.VERTICAL_LITERAL);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * When no title exists, a default Label carrying the text is created and attached. A non-null
	 * title makes the title visible and a null title hides it, so setTitle(null) keeps the title
	 * object but hides it.
	 */
	public void setTitle(String titleText)
	{
		if (legend != null)
		{
			if (legend.getTitle() != null)
			{
				legend.getTitle().getCaption().setValue(titleText);
			}
			else
			{
				Label title = LabelImpl.createDefault();
				title.setCaption(TextImpl.createDefault(titleText));
				legend.setTitle(title);
			}
			if (titleText != null)
			{
				legend.getTitle().setVisible(true);
			}
			else
			{
				legend.getTitle().setVisible(false);
			}
		}
	}

	/**
	 * A null flag or a missing title makes this call do nothing.
	 */
	public void setTitleVisible(Boolean visible)
	{
		if (visible != null && legend != null && legend.getTitle() != null)
		{
			legend.getTitle().setVisible(visible.booleanValue());
		}
	}

	public void setVisible(boolean visible)
	{
		if (legend != null)
		{
			legend.setVisible(visible);
		}
	}
	
	public String getElementTypeString()
	{
		return "LEGEND";
	}	
}
