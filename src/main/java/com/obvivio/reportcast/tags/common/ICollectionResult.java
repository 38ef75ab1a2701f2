package com.obvivio.reportcast.tags.common;

import java.util.Collection;

/**
 * Collection result is an interface which indicates that 
 * the object provides a <CODE>Collection</CODE>
 * and that it follows the request/response pattern.
 *
 */
public interface ICollectionResult 
{
	/** Return an emulation of a collection. */
	public Collection getCollection();
	
	/** Return whether any items are contained in this object. */
	public boolean isEmpty();
} //end interface ICollectionResult
