package com.obvivio.iv.metadata;

import net.sf.json.JSONException;

/** 
 * API interface for label metadata.
 */
public interface IIVLabelMetadata extends IIVElementMetadata {
	/**
	 * The font is returned as Object, so callers must check the runtime type.
	 */
	public Object getFont( ) throws JSONException;
}
