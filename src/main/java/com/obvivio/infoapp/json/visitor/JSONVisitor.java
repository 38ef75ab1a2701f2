/*
 * Base for visitors that need the context, the operation and the root of the pass; root is what
 * the factory received in initialize, so visitors can write results at the top of the tree.
 */
package com.obvivio.infoapp.json.visitor;

import com.obvivio.infoapp.context.IContext;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.service.api.ReportServiceException;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JSONVisitor implements IJSONVisitor {

	protected IContext context = null;
	protected Operation operation = null;
	protected JSONObject root = null;

	protected JSONVisitor( IContext context, Operation operation, JSONObject root ){
		this.context = context;
		this.operation = operation;
		this.root = root;
	}

	public abstract void visit(String name, JSONObject jsobj ) throws JSONException, ReportServiceException ;

}
