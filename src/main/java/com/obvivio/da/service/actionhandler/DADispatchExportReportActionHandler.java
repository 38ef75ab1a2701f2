/*
 * Chooses which export handler serves the request and returns it without exporting anything
 * itself. A non-blank bookmark or __instanceid request parameter selects the reportlet export
 * handler; otherwise the whole-report export handler is used. Both are built with no parent, and
 * remote execution is refused.
 */
package com.obvivio.da.service.actionhandler;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.utility.DAParameterAccessor;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

public class DADispatchExportReportActionHandler extends AbstractViewingActionHandler{
	public DADispatchExportReportActionHandler(IDAContext context, Operation operation, GetUpdatedObjectsResponse response,
			IActionHandler parent) {
		super(context, operation, response, parent);
	}

	@Override
	public boolean allowRemoteExecution() {
		return false;
	}

	@Override
	protected IActionHandler doExecute() throws DAExecutionException {
		
		// if the request has bookmark, we do the reportlet specified opeation instead of whole report render.
		IActionHandler handler = null;
		
		String bookmark = DAParameterAccessor.getBookmark(context.getRequest( ));
		String instanceId = DAParameterAccessor.getParameter(context.getRequest(), "__instanceid");
		// Blank values count as absent, so a bookmark made only of spaces still leads to the
		// whole-report export.
		if(!(bookmark != null && bookmark.trim().length() > 0 || (instanceId != null && instanceId.trim().length() > 0))){
			handler = new DAExportReportActionHandler(context, operation, response,null);
		}else{
			 handler = new DAExportReportletActionHandler(context, operation, response,null);			
		}
		return handler;
	}

}
