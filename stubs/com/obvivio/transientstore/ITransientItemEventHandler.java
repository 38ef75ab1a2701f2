// Stand-in for the report server's transient item listener: told when the store removes an item.
package com.obvivio.transientstore;

public interface ITransientItemEventHandler
{
	/** Called once the item has been removed from the store and cleaned up. */
	void onCleanUp( ITransientItem item );
}
