// Stand-in for the gadget service client's port: only the members that the portal calls.
package com.obvivio.birt360plus;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface SgiCoreServiceSoap extends Remote
{

	/**
	 * @param type
	 *            kind of the objects to list
	 * @return the objects of the service of that kind
	 */
	ArrayOfObjInfo getObjectList( String type ) throws RemoteException;
}
