/*
 * Resolves the BIRT design objects behind one dashboard: the dashboard's own design, the gadget
 * designs its tabs point to by URI, and the chain of external dashboard files its tabs reference.
 * Every lookup goes through the context's viewer report service. Each public lookup has two forms,
 * one that loads designs with no session arguments and one that passes the iPortal session,
 * servlet context and user info. The bean keeps the wrapped viewer design and the connection
 * handle read from it, so one of the getReportDesignHandle methods must run before
 * getConnectionHandle returns anything but null or a value set through the setter. Most service
 * failures are logged and rethrown as DashboardExecutionException, but tab references that fail to
 * load are returned as DashboardError values in the result map instead.
 */
package com.obvivio.mashboard.bean;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.birt.report.model.api.dashboard.IAbstractTabHandle;
import com.obvivio.birt.report.model.api.dashboard.IDashboardHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetItemHandle;
import com.obvivio.birt.report.model.api.dashboard.ISectionHandle;
import com.obvivio.birt.report.model.api.dashboard.ITabHandle;
import com.obvivio.common.util.ProductFeatures;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.mashboard.DashboardError;
import com.obvivio.mashboard.context.DashboardServerContext;
import com.obvivio.mashboard.context.IDashboardContext;
import com.obvivio.mashboard.exception.DashboardExecutionException;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.logging.JulUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContext;

import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;
import org.eclipse.birt.report.service.api.IViewerReportService;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

public class DashboardBean
{
	/**
	 * Viewer-level handle of the dashboard design; both getReportDesignHandle methods read the
	 * design and the connection handle from it.
	 */
	private IViewerReportDesignHandle reportDesign;
	/**
	 * Stays null until a getReportDesignHandle call or setConnectionHandle stores a value.
	 */
	private String connectionHandle = null;

	public DashboardBean(IViewerReportDesignHandle reportDesign)
	{
		super();
		// The assert only checks when assertions are enabled; otherwise a null design is accepted
		// and fails later on first use.
		assert (reportDesign != null);

		this.reportDesign = reportDesign;
	}

	/**
	 * Only logs the document name when the bean is collected; no resource is released here, and
	 * any error while logging is caught so super.finalize still runs.
	 */
	@Override
	protected void finalize() throws Throwable
	{
		try
		{
			if (reportDesign != null)
			{
				Logger.getLogger(DashboardBean.class.getName()).info("DesignSession Finalize. Folder = " + reportDesign.getDocumentName());
			}
			else
			{
				Logger.getLogger(DashboardBean.class.getName()).info("DesignSession Finalize. Folder = empty");
			}
		}
		catch (Throwable t)
		{
			Logger.getLogger(DashboardBean.class.getName()).info("DesignSession Finalize Failed. Exception = " + t.getMessage());
		}
		finally
		{
			super.finalize();
		}
	}

	public String getConnectionHandle()
	{
		return connectionHandle;
	}

	/**
	 * Get the ReportDesignHandle and store the connection handle of the design.
	 * 
	 * @return the design handle
	 * @throws DashboardExecutionException
	 */
	public ReportDesignHandle getReportDesignHandle() throws DashboardExecutionException
	{
		// The connection handle is read only after the design object loads, so a
		// ReportServiceException leaves the earlier stored value unchanged.
		ReportDesignHandle dashboardDesignHandle = null;

		try
		{
			dashboardDesignHandle = (ReportDesignHandle) ((IReportRunnable) reportDesign.getDesignObject()).getDesignHandle();
			connectionHandle = reportDesign.getConnectionHandle();
		}
		catch (ReportServiceException e)
		{
			JulUtil.logMsg(Logger.getLogger(DashboardBean.class.getName()), e, Level.WARNING, "DashboardBean getReportDesignHandle ReportServiceException");
			throw new DashboardExecutionException(e);
		}

		return dashboardDesignHandle;
	}
	
	/**
	 * Get the ReportDesignHandle and store the connection handle of the design.
	 * 
	 * @return the design handle, or null if there is no design object
	 * @throws DashboardExecutionException
	 */
	public ReportDesignHandle getReportDesignHandle(iPortalSession iPortalSession, ServletContext servletContext, UserInfoBean userInfo) throws DashboardExecutionException
	{
		ReportDesignHandle dashboardDesignHandle = null;

		// Read before the design object is requested, so the handle is stored even when the object
		// turns out to be null or the load throws.
		connectionHandle = reportDesign.getConnectionHandle();

		IReportRunnable reportRunnable = null;

		try
		{
			reportRunnable = (IReportRunnable) reportDesign.getDesignObject(iPortalSession, servletContext, userInfo, ProductFeatures.Options.BIRT360);
			// A missing design object is reported as null rather than as an exception, so callers
			// must check the result.
			if(reportRunnable == null)
			{
				return null;
			}
			dashboardDesignHandle = (ReportDesignHandle) reportRunnable.getDesignHandle();
		}
		catch (ReportServiceException e)
		{
			throw new DashboardExecutionException(e);
		}

		return dashboardDesignHandle;
	}

	/**
	 * Get a Map of the References Gadget Designs.
	 * 
	 * The Key is Gadget Id and the Object is ReportDesignHandle.
	 * They should be all external reference gadgets.
	 * 
	 * @param inputDashboardDesignHandle
	 * @param mashboardContext
	 * @return the map of referenced gadget designs
	 * @throws DashboardExecutionException 
	 */
	public Map<String, ReportDesignHandle> getReferencedGagdetDesignHandles(ReportDesignHandle inputDashboardDesignHandle, IDashboardContext mashboardContext) throws DashboardExecutionException
	{
		// An empty map, not null, comes back for a null dashboard handle, so callers can iterate
		// the result directly.
		Map<String, ReportDesignHandle> iReferencedGadgetDesignHandleMap = new HashMap<String, ReportDesignHandle>();
		if (inputDashboardDesignHandle == null)
		{
			return iReferencedGadgetDesignHandleMap;
		}

		try
		{
			// Only ITabHandle tabs are scanned; gadgets are gathered from each section and then
			// from the tab's free-form gadgets, all into one map.
			for (IAbstractTabHandle tmpPage : (List<IAbstractTabHandle>) ReportDesignHandleEx.getDashboard(inputDashboardDesignHandle).getTabs())
			{
				if (tmpPage instanceof ITabHandle)
				{
					List<ISectionHandle> sectionList = (List<ISectionHandle>) ((ITabHandle) tmpPage).getSections();

					for (ISectionHandle tmpSection : sectionList)
					{
						// The helper returns the same map it was given, so reassigning here only
						// matters when it had to create one for a null argument.
						iReferencedGadgetDesignHandleMap = addReferenceGadget(mashboardContext, iReferencedGadgetDesignHandleMap, tmpSection.getAllGadgets());
					}

					final List<IGadgetItemHandle> tmpFeeFormGadgets = ((ITabHandle) tmpPage).getFreeFormGadgets();
					iReferencedGadgetDesignHandleMap = addReferenceGadget(mashboardContext, iReferencedGadgetDesignHandleMap, tmpFeeFormGadgets);
				}
			}
		}
		catch (ReportServiceException e)
		{
			JulUtil.logMsg(Logger.getLogger(DashboardBean.class.getName()), e, Level.WARNING, "DashboardBean getReferencedGagdetDesignHandles ReportServiceException");
			throw new DashboardExecutionException(e);
		}

		return iReferencedGadgetDesignHandleMap;
	}

	/**
	 * Loads each gadget whose external URI ends in gadget or rptdesign, compared without case;
	 * other gadgets are skipped. Keys are the gadget ID turned into a string, so a gadget ID seen
	 * twice keeps the last design loaded.
	 */
	private Map<String, ReportDesignHandle> addReferenceGadget(IDashboardContext mashboardContext, Map<String, ReportDesignHandle> iReferencedGadgetDesignHandleMap, List<IGadgetItemHandle> tmpGadgetList)
			throws ReportServiceException
	{
		if (iReferencedGadgetDesignHandleMap == null)
		{
			iReferencedGadgetDesignHandleMap = new HashMap<String, ReportDesignHandle>();
		}
		for (IGadgetItemHandle tmpGagdetItemHandle : tmpGadgetList)
		{
			final String externalGadgetURI = tmpGagdetItemHandle.getExternalGadgetURI();
			String extension = StaticFuncs.getFileExtension(externalGadgetURI);

			if (!"gadget".equalsIgnoreCase(extension) && !"rptdesign".equalsIgnoreCase(extension))
			{
				continue;
			}

			// The gadget is loaded with the shared input options, which have the connectionHandle
			// option cleared, not with this bean's own connection.
			ReportDesignHandle tmpReportHandle = (ReportDesignHandle) ((IReportRunnable) mashboardContext.getReportService().getReportDesignHandle(externalGadgetURI, getSharedInputOptions(mashboardContext)).getDesignObject()).getDesignHandle();

			iReferencedGadgetDesignHandleMap.put(tmpGagdetItemHandle.getID() + "", tmpReportHandle);
		}
		return iReferencedGadgetDesignHandleMap;
	}
	
	
	/**
	 * Get a Map of the References Gadget Designs.
	 * 
	 * The Key is Gadget Id and the Object is ReportDesignHandle.
	 * They should be all external reference gadgets.
	 * 
	 * @param inputDashboardDesignHandle
	 * @param iPortalSession
	 * @param servletContext
	 * @param userInfo
	 * @param mashboardContext
	 * @return the map of referenced gadget designs
	 * @throws DashboardExecutionException 
	 */
	public Map<String, ReportDesignHandle> getReferencedGagdetDesignHandles(ReportDesignHandle inputDashboardDesignHandle, iPortalSession iPortalSession, ServletContext servletContext, UserInfoBean userInfo, IDashboardContext mashboardContext) throws DashboardExecutionException
	{
		Map<String, ReportDesignHandle> iReferencedGadgetDesignHandleMap = new HashMap<String, ReportDesignHandle>();
		if (inputDashboardDesignHandle == null)
		{
			return iReferencedGadgetDesignHandleMap;
		}

		try
		{
			// Same walk as the session-free overload, but each gadget design is loaded with the
			// caller's session, servlet context and user info.
			for (IAbstractTabHandle tmpPage : (List<IAbstractTabHandle>) ReportDesignHandleEx.getDashboard(inputDashboardDesignHandle).getTabs())
			{
				if (tmpPage instanceof ITabHandle)
				{
					List<ISectionHandle> sectionList = (List<ISectionHandle>) ((ITabHandle) tmpPage).getSections();

					for (ISectionHandle tmpSection : sectionList)
					{
						iReferencedGadgetDesignHandleMap = addReferenceGadget(iPortalSession, servletContext, userInfo, mashboardContext, iReferencedGadgetDesignHandleMap, tmpSection.getAllGadgets());
					}

					final List<IGadgetItemHandle> tmpFeeFormGadgets = ((ITabHandle) tmpPage).getFreeFormGadgets();
					iReferencedGadgetDesignHandleMap = addReferenceGadget(iPortalSession, servletContext, userInfo, mashboardContext, iReferencedGadgetDesignHandleMap, tmpFeeFormGadgets);
				}
			}
		}
		catch (ReportServiceException e)
		{
			JulUtil.logMsg(Logger.getLogger(DashboardBean.class.getName()), e, Level.WARNING, "DashboardBean getReferencedGagdetDesignHandles ReportServiceException");
			throw new DashboardExecutionException(e);
		}

		return iReferencedGadgetDesignHandleMap;
	}

	/**
	 * Same filter and key rule as the session-free version; in addition, a gadget whose design
	 * object comes back null is left out of the map instead of failing.
	 */
	private Map<String, ReportDesignHandle> addReferenceGadget(iPortalSession iPortalSession, ServletContext servletContext, UserInfoBean userInfo, IDashboardContext mashboardContext, Map<String, ReportDesignHandle> iReferencedGadgetDesignHandleMap, List<IGadgetItemHandle> tmpGadgetList) throws ReportServiceException
	{
		if (iReferencedGadgetDesignHandleMap == null)
		{
			iReferencedGadgetDesignHandleMap = new HashMap<String, ReportDesignHandle>();
		}
		for (IGadgetItemHandle tmpGagdetItemHandle : tmpGadgetList)
		{
			final String externalGadgetURI = tmpGagdetItemHandle.getExternalGadgetURI();
			String extension = StaticFuncs.getFileExtension(externalGadgetURI);
			if (!"gadget".equalsIgnoreCase(extension) && !"rptdesign".equalsIgnoreCase(extension))
			{
				continue;
			}
			IViewerReportService reportService = mashboardContext.getReportService();
			IViewerReportDesignHandle viewerDesignHanlde = reportService.getReportDesignHandle(externalGadgetURI, getSharedInputOptions(mashboardContext));
			IReportRunnable gadgetRunnable = (IReportRunnable) viewerDesignHanlde.getDesignObject(iPortalSession, servletContext, userInfo, ProductFeatures.Options.BIRT360);
			if (gadgetRunnable == null)
			{
				continue;
			}
			ReportDesignHandle tmpReportHandle = (ReportDesignHandle) gadgetRunnable.getDesignHandle();
			iReferencedGadgetDesignHandleMap.put(tmpGagdetItemHandle.getID() + "", tmpReportHandle);
		}
		return iReferencedGadgetDesignHandleMap;
	}

	/**
	 * Get external reference dashboard from a dashboard designhandle
	 * 
	 * @param inputDashboardDesignHandle
	 * @param mashboardContext
	 * @return the map of tab references to design handles or errors
	 * @throws DashboardExecutionException 
	 */
	public Map<String, Object> getReferencedTabDesignHandles(ReportDesignHandle inputDashboardDesignHandle, IDashboardContext mashboardContext) throws DashboardExecutionException
	{
		if (inputDashboardDesignHandle == null)
		{
			return new HashMap<String, Object>();
		}
		InputOptions inputOptions = mashboardContext.getReportServiceInputOptions();
		// The connectionHandle option is cleared here; the session overload passes the context's
		// options unchanged.
		inputOptions.setOption("connectionHandle", null);

		try
		{
			return getReferencedTabDesignHandlesHelper(inputDashboardDesignHandle, mashboardContext, inputOptions, false, null, null, null);
		}
		catch (ReportServiceException e)
		{
			JulUtil.logMsg(Logger.getLogger(DashboardBean.class.getName()), e, Level.WARNING, "DashboardBean getReferencedTabDesignHandles ReportServiceException");
			throw new DashboardExecutionException(e);
		}
	}

	/**
	 * Maps each external dashboard file name to what getReferencedTabDesignHandle returned, either
	 * a ReportDesignHandle or a DashboardError. For every tab it follows the chain of references:
	 * after a successful load with a non-blank external tab name, the named tab in the referenced
	 * dashboard becomes the current tab and its own reference is followed next.
	 */
	private Map<String, Object> getReferencedTabDesignHandlesHelper(ReportDesignHandle inputDashboardDesignHandle, IDashboardContext mashboardContext, InputOptions inputOptions, boolean logonCredentials, iPortalSession iPortalSession, ServletContext servletContext, UserInfoBean userInfo) throws ReportServiceException
	{
		Map<String, Object> returnMap = new HashMap<String, Object>();
		IDashboardHandle dashboardHandle = ReportDesignHandleEx.getDashboard(inputDashboardDesignHandle);
		if (dashboardHandle != null)
		{
			for (IAbstractTabHandle tmpPage : (List<IAbstractTabHandle>) dashboardHandle.getTabs())
			{
				if (tmpPage instanceof ITabHandle)
				{
					String fileName = ((ITabHandle) tmpPage).getExternalTabReference();
					// The loop ends when there is no reference, the reference is not a .dashboard
					// file, or the file is already a key in the map. That last check stops cycles,
					// and it also ends the loop after a failed load or a blank tab name, because
					// the current tab is then unchanged and its file name was just stored. For
					// example, A.dashboard naming tab T in B.dashboard, whose tab T refers back to
					// A.dashboard, stores A and B and then stops.
					while (true)
					{
						if (fileName == null)
						{
							break;
						}
						String ext = StaticFuncs.getFileExtension(fileName);
						if (ext == null || !"dashboard".equalsIgnoreCase(ext) || returnMap.get(fileName) != null)
						{
							break;
						}

						Object obj = getReferencedTabDesignHandle((ITabHandle) tmpPage, mashboardContext, inputOptions, iPortalSession, servletContext, userInfo);
						// The value is never null here, because the extension check above matches
						// the only case in which getReferencedTabDesignHandle returns null.
						returnMap.put(fileName, obj);
						if (obj instanceof ReportDesignHandle)
						{
							ReportDesignHandle refReportHandle = (ReportDesignHandle) obj;
							IDashboardHandle dbHandle = ReportDesignHandleEx.getDashboard(refReportHandle);
							String name = ((ITabHandle) tmpPage).getExternalTabName();
							if (name != null && name.trim().length() > 0)
							{
								tmpPage = dbHandle.getTabByName(name);
							}
						}
						fileName = null;
						// getTabByName may yield something that is not an ITabHandle, such as null
						// for a missing name; fileName then stays null and the next pass breaks.
						if (tmpPage instanceof ITabHandle)
						{
							fileName = ((ITabHandle) tmpPage).getExternalTabReference();
						}
					}
				}
			}
		}

		return returnMap;
	}
	

	/**
	 * Returns the referenced dashboard's ReportDesignHandle on success, a DashboardError carrying
	 * the reference and tab name when the service fails, and null when the reference is not a
	 * .dashboard file, so callers must test the returned type.
	 */
	public Object getReferencedTabDesignHandle(ITabHandle referencedTab, IDashboardContext serviceContext, InputOptions inputOptions, iPortalSession iPortalSession, ServletContext servletContext, UserInfoBean userInfo)
	{
		String fileName = referencedTab.getExternalTabReference();
		String pageName = referencedTab.getExternalTabName();
		String ext = StaticFuncs.getFileExtension(fileName);
		if (ext != null && "dashboard".equalsIgnoreCase(ext))
		{
			IViewerReportService reportService = serviceContext.getReportService();

			IReportRunnable refDesign = null;
			try
			{
				String fileNameResovled = fileName;
				// Only a DashboardServerContext, with a design name beginning with /Applications,
				// rewrites the reference. For example, dashboard
				// /Applications/Sales/main.dashboard and reference ^/Tabs/a.dashboard split into
				// "", Applications and Sales, giving /Applications/Sales/Tabs/a.dashboard.
				if (serviceContext instanceof DashboardServerContext)
				{
					String dashboardName = serviceContext.getReportDesignName();
					if (dashboardName != null)
					{
						if (dashboardName.indexOf("/Applications") == 0)
						{
							// a leading '^' is resolved against the first two folders of the dashboard path
							if (fileName.startsWith("^"))
							{
								String trimmedFileName = fileName.substring(1);
								String[] partsArr = dashboardName.split("/");
								fileNameResovled = "/" + partsArr[1] + "/" + partsArr[2] + trimmedFileName;
							}
						}
					}
				}

				refDesign = (IReportRunnable) reportService.getReportDesignHandle(fileNameResovled, inputOptions).getDesignObject(iPortalSession, servletContext, userInfo, ProductFeatures.Options.BIRT360);
				if (refDesign == null)
				{
					// A null design object is turned into an exception so it reaches the catch
					// below and is reported as a DashboardError like any other load failure.
					throw new ReportServiceException("No design object for " + fileNameResovled);
				}
				return (ReportDesignHandle) refDesign.getDesignHandle();
			}
			catch (ReportServiceException e)
			{
				DashboardError dbError = new DashboardError(e);
				dbError.setExternalTabReference(fileName);
				dbError.setExternalTabName(pageName);
				return dbError;
			}
		}
		return null;
	}

	/**
	 * Builds a path from a dashboard name and a relative path; the folder part of the dashboard
	 * name, from the first slash up to but not including the last slash, is the base.
	 */
	public String relativeToAbsolutePath(String dashbordname, String relpath)
	{
		// initializing String results
		String abspath = "";

		// folder part of the dashboard path
		String relative = dashbordname.substring(dashbordname.indexOf("/"), dashbordname.lastIndexOf("/"));

		String[] relpatharr = relpath.split("/");
		//split each parts between "/"
		if (relative.length() == 0)//when there is no folder path, only drop the "." and ".." parts
		{
			// With no folder part, every "." and ".." piece is dropped wherever it appears and the
			// rest is joined with leading slashes; for example, "./x.dashboard" becomes
			// "/x.dashboard".
			for (int i = 0; i < relpatharr.length; i++)
			{
				if (!(relpatharr[i].equals(".") || relpatharr[i].equals(".."))){
					abspath = abspath + "/" + relpatharr[i];
				}
			}
			return abspath;
		}
		else
		{
		List<String> tmpList = new ArrayList<String>(Arrays.asList(relpatharr));
		
		// Only leading dot pieces are consumed: each leading "." removes the last folder from the
		// base, each leading ".." is removed without changing the base, and the scan stops at the
		// first other piece or once the base has no folder left to remove.
		for (Iterator<String> iter = tmpList.iterator(); iter.hasNext();)
		{
				String tmpStr = iter.next();
		  if (tmpStr.equals("..") || tmpStr.equals("."))
	       			{
					if (tmpStr.equals("."))
					{
						if (relative.length() > 0 && relative.lastIndexOf("/") != -1)
						{
							int ind1 = relative.lastIndexOf("/");
							relative = relative.substring(0, ind1);
						}
						else
						{
							break;
						}
					}
					iter.remove();
				}
				else
				{
					break;
				}
			
		}
		
		//Creating new path again
		abspath = relative;
		// The remaining pieces are appended to the trimmed base, each after a slash.
		for (String l : tmpList)
		{
			abspath = abspath + "/" + l;
			}
		return abspath;
		}
	}
	
	public Map<String, Object> getReferencedTabDesignHandles(ReportDesignHandle inputDashboardDesignHandle, iPortalSession iPortalSession, ServletContext servletContext, UserInfoBean userInfo, IDashboardContext mashboardContext) throws DashboardExecutionException
	{

		if (inputDashboardDesignHandle == null)
		{
			return new HashMap<String, Object>();
		}

		// Unlike the session-free overload, the context's options are passed on without clearing
		// the connectionHandle option.
		InputOptions inputOptions = mashboardContext.getReportServiceInputOptions();

		try
		{
			return getReferencedTabDesignHandlesHelper(inputDashboardDesignHandle, mashboardContext, inputOptions, true, iPortalSession, servletContext, userInfo);
		}
		catch (ReportServiceException e)
		{
			JulUtil.logMsg(Logger.getLogger(DashboardBean.class.getName()), e, Level.WARNING, "DashboardBean getReferencedTabDesignHandles ReportServiceException");
			throw new DashboardExecutionException(e);
		}
	}
	
	/**
	 * Clears the connectionHandle option on the options the context returns before handing them
	 * back; both gadget lookups use it.
	 */
	protected InputOptions getSharedInputOptions(IDashboardContext serviceContext)
	{
		InputOptions inputOptions = serviceContext.getReportServiceInputOptions();
		inputOptions.setOption("connectionHandle", null);

		return inputOptions;
	}

	public ReportDesignHandle getSharedGadgetReportDesignHandle(iPortalSession iPortalSession, ServletContext servletContext, UserInfoBean userInfo, IDashboardContext mashboardContext, String externalGadgetURI) throws DashboardExecutionException
	{
		try
		{
			// Loads the gadget with the caller's session, servlet context and user info and casts
			// the result straight to a design handle.
			return (ReportDesignHandle) ((IReportRunnable) mashboardContext.getReportService().getReportDesignHandle(externalGadgetURI, getSharedInputOptions(mashboardContext)).getDesignObject(iPortalSession, servletContext, userInfo, ProductFeatures.Options.BIRT360)).getDesignHandle();
		}
		catch (ReportServiceException e)
		{
			JulUtil.logMsg(Logger.getLogger(DashboardBean.class.getName()), e, Level.WARNING, "DashboardBean getSharedGadgetReportDesignHandle ReportServiceException");
			throw new DashboardExecutionException(e);
		}
	}
	
	
	
	
	/**
	 * Get the design handle of a shared gadget.
	 * 
	 * @param mashboardContext
	 * @param externalGadgetURI
	 * @return the design handle of the gadget
	 * @throws DashboardExecutionException 
	 */
	public ReportDesignHandle getSharedGadgetReportDesignHandle(IDashboardContext mashboardContext, String externalGadgetURI) throws DashboardExecutionException
	{
		try
		{
			// Session-free form: the design object is obtained without user context, then cast to
			// its report design handle.
			return (ReportDesignHandle) ((IReportRunnable) mashboardContext.getReportService().getReportDesignHandle(externalGadgetURI, getSharedInputOptions(mashboardContext)).getDesignObject()).getDesignHandle();
		}
		catch (ReportServiceException e)
		{
			JulUtil.logMsg(Logger.getLogger(DashboardBean.class.getName()), e, Level.WARNING, "DashboardBean getSharedGadgetReportDesignHandle ReportServiceException");
			throw new DashboardExecutionException(e);
		}
	}


	/**
	 * @return the reportDesign
	 */
	public IViewerReportDesignHandle getReportViewerDesignHandle()
	{
		return reportDesign;
	}

	/**
	 * @param connectionHandle the ConnectionHandle to set
	 */
	public void setConnectionHandle(String connectionHandle)
	{
		this.connectionHandle = connectionHandle;
	}
	
/**
 * Replaces the wrapped design for later calls; the stored connection handle keeps its old value
 * until a getReportDesignHandle method reads it again.
 */
public void setReportDesign(IViewerReportDesignHandle reportDesign)
{
	this.reportDesign = reportDesign;
}
}
