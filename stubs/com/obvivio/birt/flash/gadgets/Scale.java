// Stand-in for the report engine's HTML5 gadget model: the scale of a gadget; only the members that the portal calls.
package com.obvivio.birt.flash.gadgets;

import org.eclipse.birt.chart.model.data.ScriptExpression;

public class Scale extends GadgetObject
{

	private ScriptExpression minExpression;
	private ScriptExpression maxExpression;
	private int majorTickMarksCount;
	private boolean autoAdjustMajorTickMarks;

	public ScriptExpression getMinExpression( )
	{
		return minExpression;
	}

	public void setMinExpression( ScriptExpression minExpression )
	{
		this.minExpression = minExpression;
	}

	public ScriptExpression getMaxExpression( )
	{
		return maxExpression;
	}

	public void setMaxExpression( ScriptExpression maxExpression )
	{
		this.maxExpression = maxExpression;
	}

	public int getMajorTickMarksCount( )
	{
		return majorTickMarksCount;
	}

	public void setMajorTickMarksCount( int majorTickMarksCount )
	{
		this.majorTickMarksCount = majorTickMarksCount;
	}

	public boolean isAutoAdjustMajorTickMarks( )
	{
		return autoAdjustMajorTickMarks;
	}

	public void setAutoAdjustMajorTickMarks( boolean autoAdjustMajorTickMarks )
	{
		this.autoAdjustMajorTickMarks = autoAdjustMajorTickMarks;
	}
}
