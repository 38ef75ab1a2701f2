/*
 * A single shared instance locates the localization properties file for an information object and
 * loads the locale-specific properties from it. A base name comes from one of two sources. If a
 * resource base is given and the object lies under the volume resource path, it is that path plus
 * the base. Otherwise the code walks up the object's folders, looking for a $$$IOSettings.txt file
 * whose LocalizationFilePath property is appended to that folder. Resolved names and loaded
 * Properties are cached per volume, as reported by ERNISessionInfo. Locale files are tried from
 * the full locale down to the language and then the plain base file.
 */
package com.obvivio.erni.controller.data.io;

import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.context.IERNIContext;
import com.obvivio.reportapi.enginemanager.ISessionInfo;
import com.obvivio.reportapi.enginemanager.IVolumeManager;
import com.obvivio.repository.file.IInputRepositoryFile;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;

/**
 * This class read ioSettings file and get localized string for strings saved in Infoobject
 * 
 */
public class IOLocalizationUtil {

	private static final String LOCALIZATION_FILE_PATH = "LocalizationFilePath";
	private static final IOLocalizationUtil instance = new IOLocalizationUtil();

	public static IOLocalizationUtil getInstance() {
		return instance;
	}

	/**
	 * Volume to a map from folder or resource base to the resolved base name.
	 */
	private Hashtable<String, Hashtable<String, String>> ioResourceMaps = new Hashtable<String, Hashtable<String, String>>();
	/**
	 * Volume to a map from "base_locale" keys to loaded Properties.
	 */
	private Hashtable<String, Hashtable<String, Properties>> propertiesMaps = new Hashtable<String, Hashtable<String, Properties>>();

	private IOLocalizationUtil() {
	}

	/**
	 * This method returns resource bundle name of Infoobject. Information object
	 * can have parent in parent's hierarchy that has $$$IOSettings.txt file and
	 * implement localized string for Infoobject.
	 * 
	 * @param fileName
	 * @param resourceBase
	 * @return Resource Bundle name
	 */
	public String getResourceBase(String fileName, String resourceBase) {
		// Any failure while reaching the repository makes the result null.
		try {
			IERNIContext context = ERNISessionInfo.getContext();
			IVolumeManager volumeMgr = context.getVolumeManager();
			ISessionInfo si = context.getSessionInfo();
			IInputRepositoryFile file = volumeMgr.getRepositoryFile(fileName,
					si);
			String volumeResourcePath = volumeMgr.getVolumeReourcePath(si);
			// The search starts at the folder that holds the file, not at the file itself.
			return getResourceBase(getParentFolder(file.getLogicalPath()),
					volumeMgr, si, resourceBase, volumeResourcePath);

		} catch (Exception e) {
			return null;
		}
	}

	private String getResourceBase(String fileName, IVolumeManager volumeMgr,
			ISessionInfo si, String resourceBase, String volumeResourcePath) {
		if (!isIOResourceObject(fileName, resourceBase, volumeResourcePath)) {
			return getResourceBase(fileName, volumeMgr, si);
		}
		String volume = ERNISessionInfo.getVolume();
		Hashtable<String, String> ioResourceMap = ioResourceMaps.get(volume);

		String resourceBaseName = null;
		if (ioResourceMap == null) {
			ioResourceMap = new Hashtable<String, String>();
			ioResourceMaps.put(volume, ioResourceMap);
		} else {
			resourceBaseName = ioResourceMap.get(resourceBase);
		}

		if (resourceBaseName != null) {
			return resourceBaseName;
		}

		// Backslashes become slashes: a base of "res\io.properties" under a resource path of
		// "/Resources/" gives "/Resources/res/io.properties". The name is cached only when a
		// locale file for it exists, so misses are retried on later calls.
		resourceBaseName = volumeResourcePath
				+ resourceBase.replaceAll("\\\\", "/");
		Locale locale = si.getLocale();
		IInputRepositoryFile file = getLocaleResource(resourceBaseName, locale);
		if (file != null)
			ioResourceMap.put(resourceBase, resourceBaseName);
		return resourceBaseName;

	}

	/**
	 * check whether an Infoobject is a resource object and located under
	 * the volume resource path
	 * 
	 * @param ioFileName
	 * @return true: is a resource object
	 */
	public boolean isIOResourceObject(String ioFileName,
			String resourceBase, String volumeResourcePath) {
		// Without a given resource path it is fetched from the session, and any failure answers
		// false.
		if (volumeResourcePath == null) {
			try {
				IERNIContext context = ERNISessionInfo.getContext();
				IVolumeManager volumeMgr = context.getVolumeManager();
				ISessionInfo si = context.getSessionInfo();
				volumeResourcePath = volumeMgr.getVolumeReourcePath(si);
			} catch (Exception e) {
				return false;
			}
		}
		if (resourceBase != null && resourceBase.length() > 0
				&& ioFileName.startsWith(volumeResourcePath)) {
			return true;
		}
		return false;
	}

	private String getResourceBase(String fileName, IVolumeManager volumeMgr,
			ISessionInfo si) {
		String logical = null;
		String volume = ERNISessionInfo.getVolume();
		Hashtable<String, String> ioResourceMap = ioResourceMaps.get(volume);
		if (ioResourceMap == null) {
			ioResourceMap = new Hashtable<String, String>();
			ioResourceMaps.put(volume, ioResourceMap);
		} else {
			// A hit returns at once; null results are never stored, so an unresolved folder is
			// searched again on each call.
			logical = ioResourceMap.get(fileName);
		}

		if (logical != null) {
			return logical;
		}
		try {
			// If the folder holds a settings file, it decides the result; if the file is absent or
			// the lookup throws, the search moves up to the parent folder.
			IInputRepositoryFile file = volumeMgr.getRepositoryFile(fileName
					+ "/$$$IOSettings.txt", si);
			if (file != null) {
				logical = getResourceBase(file, fileName);
				if (logical != null) {
					ioResourceMap.put(fileName, logical);
				}
				return logical;
			} else {
				String parent = getParentFolder(fileName);
				logical = getResourceBase(parent, volumeMgr, si);
				if (logical != null) {
					ioResourceMap.put(fileName, logical);
				}
				return logical;
			}
		} catch (Exception e) {
			String parent = getParentFolder(fileName);
			logical = getResourceBase(parent, volumeMgr, si);
			if (logical != null) {
				ioResourceMap.put(fileName, logical);
			}
			return logical;
		}
	}

	private String getParentFolder(String logicalPath) {
		// "/a/b" gives "/a", "/a" gives "/", and "/" or a name without a slash gives null.
		if (logicalPath == null || logicalPath.length() == 0) {
			return null;
		}
		if ("/".equals(logicalPath)) {
			return null;
		}
		int idx = logicalPath.lastIndexOf('/');
		if (idx > 0) {
			return logicalPath.substring(0, idx);
		} else if (idx == 0) {
			return logicalPath.substring(0, 1);
		}
		return null;
	}

	private String getResourceBase(IInputRepositoryFile file, String infoObject) {

		try {
			InputStream iStr = file.getInputStream();
			Properties prop = new Properties();
			prop.load(iStr);
			String path = prop.getProperty(LOCALIZATION_FILE_PATH);
			// The property value is appended to the folder with no separator added: "/Reports" and
			// "/loc/io.properties" give "/Reports/loc/io.properties".
			return infoObject + path;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * This method loads Properties from resource base and returns an Properties
	 * object to an InfoObject.
	 * 
	 * @param resourceBase
	 * @param locale
	 * @return Properties to get localized string for InfoObject
	 */
	public Properties getLocaleProperties(String resourceBase, Locale locale) {
		// An empty base yields a fresh empty Properties that is not cached, and a missing locale
		// defaults to US.
		if (resourceBase == null || resourceBase.length() == 0) {
			return new Properties();
		}
		if (locale == null) {
			locale = Locale.US;
		}
		// The cache key pairs base and locale, as in "/r/io.properties_de_DE".
		String key = resourceBase + "_" + locale.toString();

		String volume = ERNISessionInfo.getVolume();
		Hashtable<String, Properties> propertiesMap = propertiesMaps.get(volume);

		Properties prop = null;
		if (propertiesMap == null) {
			propertiesMap = new Hashtable<String, Properties>();
			propertiesMaps.put(volume, propertiesMap);
		} else {
			prop = propertiesMap.get(key);
		}

		if (prop != null) {
			return prop;
		}

		IInputRepositoryFile ioPropertiesFile = getLocaleResource(resourceBase,
				locale);
		// With no file found, an empty Properties is returned and not cached.
		if (ioPropertiesFile == null) {
			return new Properties();
		}

		try {
			InputStream iStr = ioPropertiesFile.getInputStream();
			prop = new Properties();
			prop.load(iStr);
			propertiesMap.put(key, prop);
			return prop;
		} catch (Exception e) {
			// A read failure returns null, unlike the empty Properties returned for other misses,
			// so callers see both outcomes.
			return null;
		}
	}

	private IInputRepositoryFile getLocaleResource(String resourceBase,
			Locale locale) {
		// The base must contain ".properties". For "/r/io.properties" and de_DE, the lookups are
		// "/r/io_de_DE.properties", then "/r/io_de.properties", then "/r/io.properties". Lookup
		// exceptions are swallowed and treated as not found.
		int index = resourceBase.indexOf(".properties");
		if (index == -1)
			return null;

		String body = resourceBase.substring(0, index);
		String suffix = "properties";

		IERNIContext context = ERNISessionInfo.getContext();
		IVolumeManager volumeMgr = context.getVolumeManager();
		ISessionInfo si = context.getSessionInfo();

		String localeFileName = body + "_" + locale.toString() + "." + suffix;
		IInputRepositoryFile file = null;
		try {
			file = volumeMgr.getRepositoryFile(localeFileName, si);
		} catch (Exception e1) {
		}

		if (file == null) {
			localeFileName = body + "_" + locale.getLanguage() + "." + suffix;
			try {
				file = volumeMgr.getRepositoryFile(localeFileName, si);
			} catch (Exception e1) {
			}
		}

		if (file == null) {
			try {
				file = volumeMgr.getRepositoryFile(resourceBase, si);
			} catch (Exception e) {
			}
		}
		return file;
	}
}
