/*
 * Points the metadata load at the data view named by a chart widget's chartData property.
 */
package com.obvivio.infoapp.json.visitor.metadata;

import com.obvivio.infoapp.context.IContext;
import com.obvivio.infoapp.json.IJSONPropertyConstants;
import com.obvivio.schemas.Operation;

import org.json.JSONObject;

public class ChartVisitor extends DataViewVisitor{


	protected ChartVisitor( IContext context, Operation operation, JSONObject root ){
		super( context, operation, root );
	}

	protected String getDataViewName( JSONObject jsobj ){
		// A missing or JSON-null chartData yields null, so the base visitor skips the load.
		return jsobj.isNull(IJSONPropertyConstants.PROP_CHARTDATA) ? null : jsobj.optString(IJSONPropertyConstants.PROP_CHARTDATA);
	}

}
