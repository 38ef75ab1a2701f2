/*
 * Handles the viewer's start-up operation. prepareExecution copies the objectId, gadgetId,
 * bookmark and standalone operands into the shared context. doExecute sends the locale and
 * timeout, then a SetTransNo update and, when page breaks are enabled, a NotifyPageBreak update.
 * It then returns a handler that reruns the dashboard or report, or one that only renders it.
 */
package com.obvivio.da.service.actionhandler;

import com.obvivio.da.IDAConstants;
import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.DAContext;
import com.obvivio.da.context.DAServerContext;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.helper.DAReportHelper;
import com.obvivio.da.helper.DAReportOptions;
import com.obvivio.da.utility.DAParameterAccessor;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.UpdateDataAction;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.activity.ActivityStack;
import org.eclipse.birt.report.model.api.ReportDesignHandle;

/**
 * DAStartUpActionHandler
 * 
 * 
 */
public class DAStartUpActionHandler extends AbstractViewingActionHandler {

	public DAStartUpActionHandler(IDAContext context, Operation operation,
			GetUpdatedObjectsResponse response, IActionHandler nextAction) {
		super(context, operation, response, nextAction);
	}

	/**
	 * doExecute
	 */
	@Override
	protected IActionHandler doExecute() throws DAExecutionException {
		response.setLocale(context.getLocale().toString());
		// Timeout is sent in milliseconds, as computed by getTimeoutValue.
		response.setTimeoutValue(String.valueOf(getTimeoutValue()));

		String reportDocName = context.getReportDocumentName();
		// A null or whitespace-only document name skips this whole block and ends in the
		// invalid-report-document exception below.
		if (reportDocName != null && reportDocName.trim().length() > 0) {
			boolean isCubeView = DAParameterAccessor.isCubeViewFile(context
					.getReportDocumentName());
			ReportDesignHandle reportDesign = context
					.getReportDesignHandle();

			DAReportOptions daOptions = DAReportHelper.processCheck(context,
					operation, reportDesign);

			// The design's command stack is cast to ActivityStack so its current transaction
			// number can be sent to the client.
			ActivityStack stack = (ActivityStack) reportDesign
					.getCommandStack();

			JSONObject json1 = new JSONObject();
			json1.put("action", "SetTransNo");
			json1.put("transNo", stack.getCurrentTransNo());
			json1.put("HelpBase", context.getHelpBase());
			// Reports true only when the context is a DAServerContext.
			json1.put("isEnterprise",
					(context instanceof DAServerContext ? true : false));
			json1.put("displayAttributeItem", context.getDisplayAttributeItem());

			Data data1 = new Data();
			data1.setJson(json1.toString());

			appendUpdate(response, createUpdateData("DAViewer",
					UpdateDataAction.None, data1));

			if (daOptions.isEnablePageBreak()) {
				// A document counts as a reportlet only when it is neither a cube view nor a
				// dashboard; a dashboard, for example, gives false.
				boolean isReportlet = (!isCubeView) && (!context.isDashboard());

				JSONObject json2 = new JSONObject();
				json2.put("action", "NotifyPageBreak");
				json2.put("isReportletDocument", isReportlet);

				Data data2 = new Data();
				data2.setJson(json2.toString());

				appendUpdate(response, createUpdateData("DAViewer",
						UpdateDataAction.None, data2));

				if (isReportlet) {
					context.setReportletDocument(true);
				}
			}

			if (daOptions.isNeedRerun()) {
				// need rerun report when loading
				context.setNeedReRun(false);
				context.setNeedRender(true);

				if (context.isDashboard()) {
					return new DAReRunDashboardActionHandler(context, operation, response, nextAction);	
				}
				else {
					return new DAReRunReportActionHandler(context, operation, response, nextAction);	
				}
			}
			else {
				// With no rerun needed, the existing document is only rendered.
				return new DARenderReportActionHandler(context, operation, response, nextAction);
			}
		}

		throw new DAExecutionException(IDAConstants.EXCEPTION_INVALID_REPORT_DOCUMENT, null);
	}

	/**
	 * prepareExecution
	 */
	public void prepareExecution() throws DAExecutionException {
		super.prepareExecution();

		String iid = DAParameterAccessor.getSoapOperand(operation.getOprand(),
				"objectId");
		String gadgetID = DAParameterAccessor.getSoapOperand(operation
				.getOprand(), "gadgetId");
		String bookmark = DAParameterAccessor.getSoapOperand(operation
				.getOprand(), "bookmark");

		String standalone = DAParameterAccessor.getSoapOperand(operation
				.getOprand(), "standalone");

		// Standalone is on unless the operand equals "false" in any case; a missing operand gives
		// null, which does not match, so standalone stays true.
		context.setStandalone(!"false".equalsIgnoreCase(standalone));

		// Null operands leave the context's current values untouched.
		if (iid != null) {
			context.setReportletIid(iid);
		}

		if (gadgetID != null) {
			context.setGadgetId(gadgetID);
		}

		if (bookmark != null) {
			context.setReportletBookmark(bookmark);
		}
	}

	private long getTimeoutValue() {
		long time1 = 0;
		long time2 = 0;
		long ret = 0;
		
		// For DAContext, the expiration time in minutes and the session's max inactive interval in
		// seconds are both converted to milliseconds, and the smaller is kept. For example, 30
		// minutes gives 1,800,000 and 600 seconds gives 600,000, so the result is 600,000.
		if (context instanceof DAContext) {
			time1 = ((long)context.getReportViewerDesignHandle().getExpirationTime())
				    * 60l * 1000l;
			time2 = context.getRequest().getSession().getMaxInactiveInterval() * 1000;
			
			ret = time1 < time2 ? time1 : time2;
		}
		else {
			// Other contexts use only the design's expiration time.
			ret = ((long)context.getReportViewerDesignHandle().getExpirationTime())
					* 60l * 1000l;
		}
		
		return ret;
	}
	
}
