/*
 * Lists the items of a folder, through the SOAP proxy on enterprise sessions and through the
 * repository helper otherwise, and keeps the returned files for later queries. A caller can supply
 * the whole request, which is then sent as given. Or it can be built up from a page size, folder
 * name, version flag, result fields and search conditions before invokeService runs. After a call,
 * files is non-null, so getFolders and hasDirectory can scan it; before any call it is null.
 */
package com.obvivio.activeportal.idapiadapter;

import com.obvivio.iportal.utils.Utility;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.schemas.ArrayOfFileCondition;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.File;
import com.obvivio.schemas.FileCondition;
import com.obvivio.schemas.FileField;
import com.obvivio.schemas.FileSearch;
import com.obvivio.schemas.GetFolderItems;
import com.obvivio.schemas.GetFolderItemsResponse;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Vector;

public class IPortalGetFolderItemsAdapter extends IPortalBaseAdapter
{

	public final static String RESULT_DEF_PAGE_COUNT = "PageCount";
	public final static String RESULT_DEF_SIZE = "Size";
	public final static String RESULT_DEF_TIMESTAMP = "Timestamp";
	public final static String RESULT_DEF_DESCRIPTION = "Description";
	public final static String RESULT_DEF_VERSION_NAME = "VersionName";
	public final static String RESULT_DEF_VERSION = "Version";
	public final static String RESULT_DEF_FILE_TYPE = "FileType";
	public final static String RESULT_DEF_NAME = "Name";

	/**
	 * Shared empty array used when a call returns no items.
	 */
	protected static File[] emptyFileArray = new File[] {};

	protected File[] files;

	protected static String[] sResultDefs = new String[] { RESULT_DEF_NAME,
			RESULT_DEF_FILE_TYPE, RESULT_DEF_VERSION,
			RESULT_DEF_VERSION_NAME, RESULT_DEF_DESCRIPTION,
			RESULT_DEF_TIMESTAMP, RESULT_DEF_SIZE,
			RESULT_DEF_PAGE_COUNT, };

	/**
	 * Shares the static default array until setResultDefs replaces it.
	 */
	protected String[] resultDefs = sResultDefs;

	GetFolderItems request = new GetFolderItems();
	GetFolderItemsResponse response = null;

	/**
	 * True only after the constructor that takes a whole request. In that case, result fields and
	 * search conditions added here are not applied.
	 */
	protected boolean useRequestObject = false; 
	protected transient ArrayList searchConditions = new ArrayList();

	private String currentFolder = null;
	
	/**
	 * The request is used with its own search; no page size is set here.
	 */
	public IPortalGetFolderItemsAdapter(GetFolderItems folderItemsRequest) 
	{
		this.request = folderItemsRequest;
		useRequestObject = true;
	}
	
	/**
	 * Conditions accumulate and are attached only in invokeService, and only when the request was
	 * not supplied whole.
	 */
	public void addSearchCondition( FileField field, String match )
	{
		FileCondition condition = new FileCondition();
		condition.setField(field);
		condition.setMatch(match);
		searchConditions.add(condition);
	}

	public IPortalGetFolderItemsAdapter() 
	{
		setFileSearch(StaticFuncs.getMaxListSize());
	}

	/**
	 * Unparsable, zero or negative sizes fall back to StaticFuncs.getMaxListSize(): "abc" and "-5"
	 * both give the default, "50" gives 50.
	 */
	public IPortalGetFolderItemsAdapter(String pageSize) 
	{
		int fetchSize;
		try{
			fetchSize = Integer.parseInt(pageSize);
		}catch ( NumberFormatException nfe ){
			fetchSize =  StaticFuncs.getMaxListSize();
		}
		if ( fetchSize <= 0 )
			fetchSize = StaticFuncs.getMaxListSize();
			
		setFileSearch(Integer.valueOf(fetchSize));
	}

	protected Object invokeService() throws RemoteException
	{
		// Conditions are written into the search set up by the constructor through setFileSearch.
		if(! useRequestObject )
		{
			ArrayOfString resultDefs = new ArrayOfString();
			resultDefs.setString(this.resultDefs);
			request.setResultDef(resultDefs);
			
			if ( searchConditions.size() > 0 )
			{
				ArrayOfFileCondition  conditions = new ArrayOfFileCondition();
				conditions.setFileCondition( (FileCondition[]) searchConditions.toArray(new FileCondition[searchConditions.size()]));
				request.getSearch().setConditionArray(conditions);
			}
		}
		if( portalSession.isEnterprise() )
		{
			// Clears the connection handle header just before this request, replacing what
			// setCommonSoapHeaderParameter set.
			proxy.getActuateAPI().setConnectionHandle(null);
			response = proxy.getProxyPort().getFolderItems(request);
		}
		else
		{
			response = Utility.getRepositoryFolderItems(request, portalSession, getCurrentFolder());
		}
		
		// A response without an item list leaves files as it was from an earlier call, or sets the
		// empty array if there was none.
		if (null != response && null != response.getItemList())
		{
			files = response.getItemList().getFile();
		}

		if (null == files)
		{
			files = emptyFileArray;
		}

		return response;
	}

	/**
	 * Requires invokeService to have run. It matches the type directory case-insensitively and
	 * keeps the server's order.
	 */
	public Vector getFolders()
	{
		Vector folders = new Vector();
		for (int i = 0; i < files.length; i++)
		{
			if ("directory".equalsIgnoreCase(files[i].getFileType()))
			{
				folders.add(files[i]);
			}
		}
		return folders;
	}

	public boolean hasDirectory()
	{
		for( int i = 0; i < files.length; i ++ )
		{
			if ("directory".equalsIgnoreCase(files[i].getFileType()))
			{
				return true;
			}
		}
		return false;
	}
	public GetFolderItems getRequest()
	{
		return request;
	}

	public GetFolderItemsResponse getResponse()
	{
		return response;
	}

	public void setRequest(GetFolderItems request)
	{
		this.request = request;
	}

	public void setResponse(GetFolderItemsResponse response)
	{
		this.response = response;
	}

	public File[] getFiles()
	{
		return files;
	}
	
	public String[] getResultDefs()
	{
		return resultDefs;
	}
	
	public void setResultDefs(String[] resultDefs)
	{
		this.resultDefs = resultDefs;
	}
	
	/**
	 * Replaces the request's whole search with a new one that sets fetch direction to TRUE. The
	 * fetch size falls back to the configured maximum when it is not positive.
	 */
	protected void setFileSearch(Integer pageSize)
	{
		if (pageSize.intValue() <= 0)
			pageSize = StaticFuncs.getMaxListSize();
		FileSearch fs = new FileSearch();
		fs.setFetchDirection(Boolean.TRUE);
		fs.setFetchSize(pageSize);
		request.setSearch(fs);
	}
	
	public void setLastestVersionOnly(boolean latestVersionOnly)
	{
		request.setLatestVersionOnly(latestVersionOnly);
	}
	
	public void setFolderName(String folderName)
	{
		request.setFolderName(folderName);
	}

	public String getCurrentFolder()
	{
		return currentFolder;
	}

	public void setCurrentFolder( String currentFolder )
	{
		this.currentFolder = currentFolder;
	}

}
