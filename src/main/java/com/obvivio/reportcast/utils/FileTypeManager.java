package com.obvivio.reportcast.utils;

import com.obvivio.common.util.AcLocale;
import com.obvivio.reportcast.dstruct.FileType;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Vector;

/**
 * Keeps the FileTypes tables, one per locale and repository (server URL and volume for an
 * enterprise volume), and answers file type questions from them. A table is read on first use.
 */
public abstract class FileTypeManager
{
	private static FileType undefinedFileType = null;

	/**
	 * The FileTypes tables by key (see createKey).
	 */
	protected Hashtable<String, FileTypes> htFileTypes = new Hashtable<String, FileTypes>();

	protected FileTypeManager()
	{
	}

	/**
	 * The type given to files whose type is not listed: a document type with an empty name.
	 */
	public static synchronized FileType getUndefinedFileType()
	{
		if (undefinedFileType == null)
		{
			FileType ft = new FileType();
			ft.setProperty("name", "");
			ft.setProperty("isexecutable", "false");
			ft.setProperty("outputtype", "");
			undefinedFileType = ft;
		}
		return undefinedFileType;
	}

	/**
	 * The key of a table: locale, server, portal (volume) and version, for example
	 * "en_US|http://localhost:8000|Default Volume|null".
	 */
	public String createKey(AcLocale locale, String serverId, String portalId, String version)
	{
		return ((locale == null) ? "" : locale.getID()) + "|" + serverId + "|" + portalId + "|" + version;
	}

	/**
	 * The table of the volume of the server, read when missing or when refresh is true. Without
	 * a server URL the table of the local repository is used. Null when it cannot be read.
	 */
	public FileTypes getFileTypes(AcLocale locale, String serverURL, String volume, String authId, boolean refresh)
	{
		boolean local = (serverURL == null || serverURL.trim().length() == 0);
		String key = local ? createKey(locale, "-", "-", "Workgroup") : createKey(locale, serverURL, volume, null);
		synchronized (htFileTypes)
		{
			FileTypes fileTypes = htFileTypes.get(key);
			if (fileTypes != null && !refresh && fileTypes.isInitialised())
			{
				return fileTypes;
			}
			if (fileTypes == null)
			{
				fileTypes = new FileTypes(key);
			}
			if (local)
				fileTypes.initialise(locale);
			else
				fileTypes.initialise(locale, serverURL, volume, authId);
			if (!fileTypes.isInitialised())
			{
				return null;
			}
			htFileTypes.put(key, fileTypes);
			return fileTypes;
		}
	}

	/**
	 * Reads the table of the volume again, for example after a file type was created, changed
	 * or deleted.
	 */
	public void forceRefresh(AcLocale locale, String serverURL, String volume, String authId)
	{
		getFileTypes(locale, serverURL, volume, authId, true);
	}

	/**
	 * The type of the extension on the volume, or null when it is not listed.
	 */
	public FileType getFileType(AcLocale locale, String serverURL, String volume, String extension, String authId)
	{
		FileTypes fileTypes = getFileTypes(locale, serverURL, volume, authId, false);
		return (fileTypes == null) ? null : fileTypes.getFileType(extension);
	}

	/**
	 * The extension of the documents that running a file of the type produces; "" when the type
	 * produces none and null when it is not listed.
	 */
	public String getOutputExtensionForFileType(AcLocale locale, String serverURL, String volume, String authId,
			String fileTypeName)
	{
		FileType ft = getFileType(locale, serverURL, volume, fileTypeName, authId);
		return (ft == null) ? null : ft.getOutputType();
	}

	/**
	 * The types listed for the extension (none or one), read again first when refresh is true.
	 */
	public LinkedList<FileType> getFileTypesForExtension(AcLocale locale, String serverURL, String volume,
			String authId, boolean refresh, String extension)
	{
		LinkedList<FileType> list = new LinkedList<FileType>();
		FileTypes fileTypes = getFileTypes(locale, serverURL, volume, authId, refresh);
		if (fileTypes != null)
		{
			FileType ft = fileTypes.getFileType(extension);
			if (ft != null)
			{
				list.add(ft);
			}
		}
		return list;
	}
	/**
	 * The names of the executable types of the volume; empty when its types cannot be read.
	 */
	public Vector<String> getExecutableTypeNamesList(AcLocale locale, String serverURL, String volume, String authId)
	{
		FileTypes fileTypes = getFileTypes(locale, serverURL, volume, authId, false);
		return (fileTypes == null) ? new Vector<String>() : fileTypes.getExecutableTypeNamesList();
	}

	/**
	 * The names of the executable types of the volume joined with ", "; "" when its types cannot
	 * be read.
	 */
	public String getExecutableTypeNames(AcLocale locale, String serverURL, String volume, String authId)
	{
		FileTypes fileTypes = getFileTypes(locale, serverURL, volume, authId, false);
		return (fileTypes == null) ? "" : fileTypes.getExecutableTypeNames();
	}
}
