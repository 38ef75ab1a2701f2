/*
 * Supplies a request-specific SkinManager; this version returns null for every request.
 */
package com.obvivio.activeportal.skin;

import javax.servlet.http.HttpServletRequest;

public class SkinManagerAdapter
{

	public SkinManagerAdapter()
	{
		super();
	}
	
	public SkinManager getInstance(HttpServletRequest request)
	{
		return(null);
	}


}
