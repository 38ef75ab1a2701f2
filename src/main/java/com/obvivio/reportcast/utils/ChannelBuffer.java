/*
 * Process-wide registry that maps a tenant, report physical name and id triple to a collection of
 * channels. instance() creates the single shared object lazily under the class lock. Each method
 * builds the same lower-cased key "tenant|name|id", so the case of the parts does not matter, and
 * a null part makes the call return null or false without touching the map.
 */
package com.obvivio.reportcast.utils;

import com.obvivio.reportcast.tags.common.ICollectionResult;

import java.util.Collection;
import java.util.Hashtable;
import java.util.LinkedList;

public final class ChannelBuffer {
	private transient Hashtable htChannels = null;
	private static transient ChannelBuffer sharedInstance = null;

	private ChannelBuffer()
	{
		htChannels = new Hashtable();
	}

   public static final synchronized ChannelBuffer instance()
{
	if (sharedInstance==null)
		sharedInstance = new ChannelBuffer();
	return sharedInstance;
}

public final Collection setChannels(String tenant, String rptPhysicalName,
   String rcId, ICollectionResult coll)
{
	if (tenant==null || rptPhysicalName==null || rcId==null) return null;

	String key_ = tenant + "|" + rptPhysicalName + "|" + rcId;
	key_ = key_.toLowerCase();
	Collection c = null;
	if (coll==null)
	c = new LinkedList();
	else
	c = coll.getCollection();

	// Replaces any existing entry for the key; with no result object, an empty LinkedList is
	// stored and returned for callers to fill.
	htChannels.put(key_, c);
	return c;
}

public final Collection getChannels(String tenant, String rptPhysicalName,
   String rcId)
{
	if (tenant==null || rptPhysicalName==null || rcId==null) return null;

	String key_ = tenant + "|" + rptPhysicalName + "|" + rcId;
	key_ = key_.toLowerCase();
	return (Collection) htChannels.get(key_);
}

public final boolean containsKey(String tenant, String rptPhysicalName,
   String rcId)
   {
	if (tenant==null || rptPhysicalName==null || rcId==null) return false;

	String key_ = tenant + "|" + rptPhysicalName + "|" + rcId;
	key_ = key_.toLowerCase();
	return htChannels.containsKey(key_);
   }
}
