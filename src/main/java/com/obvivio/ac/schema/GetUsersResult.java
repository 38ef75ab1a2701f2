package com.obvivio.ac.schema;

import java.util.ArrayList;
import java.util.List;

public class GetUsersResult extends FilteredResult
{	
	private String fetchHandle;

		
	/**
	 * Returns a unique identifier for this fetch session.
	 * 
	 * @return a unique identifier for this fetch session.
	 */
	public String getFetchHandle( )
	{
		return fetchHandle;
	}
	
	/**
	 * Sets the unique identifier for a fetch session.
	 * 
	 * @param fetchHandle fetch handle for the session.
	 */
	public void setFetchHandle( String fetchHandle )
	{
		this.fetchHandle = fetchHandle;
	}

	private final ArrayList<ViewUser> users = new ArrayList<ViewUser>();
	 
	public ViewUser[] getUsers() 
	{ 
		// Each call returns a new array, so changing the array leaves this result unchanged. The
		// ViewUser objects themselves are shared.
		return users.toArray( new ViewUser[0] );
	}

	
	public void setUsers(List<ViewUser> userList)
	{ 		
		// Replaces the current contents. The elements are copied by reference, and a null list
		// throws NullPointerException in the loop.
		users.clear();
		for (ViewUser user: userList)
		  users.add(user);
	
	}
	
	public void addAdministrator( User administrator )
	{
		// Wraps the administrator and appends it after any users already present.
		users.add( new ViewUser( administrator ) );
	}

	

}
