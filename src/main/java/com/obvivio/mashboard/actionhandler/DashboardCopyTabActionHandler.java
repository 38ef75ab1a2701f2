/*
 * Copies a dashboard tab chosen by the "Id" parameter and reports the new tab as JSON in the
 * shared response, then hands off to a save step. doExecute calls doExecution, which runs copyTab
 * and passes its JSON to copyTabResponse. It then returns a DashboardSaveActionHandler on the same
 * context, operation and response. copyTab loads the tab through a DashboardTab helper. When that
 * tab is shared, it first fetches the shared source, from the enterprise path under a
 * DashboardServerContext or else from the workgroup path using the session's user info, and then
 * adds the tab to the report design. copyTab1 copies the tab element directly and renames its
 * parts so they stay unique.
 */
package com.obvivio.mashboard.actionhandler;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.birt.report.model.api.dashboard.IAbstractTabHandle;
import com.obvivio.birt.report.model.api.dashboard.IDashboardHandle;
import com.obvivio.birt.report.model.api.dashboard.ISectionHandle;
import com.obvivio.birt.report.model.api.dashboard.ITabHandle;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.mashboard.context.DashboardServerContext;
import com.obvivio.mashboard.context.IDashboardContext;
import com.obvivio.mashboard.exception.DashboardExecutionException;
import com.obvivio.mashboard.service.InputOptionsHelper;
import com.obvivio.mashboard.service.tab.DashboardTab;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.logging.JulUtil;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ParameterValues;

import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.core.IDesignElement;
import org.eclipse.birt.report.model.core.DesignElement;
import org.eclipse.birt.report.model.core.Module;
import org.eclipse.birt.report.service.api.InputOptions;

public class DashboardCopyTabActionHandler extends AbstractActionHandler
{
	protected String _designName;

	/**
	 * The constructor
	 * 
	 * @param context
	 * @param operation
	 * @param response
	 */
	public DashboardCopyTabActionHandler(IDashboardContext context, Operation operation,
			GetUpdatedObjectsResponse response)
	{
		super(context, operation, response);
	}

	@Override
	public boolean allowRemoteExecution()
	{
		return true;
	}

	/**
	 * Returns an empty JSON object when Id is missing or empty, otherwise {"Tab": ...} for the tab
	 * added to the design; every exception is logged and rethrown as COPY_TAB_ERROR with its
	 * localized message.
	 */
	private JSONObject copyTab() throws DashboardExecutionException
	{
		JSONObject msgObj = new JSONObject();
		ReportDesignHandle reportDesignHandle = context.getReportDesignHandle();
		DashboardTab dashboardTab = new DashboardTab(context.getLocale(), context.getReportService(),reportDesignHandle);
		ParameterValues parameterValues = operation.getData().getParameterValues();

		try
		{
			String tabId = DashboardUtil.findParameterValue(parameterValues, "Id");
			if (tabId == null || "".equalsIgnoreCase(tabId)) {
				return msgObj;
			}
			IAbstractTabHandle tabHandle = dashboardTab.getTabHandleByID(tabId);
			
			boolean isSharedTab = false;
			// Only an ITabHandle can be shared; any other tab kind keeps isSharedTab false and is
			// copied as found.
			if (tabHandle instanceof ITabHandle)
			{
				isSharedTab = dashboardTab.isTabShared((ITabHandle) tabHandle);
			}

			if (isSharedTab)
			{
				String tabURI = dashboardTab.getTabExternalURI((ITabHandle) tabHandle);
				InputOptions reportServiceInputOptions = InputOptionsHelper.cloneInputOptions(context.getReportServiceInputOptions());
				// The connectionHandle option is cleared on the options handed to the shared-tab
				// lookups below.
				reportServiceInputOptions.setOption("connectionHandle", null);
				String tabType = dashboardTab.getTabExternalName((ITabHandle) tabHandle);
				// A server context reads the shared tab from the enterprise source; otherwise the
				// workgroup lookup needs the user info found by the portal session id from the
				// current request.
				if (context instanceof DashboardServerContext)
				{
					tabHandle = dashboardTab.getEnterpriseSharedTab(tabURI, tabType, reportServiceInputOptions);
				}
				else
				{
					iPortalSession session = context.getiPortalSession();
					AcRequestHandlerBean acRequestHandlerBean = new AcRequestHandlerBean();
					acRequestHandlerBean.setRequest(context.getRequest());
					UserInfoBean userInfoBean = acRequestHandlerBean.findUserInfoBean(session.getSessionID());

					tabHandle = dashboardTab.getWorkgroupSharedTab(tabURI, tabType,
							reportServiceInputOptions, context.getiPortalSession(), context.getServletContext(), userInfoBean);

					acRequestHandlerBean.release();
				}
			}
			// The handle given here is either the local tab or the shared source fetched above,
			// together with the shared flag; general attributes from the parameters are applied
			// after it.
			dashboardTab.setTabHandle(tabHandle, isSharedTab);
			dashboardTab.setGeneralAttributes(parameterValues);
			// The handle returned by addTabToDashboard is turned into JSON, passing null for the
			// context and the referenced-tab map.
			msgObj.put("Tab", DashboardUtil.getTabJSON(dashboardTab.addTabToDashboard(
					reportDesignHandle), null, null,
					context.getLocale(), false));
		}
		catch (SemanticException e)
		{
			JulUtil.logMsg(logger, e, Level.WARNING, "Semantic Exception during Copy Tab operation");
			throw new DashboardExecutionException(DashboardExecutionException.COPY_TAB_ERROR,context.getLocale(),
					new Object[]{e.getLocalizedMessage()});
		}
		catch (Exception e)
		{
			JulUtil.logMsg(logger, e, Level.WARNING, "Exception during Copy Tab operation");
			throw new DashboardExecutionException(DashboardExecutionException.COPY_TAB_ERROR,context.getLocale(),
					new Object[]{e.getLocalizedMessage()});
		}

		return msgObj;
	}
	
	/**
	 * Unlike copyTab, this clones the design element of a non-shared tab and adds the clone to the
	 * dashboard directly; shared tabs are not resolved here.
	 */
	private JSONObject copyTab1() throws DashboardExecutionException
	{
		IDashboardHandle dashboard = ReportDesignHandleEx.getDashboard(context.getReportDesignHandle());
		List tabs = dashboard.getTabs();

		ParameterValues parameterValues = operation.getData().getParameterValues();

		JSONObject msgObj = new JSONObject();

		String tabId = DashboardUtil.findParameterValue(parameterValues, "Id");
		if (tabId == null || "".equalsIgnoreCase(tabId)) {
			return msgObj;
		}

		try
		{
			String tabTitle = DashboardUtil.findParameterValue(parameterValues, "Title");
			IDesignElement element = DashboardUtil.findITabHandleTab(tabs, tabId).copy();
			// The handle is bound to the root module, and the clone's own name is made unique in
			// the dashboard's module before any parts are renamed.
			ITabHandle newTabHandle = (ITabHandle) element.getHandle(dashboard.getRoot().getModule());
			Module module = dashboard.getModule();
			module.makeUniqueName((DesignElement) element);
						
			List sections = newTabHandle.getSections();
			if (sections != null)
			{
				int count = sections.size();
				// Each section is renamed and its gadgets renumbered so the copy does not clash
				// with names in the original tab; null sections are skipped for renaming, and null
				// is passed for their gadgets.
				for (int i = 0; i < count; i++)
				{
					ISectionHandle sectionHandle = (ISectionHandle) sections.get(i);
					DesignElement section = sectionHandle != null ? sectionHandle.getElement() : null;
					if (section != null)
					{
						module.makeUniqueName(section);
					}
					DashboardUtil.createGadgetUniqueNumber(module, sectionHandle != null ? sectionHandle.getAllGadgets() : null);
				}
			}
			// Free-form gadgets sit outside sections, so they are renumbered separately before the
			// tab is added.
			DashboardUtil.createGadgetUniqueNumber(module, newTabHandle.getFreeFormGadgets());
			dashboard.addTab(newTabHandle);

			// The title is only set after the tab joins the dashboard, and only when a Title
			// parameter was given; otherwise the copied title stays.
			if (tabTitle != null)
			{
				newTabHandle.setTitle(tabTitle);
			}

			Map tabsToBeConsidered = context.getReferencedTabDesignHandles();
			// Referenced tab design handles from the context go into the JSON, unlike copyTab,
			// which passes null.
			msgObj.put("Tab", DashboardUtil.getTabJSON(newTabHandle, context, tabsToBeConsidered,
					context.getLocale(), false));
		}
		catch (SemanticException e)
		{
			JulUtil.logMsg(logger, e, Level.WARNING, "Semantic Exception during Copy Tab operation");
			throw new DashboardExecutionException(DashboardExecutionException.COPY_TAB_ERROR,context.getLocale(),
					new Object[]{e.getLocalizedMessage()});
		}

		return msgObj;
	}

	/**
	 * @param msgObj
	 */
	protected void copyTabResponse(
			JSONObject msgObj)
	{
		// Wraps the JSON text as response data, appends it as one update, and stamps the response
		// with the context locale.
		Data responseData = new Data();
		responseData.setJson(msgObj.toString());
		appendUpdate(response, createUpdateData(null, null, responseData));
		response.setLocale(context.getLocale().toString());
	}

	/**
	 * @throws DashboardExecutionException
	 */
	protected void doExecution() throws DashboardExecutionException
	{
		JSONObject msgObj = copyTab();
		copyTabResponse(msgObj);
	}

	@Override
	protected IActionHandler doExecute() throws DashboardExecutionException
	{
		doExecution();
		return new DashboardSaveActionHandler(context, operation, response);
	}

}
