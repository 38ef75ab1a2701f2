/*
 * Handles the "AddSharedGadget" action by putting a gadget read from a shared file into a new
 * dashboard tab. createGadget builds the tab, titles it from the FilePath request parameter, gives
 * it one full-width section and adds it to the dashboard. It then adds a current-selections gadget
 * to that tab and adds the shared gadget to the section. prepareJsonResponse reads the tabHandle
 * field that createGadget sets, so createGadget must run first. It extends the base response with
 * the new tab's JSON.
 */
package com.obvivio.iv.controller.actionhandler.builder;

import com.obvivio.birt.report.model.api.ElementFactoryEx;
import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.birt.report.model.api.dashboard.IDashboardHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetItemHandle;
import com.obvivio.birt.report.model.api.dashboard.ISectionHandle;
import com.obvivio.birt.report.model.api.dashboard.ITabHandle;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.dashboard.IIVGadget;
import com.obvivio.iv.model.impl.dashboard.IVGadget;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.mashboard.exception.DashboardExecutionException;
import com.obvivio.mashboard.service.gadget.DashboardGadget;
import com.obvivio.mashboard.service.tab.DashboardTab;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.ElementFactory;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * build the Shared Gadget object and add it to the dashboard
 * in a new tab.
 */
public class IVAddSharedGadgetActionHandler extends IVApplySharedGadgetBuilderHandler
{
	/**
	 * Tab created by createGadget and read again by prepareJsonResponse; it stays null until
	 * createGadget has run.
	 */
	private ITabHandle tabHandle;

	/**
	 * Constructor.
	 * 
	 * @param iivContext
	 * @param operation
	 * @param request
	 * @param response
	 * @throws IVExecutionException
	 */
	public IVAddSharedGadgetActionHandler(IIVContext iivContext, Operation operation,
			GetUpdatedObjects request, GetUpdatedObjectsResponse response) throws IVExecutionException
	{
		super(iivContext, operation, request, response);
	}
	

	@Override
	protected String getActionName()
	{
		return "AddSharedGadget";
	}

	@Override
	protected IIVGadget createGadget() throws IVExecutionException
	{
		DashboardGadget dashboardGadget = new DashboardGadget(this.context.getLocale(),
				this.context.getReportService());

		ReportDesignHandle design = this.context.getReportDesignHandle();
		IDashboardHandle dashboardHandle = ReportDesignHandleEx.getDashboard(design);

		// filePath
		String filePath = DashboardUtil.findParameterValue( 
				this.operation.getData().getParameterValues(), "FilePath");
		
		// add a new tab
		ElementFactory factory = design.getElementFactory();
		// A fresh random UUID string goes to newTab, so each call supplies a different value for
		// the new tab.
		this.tabHandle = ElementFactoryEx.newTab(factory, UUID.randomUUID().toString());
		// The second element of the split path is used below as the tab title.
		String[] path = StaticFuncs.getFolderNameFileNameExtensionVersion(filePath);
		
		// Only a tab without a title gets one; a SemanticException from setTitle is rethrown
		// wrapped in IVExecutionException.
		if (this.tabHandle.getTitle()==null)
		{
			try
			{
				this.tabHandle.setTitle(path[1]);
			}
			catch (SemanticException e)
			{
				throw new IVExecutionException(e);
			}
		}
		
		// A single section at 100% width spans the tab, and the shared gadget is later added to
		// this section.
		ISectionHandle sectionHandle = ElementFactoryEx.newSection(factory);
		try
		{
			sectionHandle.setWidth("100%");
			this.tabHandle.addSection(sectionHandle);

			// The tab element is renamed within the dashboard's module before addTab; a
			// SemanticException from any step in this block is wrapped in IVExecutionException.
			dashboardHandle.getModule().rename(this.tabHandle.getElement());
			dashboardHandle.addTab(this.tabHandle);
		}
		catch (SemanticException e)
		{
			throw new IVExecutionException(e);
		}
		
		// The current-selections gadget goes onto the new tab before the shared gadget is added.
		ivDashboard.createCurrentSelectionsGadget(this.tabHandle);

		// The gadget item comes from the file at FilePath and is handed to dashboardGadget before
		// addGadget places it in the section.
		IGadgetItemHandle gadgetItemHandle = this.createShareGadgetFromFile(dashboardHandle,
				dashboardGadget, filePath);
		dashboardGadget.setGadgetItemHandle(gadgetItemHandle, true);
		IGadgetItemHandle addedGadgetHandle = null;
		try
		{
			addedGadgetHandle = dashboardGadget.addGadget(design, sectionHandle);
		}
		catch (Exception e)
		{
			// Any failure while adding the gadget is rethrown as IVExecutionException with code
			// 54, carrying the original message.
			throw new IVExecutionException(54, new String[]{e.getMessage()}, e);
		}
		
		// The returned model wraps the handle that addGadget produced, not the one built from the
		// file.
		return new IVGadget(this.context.getReportDesignHandle(), addedGadgetHandle);
	}
	
	@Override
	protected void prepareJsonResponse(IIVElement reportlet, List<IIVGadget> gadgets)
			throws IVExecutionException
	{
		// The base response is built first; this method then adds the tab JSON and a message to
		// jsonGadget.
		super.prepareJsonResponse(reportlet, gadgets);
		
		ReportDesignHandle design = this.context.getReportDesignHandle();
		
		DashboardTab dashboardTab = new DashboardTab(this.context.getLocale(),
				this.context.getReportService(), design);

		JSONObject newTab = null;
		
		Locale locale = this.context.getLocale();
		boolean doesHandleUserRole = false; 

		try
		{
			// When getTabJSON throws JSONException, the exception is caught and newTab stays null;
			// that null is then passed on to getBaseTabInfo and stored under "tab".
			newTab = DashboardUtil.getTabJSON(this.tabHandle, null, null, locale, doesHandleUserRole);
		}
		catch (JSONException e)
		{

		} catch (DashboardExecutionException e)
		{
			throw new IVExecutionException(e);
		}
		
		dashboardTab.getBaseTabInfo(this.tabHandle, newTab);

		// The client receives a fixed message and, under "tab", the new tab's JSON.
		this.jsonGadget.put("Message", "Embedded tab is added with a gadget");
		this.jsonGadget.put("tab", newTab);
	}
}
