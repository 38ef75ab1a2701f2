/*
 * Fills a dataview object with the rows extracted from the screen's report document.
 */
package com.obvivio.infoapp.json.visitor.data;

import com.obvivio.infoapp.context.IContext;
import com.obvivio.infoapp.json.visitor.JSONVisitor;
import com.obvivio.schemas.Operation;

import java.io.ByteArrayOutputStream;

import org.eclipse.birt.report.service.api.IViewerReportService;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.OutputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;
import org.json.JSONException;
import org.json.JSONObject;

public class DataViewVisitor extends JSONVisitor{

	protected DataViewVisitor( IContext context, Operation operation, JSONObject root){
		super( context, operation, root );
	}

	@Override
	public void visit(String name, JSONObject jsobj ) throws JSONException, ReportServiceException {
		// The key the object sits under, passed in as name, is used as the data view name; for the
		// root that name is null.
		InputOptions inputOptions = context.getReportServiceInputOptions();

		// The same three options are set by the layout and metadata visitors before their report
		// service calls.
		inputOptions.setOption( "infoapp.designPath", context.getScreenDesignName() );
		inputOptions.setOption( "infoapp.device", "iPad" );
		inputOptions.setOption( "infoapp.apppath", context.getAppName() );

		final IViewerReportService viewerReportService = context.getReportService();
		final ByteArrayOutputStream jsontext = new ByteArrayOutputStream();
		final OutputOptions options = new OutputOptions();
		viewerReportService.extractDataView( context.getScreenDocName(), name, inputOptions, options, jsontext);
		final JSONObject obj = new JSONObject( jsontext.toString() );
		// Only the data member of the response is copied; putOpt skips a null value, so a response
		// without data leaves jsobj unchanged.
		jsobj.putOpt("data", obj.opt("data"));
	}

}
