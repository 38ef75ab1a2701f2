/*
 * Wraps a data view's JSON; setData copies a given object's data array into it, and leaves the
 * existing value when that array is absent.
 */
package com.obvivio.infoapp.model;

import org.json.JSONException;
import org.json.JSONObject;

public class DataView extends Widget
{
    protected DataView(final String id, final JSONObject obj) {
        super(id, obj);
    }

    public void setData(final JSONObject data) throws JSONException {
        obj.putOpt("data", data.optJSONArray("data"));
    }
}
