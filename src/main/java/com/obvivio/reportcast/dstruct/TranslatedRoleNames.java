/*
 * Holds display names for the Administrator, Operator and All roles, read from properties of the
 * same names.
 */
package com.obvivio.reportcast.dstruct;

public class TranslatedRoleNames extends AcProperties
{
	public final String getAdministrator(){ return getProperty("Administrator"); }
	public final String getOperator(){ return getProperty("Operator"); }
	public final String getAll(){ return getProperty("All"); }
}
