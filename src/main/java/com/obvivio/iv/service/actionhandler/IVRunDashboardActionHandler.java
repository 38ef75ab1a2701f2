/*
 * Runs a dashboard through the report service and writes the resulting document name, connection
 * handle and gadget metadata into the response. doExecute reads the "Action" parameter. "Re-run"
 * reruns only the active tab's executable gadgets against the context's current report document,
 * with both refresh flags off. Any other value loads the design, applies the requested tab, fires
 * initial selector events, emits basic metadata and then runs it. Both paths treat an incomplete
 * run as an error only when the service's dashboard generation status check also fails.
 */
package com.obvivio.iv.service.actionhandler;

import com.obvivio.common.util.ProductFeatures;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.context.IVContext;
import com.obvivio.iv.context.IVServerContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.metadata.IIVGadgetMetadata;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.dashboard.IIVDashboard;
import com.obvivio.iv.model.dashboard.IIVDataView;
import com.obvivio.iv.model.dashboard.IIVGadget;
import com.obvivio.iv.model.dashboard.IIVSelector;
import com.obvivio.iv.model.impl.IVDesign;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.UpdateDataAction;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.OutputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

public class IVRunDashboardActionHandler extends AbstractViewingActionHandler {

	/**
	 * Filled by prepareExecution: the design name under an IVContext, the document name under an
	 * IVServerContext, and left null for any other context type.
	 */
	protected String _designName = null;
	protected int _status = 0;
	/**
	 * Viewer design handle fetched by both run paths; the full run also sets its file name to its
	 * document name before running.
	 */
	private IViewerReportDesignHandle designHandle = null;

	public IVRunDashboardActionHandler(IIVContext context, Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response) {
		super(context, operation, request, response);
	}

	/**
	 * Returns true, unlike the report handler, so this handler may also be reached through
	 * remoteExecute.
	 */
	@Override
	public boolean allowRemoteExecution() {
		return true;
	}

	@Override
	protected IActionHandler doExecute() throws IVExecutionException {
		// The comparison ignores case, so "re-run" also reruns; a missing parameter yields null,
		// which never equals "Re-run", so it falls through to a full run.
		String refresh = DashboardUtil.findParameterValue(operation.getData().getParameterValues(), "Action");
		if ("Re-run".equalsIgnoreCase(refresh))
			ReRunDashboard();
		else
			RunDashboard();
		// No follow-up handler is chained; all output is written to the response here.
		return null;
	}

	@Override
	protected String getElementType() {
		return "Document";
	}

	/**
	 * Keeps gadgets whose content is either a selector or a data view with an element handle. For
	 * example, a data view with a handle, a data view without one and a selector give two names. A
	 * null list returns null, and a list with no match returns an empty array.
	 */
	private String[] getExecutionGadgetNameList(List<IIVGadget> gadgetList) {
		String[] executionGadgetNameList = null;
		if (gadgetList != null) {
			List<String> nameList = new ArrayList<String>();
			for (IIVGadget gadget : gadgetList) {
				IIVElement content = gadget.getGadgetContent();
				if (((content instanceof IIVDataView)
						&& ((IIVDataView) content).getElementHandle() != null)
						|| (content instanceof IIVSelector)) {
					nameList.add(gadget.getName());
				}
			}

			executionGadgetNameList = nameList.toArray(new String[nameList.size()]);
		}
		return executionGadgetNameList;
	}

	@Override
	public void prepareExecution() throws IVExecutionException {
		// Server contexts take the document name rather than the design name.
		if (context instanceof IVContext) {
			_designName = context.getReportDesignName();
		}
		else if (context instanceof IVServerContext) {
			_designName = context.getReportDocumentName();
		}
		
	    // Reads the context's design name again rather than _designName, so an empty design name
	    // is replaced by the request object's name under either context type.
	    String name = context.getReportDesignName();
  		if ((name == null) || (name.length() <= 0))
  				{
  			context.setReportDesignName(request.getObject().getName());
  		}
	}

	/**
	 * Write all the meta-data for the basic elements, if any, to the page
	 * 
	 * @throws IVExecutionException
	 */
	private void processBaseMetadata(List<IIVGadget> gadgets) throws IVExecutionException {
		Data tabData = new Data();
		JSONObject metaData = new JSONObject();

		// Get the gadget meta-data and write it to the output response
		for (IIVGadget gadget : gadgets) {
			// getBasicMetadata receives the accumulated object and returns it, so entries from
			// every gadget merge into one JSON object. If one gadget throws, the error is printed
			// and the object built so far is kept.
			try {
				metaData = ((IIVGadgetMetadata) gadget.getElementMetadata(this.context)).getBasicMetadata(metaData);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}

		// No update is appended when no gadget contributed metadata.
		if (metaData.size() > 0) {
			tabData.setMetadata(metaData.toString());
			appendUpdate(response, createUpdateData(
					IVResources.getString("com.obvivio.iv.resource.id.Control", "Metadata.id"),
					UpdateDataAction.None, tabData));
		}
	}

	/**
	 * Some gadgets must get data on initial load. Simulate this by
	 * propagating default selections.
	 * 
	 * @throws IVExecutionException
	 */
	private void propagateInitialEvents(IIVDashboard dashboard, List<IIVGadget> gadgets) throws IVExecutionException {
		// Gadgets are visited in list order, so a selector's event can affect gadgets processed
		// after it; non-selector content is skipped.
		for (IIVGadget gadget : gadgets) {
			IIVElement content = gadget.getGadgetContent();
			// Selectors act as though a SELECT_EVENT is propagated after initial rendering, but
			// this is not true
			if (content instanceof IIVSelector) {
				// Simulate this behavior
				IIVSelector selector = (IIVSelector) content;
				// Passes the selector's locale-neutral values as the selection payload, as if the
				// user had just selected them.
				dashboard.processEvent(selector, "SELECT_EVENT", selector.getLocaleNeutralValues());
			}
		}
	}

	@Override
	public IActionHandler remoteExecute(GetUpdatedObjects request) throws IVExecutionException {

		// When running remotely, the request object carries the dashboard name.
		context.setReportDesignName(request.getObject().getName());
		// The design name must be set before delegating, so the inherited remote execution sees
		// the dashboard name from this request.
		return super.remoteExecute(request);
	}

	private void ReRunDashboard() throws IVExecutionException {
		String documentName = null;
		OutputOptions outputOpts = null;
		String executionGadgetNameArray[] = null;

		// Get the dashboard design
		IVDesign design = new IVDesign(context.getReportDesignHandle());
		// Builds the dashboard model from the context's design handle, whereas the full run uses
		// the design handle of the loaded runnable.
		IIVDashboard dashboard = design.getDashboard();
		// The tab has to be applied before the gadget list is taken, because the list comes from
		// the active tab.
		setActiveTab(dashboard);

		designHandle = context.getReportViewerDesignHandle();
		executionGadgetNameArray = getExecutionGadgetNameList(dashboard.getAllGadgets(dashboard.getActiveTab()));
		// If the active tab has no executable gadget, nothing runs and neither the response nor
		// the context is changed.
		if (executionGadgetNameArray != null && executionGadgetNameArray.length > 0) {
			//reload the data design to reflect the change in data set.
			dashboard.reloadDataDesigns();
			
			// Set the input options
			InputOptions reportServiceInputOptions = context.getReportServiceInputOptions();
			// The rerun is pointed at the current report document as its source, and both refresh
			// options below are set to false.
			reportServiceInputOptions.setOption("sourceDocument", context.getReportDocumentName());

			// Progressive viewing is passed as the string "false", not as a Boolean.
			String enableProgressiveViewerStr = Boolean.toString(false);
			reportServiceInputOptions.setOption("EnableProgressViewing", enableProgressiveViewerStr);
			reportServiceInputOptions.setOption("BIRTDashboardGadgetArray", executionGadgetNameArray);

			reportServiceInputOptions.setOption("GadgetGenerationWaitingTime",
					context.getDashboardGenerationWaitTime());
			reportServiceInputOptions.setOption("BIRTDashboardRefreshData", Boolean.FALSE);
			reportServiceInputOptions.setOption("BIRTDocumentRefreshData", Boolean.FALSE);

			// Set output options.
			outputOpts = new OutputOptions();

			try {
				// Execute the report.
				documentName = (String) context.getReportService().runReport(context.getReportViewerDesignHandle(),
						null, reportServiceInputOptions, null, outputOpts);
				// Check if it is completed
				boolean completed = true;
				// Completion defaults to true when the service sets no "completed" option, so only
				// an explicit false leads to the status check; a false result from that check
				// raises error 53.
				Boolean completedReport = (Boolean) outputOpts.getOption("completed");
				if (completedReport != null)
					completed = completedReport.booleanValue();

				if (!(completed)) {
					if (!(context.getReportService().checkDashboardGenerationStatus(documentName, reportServiceInputOptions)))
						throw new IVExecutionException(53, null);
				}
			} catch (ReportServiceException e) {
				// Service failures become error 56, carrying the service's localized message. The
				// rerun's document name is not copied to the response or context.
				throw new IVExecutionException(56, new String[] { e
						.getLocalizedMessage() });
			}
		}
	}

	private void RunDashboard() throws IVExecutionException {
		String documentName = null;
		String connectionHandle = null;
		OutputOptions outputOpts = null;

		try {
			// Set the input options
			InputOptions reportServiceInputOptions = context.getReportServiceInputOptions();

			// Load Report.
			designHandle = context.getReportViewerDesignHandle();
			IReportRunnable design = null;
			// Server contexts load the runnable with no arguments; other contexts pass the
			// session, servlet context, user info from the request and the IV feature option.
			if (context instanceof IVServerContext)
				design = (IReportRunnable) designHandle.getDesignObject();
			else {
				design = (IReportRunnable) designHandle.getDesignObject(context
						.getiPortalSession(), context.getServletContext(),
						IVParameterAccessor.getUserInfoBean(context.getRequest()),
						ProductFeatures.Options.IV);
			}
			// The handle's file name is set to its document name before the handle is passed to
			// runReport.
			designHandle.setFileName(designHandle.getDocumentName());

			// Get the dashboard design
			IVDesign dashboardDesign = new IVDesign((ReportDesignHandle) design.getDesignHandle());
			IIVDashboard dashboard = dashboardDesign.getDashboard();
			setActiveTab(dashboard);

			// Execute any initial cell events. These include initial selectors
			// and their initial interdependencies
			List<IIVGadget> gadgets = null;
			// Takes gadgets from every tab for initial events and metadata, while the execution
			// list below covers only the active tab.
			gadgets = dashboard.getAllGadgets();
			propagateInitialEvents(dashboard, gadgets);

			// Populate base meta-data. Those common elements, but not specific
			// to any one tab must be specified first
			processBaseMetadata(gadgets);

			// Set the input options
			reportServiceInputOptions = context.getReportServiceInputOptions();
			// Marks the input as a dashboard for the report service.
			reportServiceInputOptions.setOption("inputFileType", "dashboard");

			String enableProgressiveViewerStr = Boolean.toString(false);
			reportServiceInputOptions.setOption("EnableProgressViewing", enableProgressiveViewerStr);

			reportServiceInputOptions.setOption("GadgetGenerationWaitingTime",
					context.getDashboardGenerationWaitTime());

			String executionGadgetNameArray[] = getExecutionGadgetNameList(dashboard
					.getAllGadgets(dashboard.getActiveTab()));
			// May be null or empty here; unlike the rerun, the run goes ahead regardless.
			reportServiceInputOptions.setOption("BIRTDashboardGadgetArray", executionGadgetNameArray);

			// Set output options.
			outputOpts = new OutputOptions();

			// Execute the report.
			documentName = (String) context.getReportService().runReport(designHandle, null,
					reportServiceInputOptions, null, outputOpts);

			// The connection handle comes from the output options and is stored both in the
			// context and in the response.
			connectionHandle = (String) outputOpts.getOption("connectionhandle");
			context.setConnectionHandle(connectionHandle);

			// Check if it is completed
			boolean completed = true;
			Boolean completedReport = (Boolean) outputOpts.getOption("completed");
			if (completedReport != null)
				completed = completedReport.booleanValue();

			if (!(completed)) {
				if (!(context.getReportService().checkDashboardGenerationStatus(documentName, reportServiceInputOptions)))
					throw new IVExecutionException(53, null);
			}

			// Save information in context.
			context.setCompleted(completed);
		} catch (ReportServiceException e) {
			throw new IVExecutionException(56, new String[] { e
					.getLocalizedMessage() });
		}

		// Save the document name in the context.
		if (context instanceof IVContext)
			context.setReportDocumentName(documentName);

		// Set report response.
		response.setReportDocument(documentName);
		response.setTransientDocument(documentName);
		response.setConnectionHandle(connectionHandle);
	}

	/**
	 * Reads the "Id" parameter and ignores it when null or blank. The tab is set when the design
	 * has no real active tab or a different one, compared ignoring case; for example, "Sales"
	 * against an active "sales" changes nothing.
	 */
	private void setActiveTab(IIVDashboard dashboard) throws IVExecutionException {
		// Get the tab that the client requested to be shown
		String tab = DashboardUtil.findParameterValue(operation.getData().getParameterValues(), "Id");
		if (tab != null && tab.trim().length() > 0) {
			// Get the active tab from the design
			String existingActiveTab = dashboard.getRealActiveTab();

			// If not the same, set it. If the same, don't set it
			if (((existingActiveTab != null) && (tab.compareToIgnoreCase(existingActiveTab) != 0))
					|| (existingActiveTab == null))
				dashboard.setActiveTab(tab);
		}

	}
}
