/*
 * Wraps a screen's JSON and exposes its data views as DataView wrappers built from the dataviews
 * object.
 */
package com.obvivio.infoapp.model;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONObject;

public class Screen extends Widget
{
    protected Screen(final String id, final JSONObject obj) {
        super(id, obj);
    }

    public DataView getDataView(final String id) {
        return null;
    }

    /**
     * Builds new wrappers on each call around the stored JSON objects, so setData on one writes
     * into this screen's JSON; entries that are not objects are skipped, and no dataviews gives an
     * empty set.
     */
    public Set<DataView> getDataViews() {
        final Set<DataView> views = new LinkedHashSet<DataView>();
        final JSONObject dataviews = obj.optJSONObject("dataviews");
        if (dataviews != null) {
            final Iterator iterator = dataviews.keys();
            while(iterator.hasNext()) {
                final String key = (String) iterator.next();
                final JSONObject jsonobject = dataviews.optJSONObject(key);
                if (jsonobject != null) {
                    views.add(new DataView(key, jsonobject));
                }
            }
        }
        return views;
    }
}
