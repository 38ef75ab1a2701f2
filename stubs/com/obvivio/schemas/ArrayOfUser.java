// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ArrayOfUser implements java.io.Serializable {
	private User[] user;

	public ArrayOfUser() {
	}

	public ArrayOfUser(User[] user) {
		this.user = user;
	}

	public User[] getUser() {
		return user;
	}

	public User getUser(int i) {
		return this.user[i];
	}
}
