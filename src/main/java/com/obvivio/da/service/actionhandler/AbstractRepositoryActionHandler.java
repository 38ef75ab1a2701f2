/*
 * Base for handlers that read the repository and answer with update data. The constructor reads
 * the portal session from the "__portalSession" request attribute and builds the RepositoryProxy
 * that every listing call uses. makeRepositoryFileList resolves a base folder, fetches and sorts
 * its folders and files, and turns them into JSON through makeJsonFileList and
 * makeJsonPathSegments. It returns one object holding the current folder path, the file list and
 * the bizdoc flag. The remaining helpers copy updates between responses, wrap update data, resolve
 * paths against the user's home folder and validate file names.
 */
package com.obvivio.da.service.actionhandler;

import com.obvivio.common.repository.RepositoryProxy;
import com.obvivio.da.IDAConstants;
import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.utility.DAParameterAccessor;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.repository.file.IRepositoryFile;
import com.obvivio.repository.file.IRepositoryFolder;
import com.obvivio.repository.file.RepositoryFileException;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Update;
import com.obvivio.schemas.UpdateData;
import com.obvivio.schemas.UpdateDataAction;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

public abstract class AbstractRepositoryActionHandler extends AbstractViewingActionHandler
{
	protected RepositoryProxy repository = null;
	protected iPortalSession iportalSession = null;

	public AbstractRepositoryActionHandler(
			IDAContext context,
			Operation operation,
			GetUpdatedObjectsResponse response,
			IActionHandler nextActionHandler)
	{
		super(context, operation, response, nextActionHandler);
		
		// The session is read once per handler and shared by all repository calls through the
		// proxy.
		iportalSession = (iPortalSession) context.getRequest().getAttribute(
				"__portalSession");
		repository = new RepositoryProxy(iportalSession);		
	}
	
	/**
	 * The JSON error's message is passed as the single message argument of the invalid JSON
	 * response error.
	 */
	public static DAExecutionException createExecutionException(JSONException jsone)
	{
		 return new DAExecutionException(IDAConstants.EXCEPTION_CREATE_JSON_RESPONSE, new Object[]{jsone.getMessage()} );
	}
		
	/**
	 * Updates are appended to the destination in source order through appendUpdate. A null source
	 * response, or a null update array, copies nothing.
	 */
	protected void copyResponse(GetUpdatedObjectsResponse srcResponse, GetUpdatedObjectsResponse dstResponse)
	{
		if ( srcResponse != null )
		{
			Update[] updates = srcResponse.getUpdate();
			if ( updates != null )
			{
				for ( int index = 0; index < updates.length; index++ )
					appendUpdate(dstResponse, updates[index]);
			}
		}		
	}
 
	
	@Override
	protected Update createUpdateData(String target,UpdateDataAction action, Data data)
	{
		UpdateData updateData = new UpdateData();
		updateData.setTarget(target);
		updateData.setAction(action);
		updateData.setData(data);
		
		Update newUpdate = new Update();
		newUpdate.setUpdateData(updateData); 
		return newUpdate;
	}
	
	/**
	 * Folders come first and then files, each in list order. Folders carry isFolder true; files
	 * carry a lower-cased fileType only when the type is non-null. A null list adds nothing.
	 */
	protected JSONArray makeJsonFileList(List<IRepositoryFolder> folderList,  List<IRepositoryFile> filesList) throws JSONException
	{
		JSONArray fileList = new JSONArray ();
		if ( folderList != null )
		{
			Iterator<IRepositoryFolder> iter = folderList.iterator();
			while ( iter.hasNext() )
			{
				IRepositoryFolder folderEntry = iter.next();
				JSONObject folder = new JSONObject();
				folder.put("isFolder", Boolean.TRUE);
				folder.put("name", folderEntry.getObjectName());
				folder.put("description", folderEntry.getDescription());
				fileList.add(folder);
			}
		}
		
		if ( filesList != null )
		{
			Iterator<IRepositoryFile> iter = filesList.iterator();
			while (iter.hasNext() )
			{
				IRepositoryFile fileEntry = iter.next();
				JSONObject file = new JSONObject();
				file.put("name", fileEntry.getObjectName());
				file.put("description", fileEntry.getDescription());
				if (fileEntry.getFileType() !=null )
					file.put("fileType", fileEntry.getFileType().toLowerCase());
				fileList.add(file);
			}
		}
		return fileList;
	}
	
	
	protected JSONArray makeJsonPathSegments(  List<IRepositoryFolder> pathSegList) throws JSONException
	{
		JSONArray pathSegments = new JSONArray ();
		// The loop walks backwards, so the JSON holds the segments in the reverse of the order the
		// repository returned them.
		for ( int index = pathSegList.size() - 1; index >= 0; index-- )
		{
			JSONObject pathSeg = new JSONObject();
			IRepositoryFolder folder = pathSegList.get(index);
			String name = folder.getObjectName ();
			// A segment with an empty logical path or an empty name is shown as "/".
			if ( folder.getLogicalPath() == null || folder.getLogicalPath().length () == 0
					|| name == null || name.length() == 0 )
				name = "/";		
			pathSeg.put("name", name);
			pathSeg.put("rPath", folder.getLogicalPath());
			pathSegments.add(pathSeg);			
		}
		return pathSegments;
	}
	
	protected JSONObject makeRepositoryFileList( String baseFolderPath, String fileExtensions, String designNamePrefix ) throws DAExecutionException, JSONException
	{	
		
		// The folder falls back in turn from the argument to the user's home folder and then to
		// "/".
		if ( baseFolderPath == null || baseFolderPath.trim().length() == 0)
		{
			baseFolderPath = DAParameterAccessor.getUserInfoBean(context.getRequest()).getHomefolder();
		}
		
		if ( baseFolderPath == null || baseFolderPath.trim().length() == 0)
			baseFolderPath = "/";
		
		
		DAFileFolderComparator comparator = new DAFileFolderComparator ();
		
		List<IRepositoryFolder> folderList = null;
		try
		{
			String folderNameFilter = null;
			
			//apply designName prefix to the folder name filter ( wildcard match )
			if ( designNamePrefix != null )
				folderNameFilter = designNamePrefix + "*";
			
			folderList = repository.getFolderList( baseFolderPath, folderNameFilter );
		}
		catch (RepositoryFileException repoEx)
		{
			throw new DAExecutionException(repoEx);
		}
		
		Collections.sort(folderList, comparator);
		
		
		//apply designName prefix to the file name
		if ( designNamePrefix != null )
		{
			String tmpFileExt = "";
			
			// With a prefix, fileExtensions must not be null. For ".rptdesign,.data" and prefix
			// "ab", the result is "ab.rptdesign,ab.data".
			String[] extensionList = fileExtensions.split(",");
			for ( int index = 0; index < extensionList.length; index++ )
			{			
				final String oldName=extensionList[index];
				final String newName=designNamePrefix + oldName;
				
				extensionList[index] = newName;
				
				String tempString = extensionList[index].concat(",");
				tmpFileExt = tmpFileExt.concat(tempString);
			}
			
			//strip off the last comma
			tmpFileExt = tmpFileExt.substring(0, tmpFileExt.length()-1);
			
			//override the fileExtensions
			fileExtensions = tmpFileExt;  
			
		}			
		
		List<IRepositoryFile> fileList = null;
		try
		{
			fileList = repository.getFileList( baseFolderPath, fileExtensions );
		}
		catch (RepositoryFileException repoEx)
		{
			throw new DAExecutionException(repoEx);
		}
		
		Collections.sort(fileList, comparator);
		
		JSONArray fileListJSON = makeJsonFileList( folderList, fileList );
		
		List<IRepositoryFolder> pathSegList = null;
		try
		{
			pathSegList = repository.getFolderSegments(baseFolderPath);
		}
		catch (RepositoryFileException repoEx)
		{
			throw new DAExecutionException(repoEx);
		}
		
		JSONArray pathSegmentsJSON = makeJsonPathSegments(pathSegList);
		
		JSONObject	jsonObj = new JSONObject ();
		jsonObj.put("currentWorkingFolder", pathSegmentsJSON);
		jsonObj.put("fileList", fileListJSON);
		jsonObj.put("bizdoc", context.isBizDocument ());
		

		return jsonObj;
	}
	
	protected String processRelativePath(String path, HttpServletRequest clientRequest)
	{
		String newPath = path;
		// Paths starting with '/' are kept as they are. The path must not be empty, because
		// charAt(0) throws on "". For "r/a.rptdesign" with home "/home/u" the result is
		// "/home/u/r/a.rptdesign", and with no home folder it is "/r/a.rptdesign".
		if ( newPath.charAt(0) != '/')
		{
			String homeFolder = DAParameterAccessor.getUserInfoBean(clientRequest).getHomefolder();
			if ( homeFolder == null || homeFolder.trim().length() == 0 )
			{
				homeFolder = "/";
			}
			else if ( homeFolder.charAt(homeFolder.length() - 1) != '/' )
				homeFolder = homeFolder + '/';
			
			newPath = homeFolder + newPath;
		}
		return newPath;		
	}
	
	protected void validateFilePath(String filePath, List<String> allowedFileExtension) throws DAExecutionException
	{
		// The checks run in order and the first failure stops the later ones. A name containing
		// any of \ : * ? " < > | ; is rejected, so a ";version" suffix cannot pass.
		boolean ok = true;
		//check empty filename
		if ( filePath == null || filePath.trim().length() <= 0 )
			ok = false;
		
		//check blank filename
		if ( ok &&  !Pattern.compile("\\S").matcher(filePath).find() )
			ok = false;
		
		//check invalid char in filename
		if ( ok &&  Pattern.compile("[\\\\:\\*\\?\"<>\\|;]").matcher(filePath).find() )
			ok = false;
		
		if ( ok && allowedFileExtension != null )
		{
			//check file extension
			String fileExt = "";
			// The extension keeps its dot and is compared with case, so ".DATA" fails against a
			// list holding ".data". A name with no dot has extension "" and passes only if the
			// list contains "".
			int index = filePath.lastIndexOf(".");
			if ( index >= 0 ) //no extension found if index < 0
				fileExt = filePath.substring(index);
			if ( !allowedFileExtension.contains(fileExt) )
				ok = false;
		}
		
		if ( !ok )
			throw new DAExecutionException(IDAConstants.EXCEPTION_FILE_NAME_INVALID, new Object[]{filePath} );
	}

}
