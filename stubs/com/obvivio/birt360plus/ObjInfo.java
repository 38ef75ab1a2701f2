// Stand-in for the gadget service client's object entry (a report gadget's name and id): only the members that the portal calls.
package com.obvivio.birt360plus;

import java.io.Serializable;

public class ObjInfo implements Serializable
{

	private static final long serialVersionUID = 1L;

	private String name;
	private int id;

	public ObjInfo( String name, int id )
	{
		this.name = name;
		this.id = id;
	}

	public String getName( )
	{
		return name;
	}

	public int getId( )
	{
		return id;
	}
}
