/*
 * Per-object callback of a traversal; name is the object's key in its parent, or null for the
 * root.
 */
package com.obvivio.infoapp.json.visitor;

import org.eclipse.birt.report.service.api.ReportServiceException;
import org.json.JSONException;
import org.json.JSONObject;

public interface IJSONVisitor {

	public void visit(String name, JSONObject jsobj ) throws JSONException, ReportServiceException ;

}
