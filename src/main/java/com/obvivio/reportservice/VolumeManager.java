/*
 * Resolves resource paths and repository files for report sessions through one shared instance.
 * Each method casts the ISessionInfo to SessionInfo and works through its iPortalSession.
 * Per-volume resource paths are cached with a timestamp and fetched again from the server's volume
 * properties once they are older than an hour. Datamart files are looked up in order: an
 * application-relative path, then the BIRT resource folder, then the volume root.
 */
package com.obvivio.reportservice;

import com.obvivio.activeportal.utils.IdapiProxy;
import com.obvivio.common.util.ExceptionUtil;
import com.obvivio.common.util.FileType;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.reportapi.engine.IReportGenerationTask;
import com.obvivio.reportapi.engine.ITask;
import com.obvivio.reportapi.engine.JremUtil;
import com.obvivio.reportapi.enginemanager.ISessionInfo;
import com.obvivio.reportapi.enginemanager.IVolumeManager;
import com.obvivio.reportapi.enginemanager.ResourceFileMetaData;
import com.obvivio.repository.RepositoryException;
import com.obvivio.repository.file.IInputRepositoryFile;
import com.obvivio.repository.file.IOutputRepositoryFile;
import com.obvivio.repository.file.IRepositoryFile;
import com.obvivio.repository.file.IRepositoryFileIterator;
import com.obvivio.repository.file.RepositoryFileException;
import com.obvivio.repository.file.RepositoryFileInvalidItemException;
import com.obvivio.schemas.ActuateSoapPort;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.GetVolumeProperties;
import com.obvivio.schemas.GetVolumePropertiesResponse;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class VolumeManager implements IVolumeManager{
	/**
	 * Created eagerly when the class loads; getInstance hands out this one object.
	 */
	private static VolumeManager instance = new VolumeManager();
	/**
	 * Maps volume name to VolumeResourcePathItem. The synchronized wrapper makes each single get
	 * or put atomic.
	 */
	private Map volumeResourcePaths = Collections.synchronizedMap(new HashMap());
	private String volumeAppPath = null;
	private String iPortalResourcePath = null;
	private String birtScriptLibPath = null;
	/**
	 * 60 * 60 * 1000 = 3,600,000 ms, one hour. This is the age after which a cached volume
	 * resource path is fetched again.
	 */
	private final long lRefreshInterval = 60 * 60 * 1000;

	public static VolumeManager getInstance() {
		return instance;
	}

	public URL[] getVolumeClassPath(String curVolume) {
		return null;
	}
	public URL[] getFileTypeClassPath(String curVolume, String string) {
		return null;
	}
	/**
	 * A new item starts with timestamp 0, so its first refresh always queries the server. If that
	 * query fails, the item is still stored with a null path and timestamp 0, so every later call
	 * retries the fetch.
	 */
	public String getVolumeReourcePath(ISessionInfo sessionInfo) {
		VolumeResourcePathItem item = null;;
		if(this.volumeResourcePaths.containsKey(sessionInfo.getVolumeName())) {
			item = (VolumeResourcePathItem)this.volumeResourcePaths.get(sessionInfo.getVolumeName());
			long current = System.currentTimeMillis();
			// Example: an item stamped at 1,000,000 ms and read at 4,600,001 ms is 3,600,001 ms
			// old, past the interval, so it is refreshed.
			if ((current - item.timestamp) > this.lRefreshInterval) {
				refreshVolumeResourcePath(item, sessionInfo);
			}
		}
		else {
			item = new VolumeResourcePathItem();
			refreshVolumeResourcePath(item, sessionInfo);
			this.volumeResourcePaths.put(sessionInfo.getVolumeName(), item);
		}
    	return item.volumeResourcePath;
	}

	public String getVolumeAppPath(ISessionInfo sessionInfo) {
		iPortalSession iSession = ((SessionInfo) sessionInfo).getIPortalSession();
		// Enterprise sessions always get the fixed "/Applications/" path. Other sessions get the
		// configured value, which stays null until setVolumeAppPath is called.
		if(iSession.isEnterprise()) {
			return "/Applications/";
		}
		else {
			return this.volumeAppPath;
		}
	}
	
	public void setVolumeAppPath(String volumeAppPath) {
		this.volumeAppPath = volumeAppPath;
	}
	/**
	 * Synchronized on the shared instance, so only one refresh runs at a time.
	 */
	private synchronized void refreshVolumeResourcePath(VolumeResourcePathItem item, 
			ISessionInfo sessionInfo) {
		long current = System.currentTimeMillis();
		// The age is checked again inside the lock. A thread that waited here skips the server
		// call when another thread has just refreshed the same item.
		if ((current - item.timestamp) < this.lRefreshInterval) {
			return;
		}
		iPortalSession iSession = ((SessionInfo) sessionInfo).getIPortalSession();
		IdapiProxy proxy = iSession.getProxy();
		ActuateSoapPort port = proxy.getProxyPort();
		GetVolumeProperties getVolumeProperties = new GetVolumeProperties();
		ArrayOfString resultDef = new ArrayOfString();
		// Requests only the VolumeProperties part of the result.
		resultDef.setString(new String[] { "VolumeProperties" });
		getVolumeProperties.setResultDef(resultDef);
		GetVolumePropertiesResponse response = null;
		try {
			response = port.getVolumeProperties(getVolumeProperties);
		} catch (RemoteException re) {
			Logger.getLogger(VolumeManager.class.getName()).warning(
					"failed to get volume resource path. Volume name: "
							+ sessionInfo.getVolumeName());
			ReportServiceUtil.logMsg(re);
		} finally {
			// The proxy is handed back to the adapter in the finally block, whether the call
			// succeeded or threw.
			iSession.getAdapter().releaseProxy(proxy);
			proxy = null;
		}
		
		// On failure the item keeps its old path and old timestamp, so the next read still sees it
		// as stale and tries again.
		if (response != null) {
			item.volumeResourcePath = response.getVolumeProperties().getResourcePath();
			item.timestamp = System.currentTimeMillis();
		}
	}

	public boolean isResourcePathLogical(ISessionInfo sessionInfo) {
		iPortalSession iSession = ((SessionInfo) sessionInfo).getIPortalSession();
		return iSession.isEnterprise();
	}

	public ResourceFileMetaData getPhysicalPath(ISessionInfo sessionInfo,
			String strResourcePath) throws RepositoryException {
		iPortalSession iSession = ((SessionInfo) sessionInfo).getIPortalSession();
		IInputRepositoryFile file = null;
		String filepath = null;
		// A RepositoryException from the lookup propagates to the caller unchanged.
		file = iSession.getFile(strResourcePath);
		if (file != null) {
			filepath = file.getPhysicalFilePath();
		}
		
		// A file that is not found is reported as a repository error, which the callers handle
		// by looking for the resource elsewhere.
		if (file == null) {
			throw new RepositoryFileInvalidItemException(19007, strResourcePath, java.util.Locale.getDefault());
		}
		// Carries the physical path, the requested path and the file's version.
		return new ResourceFileMetaData(filepath, strResourcePath, file.getVersion());
	}

	public IOutputRepositoryFile createRepositoryFile(String arg0,
			ISessionInfo arg1) throws RepositoryException {
		return null;
	}

	public void registerBurstRepositoryFile(IOutputRepositoryFile arg0,
			IReportGenerationTask arg1) throws RepositoryException {
		
	}

	public IOutputRepositoryFile renameRepositoryFile(
			IOutputRepositoryFile arg0, String arg1, ITask arg2)
			throws RepositoryException {
		return null;
	}

	public void setBIRTResourcePath(String resourcePath) {
		this.iPortalResourcePath = resourcePath;
	}

	public String getBIRTResourcePath() {
		return this.iPortalResourcePath;
	}

	/**
	 * The session property "resourceFolder" overrides the global path. A null sessionInfo or a
	 * missing property falls back to the value given to setBIRTResourcePath.
	 */
	public String getBIRTResourcePath(ISessionInfo  sessionInfo) {
		if (sessionInfo != null)
		{
			iPortalSession isession = ((SessionInfo) sessionInfo).getIPortalSession();
			String resourcePath = isession.getSessionProperties().getProperty("resourceFolder");
			if (resourcePath != null)
			{
				return resourcePath;
			}
		}
		return getBIRTResourcePath();
	}
	
	class VolumeResourcePathItem {
		public String volumeResourcePath = null;
		public long timestamp = 0;
	}

	public void registerRepositoryFile(IOutputRepositoryFile file, 
				boolean userVisible,
				ISessionInfo  sessionInfo) throws RepositoryException {
		
	}

	public String getBIRTScriptLibPath() {
		return this.birtScriptLibPath;
	}

	public void setBIRTScriptLibPath(String scriptLibPath) {
		this.birtScriptLibPath = scriptLibPath;		
	}

	public void getFilesPermission(ISessionInfo sessionInfo, ArrayList<ResourceFileMetaData> files) throws RepositoryException
	{	
		
	}

	public ResourceFileMetaData getPhysicalPath(ISessionInfo sessionInfo,
			String strResourcePath, String op, String format)
			throws RepositoryException {
		// The op and format arguments play no part in the lookup.
		return this.getPhysicalPath(sessionInfo, strResourcePath);
	}

	public List<String> getUserRoles(String volumeName, ISessionInfo sessionInfo) {
		return null;
	}

	public IInputRepositoryFile getRepositoryFile(String arg0,
			ISessionInfo arg1) throws RepositoryFileInvalidItemException,
			RepositoryFileException {
		// Unlike getPhysicalPath, a RepositoryException here is logged and swallowed, and the
		// method returns null.
		iPortalSession iSession = ((SessionInfo) arg1).getIPortalSession();
		IInputRepositoryFile file = null;
		try {
			file = iSession.getFile(arg0);
		} catch (RepositoryException e) {
			Logger logger = Logger.getLogger(VolumeManager.class.getName());
			logger.severe("Error getting file from repository "+e.getLocalizedMessage()+"\r\n");
			logger.severe(ExceptionUtil.getStackTrace(e));
		}
		return file;
	}

	public String getDataMartFolder(ISessionInfo sessionInfo) {
		String resourcePath = this.getBIRTResourcePath(sessionInfo);
		// Example: a resource path of "/Resources" yields "/Resources/data".
		return resourcePath+"/data";
	}

	public void inheritACLFromContainingFolder(
			String resourcePath, ISessionInfo sessionInfo) {

	}

	public String getIPortalURL(String servletName) {
		return null;
	}

	public IInputRepositoryFile getDatamartDataFile(String dataMartName, ISessionInfo sessionInfo, 
			boolean versioned, int docVersion) throws RepositoryFileInvalidItemException, 
			RepositoryFileException
	{
		iPortalSession isession = ((SessionInfo) sessionInfo).getIPortalSession();

		String data = dataMartName + "." + FileType.DATA.toString();
		if (versioned && isession.isEnterprise()) {
			// Enterprise volumes address a specific version by suffix. For example, docVersion 3
			// appends ";3" to the file name. Non-enterprise sessions ignore the version.
			data = data + ";" + docVersion;
		}
		
		String appPath = sessionInfo.getAppPath();
		
		// The app-relative attempt runs when the session has an app path or the name itself is
		// app-relative. A RepositoryFileException is only logged at FINE. Because data was
		// reassigned, the resource-folder fallback then receives the resolved name, not the
		// original one.
		if (appPath != null || JremUtil.isAppRelativePath(data))
		{
			data = JremUtil.resolveResourcePath(appPath, sessionInfo.getWorkingFolder(), data);
			try {
				return isession.getFile(data);
			} catch (RepositoryFileException e) {
				Logger.getLogger(VolumeManager.class.getName())
						.log(Level.FINE, e.getLocalizedMessage(), e);
			}
		}
		return getReourceFile(data, sessionInfo, isession);
	}

	public IInputRepositoryFile getDatamartDesignFile(String dataDesignName,
			ISessionInfo sessionInfo) throws RepositoryFileInvalidItemException, 
			RepositoryFileException
	{
		iPortalSession isession = ((SessionInfo) sessionInfo).getIPortalSession();

		String dataDesign = dataDesignName + "." + FileType.DATADESIGN.toString();
		
		String appPath = sessionInfo.getAppPath();
		
		// Same sequence as getDatamartDataFile, without versioning. A failed app-relative lookup
		// falls through with the resolved name.
		if (appPath != null || JremUtil.isAppRelativePath(dataDesign))
		{
			dataDesign = JremUtil.resolveResourcePath(appPath, sessionInfo.getWorkingFolder(), dataDesign);
			try {
				return isession.getFile(dataDesign);
			} catch (RepositoryFileException e) {
				Logger.getLogger(VolumeManager.class.getName())
						.log(Level.FINE, e.getLocalizedMessage(), e);
			}
			
		}
		return getReourceFile(dataDesign, sessionInfo, isession);
	}

	public IRepositoryFile[] getFolderContents(String parentFolder,
			String filter, ISessionInfo sessionInfo) {
		// Any exception while reading the folder, including a failed cast or lookup, is logged as
		// a warning. The method then returns an empty array rather than null.
		try {
			iPortalSession isession = ((SessionInfo) sessionInfo).getIPortalSession();
			
			IRepositoryFileIterator iterator = isession.getFolderItem(parentFolder).GetFiles(filter, -1);
			
			ArrayList<IRepositoryFile> contents = new ArrayList<IRepositoryFile>();
			while(iterator.hasNext()){
				contents.add(iterator.nextFile());
			}
			// Sizing the target array exactly lets toArray fill it in place.
			return contents.toArray(new IRepositoryFile[contents.size()]);
			
		} catch (Exception e) {
			Logger.getLogger(VolumeManager.class.getName()).log(Level.WARNING, "Cannot get content of folder " + parentFolder, e);
		}
		
		return new IRepositoryFile[0];
	}

	/**
	 * Searches the session's BIRT resource folder first and ignores a RepositoryException there. A
	 * null result then triggers a second lookup of "/" plus the name from the volume root, and
	 * exceptions from that second lookup propagate to the caller.
	 */
	public IInputRepositoryFile getReourceFile(String resourceName,
			ISessionInfo sessionInfo, iPortalSession isession) 
			throws RepositoryFileInvalidItemException, RepositoryFileException
	{
		IInputRepositoryFile result = null;
		String resourcePath = this.getBIRTResourcePath(sessionInfo);
		
		try {
			result = isession.getResourceFile(resourceName, resourcePath);
		} catch (RepositoryException e1) {
			// fall back to the volume root lookup below
		}
		if(result == null){
			resourceName = "/" + resourceName;	
			result = isession.getFile(resourceName);
		}
		
		return result;
	}
}
