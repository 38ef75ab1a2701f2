package com.obvivio.reportcast.dstruct;

/**
 * Data storage class. Extends AcProperties. Stores one permission entry of a file, folder or
 * channel: the role or user it applies to and its access right letters.
 */
public class Privilege extends AcProperties {

	/* ACCESSORS */
	public final String getRoleID() { return this.getProperty("RoleId"); }
	public final String getUserID() { return this.getProperty("UserId"); }
	public final String getPermissions() { return this.getProperty("AccessRight"); }
}
