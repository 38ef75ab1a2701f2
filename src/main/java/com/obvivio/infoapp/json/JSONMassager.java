/*
 * Walks a JSON object tree depth first and hands each object to a visitor that the factory picks
 * for it. A parent is visited only after all of its nested object values. `massage` first
 * initializes the factory with the root and then starts the walk, where the root gets a null name.
 * It returns this, so calls can be chained.
 */
package com.obvivio.infoapp.json;

import com.obvivio.infoapp.json.visitor.IJSONVisitor;
import com.obvivio.infoapp.json.visitor.IJSONVisitorFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.birt.report.service.api.ReportServiceException;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONMassager {

	protected JSONObject json = null; 

	public JSONMassager(JSONObject json) throws JSONException {
		this.json = json;
	}

	public JSONMassager massage(IJSONVisitorFactory factory) throws JSONException, ReportServiceException {
		factory.initialize(this.json);
		traverse(null, this.json, factory);
		return this;
	}

	// Visits nested objects first, then the object itself.
	private void traverse(String name, JSONObject jsobj, IJSONVisitorFactory factory) throws JSONException, ReportServiceException {
		// Keys are copied up front, so keys that visitors add to this object during the recursion,
		// such as on the shared root, do not disturb the loop.
		final List keys = new ArrayList();
		for (final Iterator all = jsobj.keys(); all.hasNext();) {
			keys.add(all.next());
		}
		final Iterator it = keys.iterator();
		while (it.hasNext()) {
			final String key = (String)it.next();
			final Object value = jsobj.opt(key);

			// Only direct `JSONObject` values are descended into, so arrays, and any objects
			// inside them, are never visited.
			if (value instanceof JSONObject ) {
				traverse(key, (JSONObject)value, factory);
			}
		}

		final IJSONVisitor visitor = factory.getVisitor(jsobj);
		assert (visitor != null);

		visitor.visit(name, jsobj);
	}
}
