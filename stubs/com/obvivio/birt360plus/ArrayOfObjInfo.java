// Stand-in for the gadget service client's list of object entries: only the members that the portal calls.
package com.obvivio.birt360plus;

import java.io.Serializable;

public class ArrayOfObjInfo implements Serializable
{

	private static final long serialVersionUID = 1L;

	private ObjInfo[] objInfo;

	public ArrayOfObjInfo( ObjInfo[] objInfo )
	{
		this.objInfo = objInfo;
	}

	public ObjInfo[] getObjInfo( )
	{
		return objInfo;
	}
}
