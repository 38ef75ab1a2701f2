/*
 * Moves a gadget on the dashboard, either into a tab section at an optional position or to free
 * X/Y coordinates. doExecute runs doExecution, then the overridable prepareResponse hook, and
 * returns a DashboardSaveActionHandler built on the same context, operation and response. Column
 * and Index take precedence over CoordinateX and CoordinateY. When neither pair is complete, or
 * when the gadget or tab is not found, nothing moves. Each path that reaches the end of
 * doExecution appends a JSON message update and sets the response locale.
 */
package com.obvivio.mashboard.actionhandler;

import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.birt.report.model.api.dashboard.IAbstractTabHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetItemHandle;
import com.obvivio.birt.report.model.api.dashboard.ISectionHandle;
import com.obvivio.birt.report.model.api.dashboard.ITabHandle;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.mashboard.context.IDashboardContext;
import com.obvivio.mashboard.exception.DashboardExecutionException;
import com.obvivio.reportcast.utils.logging.JulUtil;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ParameterValues;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * Action handler to move gadgets on the server.
 * 
 */
public class DashboardMoveGadgetActionHandler extends AbstractActionHandler {

	private static transient Logger logger = Logger
			.getLogger(DashboardMoveGadgetActionHandler.class.getName());
	/**
	 * Set once in the constructor. Only an operator of MoveGadget, in any case, lets the move
	 * branch run.
	 */
	protected boolean _isGadget = false;

	public DashboardMoveGadgetActionHandler(IDashboardContext context,
			Operation operation, GetUpdatedObjectsResponse response) {
		super(context, operation, response);
		if ("MoveGadget".equalsIgnoreCase(operation.getOperator())) {
			_isGadget = true;
		}
	}

	@Override
	public boolean allowRemoteExecution() {
		return true;
	}

	protected IActionHandler doExecution() throws DashboardExecutionException {

		IGadgetItemHandle gadget = null;
		// Default message for the response; only the branch for operators other than MoveGadget
		// replaces it.
		String json = "Could not find item to move";

		String gadgetTitleOrName = null;
		String gadgetId = null;
		// Tells the SemanticException handler whether to report a column error or a floating
		// error. It stays true unless the coordinate branch is taken.
		boolean inColumn = true;

		ParameterValues myParameterValues = operation.getData()
				.getParameterValues();

		String index = DashboardUtil.findParameterValue(myParameterValues,
				"Index");
		String column = DashboardUtil.findParameterValue(myParameterValues,
				"Column");
		String coordinateX = DashboardUtil.findParameterValue(myParameterValues,
				"CoordinateX");
		String coordinateY = DashboardUtil.findParameterValue(myParameterValues,
				"CoordinateY");

		try {
			List<IAbstractTabHandle> tabHandles = ReportDesignHandleEx.getDashboard(context
					.getReportDesignHandle()).getTabs();

			gadgetId = DashboardUtil.findParameterValue(myParameterValues,
					"GadgetId");
			gadgetTitleOrName = gadgetId;

			// Without a GadgetId, doExecution returns before any update is appended, although
			// doExecute still returns the save handler.
			if (gadgetId == null) {
				return null;
			}

			if (_isGadget) {

				// The gadget is looked up by id across all tabs, while the target tab is resolved
				// separately from TabId.
				gadget = DashboardUtil.findGadget(tabHandles, gadgetId);

				String tabId = DashboardUtil.findParameterValue(
						myParameterValues, "TabId");
				ITabHandle tab = DashboardUtil
						.findITabHandleTab(tabHandles, tabId);

				if (gadget != null) {
					gadgetTitleOrName = gadget.getTitle();
					// A column move needs both Index and Column to be non-empty; otherwise the
					// coordinates are tried.
					if ((index != null && index.length() > 0)
							&& (column != null && column.length() > 0)) {
						if (tab != null) {
							// Column is a zero-based index into the tab's sections. A non-numeric
							// value throws NumberFormatException, which is not caught by this
							// method.
							int indexOfColumn = Integer.parseInt(column);
							ISectionHandle sheetHandle = tab
									.getSections().get(indexOfColumn);
							// An Index of false, in any case, appends the gadget to the section's
							// gadgets slot. A number such as 2 inserts it at that position
							// instead.
							if (index.equalsIgnoreCase("false")) {
								gadget.moveTo((DesignElementHandle) sheetHandle,
										"gadgets");
							} else {
								int indexOfGadget = Integer.parseInt(index);
								gadget.moveTo((DesignElementHandle) sheetHandle,
										"gadgets",
										indexOfGadget);
							}
						}
					} else if ((coordinateX != null && coordinateX.length() > 0)
							&& (coordinateY != null && coordinateY.length() > 0)) {
						// The coordinates are stored as the raw strings received, and from here on
						// a failure is reported as a floating move.
						inColumn = false;
						gadget.setX(coordinateX);
						gadget.setY(coordinateY);
					}
				}
			} else {
				json = "Only moving Gadget is supported. Please select a gadget";
			}
		} catch (SemanticException e) {
			// Both branches log and then rethrow, so no JSON update is appended when the model
			// rejects the move.
			if (inColumn) {
				logger.warning("Semantic exception when moving " + gadgetId
						+ "(" + gadgetTitleOrName + ")" + " to column "
						+ column + "\n" + e.getMessage());
				throw new DashboardExecutionException(
						DashboardExecutionException.MOVE_GADGET_ERROR,
						context.getLocale(), new Object[] {
								gadgetTitleOrName, column });
			} else {
				logger.warning("Semantic exception when moving floating "
						+ gadgetId + "(" + gadgetTitleOrName + ")" + " to ("
						+ String.valueOf(coordinateX) + ","
						+ String.valueOf(coordinateY) + ")" + "\n"
						+ e.getMessage());
				throw new DashboardExecutionException(
						DashboardExecutionException.MOVE_FLOATING_GADGET_ERROR,
						context.getLocale(),
						new Object[] { gadgetTitleOrName });
			}

		}

		JSONObject jsonResponse = new JSONObject();

		try {
			jsonResponse.put("Message", json);
		} catch (JSONException e) {
			// A JSON failure is reported as a column move error, whichever kind of move ran.
			JulUtil.logMsg(logger, e, Level.WARNING,
					"JSONException when moving " + gadgetId + "("
							+ gadgetTitleOrName + ")" + " to column " + column);
			throw new DashboardExecutionException(
					DashboardExecutionException.MOVE_GADGET_ERROR,
					context.getLocale(), new Object[] { gadgetTitleOrName,
							column });
		}

		Data data = new Data();
		data.setJson(jsonResponse.toString());

		appendUpdate(response, createUpdateData(null, null, data));

		response.setLocale(context.getLocale().toString());
		return null;
	}

	/**
	 * Runs after doExecution and before the save handler is returned; it does nothing here.
	 */
	protected void prepareResponse() throws DashboardExecutionException {
	}

	@Override
	protected IActionHandler doExecute() throws DashboardExecutionException {
		doExecution();
		prepareResponse();
		return new DashboardSaveActionHandler(context, operation, response);
	}
}
