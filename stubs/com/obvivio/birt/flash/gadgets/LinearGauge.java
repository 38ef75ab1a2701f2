// Stand-in for the report engine's HTML5 gadget model: the settings of a linear gauge gadget; only the members that the portal calls.
package com.obvivio.birt.flash.gadgets;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

public class LinearGauge extends GadgetObject
{

	private EList<Needle> needle = new BasicEList<Needle>( );
	private boolean showNeedleAbove;
	private boolean showNeedleValue;

	public EList<Needle> getNeedle( )
	{
		return needle;
	}

	public boolean isShowNeedleAbove( )
	{
		return showNeedleAbove;
	}

	public void setShowNeedleAbove( boolean showNeedleAbove )
	{
		this.showNeedleAbove = showNeedleAbove;
	}

	public boolean isShowNeedleValue( )
	{
		return showNeedleValue;
	}

	public void setShowNeedleValue( boolean showNeedleValue )
	{
		this.showNeedleValue = showNeedleValue;
	}
}
