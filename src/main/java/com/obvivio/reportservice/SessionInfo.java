/*
 * Carries per-request session details for the report engine: the iPortal session, its volume name
 * and auth id, and the archive file, object id and working folder set later by callers. The app
 * path can be set directly, filled in at construction in designer mode, or worked out lazily on
 * first read from the working folder and the volume manager's app path. copy gives an independent
 * holder with the same field values.
 */
package com.obvivio.reportservice;

import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.reportapi.engine.JremUtil;
import com.obvivio.reportapi.enginemanager.ISessionInfo;
import com.obvivio.reportapi.enginemanager.ReportEngineManager;

import java.util.Locale;

public class SessionInfo implements ISessionInfo {
	private iPortalSession session = null;
	private String volumeName = null;
	private String authID = null;
	private String archiveFileId = null;
	private Locale locale = null;
	private String objectId = null;
	private String workingFolder = null;
	private String appPath = null;

	public SessionInfo(iPortalSession session) {
		this.session = session;
		if (session != null) {
			this.volumeName = session.getVolume();
			this.authID = session.getAuthId();	
		}
		
		// Only when the system property is exactly "true" is the app path filled in now, from the
		// volume manager's BIRT resource path for this session. In that case getAppPath returns it
		// without further lookup.
		if("true".equals(System.getProperty("ACTUATE_DESIGNER_PRO")))	{
			appPath = ReportEngineManager.getInstance().getVolumeManager().getBIRTResourcePath(this);
		}
		
	}
	
	public SessionInfo() {

	}

	public iPortalSession getIPortalSession() {
		return session;
	}

	public String getLogInfo() {
		return null;
	}

	public String getVolumeName() {
		return volumeName;
	}

	public String getAuthID() {
		return authID;
	}

	public void setArchiveFileId(String archiveFileId) {
		this.archiveFileId = archiveFileId;
	}

	public String getArchiveFileId() {
		return archiveFileId;
	}

	public String getUserName() {
		return null;
	}

	public Locale getLocale() {
		return this.locale;
	}

	public String getRequestId() {
		return null;
	}

	public String getObjectId() {
		return this.objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public boolean isEnterprise() {
		return false;
	}

	public String getWorkingFolder() {
		return this.workingFolder;
	}

	public void setWorkingFolder(String workingFolder) {
		this.workingFolder = workingFolder;
	}

	public String getRunAsUser() {
		return null;
	}

	/**
	 * Copies every field into a new instance built with the no-argument constructor, so no volume
	 * or designer-mode lookup runs again. The session object itself is shared between original and
	 * copy.
	 */
	public synchronized ISessionInfo copy() {
		SessionInfo s = new SessionInfo();
		s.session = this.session;
		s.volumeName = this.volumeName;
		s.authID = this.authID;
		s.archiveFileId = this.archiveFileId;
		s.locale = this.locale;
		s.objectId = this.objectId;
		s.workingFolder = this.workingFolder;
		s.appPath = this.appPath;
		return s;
	}

	public String getAppPath() {
		// Works out the path only once a working folder is set. The result is cached only when the
		// volume manager returns a non-null app path, so a null answer is retried on the next
		// call.
		if (this.appPath == null && this.workingFolder != null) {
			String vAppPath = ReportEngineManager.getInstance().getVolumeManager().getVolumeAppPath(this);
			if (vAppPath != null) {
				this.appPath = JremUtil.getAppPath(workingFolder, vAppPath);
			}
		}
		return this.appPath;
	}

	public void setAppPath(String appPath) {
		this.appPath = appPath;
	}

	public String getSoapRequestId() {
		return "";
	}
}
