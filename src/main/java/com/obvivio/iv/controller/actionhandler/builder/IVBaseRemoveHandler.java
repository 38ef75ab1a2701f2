/*
 * Removes a gadget from a dashboard design and reports the outcome. doExecute collects the
 * gadget's dependents and unwraps a data view to its reportlet. It lets a subclass act on the
 * content in beforeRemove and drops chart, table, crosstab and gadget content through dropElement.
 * It then removes the gadget and any unused data of its data source, and removes the extra gadgets
 * subclasses put in removeGadgets, each reported as a delete entry. The remaining updated gadgets
 * supply basic metadata and the dashboard execution list, and the metadata goes back as a
 * "Startup" update.
 */
package com.obvivio.iv.controller.actionhandler.builder;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.AbstractUpdateDashboardActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.metadata.impl.IVElementMetadata;
import com.obvivio.iv.model.IIVDesign;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.dashboard.IIVDataView;
import com.obvivio.iv.model.dashboard.IIVGadget;
import com.obvivio.iv.model.dashboard.IIVSelector;
import com.obvivio.iv.model.impl.IVDesign;
import com.obvivio.iv.model.impl.chart.IVFlashChart;
import com.obvivio.iv.model.impl.chart.IVHTML5Chart;
import com.obvivio.iv.model.impl.crosstab.IVCrosstab;
import com.obvivio.iv.model.impl.flashgadget.IVFlashGadget;
import com.obvivio.iv.model.impl.flashgadget.IVHTML5Gadget;
import com.obvivio.iv.model.impl.table.IVTable;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.sf.json.JSONObject;

public abstract class IVBaseRemoveHandler extends AbstractUpdateDashboardActionHandler {

	/**
	 * Filled by subclasses in beforeRemove; each entry is removed after the main gadget and
	 * reported as a delete keyed by its iid.
	 */
	protected Set<IIVGadget> removeGadgets;
	/**
	 * Starts with the dependents of the removed gadget; processDashboardEvent adds gadgets by iid
	 * without duplicates, and removed extras are taken out again.
	 */
	protected List<IIVGadget> updatedGadgets = new ArrayList<IIVGadget>();

	public IVBaseRemoveHandler(IIVContext context, Operation operation,
			GetUpdatedObjects request, GetUpdatedObjectsResponse response) {
		super(context, operation, request, response);
		// Defaults that subclasses may change; the external gadget handler turns rerun off.
		needRerun = true;
		needRender = false;
		removeGadgets = new HashSet<IIVGadget>();
	}

	protected void beforeRemove(IIVElement element) throws IVExecutionException {
	}

	@Override
	protected IActionHandler doExecute() throws IVExecutionException {

		// This local design object, not the inherited ivDesign field, performs the removals below.
		IIVDesign ivDesign = new IVDesign(reportDesignHandle);
		if (ivGadget == null) {
			return null;
		}
		// Dependents are collected before the gadget is removed from the design.
		updatedGadgets.addAll(ivGadget.getAllDependentGadgets());
		
		IIVElement ivElement = ivGadget.getGadgetContent();
		// A data view is unwrapped, so beforeRemove and the type check see the reportlet itself.
		if (ivElement instanceof IIVDataView) {
			ivElement = ((IIVDataView) ivElement).getReportlet();
		}
		beforeRemove(ivElement);

		// The data source name is read before the element is dropped, so unused data can still be
		// found and removed afterwards.
		String parsedDataSourceName = getDataSourceName(ivElement);

		// Only these content types are dropped; other content goes away only with its gadget.
		if (ivElement instanceof IVFlashGadget
				|| ivElement instanceof IVHTML5Gadget
				|| ivElement instanceof IVHTML5Chart
				|| ivElement instanceof IVFlashChart
				|| ivElement instanceof IVTable
				|| ivElement instanceof IVCrosstab) {
			dropElement(ivElement);
		}

		ivDesign.removeGadget(ivGadget);
		ivDesign.removeUnusedData(parsedDataSourceName);

		JSONObject metadata = new JSONObject();
		
		if(!removeGadgets.isEmpty()){
			Iterator<IIVGadget> removeGadgetsIte = removeGadgets.iterator();
			while (removeGadgetsIte.hasNext()) {
				IIVGadget removeGadget = removeGadgetsIte.next();

				JSONObject delete = new JSONObject();
				delete.put("action", "delete");
				delete.put("realName", removeGadget.getName());
				metadata.put(removeGadget.getIid(), delete);
				ivDesign.removeGadget(removeGadget);
				// Taking the gadget out of updatedGadgets keeps it from also appearing in the
				// update metadata and the execution list.
				updatedGadgets.remove(removeGadget);
	       
			}
		}
		

		JSONObject gadgetsMetadata = IVElementMetadata.getBasicMetadata(
				updatedGadgets, context);
		metadata.putAll(gadgetsMetadata);

		Set<String> executionList = prepareExecutionList(updatedGadgets);
		context.setDashboardExecutionList(executionList);


		Data metaData = new Data();
		metaData.setMetadata(metadata.toString());
		appendUpdate(response, createUpdateData("Startup", null,
				metaData));
		return null;
	}

	/**
	 * The default drop ignores a null element.
	 */
	protected void dropElement(IIVElement element) throws IVExecutionException {
		if (element != null) {
			element.drop();
		}
	}

	@Override
	protected String getActionName() {
		return "IVRemoveHandler";
	}

	protected void processDashboardEvent(IIVSelector target,
			String triggerEvent, Object triggerObject)
			throws IVExecutionException {

		// Gadgets affected by the event are merged into updatedGadgets, skipping any iid already
		// present.
		List<IIVGadget> updatedGadgetsList = ivDashboard.processEvent(target,
				triggerEvent, triggerObject);

		Set<String> gadgetIds = new HashSet<String>();
		for (IIVGadget gadget : updatedGadgets) {
			gadgetIds.add(gadget.getIid());
		}
		for (IIVGadget gadget : updatedGadgetsList) {
			if (!gadgetIds.contains(gadget.getIid())) {
				updatedGadgets.add(gadget);
			}
		}

	}

	public IActionHandler remoteExecute(GetUpdatedObjects request)
			throws IVExecutionException {
		// The report design name is taken from the request object before the base execution runs.
		context.setReportDesignName(request.getObject().getName());

		return super.remoteExecute(request);
	}

}
