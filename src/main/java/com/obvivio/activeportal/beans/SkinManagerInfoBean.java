/*
 * Carries one skin's listing data for a page. It turns the default and public flags into "checked"
 * or empty strings, and offers the name raw and through StaticFuncs.encode and jsEncode.
 */
package com.obvivio.activeportal.beans;

import com.obvivio.reportcast.utils.StaticFuncs;

import java.io.Serializable;

public class SkinManagerInfoBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String name;
	private String description;
	private String skindefault;
	private String skinpublic;
	private String clonename;

	public SkinManagerInfoBean (String name, String description, boolean bdefault, boolean bpublic, String clonename)
	{
		this.name = name;
		this.description = description;
		this.clonename = clonename;
		
		// getDefault and getPublic return these strings directly as attribute text.
		if (bdefault == true)
			skindefault = "checked";
		else
			skindefault = "";

		if (bpublic == true)
			skinpublic = "checked";
		else
			skinpublic = "";

	}

	/**
	 * Returns "disabled" for the default skin and an empty string otherwise, since skindefault is
	 * empty exactly when bdefault was false.
	 */
	public String getPubDisabled()
	{
		if (skindefault.compareTo("") == 0) return "";
		return "disabled";
	}

	/**
	 * The clone name is only exposed after StaticFuncs.jsEncode.
	 */
	public String getCloneName()
	{
		return StaticFuncs.jsEncode(clonename);
	}
	
	public String getName()
	{
		return name;
	}

	public String getHttpEncodedName()
	{
		return StaticFuncs.encode(name);
	}

	public String getJsEncodedName()
	{
		return StaticFuncs.jsEncode(name);
	}

	public String getDescription()
	{
		return description;
	}


	public String getDefault()
	{
		return skindefault;
	}

	public String getPublic()
	{
		return skinpublic;
	}
}
