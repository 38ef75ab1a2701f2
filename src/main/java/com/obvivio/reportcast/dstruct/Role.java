/*
 * Holds a role's id, name and description, read from properties under lowercase keys.
 */
package com.obvivio.reportcast.dstruct;

public class Role extends AcProperties {
    public Role() {
        super();
    }
    public final String getID() { return getProperty("id"); }
    public final String getName() { return getProperty("name"); }
    public final String getDescription() { return getProperty("description"); }
}
