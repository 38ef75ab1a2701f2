/*
 * Sends a file-details request that names the file by name or, failing that, by id, falling back
 * to the name, objectid and id request parameters.
 */
package com.obvivio.activeportal.idapiadapter;

import com.obvivio.iportal.utils.Utility;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.GetFileDetails;
import com.obvivio.schemas.GetFileDetailsResponse;

import java.rmi.RemoteException;

public class IPortalGetFileDetailsAdapter extends IPortalBaseAdapter
{

	protected String fileId = null;
	protected String fileName = null;

	public IPortalGetFileDetailsAdapter() 
	{
	}

	/**
	 * Name wins: ids are consulted only when no name is found, objectid before id, and with
	 * neither the request goes out with no identifier. Values read from the request are kept in
	 * the fields, so later calls reuse them.
	 */
	protected Object invokeService() throws RemoteException
	{
		GetFileDetails request = new GetFileDetails();

		if (fileName == null || "".equalsIgnoreCase(fileName))
		{
			fileName = m_requestHandler.getParameter("name");
		}
		if (fileName != null && fileName.length() > 0)
		{
			request.setFileName(fileName);

		}
		else
		{
			if (fileId == null || "".equalsIgnoreCase(fileId))
			{
				fileId = m_requestHandler.getParameter("objectid");
			}
			if (fileId == null || "".equalsIgnoreCase(fileId))
			{
				fileId = m_requestHandler.getParameter("id");
			}
			if (fileId != null && fileId.length() > 0)
			{
				request.setFileId(fileId);
			}
		}
		
		Object response = null;
		GetFileDetailsResponse getResponse;
		// Requires a non-null portalSession. Enterprise sessions ask the server through the proxy
		// for a fixed set of 13 result fields. Other sessions use the repository helper with no
		// result definition.
		if( portalSession.isEnterprise() )
		{
			ArrayOfString rd = new ArrayOfString();
			rd.setString(new String[] { "Id", "Name", "FileType", "PageCount", "Size", "TimeStamp", "Version", "Description", "Owner", "UserPermissions", "ACL", "ArchiveRules", "AccessType"});
			request.setResultDef(rd);
			getResponse = proxy.getProxyPort().getFileDetails(request);
		}
		else
		{
			getResponse = Utility.getRepositoryFileDetails(request, portalSession);
		}
		
		response = getResponse;
		return response;
	}

	public void setFileId(String fileId)
	{
		this.fileId = fileId;
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}
}
