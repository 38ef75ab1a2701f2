/*
 * Hands out visitors for the data pass: DataViewVisitor for objects whose type is dataview,
 * ignoring case, and VoidVisitor for all others.
 */
package com.obvivio.infoapp.json.visitor.data;

import com.obvivio.infoapp.context.IContext;
import com.obvivio.infoapp.json.visitor.IJSONVisitor;
import com.obvivio.infoapp.json.visitor.IJSONVisitorFactory;
import com.obvivio.infoapp.json.visitor.VoidVisitor;
import com.obvivio.schemas.Operation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DataVisitorsFactory implements IJSONVisitorFactory {

	private IContext context = null;
	private Operation operation = null;

	private JSONObject root;

	public DataVisitorsFactory( IContext context, Operation operation ) {
		this.context = context;
		this.operation = operation;
	}

	/**
	 * Caches one visitor per exact type string, so case variants of dataview get separate but
	 * equivalent entries.
	 */
	private final Map<String,IJSONVisitor> visitors = new HashMap<String, IJSONVisitor>();

	private IJSONVisitor createVisitor(String type) {

		if ( IJSONVisitorFactory.TYPE_DATAVIEW.equalsIgnoreCase(type))
			return new DataViewVisitor( context, operation, root ); 

		return new VoidVisitor();
	}

	public IJSONVisitor getVisitor(JSONObject jsobj){

		// A missing type yields the empty string, so all untyped objects share one VoidVisitor.
		final String type = jsobj.optString("type");
		IJSONVisitor visitor = visitors.get(type);
		if ( visitor == null ){
			// A new visitor captures root here, so initialize must run before the first getVisitor
			// call.
			visitor = createVisitor( type );
			visitors.put( type, visitor );
		}

		return visitor;
	}

	@Override
	public void initialize(JSONObject json) {
		this.root = json;
	}


}
