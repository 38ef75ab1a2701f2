/*
 * Wraps one dashboard tab. It finds tabs in the design given at construction, loads tab lists from
 * other dashboard or report design files so their tabs can be shared, turns tabs into JSON, and
 * copies or imports a tab into a design. A caller sets the tab with setTabHandle and may set a
 * title through setGeneralAttributes before calling addTabToDashboard. addTab then replaces the
 * held handle with the new copy and reapplies the remembered title. A tab counts as shared when
 * its external tab reference is non-null, and shared tabs get a dashboardDesign key and readonly
 * true in their JSON.
 */
package com.obvivio.mashboard.service.tab;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.birt.report.model.api.dashboard.IAbstractTabHandle;
import com.obvivio.birt.report.model.api.dashboard.IDashboardHandle;
import com.obvivio.birt.report.model.api.dashboard.ITabHandle;
import com.obvivio.birt.report.model.api.util.DashboardCopyUtil;
import com.obvivio.birt.report.model.api.util.ShareDashboardElementUtil;
import com.obvivio.common.util.ProductFeatures;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.mashboard.exception.DashboardExecutionException;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.schemas.ParameterValues;

import java.util.List;
import java.util.Locale;

import javax.servlet.ServletContext;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.service.api.IViewerReportService;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

/**************************************************************************
Description: Wrapper for Tab within a dashboard.
DashboardTab could function as an external shared tab as well.
**************************************************************************/
public class DashboardTab 
{
	/**
	 * Read only by getTabDetails, which passes it to DashboardUtil.getTabJSON.
	 */
	protected Locale locale = null;
	protected IViewerReportService reportService = null;
	protected IAbstractTabHandle tabHandle = null;
	/**
	 * Searched by getTabHandleByName and getTabHandleByID, and used as the copy target in the
	 * non-shared branch of addTab, even though addTab also takes a design argument.
	 */
	protected ReportDesignHandle designHandle = null;
	/**
	 * Chooses between importing the tab and deep-copying it in addTab.
	 */
	protected boolean isSharedTab = false;
	protected String dashboardFileName = null;	
	protected String tabID = null;
    /**
     * Starts null and is filled by setGeneralAttributes or setTabTitle; addTab passes it to
     * setTabTitle whatever its value.
     */
    protected String title = null;
    
    // JSON keys used for tab info
	public static final String TAB_DASHBOARD_DESIGN = "dashboardDesign";
	public static final String TAB_EXTERNAL_NAME_REF = "externalTabName";
		
	public DashboardTab(Locale locale, IViewerReportService reportService, ReportDesignHandle designHandle)
	{
		this.locale = locale;
		this.reportService = reportService;
		this.designHandle = designHandle;
	}
	
	/**
	 * Must run before addTab or setTabTitle, which both read tabHandle.
	 */
	public void setTabHandle(IAbstractTabHandle tabHandle, boolean isSharedTab)
	{
		this.isSharedTab = isSharedTab;
		this.tabHandle = tabHandle;
	}
	
	public boolean isDashboardFile(String fileName)
	{
		// accept rptdesign and dashboard file name
		String fileExtension = StaticFuncs.getFileExtension(fileName);
		// The extension test ignores case, so "Sales.RPTDESIGN" is accepted, and a null extension
		// gives false.
		if (fileExtension != null)
		{
			if("dashboard".equalsIgnoreCase(fileExtension) || "rptdesign".equalsIgnoreCase(fileExtension))
    	  		return true;
		}		
		return false;			
	}
		
	protected List<IAbstractTabHandle> getSharedTabHandleList(IReportRunnable reportRunnable)
	{
		// Reads the dashboard element of the loaded design and returns its tabs in the order the
		// dashboard gives them.
		IDashboardHandle sharedDashboardHandle = (IDashboardHandle)ReportDesignHandleEx.getDashboard((ReportDesignHandle)reportRunnable.getDesignHandle());
		return sharedDashboardHandle.getTabs();
	}
	
	protected IAbstractTabHandle findExternalTabFromList(List<IAbstractTabHandle> tabHandleList, String tabName)
	{
		IAbstractTabHandle targetTabHandle = null;
		// A null or empty name picks the first tab, so an empty list makes List.get(0) throw
		// IndexOutOfBoundsException.
		if(tabName != null && tabName.length() > 0)
			targetTabHandle = DashboardUtil.findTabByRealName(tabHandleList, tabName);	
		else
		{
			targetTabHandle = tabHandleList.get(0);
		}
		return targetTabHandle;
	}
	
	/**
	 * Returns null for names that are not .dashboard or .rptdesign, and getWorkgroupSharedTab
	 * then returns null as well.
	 */
	public List<IAbstractTabHandle> getWorkgroupSharedTabList(String designFileName, InputOptions options, iPortalSession iportalSession, ServletContext servletContext, UserInfoBean userInfo) throws ReportServiceException
	{
		if(!isDashboardFile(designFileName))
		{
			return null;
		}
		
		// The workgroup path passes the portal session, servlet context, user and the BIRT360
		// feature option when it loads the design object.
		IReportRunnable reportRunnable = (IReportRunnable)reportService.getReportDesignHandle(designFileName, options).getDesignObject(iportalSession, servletContext, userInfo, ProductFeatures.Options.BIRT360);
		
		return getSharedTabHandleList(reportRunnable);		
	}
	
	public IAbstractTabHandle getWorkgroupSharedTab(String designFileName, String tabName, InputOptions options, iPortalSession iportalSession, ServletContext servletContext, UserInfoBean userInfo) throws ReportServiceException
	{
		List<IAbstractTabHandle> tabHandleList = getWorkgroupSharedTabList(designFileName, options, iportalSession, servletContext, userInfo);
		if(tabHandleList == null)
			return null;
		return findExternalTabFromList(tabHandleList, tabName);		
	}
	
	public List<IAbstractTabHandle> getEnterpriseSharedTabList(String designFileName, InputOptions options) throws ReportServiceException
	{
		// Unlike the workgroup path, this one does no extension check and loads the design without
		// session or user data.
		IReportRunnable reportRunnable = (IReportRunnable)reportService.getReportDesignHandle(designFileName, options).getDesignObject();
		return getSharedTabHandleList(reportRunnable);		
	}
	
	public IAbstractTabHandle getEnterpriseSharedTab(String designFileName, String tabName, InputOptions options) throws ReportServiceException
	{	
		List<IAbstractTabHandle> tabHandleList = getEnterpriseSharedTabList(designFileName, options);
		return findExternalTabFromList(tabHandleList, tabName);		
	}
	
	public void getBaseTabInfo(IAbstractTabHandle tabHandle, JSONObject jsonTabInfo)
	{
		try
		{
			// A DashboardExecutionException is dropped, so the JSON keeps only what was added
			// before the failure.
			DashboardUtil.addJSONTabOptions(tabHandle, jsonTabInfo, null);
		}
		catch(DashboardExecutionException e)
		{
			
		}	
	}
	
	public void getBaseTabListInfo(List<IAbstractTabHandle> tabList, JSONArray jsonTabList)
	{
		// Pairs the nth tab with the nth entry, so jsonTabList must already hold one JSONObject
		// per tab, in the same order.
		int iTabCount = 0;
		for (IAbstractTabHandle tabHandle : tabList)
		{				
			try
			{
				JSONObject jsonTabInfo = (JSONObject)jsonTabList.get(iTabCount);
				DashboardUtil.addJSONTabOptions(tabHandle, jsonTabInfo, null);
			}
			catch (DashboardExecutionException e)
			{
			}
			// Advances even after a failed call so that later tabs stay paired with their own
			// entries.
			iTabCount++;
		}		
	}

	/**
	  * Returns the tab's JSON details built by DashboardUtil.getTabJSON
	  */
	public JSONObject getTabDetails (IAbstractTabHandle tabHandle) throws JSONException, DashboardExecutionException
	{
		return DashboardUtil.getTabJSON (tabHandle, null, null, locale, false);
	}
	
	public void setSharedTabSettings(ITabHandle tabHandle, JSONObject jsonTabInfo)
	{
		// The external reference is written under dashboardDesign, and readonly is set to true.
		jsonTabInfo.put(TAB_DASHBOARD_DESIGN, tabHandle.getExternalTabReference());
		jsonTabInfo.put("readonly", Boolean.TRUE);
	}
	
	public JSONObject getEmbeddedTabDetails(IDashboardHandle dashboardHandle) throws JSONException, DashboardExecutionException
	{
		JSONObject jsonDashboardInfo = new JSONObject();
		JSONArray jsonTabList = new JSONArray();   
		List<IAbstractTabHandle> tabList = dashboardHandle.getTabs();
		for(IAbstractTabHandle tabHandle : tabList)
		{
			JSONObject jsonTab = getTabDetails(tabHandle);
			// Only ITabHandle tabs can carry an external reference, so every other tab kind is
			// treated as not shared.
			boolean isSharedTab = tabHandle instanceof ITabHandle ? isTabShared((ITabHandle) tabHandle) : false;
						
			if(isSharedTab)
			{
				setSharedTabSettings((ITabHandle)tabHandle, jsonTab);
				// For shared tabs, the tab options are added again on top of the getTabDetails
				// output, and errors are dropped.
				getBaseTabInfo(tabHandle, jsonTab);
			}
				 	
			jsonTabList.add(jsonTab);
		}		
		jsonDashboardInfo.put("tabs", jsonTabList);		
		return jsonDashboardInfo;
	}
	
	@SuppressWarnings("restriction")
	public JSONObject getDashboardTabs(IDashboardHandle dashboardHandle)
	{
		JSONObject jsonDashboardInfo = new JSONObject();
		JSONArray jsonTabList = new JSONArray();   
		List<IAbstractTabHandle> tabList = dashboardHandle.getTabs();
		for(IAbstractTabHandle abstractTabHandle : tabList)
		{
			// Tabs that are not ITabHandle are skipped, so "tabs" can hold fewer entries than the
			// dashboard has.
			if(abstractTabHandle instanceof ITabHandle)
			{
				ITabHandle tabHandle = (ITabHandle)abstractTabHandle;
			
				JSONObject jsonTab = new JSONObject();
				getBaseTabInfo(tabHandle, jsonTab);
				
				// Same test as isTabShared. Tabs that are not shared get readonly false instead of
				// the shared settings.
				if(tabHandle.getExternalTabReference() != null)
				{
					setSharedTabSettings(tabHandle, jsonTab);
				}
				else
				{
					jsonTab.put("readonly", Boolean.FALSE);
				}
				
				try
				{
					DashboardUtil.addJSONTabOptions(tabHandle, jsonTab, null);
				}
				catch(DashboardExecutionException e)
				{
					
				}
				
				jsonTabList.add(jsonTab);
			}
		}
		
		// The activeTab key is left out when the dashboard has no active tab.
		IAbstractTabHandle activeTab = dashboardHandle.getActiveTab();
		if(activeTab != null)
		{
			jsonDashboardInfo.put("activeTab", activeTab.getName());
		}
		jsonDashboardInfo.put("tabs", jsonTabList);
		return jsonDashboardInfo;		
	}
	
	public boolean isTabShared (ITabHandle tabHandle)
	{
		boolean isShared = false;
		// Any non-null reference, even an empty one, marks the tab as shared.
		String externalURI = tabHandle.getExternalTabReference();
		if(externalURI != null)
		{
			isShared = true;
		}
		return isShared;
	}
	
	public String getTabExternalURI(ITabHandle tabHandle)
	{
		return tabHandle.getExternalTabReference();
	}
	
	public String getTabExternalName(ITabHandle tabHandle)
	{
		return tabHandle.getExternalTabName();
	}
	
	// The title is remembered so it can be reapplied after the tab is copied or imported.
	public void setTabTitle(String newTitle) throws SemanticException
	{
		title = newTitle;
		// In addTab, tabHandle has already been replaced by the new copy, so the title lands on
		// the copy and not the source.
		tabHandle.setTitle(title);		
	}
	
	public ITabHandle getTabHandleByName(String tabName)
	{
		IDashboardHandle dashboardHandle = (IDashboardHandle)ReportDesignHandleEx.getDashboard(designHandle);
		List<IAbstractTabHandle> tabList = dashboardHandle.getTabs();
		for(IAbstractTabHandle tabHandle : tabList)
		{
			String name = tabHandle.getName();
			// The name match ignores case. A match that is not an ITabHandle is passed over, and
			// the search goes on to the next tab.
			if(name != null && name.equalsIgnoreCase(tabName))
			{
				if(tabHandle instanceof ITabHandle)
				{
					return ((ITabHandle)tabHandle);
				}
			}
		}
		return null;
	}

	public IAbstractTabHandle getTabHandleByID(String tabId) {
		IDashboardHandle dashboardHandle = (IDashboardHandle)ReportDesignHandleEx.getDashboard(designHandle);
		List<IAbstractTabHandle> tabList = dashboardHandle.getTabs();
		for(IAbstractTabHandle tabHandle : tabList) {
			// IDs are compared as decimal text, so ID 42 matches "42". A null tabId never matches,
			// because equalsIgnoreCase(null) is false.
			String id = String.valueOf(tabHandle.getID());
			if(id != null && id.equalsIgnoreCase(tabId)) 
				return tabHandle;
			
		}
		return null;
	}
	public void setGeneralAttributes(ParameterValues generalAttributes) throws SemanticException
	{		
		// Only the Title value is taken. It is applied later, when addTab runs setTabTitle.
		title = DashboardUtil.findParameterValue(generalAttributes, "Title");		
	}
	
	protected IAbstractTabHandle addTab(ReportDesignHandle designHandle) throws Exception
	{
		if(isSharedTab)
		{			
			// Imports the shared tab into the design passed in, and the returned handle replaces
			// the held one.
			tabHandle = (IAbstractTabHandle) ShareDashboardElementUtil.importDashboardElement(designHandle, null, tabHandle, 
																		-1, true);
			setTabTitle(title);
		}
		else
		{
			// Perform a deep copy on tab to create a whole new unique tab 
			tabHandle = DashboardCopyUtil.copyTab(tabHandle, this.designHandle);
			
			// Reapplies the stored title to the fresh copy.
			setTabTitle(title);			
		}
		return tabHandle;
	}
	
	public IAbstractTabHandle addTabToDashboard(ReportDesignHandle designHandle) throws Exception
	{
		// Public entry point, which hands the work to the protected addTab.
		return addTab(designHandle);			
	}
}
