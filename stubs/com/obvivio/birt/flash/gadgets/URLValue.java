// Stand-in for the report engine's HTML5 gadget model: the link that a click on a gadget follows; only the members that the portal calls.
package com.obvivio.birt.flash.gadgets;

public class URLValue extends GadgetObject
{

	private String baseURL;
	private String parameterName;

	public String getBaseURL( )
	{
		return baseURL;
	}

	public void setBaseURL( String baseURL )
	{
		this.baseURL = baseURL;
	}

	public String getParameterName( )
	{
		return parameterName;
	}

	public void setParameterName( String parameterName )
	{
		this.parameterName = parameterName;
	}
}
