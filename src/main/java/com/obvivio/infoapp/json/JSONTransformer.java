/*
 * Runs the visitor passes over screen JSON, changing the given object in place.
 */
package com.obvivio.infoapp.json;

import com.obvivio.infoapp.context.IContext;
import com.obvivio.infoapp.json.visitor.data.DataVisitorsFactory;
import com.obvivio.infoapp.json.visitor.layout.LayoutVisitorsFactory;
import com.obvivio.infoapp.json.visitor.metadata.MetaDataVisitorsFactory;
import com.obvivio.infoapp.json.visitor.normalize.NormalizerFactory;
import com.obvivio.schemas.Operation;

import java.util.Iterator;

import org.eclipse.birt.report.service.api.ReportServiceException;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONTransformer {


	/**
	 * Order matters: each pass traverses the tree as left by the earlier ones, so layout output
	 * under items exists before the metadata, normalizer and data passes run. The same instance
	 * that was passed in is returned.
	 */
	public JSONObject toScreens(IContext context, Operation changedOperation, JSONObject json) throws JSONException, ReportServiceException {

		new JSONMassager(json)
		.massage(new LayoutVisitorsFactory( context, changedOperation ) )
		.massage(new MetaDataVisitorsFactory( context, changedOperation ) )
		.massage(new NormalizerFactory())
		.massage(new DataVisitorsFactory( context, changedOperation ));

		return json;
	}

	public JSONObject toWidget(JSONObject json) throws JSONException, ReportServiceException {
		new JSONMassager(json).massage(new NormalizerFactory());
		// After normalizing, returns the value of the first key the iterator yields if it is an
		// object; null when there are no keys or that value is not an object.
		Iterator it = json.keys();
		JSONObject result = null;
		if(it.hasNext()){
			String key = (String) it.next(); 
			result = json.optJSONObject(key);
		}
		return result;
	}

}
