package com.obvivio.infoapp.json.visitor.layout;

import com.obvivio.infoapp.context.IContext;
import com.obvivio.infoapp.json.visitor.JSONVisitor;
import com.obvivio.schemas.Operation;

import java.io.ByteArrayOutputStream;

import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.OutputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Renders the whole screen once per visited object and stores the result under root "items".
 */
public class LayoutVisitor extends JSONVisitor {

	protected LayoutVisitor( IContext context, Operation operation, JSONObject root ){
		super( context, operation, root );
	}

	public void visit(String name, JSONObject jsobj ) throws JSONException, ReportServiceException {
		final InputOptions options = context.getReportServiceInputOptions();
		final OutputOptions outputOptions = new OutputOptions();

		options.setOption( "infoapp.designPath", context.getScreenDesignName() );
		options.setOption( "infoapp.device", "iPad" );
		options.setOption( "infoapp.apppath", context.getAppName() );

		final ByteArrayOutputStream jsontext = new ByteArrayOutputStream();
		context.getReportService().renderScreen(context.getScreenDocName(), context.getScreenName(), options, outputOptions, jsontext );
		// put replaces any earlier render, so "items" stays a single object however many
		// objects are visited in the tree.
		root.put("items", new JSONObject( jsontext.toString() ));
	}
}
