/*
 * Answers a data mart browse request with JSON listing the data and data design files in one
 * resource folder, plus its sorted sub-folders. doExecute resolves the folder under the context's
 * resource folder. It lists the sub-folders with a child flag, then delegates the file list to
 * makeJsonFolderEntries, which merges file versions per name. The result is appended to the shared
 * response as one update aimed at the "source" operand.
 */
package com.obvivio.iv.repository.actionhandler;

import com.obvivio.common.repository.RepositoryProxy;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.repository.file.IRepositoryFile;
import com.obvivio.repository.file.IRepositoryFileIterator;
import com.obvivio.repository.file.IRepositoryFolder;
import com.obvivio.repository.file.RepositoryFileException;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.UpdateDataAction;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSON;
import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.service.api.IViewerReportService;

public class IVQueryDataMartFileListActionHandler extends AbstractRepositoryActionHandler
{
	public IVQueryDataMartFileListActionHandler(IIVContext context, Operation operation,
			GetUpdatedObjects getUpdatedObjects,
			GetUpdatedObjectsResponse response)
	{
		super(context, operation, getUpdatedObjects, response);
	}

	/**
	 * Refusing remote execution makes execute return null without listing anything when the
	 * context is a server context.
	 */
	@Override
	public boolean allowRemoteExecution()
	{
		return false;
	}

	@Override
	protected IActionHandler doExecute() throws IVExecutionException
	{
		// The portal session is read from a request attribute and backs both the repository proxy
		// and the folder lookup.
		iPortalSession iportalSession = (iPortalSession) context.getRequest().getAttribute(
				"__portalSession");

		String targetName = IVParameterAccessor.getSoapOperand(operation.getOprand(), "source");
		String baseDir = IVParameterAccessor.getSoapOperand(operation.getOprand(), "path");

		RepositoryProxy proxy = new RepositoryProxy(iportalSession);
		try
		{

			// A trailing '/' is stripped so joining with baseDir yields one slash, while rootName
			// keeps the original text; for example, "/Resources/" with path "sales" looks up
			// "/Resources/sales" and reports rootName "/Resources/".
			String strRootDir = context.getResourceFolder();
			if (strRootDir == null)
			{
				strRootDir = "";
			}
			String rootName = strRootDir;
			if (strRootDir.endsWith("/"))
			{
				strRootDir = strRootDir.substring(0, strRootDir.length() - 1);
			}

			// Current directory starts from root ----> '/'
			if (baseDir == null)
			{
				baseDir = "/";
			}

			// getFolderItem normalizes the leading slash itself, so it can run before baseDir is
			// fixed below.
			IRepositoryFolder folderItem = getFolderItem(baseDir);
			if (!baseDir.startsWith("/"))
			{
				baseDir = "/" + baseDir;
			}

			// Fetch current directory sub-folders list
			List<IRepositoryFolder> subDirList = proxy.getFolderList(strRootDir + baseDir, null);

			IVFileFolderComparator iComparator = new IVFileFolderComparator();

			// Sub-folders are sorted case-insensitively, and any whose name has an empty root,
			// such as ".hidden", are left out.
			Collections.sort(subDirList, iComparator);

			// Create sub-folder json list
			JSONArray subDirJSONList = new JSONArray();
			for (IRepositoryFolder item : subDirList)
			{
				// skip folders whose name has a blank root (e.g., .data)
				if (stripFileExtension(item.getObjectName()) == null)
					continue;
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("name", item.getObjectName());
				jsonObj.put("hasChildren", hasChildren(item));
				subDirJSONList.add(jsonObj);
			}

			JSONObject jsonData = new JSONObject();
			jsonData.put("dataMartList", makeJsonFolderEntries(folderItem));
			jsonData.put("subDirList", subDirJSONList);
			// An empty or missing resource folder is reported as "/".
			jsonData.put("rootName", rootName.equals("") ? "/" : rootName);
			jsonData.put("baseDir", baseDir);

			Data data = new Data();
			data.setJson(jsonData.toString());
			// The update carries action None and targets the element named by the "source"
			// operand.
			appendUpdate(response,
					createUpdateData(targetName, UpdateDataAction.None, data));
		}
		catch (JSONException jse)
		{
			throw new IVExecutionException(jse);
		}
		catch (RepositoryFileException rfe)
		{
			throw new IVExecutionException(rfe);
		}

		return null;
	}

	/**
	 * Joins the resource folder, without a trailing '/', to the folder path with a leading '/' and
	 * asks the portal session for that folder; repository errors become IVExecutionException.
	 */
	private IRepositoryFolder getFolderItem(String folder) throws IVExecutionException
	{
		iPortalSession iportalSession = (iPortalSession) context.getRequest().getAttribute(
				"__portalSession");
		IRepositoryFolder rootFolder = null;

		String strRootDir = context.getResourceFolder();
		if (strRootDir == null)
		{
			strRootDir = "";
		}
		if (strRootDir.endsWith("/"))
		{
			strRootDir = strRootDir.substring(0, strRootDir.length() - 1);
		}
		if (!folder.startsWith("/"))
		{
			folder = "/" + folder;
		}

		String volume = strRootDir + folder;
		try
		{
			rootFolder = iportalSession.getFolderItem(volume);
		}
		catch (RepositoryFileException rfe)
		{
			throw new IVExecutionException(rfe);
		}

		return rootFolder;
	}

	/**
	 * Returns the lower-cased text after the last dot, or "" without a dot; "sales.DATA" gives
	 * "data".
	 */
	private String getFileExtension(String objectName)
	{
		String fileExt = "";

		// get the extension
		int filePos = objectName.lastIndexOf(".");
		if (filePos >= 0)
		{
			fileExt = objectName.substring(filePos + 1);
		}

		return fileExt.toLowerCase();
	}

	/**
	 * Wraps the folder's readable-file query and turns repository errors into
	 * IVExecutionException.
	 */
	private IRepositoryFileIterator getReadableFiles(IRepositoryFolder folderItem,
			String fileFilter) throws IVExecutionException
	{
		IRepositoryFileIterator iter = null;

		try
		{
			iter = folderItem.GetReadableFiles(fileFilter, -1);
		}
		catch (RepositoryFileException rfe)
		{
			throw new IVExecutionException(rfe);
		}

		return iter;
	}

	public IViewerReportService getReportService()
	{
		return null;
	}

	/**
	 * True when the folder query returns at least one entry.
	 */
	private boolean hasChildren(IRepositoryFolder folder) throws RepositoryFileException
	{
		return folder.GetFolders("*", 1).hasNext();
	}

	/**
	 * Create folder entry file list in JSON format
	 * 
	 * @param rootFolder
	 *            folder in volume
	 * @return JSON array (Name, Extension, Versions, Version names)
	 */
	private JSON makeJsonFolderEntries(IRepositoryFolder rootFolder) throws IVExecutionException
	{
		IRepositoryFileIterator iter = null;
		String extensionData = "data";
		String extensionDataDesign = "datadesign";
		// Both extensions are requested in one comma-separated filter.
		String fileFilter = "*." + extensionData + "," + "*." + extensionDataDesign;
		iter = getReadableFiles(rootFolder, fileFilter);
		Map<String, JSONObject> entryMap = new HashMap<String, JSONObject>();
		Map<String, JSONObject> designMap = new HashMap<String, JSONObject>();
		// Files with other extensions may still arrive; they fail both extension checks and are
		// ignored.
		while (iter.hasNext())
		{
			IRepositoryFile fileItem = iter.nextFile();

			String objectName = fileItem.getObjectName();

			String name = stripFileExtension(objectName);
			// Skip files with blank root name (e.g., .data)
			if (name == null)
			{
				continue;
			}

			String fileExt = getFileExtension(objectName);

			String perm = fileItem.getUserPermissions();
			// A null permission string counts as empty, so such a file qualifies for neither list.
			perm = perm == null ? "" : perm.toLowerCase();

			long version = fileItem.getVersion();

			boolean isData = false;
			if (extensionData.equals(fileExt))
			{
				isData = true;
			}
			else if (extensionDataDesign.equalsIgnoreCase(fileExt))
			{
				isData = false;
			}

			// The key joins root name and extension, so "sales.data" and "sales.datadesign" stay
			// separate while versions of one name share an entry.
			String key = name + "." + fileExt;
			if (isData)
			{
				// A data file is listed only if its permissions contain "e", "r" or "s".
				if ((perm.indexOf("e") > -1) || (perm.indexOf("r") > -1)
						|| (perm.indexOf("s") > -1))
				{
					JSONObject jObj = entryMap.get(key);
					if (jObj == null)
					{
						jObj = new JSONObject();
						jObj.put("name", name);
						jObj.put("extension", extensionData);
						entryMap.put(key, jObj);
					}
					String versionString = fileItem.getVersionName();
					if (versionString != null)
					{
						// A null version name is stored as "" so versionNames stays aligned index
						// by index with versions.
						jObj.accumulate("versionNames", versionString);
					}
					else
					{
						jObj.accumulate("versionNames", "");
					}
					// accumulate stores a single value on first use and turns the key into an
					// array when a second version arrives, so a file with one version gets scalar
					// values.
					jObj.accumulate("versions", version);
				}
			}
			else if (extensionDataDesign.equalsIgnoreCase(fileExt))
			{
				// A design file needs "e" in its permissions and gets one entry per name without
				// version data.
				if (((perm.indexOf("e") > -1)))
				{
					JSONObject jObj = designMap.get(key);
					if (jObj == null)
					{
						jObj = new JSONObject();
						jObj.put("name", name);
						jObj.put("extension", extensionDataDesign);
						designMap.put(key, jObj);
					}
				}
			}
		}

		// Convert entry hash map to list
		JSONArray fileList = new JSONArray();
		// All data entries come before all design entries; order within each group follows HashMap
		// iteration and is unspecified.
		fileList.addAll(entryMap.values());
		fileList.addAll(designMap.values());

		return fileList;
	}

	/**
	 * Strip file extension from file name
	 * 
	 * @param fullName
	 *            the file name
	 * @return the name without extension, or null if the root name is blank
	 */
	private String stripFileExtension(String fullName)
	{
		// Names without a dot, or whose last dot sits before the last '/', return unchanged;
		// "dir.v/file" stays as is.
		String rootName = fullName;
		int lastDotPos = fullName.lastIndexOf(".");
		int lastFileSeparatorPos = fullName.lastIndexOf("/");

		// A dot right after the last '/' or at the start means an empty root, as in ".data" (dot
		// 0, separator -1), and yields null.
		if (lastDotPos == lastFileSeparatorPos + 1)
		{
			rootName = null;
		}
		else if (lastDotPos >= 0 && lastDotPos > lastFileSeparatorPos)
		{
			// Otherwise the text before the last dot is kept; "sales.data" gives "sales".
			rootName = fullName.substring(0, lastDotPos);
		}

		return rootName;
	}

}
