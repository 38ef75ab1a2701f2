package com.obvivio.iv.config.schema;

/**
 * The feature lists, one Role element per role name.
 * Bound to XML by FeaturesDescriptor.
 */
public class Features implements java.io.Serializable {

	private java.util.ArrayList _roleList = new java.util.ArrayList();

	public void addRole(Role vRole) {
		_roleList.add(vRole);
	}

	/**
	 * Returns a new array on each call; an empty list gives an empty array, never null.
	 */
	public Role[] getRole() {
		return (Role[]) _roleList.toArray(new Role[_roleList.size()]);
	}

	public int getRoleCount() {
		return _roleList.size();
	}

}
