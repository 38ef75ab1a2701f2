/*
 * Adds a gadget to the design's dashboard, either from a shared ".gadget" file or as a new gadget
 * built from the request parameters. createGadget chooses the path by the extension of the "Url"
 * parameter. The file path loads the gadget handle from enterprise or workgroup storage, depending
 * on the context type, gives it a unique name, and then adds it through DashboardGadget. The other
 * path attaches DashboardGadget to a newly created design gadget. On both paths the general
 * attributes are set from the parameter values before the add, and a failed add becomes error 54.
 * createElement and getCurrentElement expose the reportlet inside the gadget's data view, while
 * updateElement returns its input unchanged.
 */
package com.obvivio.iv.controller.actionhandler.builder;

import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.birt.report.model.api.dashboard.IDashboardHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetItemHandle;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.context.IVServerContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVBoundElement;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.dashboard.IIVDataView;
import com.obvivio.iv.model.dashboard.IIVGadget;
import com.obvivio.iv.model.impl.dashboard.IVGadget;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.mashboard.exception.DashboardExecutionException;
import com.obvivio.mashboard.service.InputOptionsHelper;
import com.obvivio.mashboard.service.gadget.DashboardGadget;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.schemas.ConditionLine;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ParameterValues;

import java.util.List;

import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.FilterCondition;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

/**
 * 
 *         This Handler is responsible for adding a shared gadget file or a
 *         Google gadget to the dashboard of the current design
 * 
 */
public class IVApplySharedGadgetBuilderHandler extends
		IVBaseApplyBuilderActionHandler {

	public IVApplySharedGadgetBuilderHandler(IIVContext context,
			Operation operation, GetUpdatedObjects getUpdatedObjects,
			GetUpdatedObjectsResponse getUpdatedObjectsResponse)
			throws IVExecutionException {
		super(context, operation, getUpdatedObjects, getUpdatedObjectsResponse);
	}

	protected IGadgetItemHandle addGadgetToDashboard(IGadgetItemHandle gadget,
			ReportDesignHandle reportDesignHandle, DashboardGadget dbgadget,
			ParameterValues parameterValues) throws IVExecutionException {
		// The handle loaded from file is attached before the attributes are set, so the attributes
		// apply to that handle.
		dbgadget.setGadgetItemHandle(gadget, true);
		try {
			dbgadget.setGeneralAttributes(parameterValues);
		} catch (SemanticException e) {
			throw new IVExecutionException(e);
		}

		try {
			gadget = dbgadget.addGadgetToDashboard(reportDesignHandle);
		} catch (Exception e) {
			// Any exception during the add, checked or not, is reported as error 54 carrying the
			// cause's message.
			throw new IVExecutionException(54,
					new String[] { e.getMessage() }, e);
		}
		return gadget;
	}

	@Override
	protected void associateElementToGadget(IIVElement element)
			throws IVExecutionException {
		// Nothing to do
	}

	protected IGadgetItemHandle copyGoogleGadget(
			ReportDesignHandle reportDesignHandle, DashboardGadget dbgadget,
			ParameterValues parameterValues) throws IVExecutionException {
		IGadgetItemHandle gadget = null;
		IIVGadget newgadget = ivDesign.createGadget();
		// The gadget is built on a fresh design gadget handle. A failure to add it becomes
		// error 54, carrying the original message.
		dbgadget.setGadgetItemHandle(newgadget.getGadgetHandle(), false);
		try {
			dbgadget.setGeneralAttributes(parameterValues);
		} catch (SemanticException e) {
			throw new IVExecutionException(e);
		}
		try {
			// The handle returned by the add is what the caller wraps, not newgadget's own handle.
			gadget = dbgadget.addGadgetToDashboard(reportDesignHandle);
		} catch (Exception e) {
			throw new IVExecutionException(54,
					new String[] { e.getMessage() }, e);
		}
		return gadget;
	}

	@Override
	protected IIVElement createElement() throws IVExecutionException {

		// Returns the reportlet when the content is a data view. Otherwise it returns the content
		// itself, which may be null.
		IIVElement elem = ivGadget.getGadgetContent();
		if (elem instanceof IIVDataView) {
			IIVDataView ivDataView = (IIVDataView) elem;
			elem = ivDataView.getReportlet();
		}

		return elem;
	}

	@Override
	protected IIVGadget createGadget() throws IVExecutionException {
		IGadgetItemHandle gadget = null;
		DashboardGadget dbgadget = new DashboardGadget(context.getLocale(),
				context.getReportService());
		ParameterValues parameterValues = operation.getData()
				.getParameterValues();
		ReportDesignHandle reportDesignHandle = context.getReportDesignHandle();
		IDashboardHandle idh = ReportDesignHandleEx.getDashboard(reportDesignHandle);

		String addr = DashboardUtil.findParameterValue(parameterValues, "Url");

		// The comparison ignores case: "sales.gadget" or "X.GADGET" takes the file path, and any
		// other extension or none builds a new gadget.
		String ext = StaticFuncs.getFileExtension(addr);
		if ("gadget".equalsIgnoreCase(ext)) {
			gadget = createShareGadgetFromFile(idh, dbgadget, addr);
			gadget = addGadgetToDashboard(gadget, reportDesignHandle, dbgadget,
					parameterValues);
		} else {
			gadget = copyGoogleGadget(reportDesignHandle, dbgadget,
					parameterValues);
		}

		return new IVGadget(context.getReportDesignHandle(),
				gadget);
	}

	protected IGadgetItemHandle createShareGadgetFromFile(IDashboardHandle idh,
			DashboardGadget dbgadget, String gadgetPath)
			throws IVExecutionException {
		IGadgetItemHandle gadget = null;
		InputOptions tmpInputOptions = context.getReportServiceInputOptions();
		// When a connection handle is set, that option is cleared on the object returned by
		// cloneInputOptions instead of on the context's options.
		if (tmpInputOptions.getOption("connectionHandle") != null) {
			tmpInputOptions = InputOptionsHelper
					.cloneInputOptions(tmpInputOptions);
			tmpInputOptions.setOption("connectionHandle", null);
		}

		List objList = null;
		try {
			// A server context uses the enterprise lookup. Any other context uses the workgroup
			// lookup, with the portal session, the servlet context and the request's user info.
			if (context instanceof IVServerContext) {
				objList = dbgadget.getEnterpriseSharedGadget(gadgetPath,
						tmpInputOptions);
			} else {
				objList = dbgadget.getWorkgroupSharedGadget(gadgetPath,
						tmpInputOptions, context.getiPortalSession(),
						context.getServletContext(),
						IVParameterAccessor.getUserInfoBean(context
								.getRequest()));
			}

			// Only the first object of the returned list is used, cast to a gadget handle.
			gadget = (IGadgetItemHandle) objList.get(0);
		} catch (DashboardExecutionException e) {
			throw new IVExecutionException(e);
		} catch (ReportServiceException e) {
			throw new IVExecutionException(e);
		}
		// Gives the gadget element a name that is unique within the dashboard's module before it
		// is added.
		idh.getModule().makeUniqueName(gadget.getElement());

		return gadget;
	}

	@Override
	protected String getActionName() {
		return "ApplySharedGadgetBuilder";
	}

	@Override
	protected IIVElement getCurrentElement() {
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
	protected String getElementType() {
		return "Document";
	}

	@Override
	protected List<FilterCondition> getSlicerConditions(ConditionLine[] conditions,
			IIVBoundElement bboundElement) throws IVExecutionException {
		return null;
	}

	@Override
	protected boolean isNeedsDependencyUpdate(IIVElement currentElement) {
		return false;
	}

	@Override
	protected void removeDependencies(IIVElement currentElement)
			throws IVExecutionException {
		// do nothing
	}

	@Override
	protected IIVElement updateElement(IIVElement currentElement)
			throws IVExecutionException {

		// No update happens here; the element is returned as it was passed in.
		return currentElement;
	}
}
