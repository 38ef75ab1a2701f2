/*
 * Hands out metadata visitors by the object's type, ignoring case: ListVisitor for list widgets,
 * ChartVisitor for chart widgets and VoidVisitor for everything else.
 */
package com.obvivio.infoapp.json.visitor.metadata;

import com.obvivio.infoapp.context.IContext;
import com.obvivio.infoapp.json.IJSONPropertyConstants;
import com.obvivio.infoapp.json.visitor.IJSONVisitor;
import com.obvivio.infoapp.json.visitor.IJSONVisitorFactory;
import com.obvivio.infoapp.json.visitor.VoidVisitor;
import com.obvivio.schemas.Operation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MetaDataVisitorsFactory implements IJSONVisitorFactory {

	private IContext context = null;
	private Operation operation = null;

	private JSONObject root;

	public MetaDataVisitorsFactory( IContext context, Operation operation ) {
		this.context = context;
		this.operation = operation;
	}

	/**
	 * One visitor per exact type string is cached, so all lists in a pass share one ListVisitor
	 * and its root.
	 */
	private final Map<String,IJSONVisitor> visitors = new HashMap<String, IJSONVisitor>();

	/**
	 * Reads root when building a visitor, so initialize must set it before the traversal asks for
	 * visitors.
	 */
	private IJSONVisitor createVisitor(String type) {

		if ( IJSONVisitorFactory.TYPE_LIST.equalsIgnoreCase(type))
			return new ListVisitor( context, operation, root ); 
		if ( IJSONVisitorFactory.TYPE_CHART.equalsIgnoreCase(type))
			return new ChartVisitor( context, operation, root );

		return new VoidVisitor();
	}

	public IJSONVisitor getVisitor(JSONObject jsobj){

		// A missing type is looked up as the empty string and gets a VoidVisitor.
		final String type = jsobj.optString(IJSONPropertyConstants.PROP_TYPE);
		IJSONVisitor visitor = visitors.get(type);
		if ( visitor == null ){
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
