/*
 * Gives every object in the layout pass the same LayoutVisitor.
 */
package com.obvivio.infoapp.json.visitor.layout;

import com.obvivio.infoapp.context.IContext;
import com.obvivio.infoapp.json.visitor.IJSONVisitor;
import com.obvivio.infoapp.json.visitor.IJSONVisitorFactory;
import com.obvivio.schemas.Operation;

import org.json.JSONObject;

public class LayoutVisitorsFactory implements IJSONVisitorFactory {

	private IContext context = null;
	private Operation operation = null;
	private IJSONVisitor visitor = null;

	private JSONObject root;

	public LayoutVisitorsFactory( IContext context, Operation operation ) {
		this.context = context;
		this.operation = operation;
	}


	@Override
	public IJSONVisitor getVisitor(JSONObject jsobj) {
		// Created on the first request, after initialize has set root, and reused for all later
		// objects whatever their type.
		if(visitor == null)
			visitor = new LayoutVisitor(context, operation, root);
		return visitor;
	}


	@Override
	public void initialize(JSONObject json) {
		this.root = json;
	}


}
