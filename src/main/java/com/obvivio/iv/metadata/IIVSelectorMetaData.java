/*
 * Declares selector base and format lookups, both returned as untyped Objects. The interface does
 * not extend IIVElementMetadata, so an implementation gets none of the shared element methods from
 * it.
 */
package com.obvivio.iv.metadata;

import com.obvivio.iv.exception.IVExecutionException;

import net.sf.json.JSONException;

public interface IIVSelectorMetaData {
	public Object getSelectorBase( ) throws JSONException, IVExecutionException;

	public Object getSelectorFormat( ) throws JSONException;
}
