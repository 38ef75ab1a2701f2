/*
 * Binds a template table to an ODA data source and data set taken from the design session held by
 * the context. The session is captured once in the constructor; prepare checks that it has a
 * response with an OK status and both designs, and doExecute passes the session's response data
 * source and data set designs to the table facade.
 */
package com.obvivio.erni.controller.actionhandler.templateitem.table;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.datatools.connectivity.oda.design.DesignSessionResponse;
import org.eclipse.datatools.connectivity.oda.design.OdaDesignSession;
import org.eclipse.datatools.connectivity.oda.design.SessionStatus;

/**
 * Action handler of "BindODA" command related actions 
 */
public class BindOdaActionHandler extends TemplateTableActionHandler {
	/**
	 * May be null when the context holds no session; prepare then fails.
	 */
	protected OdaDesignSession odaDesign;


	/**
	 * Constructor of BindODAActionHandler
	 * @param context ERNI context
	 * @param operation Parsed operation element 
	 */	
	public BindOdaActionHandler(IERNIContext context, Operation operation) {
		super(context, operation);
		this.odaDesign = context.getOdaDesignSession();
	}
	
	@Override
	protected String getActionName() {
		return "BindOda";
	}

	@Override
	protected void doExecute() throws SemanticException, ExecutionException {
		tableFacade.bindOda(odaDesign.getResponseDataSourceDesign(), odaDesign.getResponseDataSetDesign());
	}

	@Override
	public boolean prepare() throws ExecutionException {
		boolean toReturn = super.prepare();
		if (toReturn) {
			if (odaDesign == null || odaDesign.getResponse() == null) {
				toReturn = false;
				logError("Error in bind ODA: invalid ODA definition specified.");
			} else {
				DesignSessionResponse response = odaDesign.getResponse();
				// A non-OK status fails preparation without logging, unlike the other two
				// failures.
				if (response.getSessionStatus() != SessionStatus.OK_LITERAL) {
					toReturn = false;
				} else if (response.getDataSetDesign() == null || response.getDataSourceDesign() == null) {
					toReturn = false;
					logError("Error in bind ODA: invalid ODA definition specified.");
				}
			}
		}
		
		return toReturn;
	}
}
