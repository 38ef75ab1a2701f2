// Stand-in for the report engine's HTML5 gadget model: a needle of a linear gauge; only the members that the portal calls.
package com.obvivio.birt.flash.gadgets;

public class Needle extends GadgetObject
{

	private URLValue clickURL;
	private boolean invokeScript;
	private String script;

	public URLValue getClickURL( )
	{
		return clickURL;
	}

	public void setClickURL( URLValue clickURL )
	{
		this.clickURL = clickURL;
	}

	public boolean isInvokeScript( )
	{
		return invokeScript;
	}

	public void setInvokeScript( boolean invokeScript )
	{
		this.invokeScript = invokeScript;
	}

	public String getScript( )
	{
		return script;
	}

	public void setScript( String script )
	{
		this.script = script;
	}
}
