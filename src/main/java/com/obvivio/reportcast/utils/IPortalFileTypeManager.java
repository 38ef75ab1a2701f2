package com.obvivio.reportcast.utils;

import com.obvivio.common.util.AcLocale;

import java.util.Hashtable;

/**
 * Singleton holding file type tables per repository, locale, server and portal; the web app
 * extension table is filled on the first successful load.
 */
public final class IPortalFileTypeManager extends FileTypeManager
{
	private static final String iPortalFileTypeImagePath = "/iportal/activePortal/images/filetypes/";
	private static IPortalFileTypeManager iportalFileTypeMgr = null;

	protected Hashtable<String, String> webAppFileTypes = new Hashtable<String, String>();

	private IPortalFileTypeManager()
	{
	}
	
	/**
	 * Synchronized so that two first callers cannot each create an instance and replace the other.
	 */
	public static final synchronized IPortalFileTypeManager instance()
	{
		iportalFileTypeMgr = (iportalFileTypeMgr==null) ? new IPortalFileTypeManager() : iportalFileTypeMgr;
		return iportalFileTypeMgr;
	}
	
	protected String getFileTypeImagesPath()
	{
		return iPortalFileTypeImagePath;
	}
	
	/**
	 * Return the fileTypes Object
	 * 
	 * @param repositoryType  The repository type, "Enterprise" or "Workgroup".
	 * @param locale  The locale representing the user's preferences.
	 * @param refresh	Boolean indicating if the fileTypes object should be refreshed.
	 */   
	public final FileTypes getRepositoryFileTypes(String repositoryType, AcLocale locale, 
			String ServerId, String PortalId, String version, boolean refresh)
		{
			// Workgroup keys ignore ServerId and PortalId (both become "-"), so every workgroup
			// caller for one locale shares a single entry.
			String key = createKey(repositoryType, locale, ServerId, PortalId);
			FileTypes fileTypes = null;
			
			// Synchronize this method so that only one caller will reset the
			// hashtable and populate the fileTypes object.
			synchronized (htFileTypes) 
			{
				// Try and get the fileTypes object.
				fileTypes = htFileTypes.get(key);
					
				if (fileTypes != null)
				{
					// Refresh entries older than one week.
					if (System.currentTimeMillis() - fileTypes.getLastRefreshTime() > 604800000L)
						refresh = true;
	
				}
				
				if (fileTypes == null || refresh)
				{
					if (fileTypes == null)
					{
						// Second lookup while still holding the htFileTypes lock; if an entry is
						// there it is returned without initialising.
						fileTypes = htFileTypes.get(key);
						if (fileTypes != null)
							return fileTypes;
					}
					
					// On refresh the existing object is initialised again in place instead of
					// being replaced.
					if (fileTypes == null)
						fileTypes = new FileTypes(key);
	
					// Call initialise on the file types object.

					if ("Enterprise".equalsIgnoreCase(repositoryType))
						fileTypes.initialise(locale, ServerId, PortalId, version);
					else
						fileTypes.initialise(locale);
					
					// A failed initialise returns null and leaves the table unchanged, so
					// getFileTypesObject falls back to the workgroup table.
					if (!fileTypes.isInitialised())
						return null;

					// Store the initialised fileTypes object.
					htFileTypes.put(key, fileTypes);
					
					// The entries never change, so filling the table again on every refresh only
					// overwrites them with the same values.
					setWebAppFileTypes();
				}
			}
			
			return fileTypes;
		}
	
	private void setWebAppFileTypes()
	{
		webAppFileTypes.put(".png", "image/png");
		webAppFileTypes.put(".jpg", "image/jpeg");
		webAppFileTypes.put(".jpeg", "image/jpeg");
		webAppFileTypes.put(".gif", "image/gif");
		webAppFileTypes.put(".css", "text/css");
		webAppFileTypes.put(".js", "application/x-javascript");
	}
	
	/**
	 * Lookup is exact and case sensitive, with the leading dot: ".png" matches, "png" and ".PNG"
	 * do not. This is false until a getRepositoryFileTypes call has succeeded.
	 */
	public boolean isSupportedWebAppFileType(String ext)
	{
		if (ext == null)
			return false;
		
		if (webAppFileTypes.get(ext) != null)
			return true;
		
		return false;
	}
	
	public String getWebAppContentType(String ext)
	{
		if (ext == null)
			return null;
		
		return webAppFileTypes.get(ext);
	}
	
	/**
	 * repositoryType must not be null, or equalsIgnoreCase throws; any value other than
	 * "Enterprise" is treated as workgroup.
	 */
	public String createKey(String repositoryType, AcLocale locale, String ServerId, String PortalId)
	{
		String myServerId = "-";
		String myPortalId = "-";
		String version = "Workgroup";
		
		if (repositoryType.equalsIgnoreCase("Enterprise"))
		{
			myServerId = ServerId;
			myPortalId = PortalId;
			version = null;
		}
		
		// Create the key.
		return super.createKey(locale, myServerId, myPortalId, version);
	}
	
	public final FileTypes getFileTypesObject(AcLocale locale, String ServerId, String PortalId, String version, boolean refresh) {
		FileTypes fileTypes = null;
		
		// The enterprise table is tried only when both ServerId and version are non-empty;
		// otherwise, or if enterprise loading fails, the workgroup table is used.
		if (ServerId != null && ServerId.length() > 0 && version != null && version.length() > 0) {
			fileTypes = getRepositoryFileTypes("Enterprise", locale, ServerId, PortalId, version, refresh);		
		}
		if (fileTypes == null) {
			fileTypes = getRepositoryFileTypes("Workgroup", locale, ServerId, PortalId, version, refresh);
		}
				
		return fileTypes;
	}
}
