/*
 * Does nothing, so factories can hand it out for types that need no work in a pass.
 */
package com.obvivio.infoapp.json.visitor;

import org.json.JSONException;
import org.json.JSONObject;

public class VoidVisitor implements IJSONVisitor {

	public VoidVisitor(){
	}

	@Override
	public void visit(String name, JSONObject jsobj ) throws JSONException {
	}


}
