/*
 * Builds a gadget's content from one item of a report library. createElement reads the library
 * path and item name from the request JSON and opens the library through the report service. It
 * imports the item into the design and returns the element found by the bookmark the import
 * yields. associateElementToGadget puts that element into the gadget's data view, creating the
 * view if there is none, and stores the library and item pair as a user property. The two fields
 * carry these names from createElement to associateElementToGadget. updateElement adds the
 * viewer-toolbar flag from the "GeneralAttr" parameter.
 */
package com.obvivio.iv.controller.actionhandler.builder;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVBoundElement;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.dashboard.IIVDataView;
import com.obvivio.iv.model.impl.IVLibrary;
import com.obvivio.iv.utility.JsonUtil;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.schemas.ConditionLine;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.util.List;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.LibraryHandle;
import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;
import org.eclipse.birt.report.service.api.ReportServiceException;

/**
 * 
 *         This Handler is responsible for creating a new Report Library page by
 *         referencing the selected library / report library item into the
 *         current design.
 * 
 */
public class IVApplyReportLibraryBuilderHandler extends
		IVBaseApplyBuilderActionHandler {

	/**
	 * Set by createElement and read by associateElementToGadget. While either field is null, the
	 * "reportlibrary" user property is not written.
	 */
	private String reportLibraryFile = null;
	private String reportItem = null;

	public IVApplyReportLibraryBuilderHandler(IIVContext context,
			Operation operation, GetUpdatedObjects getUpdatedObjects,
			GetUpdatedObjectsResponse getUpdatedObjectsResponse)
			throws IVExecutionException {
		super(context, operation, getUpdatedObjects, getUpdatedObjectsResponse);
	}

	@Override
	protected void associateElementToGadget(IIVElement element)
			throws IVExecutionException {
		IIVElement currentElement = getCurrentElement();
		// Only a gadget with no reportlet yet receives the new element. If a reportlet already
		// exists, this method changes nothing.
		if (currentElement == null)
		{
			IIVDataView dataview = (IIVDataView) ivGadget.getGadgetContent();
			if (dataview == null)
			{
				dataview = ivDesign.createDataView();
				ivGadget.setGadgetContent(dataview);
			}
			dataview.setReportlet(element);
			// Stored as a JSON string such as {"reportLibrary":…,"reportItem":…} under the user
			// property "reportlibrary".
			if (reportLibraryFile != null && reportItem != null)
			{
				JSONObject rlObj = new JSONObject();
				rlObj.put("reportLibrary", reportLibraryFile);
				rlObj.put("reportItem", reportItem);
				dataview.addUserProperty("reportlibrary", rlObj.toString());
			}
		}
	}

	@Override
	protected IIVElement createElement() throws IVExecutionException {
		reportLibraryFile = JsonUtil.getString(jsonData, "reportLibrary");
		reportItem = JsonUtil.getString(jsonData, "reportItem");
		LibraryHandle libraryHandle = null;
		String fileName = reportLibraryFile;
		try {
			// Report service failures are rethrown wrapped in IVExecutionException.
			libraryHandle = context.getReportService().getLibraryHandle(
					fileName, context.getReportServiceInputOptions());
		} catch (ReportServiceException e) {
			throw new IVExecutionException(e);
		}

		if (libraryHandle != null) {
			IVLibrary library = new IVLibrary(null, libraryHandle);
			String bookmark = ivDesign
					.importLibraryItem(library, reportItem);

			// importLibraryItem returns a bookmark, which is used to look up the element just
			// imported into the design.
			return ivDesign.getElementByBookmark(bookmark);
		} else {
			// A null library handle becomes error 52, with the file name as its only argument.
			throw new IVExecutionException(
					52, new String[] {fileName });
		}
	}

	@Override
	protected String getActionName() {
		return "ApplyReportLibraryBuilder";
	}

	@Override
	protected List<FilterCondition> getSlicerConditions(ConditionLine[] conditions,
			IIVBoundElement element) throws IVExecutionException {
		return null;
	}

	@Override
	protected IIVElement getCurrentElement() {
		// Returns the reportlet held by the gadget's data view. Returns null when there is no
		// gadget or its content is not a data view.
		if (ivGadget != null) {
			IIVElement gadgetContent = ivGadget.getGadgetContent();
			if (gadgetContent instanceof IIVDataView) {
				IIVDataView dv = (IIVDataView) gadgetContent;
				return dv.getReportlet();
			}
		}

		return null;
	}

	@Override
	protected boolean isNeedsDependencyUpdate(IIVElement currentElement) {
		return false;
	}

	@Override
	protected IIVElement updateElement(IIVElement currentElement)
			throws IVExecutionException {
		IIVElement element = super.updateElement(currentElement);

		JSONObject json = DashboardUtil.findParameterValueJSON(operation
				.getData().getParameterValues(), "GeneralAttr");

		// The toolbar setting changes only when the key is present. Gadget content that is not a
		// data view is left as it is.
		if (json != null && !json.isNullObject()) {
			IIVElement gadgetContent = ivGadget != null ? ivGadget.getGadgetContent() : null;
			if (json.containsKey("showViewerToolbar") && gadgetContent instanceof IIVDataView) {
				((IIVDataView) gadgetContent).setShowViewerToolbar(json
						.getBoolean("showViewerToolbar"));
			}
		}

		return element;
	}

}
