/*
 * Adds a new gadget to the dashboard held in a report design and leaves type-specific attributes
 * to subclasses. obtainGadgetInstance creates a fresh gadget through DashboardUtil.
 * performGadgetOperations then reads the "Url" parameter. When its extension is "gadget", it loads
 * a shared gadget and hands that to the dashboardGadget field. The handle dashboardGadget then
 * holds gets its caption font, its general attributes and a place in the design, in that order,
 * before setGadgetSpecificAttributes runs. Every failure is logged with the gadget name and
 * rethrown as an ADD_GADGET_ERROR DashboardExecutionException.
 */
package com.obvivio.mashboard.actionhandler;

import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.birt.report.model.api.dashboard.IDashboardHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetItemHandle;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.mashboard.context.DashboardServerContext;
import com.obvivio.mashboard.context.IDashboardContext;
import com.obvivio.mashboard.exception.DashboardExecutionException;
import com.obvivio.mashboard.service.InputOptionsHelper;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ParameterValues;

import java.util.logging.Logger;

import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

abstract class AbstractDashboardAddGadgetActionHandler extends AbstractDashboardGadgetActionHandler {

	/**
	 * The logger for this class
	 */
	private static transient Logger logger = Logger.getLogger(AbstractDashboardAddGadgetActionHandler.class.getName());

	/**
	 * Constructor
	 *
	 * @param ctx the IDashboardContext
	 * @param operation the Operation request
	 * @param rsp the GetUpdatedObjectsResponse
	 */
	public AbstractDashboardAddGadgetActionHandler(final IDashboardContext ctx, final Operation operation, final GetUpdatedObjectsResponse rsp) {
		super(ctx, operation, rsp);
	}

	/**
	 * Returns the gadget instance object
	 *
	 * @param dashboardContext the dashboard context object.
	 *
	 * @return the gadget instance.
	 * @throws DashboardExecutionException
	 */
	@Override
	protected IGadgetItemHandle obtainGadgetInstance(final IDashboardContext dashboardContext) throws DashboardExecutionException {
		IGadgetItemHandle gadgetHandle = null;
		gadgetHandle = DashboardUtil.createNewGadget(dashboardContext);
		return gadgetHandle;
	}

	/**
	 * Performs gadget specific operations.
	 *
	 * @param designHandle the ReportDesignHandle.
	 * @param paramValues the ParameterValues object.
	 * @throws DashboardExecutionException
	 */
	@Override
	protected void performGadgetOperations(final ReportDesignHandle designHandle, final ParameterValues paramValues)
			throws DashboardExecutionException {
		// Starts empty so the warnings in the catch blocks still print a value when the failure
		// comes before the gadget's name is read below.
		String gadgetName = "";
		final IDashboardHandle dashboardHandle = ReportDesignHandleEx.getDashboard(designHandle);

		try {
			String fileName = DashboardUtil.findParameterValue(paramValues, "Url");
			String fileType = StaticFuncs.getFileExtension(fileName);

			IGadgetItemHandle importedGadgetHandle = null;

			// Only a Url ending in the "gadget" extension, in any letter case, imports a shared
			// gadget; any other Url keeps the gadget that dashboardGadget already holds.
			if ("gadget".equalsIgnoreCase(fileType)) {

				InputOptions inputOptions = context.getReportServiceInputOptions();
				// A connection handle is cleared on the result of cloneInputOptions rather than on
				// the context's own options object, so the shared-gadget lookup runs without a
				// connection handle.
				if (inputOptions.getOption("connectionHandle") != null) {
					inputOptions = InputOptionsHelper.cloneInputOptions(inputOptions);
					inputOptions.setOption("connectionHandle", null);
				}

				// A server context loads the enterprise shared gadget; every other context loads
				// the workgroup one, which also needs the portal session, servlet context and user
				// info.
				if (context instanceof DashboardServerContext)
				{
					// Only the first gadget in the returned list is used; an empty list makes
					// get(0) throw, and the generic catch below turns that into ADD_GADGET_ERROR.
					importedGadgetHandle = dashboardGadget.getEnterpriseSharedGadget(fileName, inputOptions).get(0);
				}
				else
				{
					importedGadgetHandle = dashboardGadget.getWorkgroupSharedGadget(
						fileName,
						inputOptions,
						context.getiPortalSession(),
						context.getServletContext(),
						context.getUserInfoBean()
						).get(0);
				}
				// avoid duplicate name id of the gadget
				dashboardHandle.getModule().makeUniqueName(importedGadgetHandle.getElement());

				dashboardGadget.setGadgetItemHandle(importedGadgetHandle, true);
			}

			// Read after the optional import, so an imported gadget, when there is one, is the one
			// that gets configured and named in errors.
			IGadgetItemHandle gadget = dashboardGadget.getGadgetItemHandle();
			gadgetName = gadget.getName();
			updateGadgetCaptionFontProperties(DashboardUtil.findParameterValueJSON(paramValues, "GeneralAttr"),
					gadget);
			dashboardGadget.setGeneralAttributes(paramValues);
			dashboardGadget.addGadgetToDashboard(designHandle);
			// The subclass hook runs last, after the gadget has already been added to the design.
			setGadgetSpecificAttributes(paramValues, gadget);
		} catch (SemanticException e) {
		    logger.warning("Failed to add gadget \"" + gadgetName + "\"");
			throw new DashboardExecutionException(DashboardExecutionException.ADD_GADGET_ERROR, context.getLocale(),
					new Object[] { e.getLocalizedMessage() });
		} catch (ReportServiceException e) {
            logger.warning("Failed to add gadget \"" + gadgetName + "\"");
			throw new DashboardExecutionException(DashboardExecutionException.ADD_GADGET_ERROR, context.getLocale(),
					new Object[] { e.getLocalizedMessage() });
		} catch (Exception e) {
            logger.warning("Failed to add gadget \"" + gadgetName + "\"");
			throw new DashboardExecutionException(DashboardExecutionException.ADD_GADGET_ERROR, context.getLocale(),
					new Object[] { e.getLocalizedMessage() });
		}
	}

	/**
	 * Sets gagdget type specific attributes.
	 *
	 * @param paramValues the ParameterValues object.
	 * @param gadget the IGadgetItemHandle.
	 *
	 * @throws DashboardExecutionException
	 */
	protected abstract void setGadgetSpecificAttributes(ParameterValues paramValues, IGadgetItemHandle gadget) throws DashboardExecutionException;

}
