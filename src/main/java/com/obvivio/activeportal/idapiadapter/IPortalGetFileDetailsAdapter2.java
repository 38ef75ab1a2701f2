/*
 * Fetches details of one file by name and/or id and keeps the returned file's id, name and type in
 * the adapter, so callers can read them after execute through the getters.
 */
package com.obvivio.activeportal.idapiadapter;

import com.obvivio.iportal.utils.Utility;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.File;
import com.obvivio.schemas.GetFileDetails;
import com.obvivio.schemas.GetFileDetailsResponse;

import java.rmi.RemoteException;

public class IPortalGetFileDetailsAdapter2 extends IPortalBaseAdapter
{
	public static final String ACCESS_TYPE = "AccessType";
	public static final String ARCHIVE_RULES = "ArchiveRules";
	public static final String ACL = "ACL";
	public static final String USER_PERMISSIONS = "UserPermissions";
	public static final String OWNER = "Owner";
	public static final String DESCRIPTION = "Description";
	public static final String VERSION = "Version";
	public static final String TIME_STAMP = "TimeStamp";
	public static final String SIZE = "Size";
	public static final String PAGE_COUNT = "PageCount";
	public static final String FILE_TYPE = "FileType";
	public static final String NAME = "Name";
	public static final String ID = "Id";

	/**
	 * Default result fields; setResultDef replaces the whole list, which is then sent as given.
	 */
	private String[] resultDef = { ID, NAME, FILE_TYPE, PAGE_COUNT,
								   SIZE, TIME_STAMP, VERSION, DESCRIPTION, 
								   OWNER, USER_PERMISSIONS, ACL, ARCHIVE_RULES, ACCESS_TYPE };

	GetFileDetails request;
	GetFileDetailsResponse response;

	protected String fileName;
	protected String fileId;
	protected File file;

	protected void createRequest()
	{
		request = new GetFileDetails();

		// Both name and id are sent when both are set, and no request parameters are read.
		if (fileName != null && fileName.length() > 0)
			request.setFileName(fileName);
		if (fileId != null && fileId.length() > 0)
			request.setFileId(fileId);

		ArrayOfString resultDefs = new ArrayOfString();
		resultDefs.setString(getResultDef());
		request.setResultDef(resultDefs);
	}

	/**
	 * When a file comes back, its id and name overwrite the fields. fileType changes only for a
	 * non-empty returned type, so an earlier type survives an empty one. With no file, the fields
	 * keep what the caller set.
	 */
	protected void processResponse()
	{
		if (null != response)
		{
			file = response.getFile();
			if (null != file)
			{
				fileId = file.getId();
				fileName = file.getName();
				String ft = file.getFileType();
				if (ft != null && ft.length() > 0)
					fileType = ft;
			}
		}
	}

	/**
	 * Requires a non-null portalSession. The request is rebuilt on each call from the current
	 * fields, so after a successful call it targets the file the server returned.
	 */
	protected Object invokeService() throws RemoteException
	{
		createRequest();
		
		if( portalSession.isEnterprise() )
		{
			response = proxy.getProxyPort().getFileDetails(request);
		}
		else
		{
			response = Utility.getRepositoryFileDetails(request, portalSession);
		}
		processResponse();
		return response;
	}

	public String getFileId()
	{
		return fileId;
	}

	public String getFileType()
	{
		return fileType;
	}

	public String getFileName()
	{
		return fileName;
	}

	public void setFileId(String fileId)
	{
		this.fileId = fileId;
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	public File getFile()
	{
		return file;
	}

	public void setFile(File file)
	{
		this.file = file;
	}

	public void setResultDef(String[] resultDef)
	{
		this.resultDef = resultDef;
	}

	public String[] getResultDef()
	{
		return resultDef;
	}
}
