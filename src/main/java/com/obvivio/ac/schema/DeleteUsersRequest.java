package com.obvivio.ac.schema;

import java.util.ArrayList;

/**
 * Names the users to delete. The list is null when the request names none.
 */
public class DeleteUsersRequest extends SecuredRequest
{
	private ArrayList<String> users;

	public ArrayList<String> getUsers()
	{
		return users;
	}

	public void setUsers( ArrayList<String> users )
	{
		this.users = users;
	}
}
