// Stand-in for the report engine's HTML5 gadget model: the settings of a bullet gadget; only the members that the portal calls.
package com.obvivio.birt.flash.gadgets;

public class Bullet extends GadgetObject
{

	private BulletPlot bulletPlot;

	public BulletPlot getBulletPlot( )
	{
		return bulletPlot;
	}

	public void setBulletPlot( BulletPlot bulletPlot )
	{
		this.bulletPlot = bulletPlot;
	}
}
