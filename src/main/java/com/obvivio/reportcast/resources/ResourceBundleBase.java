/*
 * Lets subclasses fill a ListResourceBundle by overriding init(), which stores their key/value
 * rows through setResourceTable().
 */
package com.obvivio.reportcast.resources;

import java.util.ListResourceBundle;

public class ResourceBundleBase extends ListResourceBundle
{
    private transient Object[][] resourceTable = null;

    protected ResourceBundleBase()
    {
        init();
    }

    protected void init()
    {
        setResourceTable( new Object[][]
        {
            // add any Object[] combination here...
            new Object[0]
        } );
    }

    protected final void setResourceTable( Object[][] resourceTable )
    {
        this.resourceTable = resourceTable;
    }

    public final Object[][] getContents()
    {
        // Reruns init() to build the table if nothing has stored one yet, rather than returning
        // null.
        if ( resourceTable == null )
        {
            init();
        }

        return resourceTable;
    }
}
