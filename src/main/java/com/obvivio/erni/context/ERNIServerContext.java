/*
 * Supplies the server-side context: it finds the volume manager and session-info objects through
 * reflection on classes loaded by name, saves designs to transient files, and trims paths relative
 * to the volume resource path. It also opens report templates, first from the repository and then
 * from the BIRT resource folder. Each reflective lookup runs once per class under its own lock,
 * and the outcome, success or failure, is cached in static fields. Several methods return fixed
 * flags or do nothing.
 */
package com.obvivio.erni.context;

import com.obvivio.activeportal.utils.FileUtility;
import com.obvivio.common.resource.CommonResources;
import com.obvivio.common.util.FileType;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.oda.OdaDescriptor;
import com.obvivio.erni.resource.ERNIResources;
import com.obvivio.erni.service.JREMService;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.reportapi.enginemanager.ISessionInfo;
import com.obvivio.reportapi.enginemanager.IVolumeManager;
import com.obvivio.repository.file.RepositoryFileException;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.transientstore.ITransientFile;
import com.obvivio.transientstore.TransientManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.resource.BirtResources;
import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;
import org.eclipse.birt.report.service.api.ReportServiceException;
import org.eclipse.datatools.connectivity.oda.design.OdaDesignSession;

/**
 * ERNIServerContext in java server environment
 */
public class ERNIServerContext extends ERNIContextBase {
	private static Logger logger = Logger.getLogger(ERNIServerContext.class
			.getName());
	/**
	 * This is set after the first lookup attempt even when it fails, so a missing class is looked
	 * up and logged only once and later calls just return null.
	 */
	private static boolean volumeManagerInitialized = false; 
	private static Method getVolumeManagerMethod = null;

	public ERNIServerContext(HttpServletRequest request,
			HttpServletResponse response) {
		super(request, response);
	}

	/**
	 * Uses a double-checked lookup under mutexS to find and share the static getInstance Method.
	 * The IVolumeManager it returns is cached per context object after the first successful
	 * invoke.
	 */
	public IVolumeManager getVolumeManager() {
		if (!volumeManagerInitialized) {
			synchronized (mutexS) {
				if (!volumeManagerInitialized) {
					try {
						Class clazz = Class
								.forName("com.obvivio.javaserver.VolumeManager");
						Method getInstanceMethod = clazz.getMethod("getInstance");
						getVolumeManagerMethod = getInstanceMethod;
					} catch (ClassNotFoundException e) {
						logger.log(Level.WARNING,
								"Cannot load class com.obvivio.javaserver.VolumeManager.",
								e);
						getVolumeManagerMethod = null;
					} catch (Exception e) {
						logger
								.log(
										Level.WARNING,
										"Cannot load method com.obvivio.javaserver.VolumeManager.getInstance().",
										e);
						getVolumeManagerMethod = null;
					}
					volumeManagerInitialized = true;
				}
			}
		}
		if (volumeManager == null && getVolumeManagerMethod != null) {
			try {
				// The argument is null because getInstance is invoked as a static method.
				volumeManager = (IVolumeManager) getVolumeManagerMethod.invoke(null);
			} catch (Exception e) {
				logger.log(Level.WARNING, "Cannot get IVolumeManager.", e);
				volumeManager = null;
			}
		}
		return volumeManager;
	}

	private static boolean sessionInfoMethodInitialized = false;
	private static Constructor<ISessionInfo> sessionInfoConstructor = null;
	
	/**
	 * The constructor lookup follows the same once-only pattern as getVolumeManager, under mutex.
	 * Unlike the volume manager, a new ISessionInfo is built on every call, and the result is null
	 * if the constructor is unavailable or throws.
	 */
	public ISessionInfo getSessionInfo() {
		if (!sessionInfoMethodInitialized) {
			synchronized (mutex) {
				if (!sessionInfoMethodInitialized){
					try {
						Class clazz = Class
								.forName("com.obvivio.javaserver.SessionInfo");
						Constructor constructor = clazz.getConstructor();
						sessionInfoConstructor = constructor;
					} catch (ClassNotFoundException e) {
						logger.log(Level.WARNING,
								"Cannot load class com.obvivio.javaserver.SessionInfo.",
								e);
						sessionInfoConstructor = null;
					} catch (Exception e) {
						logger
								.log(
										Level.WARNING,
										"Cannot load constructor com.obvivio.javaserver.SessionInfo.SessionInfo().",
										e);
						sessionInfoConstructor = null;
					}
					sessionInfoMethodInitialized = true;
				}
			}
		}
		ISessionInfo sessionInfo = null;
		if (sessionInfoConstructor != null) {
			try {
				sessionInfo = sessionInfoConstructor.newInstance();
			} catch (Exception e) {
				logger.log(Level.WARNING, "Cannot new ISessionInfo.", e);
				sessionInfo = null;
			}
		}
		return sessionInfo;
	}

	/**
	 * Serializes the design into a new transient RPTDESIGN file and returns that file's id. Any
	 * failure is rethrown as ExecutionException.
	 */
	public String saveTransientReportDesign(ReportDesignHandle reportDesign)
			throws ExecutionException {
		try {
			ITransientFile tmp = createTransientFile(FileType.RPTDESIGN.toString());
			String tmpFileId = tmp.getId();
			String tmpFilePath = tmp.getPhysicalFilePath();

			OutputStream out = new FileOutputStream(tmpFilePath);
			reportDesign.serialize(out);

			out.close();
			// The output stream is closed before the transient file is closed, so the serialized
			// bytes are written out first.
			tmp.close();
			return tmpFileId;
		} catch (Exception e) {
			throw new ExecutionException("Cannot save the design to a temporary file.", e);
		}
	}
	
	public ITransientFile createTransientFile(String fileType) throws Exception {		
		return TransientManager.getInstance().createTransientFile(fileType);
	}
	
	public String getDataObjectRelativePath(String fullPath) {
		// get the path relative to the volume resource path
		// Example: return the result like this
		// fullPath:
		// /_volume_/BizRD/AttachedDataObjects/AttachedOdaRds/test 2/contactlist.orx
		// relativePath: 
		// AttachedDataObjects/AttachedOdaRds/test 2/contactlist.orx

		String relativePath = fullPath;

		// The prefix is removed only on an exact match; any other path passes through unchanged
		// apart from the leading-separator step below.
		if (volumeResourcePath != null
				&& fullPath.startsWith(volumeResourcePath)) {

			// remove volume resource path
			relativePath = fullPath.substring(volumeResourcePath.length());
		}

		// Only one leading '/' or '\' is removed. For example, volume path "/v" and full path
		// "/v/a.orx" give "/a.orx", then "a.orx".
		if (relativePath != null && relativePath.length() > 0
				&& (relativePath.charAt(0) == '/' || relativePath.charAt(0) == '\\')) {
			// remove the head	'/' or '\'
			relativePath = relativePath.substring(1);
		}

		return relativePath;
	}	
	
	/**
	 * The server context reports fixed capabilities: it is server-side and enterprise, does no
	 * remote processing, and enables JREM.
	 */
	public boolean isServerSide() {
		return true;
	}

	public boolean isEnterpriseMode() {
		return true;
	}

	public boolean canRemoteProcess() {
		return false;
	}

	public boolean enableJREM() {
		return true;
	}

	/**
	 * After the base initialization, the locale is pushed into all four resource bundles. If no
	 * Java locale is available, their current locales stay as they are.
	 */
	public void initialize(GetUpdatedObjects objects) {
		super.initialize(objects);
		
		Locale locale = acLocale.getJavaLocale();
		if (locale != null) {
			ERNIResources.setLocale(locale);
			IVResources.setLocale(locale);
			
			BirtResources.setLocale( locale );
			
			CommonResources.setLocale(locale);
		}
	}
	
	// Following are the functions that are not needed for server side support
	public String getRedirectURL() {
		return null;
	}

	public void setIOToUse(String ioName, ArrayList par) {
	}

	public void setOdaDesignSession( OdaDesignSession odaSession ){
	}
	
	public void setOdaDescriptor(OdaDescriptor odaDescriptor){
	}
	
	public void setFileSelectionDir(String dir) {
	}

	public void setIOSelectionDir(String dir) {
	}
	
	/**
	 * Get the design from the following two places:
	 * 
	 * 1, Encyc Server repository
	 * 
	 * 2, BIRT Resource folder, copied to a transient file before opening
	 * 
	 * @return a IViewerReportDesignHandle instance opened from template name
	 * @throws ExecutionException
	 *             if the report design cannot be opened
	 */

	public IViewerReportDesignHandle getReportFromResourceDir(String templateName)
			throws ExecutionException {

		// Builds the repository path, for example "a.rpttemplate" becomes volumeResourcePath +
		// "/BizRDRptTemplates/a.rpttemplate".
		String resName = volumeResourcePath + "/" + "BizRDRptTemplates" + "/" + templateName;

		try {
			// 1, Check Encyc Server repository
			IVolumeManager volmgr = getVolumeManager();
			ISessionInfo sessionInfo = getSessionInfo();

			// If this returns null, or a RepositoryFileException is thrown and logged below, the
			// code falls through to the BIRT resource folder. A ReportServiceException ends the
			// search with an error instead.
			if (volmgr.getRepositoryFile(resName, sessionInfo) != null) {
				// get original report
				JREMService jrem = JREMService.getInstance();
				return jrem.openDesign(request, resName, false);
			}
		} catch (ReportServiceException e) {

			// use the full path
			logger.log(Level.WARNING, "Fail to open the report design " + resName, e);

			throw new ExecutionException("RptTemplateInfo.Error.InvalidReportDesign", e);
		} catch (RepositoryFileException e) {
			// We do not find the file in encyc server repository, so go to BIRT resource folder
			// to get it
			logger
					.log(
							Level.INFO,
							"Cannot find the file in encyc server repository and will search it in BIRT resource folder. fileName: "
									+ resName, e);
		}

		// 2, Check BIRT Resource folder
		String templateDir = this.getVolumeManager().getBIRTResourcePath() + "BizRDRptTemplates";
		// The directory name is appended directly to the BIRT resource path with no separator, so
		// that path must already end with one.
		resName = templateDir + "/"
				+ templateName;

		try {
			// Rejects template names such as "../x" whose canonical path falls outside the
			// template folder. The IOException is turned into ExecutionException by the handler
			// below.
			if (!isInsideFolder(templateDir, resName)) {
				throw new IOException("The template is not located in the template folder: " + templateName);
			}

			// The template is copied into a transient file and opened by that file's id, so the
			// design is loaded from the copy and not from the resource folder.
			ITransientFile tempFileWithPath = ERNISessionInfo.getContext().createTransientFile("rpttemplate");

			// copy original report
			FileUtility.copy(resName, tempFileWithPath.getPhysicalFilePath());

			JREMService jrem = JREMService.getInstance();
			return jrem.openDesign(getRequest(), tempFileWithPath.getId(), false);
		} catch (Exception e) {
			// use the full path
			logger.log(Level.WARNING, "Fail to open the report design " + resName, e);

			throw new ExecutionException("RptTemplateInfo.Error.InvalidReportDesign", e);
		}
	}
	
	/**
	 * Compares canonical paths, and a separator is added to the base so that a sibling folder is
	 * not treated as inside. For example, base "/r/T" becomes "/r/T/", which "/r/T2/x" does not
	 * start with.
	 */
	private static boolean isInsideFolder(String folder, String path) throws IOException {
		String base = new File(folder).getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return new File(path).getCanonicalPath().startsWith(base);
	}

	//--------------------- Below global variables are used for server side only ----
	private IVolumeManager volumeManager = null;
	/**
	 * mutexS guards the volume-manager lookup, and mutex separately guards the session-info
	 * constructor lookup, so the two lookups do not block each other.
	 */
	private static final Object mutexS = new Object();

	private static final Object mutex = new Object();

}
