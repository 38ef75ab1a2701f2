/*
 * For each visited object whose data view name a subclass supplies, fetches that view's metadata
 * from the report service. The result is stored under the dataviews property of the shared root,
 * and that property doubles as a cache. Any later object naming an already stored view skips the
 * service call.
 */
package com.obvivio.infoapp.json.visitor.metadata;

import com.obvivio.infoapp.context.IContext;
import com.obvivio.infoapp.json.IJSONPropertyConstants;
import com.obvivio.infoapp.json.visitor.JSONVisitor;
import com.obvivio.schemas.Operation;

import java.io.ByteArrayOutputStream;

import org.eclipse.birt.report.service.api.IViewerReportService;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.OutputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DataViewVisitor extends JSONVisitor {

	protected DataViewVisitor( IContext context, Operation operation, JSONObject root ){
		super( context, operation, root );
	}

	protected abstract String getDataViewName( JSONObject jsobj );

	/**
	 * Returns false when no dataviews object exists yet. It checks only for the presence of the
	 * key.
	 */
	private boolean isLoaded( String dataviewName ){
		boolean loaded = false;
		JSONObject dataviewsJson = root.optJSONObject(IJSONPropertyConstants.PROP_DATAVIEWS);
		if ( dataviewsJson != null ){
			loaded = dataviewsJson.has(dataviewName);
		}
		return loaded;
	}

	@Override
	public void visit(String name, JSONObject jsobj ) throws JSONException, ReportServiceException {

		String dataviewName = getDataViewName(jsobj);

		// Null, empty or whitespace-only names are skipped, so no service call is made for them.
		if ( dataviewName != null && dataviewName.trim().length() > 0 ) {

			if (!isLoaded(dataviewName)) {

				InputOptions options = context.getReportServiceInputOptions();
				options.setOption( "infoapp.designPath", context.getScreenDesignName() );
				options.setOption( "infoapp.device", "iPad" );
				options.setOption( "infoapp.apppath", context.getAppName() );

				IViewerReportService viewerReportService = context.getReportService();

				ByteArrayOutputStream jsontext = new ByteArrayOutputStream();
				OutputOptions outputOptions = new OutputOptions();
				viewerReportService.getDataViewMetaData(context.getScreenDocName(), new String[]{dataviewName}, options, outputOptions, jsontext);

				// The response is parsed as an object keyed by view name, and only the requested
				// view's entry is kept.
				JSONObject obj = new JSONObject( jsontext.toString() );
				JSONObject dataviewsJson = root.optJSONObject(IJSONPropertyConstants.PROP_DATAVIEWS); 
				// The dataviews container is created lazily on the first load.
				if ( dataviewsJson == null ){
					dataviewsJson = new JSONObject();
					root.putOpt(IJSONPropertyConstants.PROP_DATAVIEWS, dataviewsJson);
				}
				// `putOpt` stores nothing for a null value, so if the response lacks this view, it
				// stays unloaded and is fetched again on the next visit.
				dataviewsJson.putOpt(dataviewName, obj.opt(dataviewName));
			}
		}
	}

}
