/*
 * Declares gadget metadata as a base JSONObject plus subscriber and observer lists as JSON values.
 * None of these methods declares IVExecutionException.
 */
package com.obvivio.iv.metadata;

import net.sf.json.JSON;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

public interface IIVGadgetMetadata extends IIVElementMetadata {
	public JSONObject getBase( ) throws JSONException;

	public JSON getSubscribers( ) throws JSONException;

	public JSON getObservers( ) throws JSONException;
}
