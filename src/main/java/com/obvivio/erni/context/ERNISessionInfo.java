package com.obvivio.erni.context;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.common.repository.RepositoryProxy;
import com.obvivio.common.util.AcLocale;
import com.obvivio.common.util.LocaleManager;
import com.obvivio.erni.controller.adapter.DatasetAdapter;
import com.obvivio.erni.controller.datatype.ErrorInfo;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.utility.ResourceLocator;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.reportservice.VolumeManager;
import com.ibm.icu.util.ULocale;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.model.api.IResourceLocator;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;

/**
 * This class maintains the per-thread session information for ERNI. 
 * It maintains a ERNIContext internally
 */
public class ERNISessionInfo
{
	private static ThreadLocal designSession  = new ThreadLocal();
	private static ThreadLocal reportRunnable = new ThreadLocal();
	private static ThreadLocal obsoleteBindings = new ThreadLocal();
	private static ThreadLocal htmlPage = new ThreadLocal();
	private static ThreadLocal repositoryProxy = new ThreadLocal();
	private static ThreadLocal resourceLocator = new ThreadLocal();
	private static ThreadLocal userBean = new ThreadLocal();
	private static ThreadLocal acLocale = new ThreadLocal();
	private static ThreadLocal context = new ThreadLocal();
	private static ThreadLocal ivContext = new ThreadLocal();
	private static ThreadLocal errors = new ThreadLocal();
	private static ThreadLocal datasetAdapters = new ThreadLocal();
	
	/**
	 * Remove the binding from the current thread so that stale values do not
	 * continue to be referenced by a long-lived thread.
	 */
	public static void unset() {
		// This goes through setDesignSession rather than clearing the slot directly so that the
		// previously bound design session gets its in-use flag reset.
		setDesignSession( null );
		reportRunnable.set( null );
		obsoleteBindings.set( null );
		htmlPage.set( null );
		repositoryProxy.set( null );
		resourceLocator.set( null );
		userBean.set( null );
		context.set( null );
		ivContext.set( null );
		acLocale.set( null );
		errors.set( null );
		datasetAdapters.set( null );
	}

	/**
	 * Sets the design session, which is corresponding to the design instance which is to be used to generate the report.
	 * @param session ERNIDesignSession
	 */
	public static void setDesignSession( ERNIDesignSession session )
	{
		// The new session is marked in use before the old one is released, and nothing changes
		// when the same session is set again, so re-setting it never clears its in-use flag.
		ERNIDesignSession oldSession = (ERNIDesignSession)designSession.get( );
		
		if ( oldSession != session )
		{
			designSession.set( session );
			
			if ( session != null )
				session.setIsInUse( true );
			
			if ( oldSession != null )
				oldSession.setIsInUse( false );
		}
	}

	/**
	 * Gets the current session which is attached to the current thread
	 * @return ERNIDesignSession instance
	 */
	public static ERNIDesignSession getDesignSession( )
	{
		return (ERNIDesignSession)designSession.get( );

	}
	
	/**
	 * Sets the report runnable, which is corresponding to the report instance which is to be used to generate the report. Used for preview
	 * @param runnable report runnable
	 */
	public static void setReportRunnable(IReportRunnable runnable) {
		reportRunnable.set(runnable);
	}
	
	/**
	 * Gets the report runnable, which is to be used to generate the report. If it is not set directly, it will use ERNIContext's design info as the report runnable
	 * @return IReportRunnable
	 */
	public static IReportRunnable getReportRunnable() {
		// A runnable set directly for preview takes precedence; only when none is set does the
		// context's design info supply one, so clearing it switches back to the design info.
		IReportRunnable rt = (IReportRunnable)reportRunnable.get();
		
		if(rt == null)
		{
			// return the one from design info
			
			IERNIContext ctx = getContext();
			if(ctx != null)
			{
				ERNIDesignInfo designInfo = ctx.getDesignInfo();
				if(designInfo != null)
					rt = designInfo.getReportRunnable();
			}
		}
		
		return rt;
	}
	
	/**
	 * This function is used for getting access to the viewer design handle of the design info of the current context
	 * @return The IViewerReportDesignHandle, or null if it cannot be obtained
	 */
	public static IViewerReportDesignHandle getViewerDesignHandle( )
	{
		IERNIContext ctx = getContext();
		
		if(ctx != null)
		{
			ERNIDesignInfo designInfo = ctx.getDesignInfo();
			if(designInfo != null)
				try{
					// An ExecutionException is swallowed here, so callers cannot tell a failed
					// lookup from an unbound context; both return null.
					return designInfo.getViewerDesignHandle();
				} catch (ExecutionException e) {
					return null;
				}
		}

		return null;
	}
	
	/**
	 * This function is used for getting access to ReportDesignHandle of the current report runnable
	 * @return The ReportDesignHandle
	 */
	public static ReportDesignHandle getReportDesignHandle() {
		ReportDesignHandle  rt = null;
		IReportRunnable run = getReportRunnable();
		
		if(run != null)
		{
			// The cast assumes the runnable's design handle is a ReportDesignHandle; any other
			// handle type fails with a ClassCastException.
			rt = (ReportDesignHandle)run.getDesignHandle();
		}
		
		return rt;
	}
	
	/**
	 * Get ERNIContext from the thread local.
	 * @return ERNIContext, can be null
	 */
	public static IERNIContext getContext( )
	{
		return (IERNIContext)context.get( );

	}
	
	/**
	 * Sets the ERNIContext to the thread local
	 * @param ctx ERNIContext, can be null
	 */
	public static void setContext( IERNIContext ctx )
	{
		context.set( ctx );
	}
	
	/**
	 * Get IVContext
	 * @return IVContext
	 */
	public static IIVContext getIVContext( )
	{
		return (IIVContext)ivContext.get( );

	}
	
	/**
	 * Sets the IVContext to the thread local
	 * @param ctx IVContext, can be null
	 */
	public static void setIVContext( IIVContext ctx )
	{
		ivContext.set( ctx );
	}	
	
	/**
	 * Gets ERNIUserSession from UserInfoBean
	 * @return ERNIUserSession
	 */
	public static ERNIUserSession getUserSession()
	{
		ERNIUserSession session = null;
		UserInfoBean ub = getUserInfoBean();
		if(ub != null)
		{
			session = ub.getBRSUserSession();
		}
		return session;
	}
	
	/**
	 * Sets repository proxy to ThreadLocal
	 * @param proxy RepositoryProxy
	 */
	public static void setRepositoryProxy(RepositoryProxy proxy)
	{
		repositoryProxy.set(proxy);
	}
	
	/**
	 * Gets the repository proxy from ThreadLocal
	 * @return RepositoryProxy
	 */
	public static RepositoryProxy getRepositoryProxy()
	{
		return (RepositoryProxy)repositoryProxy.get();
	}
	
	/**
	 * Get resource locator from the ThreadLocal. If no repository proxy is set, resource locator will be null
	 * @return resource locator
	 */
	public static IResourceLocator getResourceLocator()
	{
		IResourceLocator locator = (IResourceLocator) resourceLocator.get( );
        // The locator is created lazily and only once a repository proxy is bound; after that it
        // stays cached on this thread until unset(), even if the proxy is later changed.
        if(locator == null && getRepositoryProxy() != null)
        {
        	locator = new ResourceLocator(VolumeManager.getInstance(), null, null);
        	resourceLocator.set(locator);
        }
        
        return locator;
	}

	
	/**
	 * Get the RPT template config of the current user session
	 * @return RptTemplateConfig
	 */
	public static RptTemplateConfig getRptTemplateConfig()
	{
		// No null check: this throws NullPointerException when no user info bean is bound or the
		// bean has no user session.
		return getUserSession().getRptTemplateConfig();
	}
	
	/**
	 * @return template elements
	 */
	public static List getTemplateElements() {
		// These context delegates need a bound context; with none they throw NullPointerException
		// instead of returning a default.
		return getContext().getTemplateElements();
	}

	/**	
	 * set template elements
	 * @param elemList
	 */
	public static void setTemplateElements(List elemList) {
		getContext().setTemplateElements(elemList);
	}
	
	/**
	 * @param cacheRowCount
	 */
	public static void setCacheRowCount(int cacheRowCount) {
		getContext().setCacheRowCount(cacheRowCount);
	}
	
	/**
	 * @return cacheRowCount
	 */
	public static int getCacheRowCount() {
		return getContext().getCacheRowCount();
	}
	
	/**
	 * @return obsolete bindings
	 */
	public static List getObsoleteBindings() {
		return (List)obsoleteBindings.get();
	}
	
	/**
	 * Adds the given bindings to the obsolete bindings
	 * @param aList
	 */
	public static void setObsoleteBindings(List aList) {
		// A null list is ignored. Otherwise the new bindings are appended to the list already
		// held, which is modified in place, so a list passed in earlier becomes the accumulator
		// for later calls.
		if ( aList != null ) {
			List oriObsoleteBindings = (List)obsoleteBindings.get();
			if ( oriObsoleteBindings != null ){
				oriObsoleteBindings.addAll( aList );
				obsoleteBindings.set( oriObsoleteBindings );
			}
			else {
				obsoleteBindings.set(aList);
			}
		}
	}
	
	/**
	 * Clear the values in obsoleteBindings set
	 */
	public static void clearObsoleteBindings() {
		obsoleteBindings.set(null);
	}
	
	/**
	 * Set the HTML page content
	 * @param aStr
	 */
	public static void setHTMLPage( byte[] aStr ){
		htmlPage.set( aStr );
	}
	
	/**
	 * Get the HTML page content
	 * @return HTML page content
	 */
	public static byte[] getHTMLPage()
	{
		return (byte[])htmlPage.get();
	}
	
	/**
	 * Set the user info bean which records the information of user session
	 * @param ubean
	 */
	public static void setUserInfoBean(UserInfoBean ubean)
	{
		userBean.set(ubean);
	}
	
	/**
	 * Get the user info bean
	 * @return user info bean
	 */
	public static UserInfoBean getUserInfoBean()
	{
		return (UserInfoBean)userBean.get();
	}
	
	/**
	 * Get the user name from context
	 * @return user name
	 */
	public static String getUserName()
	{
		String userName = null;
		IERNIContext ctx = getContext();
		if(ctx != null)
			userName = ctx.getUserName();
		
		return userName;
	}
	
	 /**
	 * Get the current user home folder
	 */
	public static String getUserHomeFolder() {
		String folder = null;
		IERNIContext ctx = getContext();
		if(ctx != null)
			folder = ctx.getUserHomeFolder();
		
		return folder;
	}
	
	/**
	 * Get the current authid
	 */
	public static String getAuthid() {
		String authid = null;
		IERNIContext ctx = getContext();
		if(ctx != null)
			authid = ctx.getAuthid();
		
		return authid;
	}
	
	/**
	 * Get the volume
	 */
	public static String getVolume() {
		String volume = null;
		IERNIContext ctx = getContext();
		if(ctx != null)
			volume = ctx.getVolume();
		
		return volume;
	}
	
	/**
	 * Get the serverurl
	 */
	public static String getServerurl() {
		String serverurl = null;
		IERNIContext ctx = getContext();
		if(ctx != null)
			serverurl = ctx.getServerURL();
		
		return serverurl;
	}
	
	/**
	 * Get User locale
	 * @return user locale in java.util.Locale
	 */
	public static Locale getLocale()
	{
		AcLocale lc = getAcLocale();
		// getAcLocale falls back to the LocaleManager default, so this never sees a null from a
		// missing context, provided that default is not null.
		return lc.getJavaLocale();
	}
	
	/**
	 * Get User locale
	 * @return user locale in ULocale
	 */
	public static ULocale getULocale()
	{
		return ULocale.forLocale(getLocale());
	}
	
	/**
	 * Get the AcLocale which belongs to the context
	 * @return user locale
	 */
	public static AcLocale getAcLocale()
	{
		AcLocale lc = null;
		
		IERNIContext ctx = getContext();
		if(ctx != null)
			lc = ctx.getAcLocale();
        
        // The default applies both when no context is bound and when the context has no locale.
        if(lc == null)
        	lc = LocaleManager.instance().getDefaultLocale();
		
		return lc;
	}
	

	/**
	 * Get the current list of errors
	 * @return list of errors
	 */
	public static List<ErrorInfo> getErrors()
	{
		// A missing or non-List value is replaced by a new empty list that is stored on the
		// thread, so this never returns null and later adds reach the stored list.
		Object value = errors.get();
		if(value != null && value instanceof List)
			return (List<ErrorInfo>)value;
		else{
			List<ErrorInfo> list = new LinkedList<ErrorInfo>();
			setErrors(list);
			return list;
		}
	}
	
	/**
	 * Set the list of errors
	 * @param aList
	 */
	public static void setErrors(List<ErrorInfo> aList)
	{
		errors.set(aList);
	}
	
	/**
	 * Add an error to list of errors
	 * @param error
	 */
	public static void addError(ErrorInfo error)
	{
		List<ErrorInfo> list = getErrors();
		// getErrors never returns null, so this branch does not run; a null error is silently
		// ignored.
		if(list == null)
		{
			list = new LinkedList<ErrorInfo>();
			setErrors(list);
		}
		
		if(error != null)
			list.add(error);
	}
	
	/**
	 * Have we got some errors
	 * @return true if there are errors
	 */
	public static boolean hasError()
	{
		List<ErrorInfo> list = ERNISessionInfo.getErrors();
		if(list != null && list.size() > 0)
			return true;
		else
			return false;
	}
	
	/**
	 * Get the dataset adapters map
	 * @return Map<String,DatasetAdapter>
	 */
	public static Map<String,DatasetAdapter> getDatasetAdapters()
	{
		// As with errors, the map is created and bound on first access, so the add, get and remove
		// helpers below always work on the thread's stored map.
		Object value = datasetAdapters.get();
		if(value != null && value instanceof Map<?,?>)
			return (Map<String,DatasetAdapter>)value;
		else{
			Map<String,DatasetAdapter> map = new HashMap<String,DatasetAdapter>();
			setDatasetAdapters(map);
			return map;
		}
	}
	
	/**
	 * Set the dataset adapters map
	 * @param m Map<String,DatasetAdapter>
	 */
	public static void setDatasetAdapters(Map<String,DatasetAdapter> m)
	{
		datasetAdapters.set(m);
	}
	
	/**
	 * Add the dataset adapter with given dataset file name to the map
	 * @param datasetFileName
	 * @param adapter
	 */
	public static void addDatasetAdapter(String datasetFileName,DatasetAdapter adapter)
	{
		// One adapter per file name: adding under an existing name replaces the earlier adapter.
		getDatasetAdapters().put(datasetFileName, adapter);
	}
	
	/**
	 * Get dataset Adapter with given dataset file name
	 * @param datasetFileName
	 * @return dataset adapter
	 */
	public static DatasetAdapter getDatasetAdapter(String datasetFileName)
	{
		return getDatasetAdapters().get(datasetFileName);
	}
	
	/**
	 * Remove the dataset Adapter with given dataset file name
	 * @param datasetFileName
	 */
	public static void removeDatasetAdapter(String datasetFileName)
	{
		getDatasetAdapters().remove(datasetFileName);
	}
	
}
