/*
 * Base for repository action handlers, which serve a request locally or forward it to a remote
 * service and merge the reply into one response. execute() calls the subclass's doExecute(), and
 * remoteExecute() builds an adapter from the shared context and copies the returned updates,
 * connection handle, completion flag, page content and timeout back. The context, operation and
 * response fields are shared state, and the remote path writes both the context and the response.
 * Helpers grow the response's update array, list repository folders and files as JSON, parse
 * report ids from comma-separated strings and resolve relative paths against the user's home
 * folder.
 */
package com.obvivio.iv.repository.actionhandler;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.idapiadapter.AcGetIVUpdatedObjectAdapter;
import com.obvivio.common.repository.RepositoryProxy;
import com.obvivio.iv.config.IVConfiguration;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.context.IVServerContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.AbstractExtendableActionHandler;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.repository.file.IRepositoryFile;
import com.obvivio.repository.file.IRepositoryFolder;
import com.obvivio.repository.file.RepositoryFileException;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Oprand;
import com.obvivio.schemas.Page;
import com.obvivio.schemas.ReportId;
import com.obvivio.schemas.ReportIdType;
import com.obvivio.schemas.Update;
import com.obvivio.schemas.UpdateContent;
import com.obvivio.schemas.UpdateData;
import com.obvivio.schemas.UpdateDataAction;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONArray;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply doExecute() for the local path and may override allowRemoteExecution() to stop
 * execution when the context is an IVServerContext.
 */
public abstract class AbstractRepositoryActionHandler extends AbstractExtendableActionHandler implements
		IActionHandler
{

	public AbstractRepositoryActionHandler(IIVContext context, Operation operation,
			GetUpdatedObjects getUpdatedObjects,
			GetUpdatedObjectsResponse response)
	{
		// The context, operation, request and response are handed to the superclass, and the
		// methods below read them from there.
		super(context, operation, getUpdatedObjects, response);
	}

	@Override
	public boolean allowRemoteExecution()
	{
		// Returning true lets execute() continue under an IVServerContext; returning false makes
		// execute() return null without running doExecute().
		return true;
	}

	protected void appendUpdate(GetUpdatedObjectsResponse response, Update update)
	{
		// The update array has a fixed length, so each append copies it into a new array one slot
		// longer. For example, two existing updates give a new array of three, with the new update
		// at index 2.
		Update[] updates = response.getUpdate();
		if (updates == null || updates.length == 0)
		{
			// A null or empty array is replaced by a one-element array, so the first append needs
			// no copy.
			response.setUpdate(new Update[] { update });
			return;
		}
		else
		{
			Update[] newUpdates = new Update[updates.length + 1];
			for (int i = 0; i < updates.length; i++)
			{
				newUpdates[i] = updates[i];
			}
			newUpdates[updates.length] = update;
			response.setUpdate(newUpdates);
		}
	}

	protected void copyResponse(GetUpdatedObjectsResponse fromResponse,
			GetUpdatedObjectsResponse toResponse)
	{
		// A null source response or a null update array adds nothing. The updates are appended in
		// order by reference, so each call to appendUpdate reallocates the target array.
		if (fromResponse != null)
		{
			Update[] fromUpdates = fromResponse.getUpdate();
			if (fromUpdates == null)
				return;
			for (Update update : fromUpdates)
			{
				appendUpdate(toResponse, update);
			}

		}
	}

	protected void copyResponse(GetUpdatedObjectsResponse fromResponse,
			GetUpdatedObjectsResponse toResponse, Map<String, ByteArrayOutputStream> outputStreams)
			throws IVExecutionException
	{
		if (fromResponse != null)
		{
			// The updates are appended first and filled in after. Because appendUpdate stores the
			// same Update objects, content set in the loop below also shows in toResponse.
			Update[] fromUpdates = fromResponse.getUpdate();
			if (fromUpdates != null)
			{
				for (Update update : fromUpdates)
				{
					appendUpdate(toResponse, update);
				}
			}

			// Content is filled only when streams exist, and each update with UpdateContent gets
			// the text of the stream whose key comes from its JSON.
			if (outputStreams != null && !outputStreams.isEmpty() && fromUpdates != null)
			{
				// Set content
				for (int i = 0; i < fromUpdates.length; i++)
				{
					if (fromUpdates[i] != null
							&& fromUpdates[i].getUpdateContent() != null)
					{
						try
						{
							UpdateContent updateContent = fromUpdates[i].getUpdateContent();
							// This key stays when the update's JSON cannot be parsed or has no
							// "pageNumber"; otherwise the key is the parsed "pageNumber" value.
							String pageNumber = "Attachment";
							try
							{
								JSONObject jsonObject = new JSONObject(
										updateContent.getJson());
								// optString returns the value as a string, so {"pageNumber":3}
								// selects the stream keyed "3".
								pageNumber = jsonObject.optString("pageNumber", pageNumber);
							}
							catch (JSONException e)
							{
							}

							// The stream bytes are decoded as UTF-8, and an encoding failure is
							// rethrown as IVExecutionException.
							updateContent.setContent(outputStreams.get(pageNumber).toString("utf-8"));
						}
						catch (UnsupportedEncodingException e)
						{
							throw new IVExecutionException(e);
						}
					}
				}
			}

			// Keep the smaller of the two timeout values
			String strRemoteTimeout = fromResponse.getTimeoutValue();
			String strLocalTimeout = toResponse.getTimeoutValue();

			// Both values are parsed as longs, so non-numeric text throws NumberFormatException.
			// For example, remote "30" and local "60" set the target to "30", and a null on either
			// side leaves the target unchanged.
			if (strRemoteTimeout != null && strLocalTimeout != null
					&& Long.parseLong(strRemoteTimeout) < Long.parseLong(strLocalTimeout))
			{
				toResponse.setTimeoutValue(fromResponse.getTimeoutValue());
			}
		}
	}

	/**
	 * Wraps the target, action and data in an UpdateData, then in an Update, ready for
	 * appendUpdate.
	 */
	protected Update createUpdateData(String target, UpdateDataAction action, Data data)
	{
		UpdateData updateData = new UpdateData();
		updateData.setTarget(target);
		updateData.setAction(action);
		updateData.setData(data);
		Update update = new Update();
		update.setUpdateData(updateData);
		return update;
	}

	/**
	 * Runs the local work. execute() calls it only after the response has been given the IV
	 * session id.
	 */
	protected abstract IActionHandler doExecute() throws IVExecutionException;

	/**
	 * Copies the request, connection and viewer settings from the shared context onto the adapter,
	 * forwards this request's operations, runs it, then folds the reply back into the context and
	 * into this handler's response.
	 */
	private void doRemoteExecute(GetUpdatedObjects getUpdatedObjects) throws IVExecutionException
	{
		AcRequestHandlerBean parameterHandler = new AcRequestHandlerBean();
		parameterHandler.setRequest(context.getRequest());

		AcGetIVUpdatedObjectAdapter adapter = new AcGetIVUpdatedObjectAdapter();
		adapter.setParameterHandler(parameterHandler);
		adapter.setConnectionHandle(context.getConnectionHandle());
		adapter.setUserAgentString(context.getUserAgentString());
		adapter.setIvEnabled(context.isIVEnabled());
		adapter.setWebAppPath(context.getRequest().getContextPath());
		adapter.setAppBaseUrl(context.getAppBaseUrl());
		adapter.setNumberOfFilterValues(context.getNumberOfFilterValues());
		// The iPortal id is read from the user info bean stored with the request.
		adapter.setIPortalID(IVParameterAccessor.getUserInfoBean(context.getRequest())
				.getIportalid());
		adapter.setHttpSessionId(context.getHttpSessionId());
		adapter.setNeedUrlRewrite(context.isNeedUrlRewrite());
		adapter.setPageNumber(context.getPageNumber());
		adapter.setBookmark(context.getBookmark());
		adapter.setTocName(context.getTocName());
		adapter.setMasterPageContent(context.isMasterPageContent());
		adapter.setHtmlPagination(context.isHtmlPagination());
		adapter.setFloatingFooter(context.isFloatingFooter());
		adapter.setViewPort(context.isViewPort());
		adapter.setOrientation(context.getOrientation());
		adapter.setProgressive(context.isProgressive());
		adapter.setDocumentName(context.getReportDocumentName());
		adapter.setViewerId(context.getViewerId());
		adapter.setIVSessionId(context.getIVSessionId());
		adapter.setAllowSVG(context.isAllowSVG());
		adapter.setDashboardGenerationWaitTime(context.getDashboardGenerationWaitTime());
		adapter.setVolumeResourceFolder(context.getResourceFolder());
		adapter.setApplicationMode(context.isApplicationMode());
		adapter.setOperations(getUpdatedObjects.getOperation());

		adapter.setVolume(context.getVolume());
		adapter.setRepositorytype(context.getRepositorytype());
		adapter.setServerUrl(context.getServerUrl());
		adapter.setMaxPageSize(context.getMaxPageSize());
		adapter.setGenerationWaitingTime(context.getGenerationWaitingTime());
		adapter.setVolumeProfile(context.getVolumeProfile());
		adapter.setPersonalDashboardPath(context.getPersonalDashboardPath());
		adapter.setTimeZone(context.getTimeZone());
		adapter.setUserEnv(context.getUserEnv());

		GetUpdatedObjectsResponse fromResponse = (GetUpdatedObjectsResponse) adapter
				.executeGetIVUpdatedObject();
		// A null reply skips these context updates, and copyResponse below also ignores it.
		if (fromResponse != null)
		{
			String connectionHandle = fromResponse.getConnectionHandle();
			if (connectionHandle != null)
				context.setConnectionHandle(connectionHandle);
			Page currentPage = getPage(fromResponse);
			if (currentPage != null)
			{
				// The completion flag comes from the first update that carries data (see getPage).
				context.setCompleted(currentPage.getCompleted());
			}
		}

		// The session id is set before the merge, so the merged response carries the context's
		// current IV session id.
		response.setIVSessionID(context.getIVSessionId());
		copyResponse(fromResponse, response, adapter.getOutputStreams());

	}

	@Override
	public IActionHandler execute() throws IVExecutionException
	{
		// The allowRemoteExecution check applies only to an IVServerContext, and other contexts
		// always go on to doExecute().
		if (context instanceof IVServerContext)
		{
			if (!allowRemoteExecution())
				return null;
		}
		response.setIVSessionID(context.getIVSessionId());
		return doExecute();
	}

	/**
	 * No-op hook that subclasses may override.
	 */
	@Override
	public void finishExecution()
	{

	}

	/**
	 * No-op hook that subclasses may override.
	 */
	@Override
	public void finishRemoteExecution()
	{

	}

	protected Page getPage(GetUpdatedObjectsResponse getUpdatedObjectsResponse)
	{
		// Returns the page of the first update whose UpdateData has non-null Data, even if that
		// page is null. Later updates are not examined, and with no such update the result is
		// null.
		Update[] updates = getUpdatedObjectsResponse.getUpdate();
		if (updates != null)
		{
			for (Update update : updates)
			{
				UpdateData updateData = update.getUpdateData();
				if (updateData != null && updateData.getData() != null)
				{
					return updateData.getData().getPage();
				}
			}
		}
		return null;

	}

	protected boolean getSVGFlag(Oprand[] oprands)
	{
		// The first operand named "svg" (any case) decides the result: "TRUE" gives true, "yes"
		// gives false. With no such operand, or a null or empty array, the result is false.
		boolean hadSVG = false;
		if (oprands != null && oprands.length > 0)
		{
			for (Oprand oprand : oprands)
			{
				if ("svg".equalsIgnoreCase(oprand.getName()))
				{
					String value = oprand.getValue();
					hadSVG = "true".equalsIgnoreCase(value);
					break;
				}
			}

		}
		return hadSVG;
	}

	@SuppressWarnings("unchecked")
	protected JSONArray makeJsonFileList(List<IRepositoryFolder> folderList,
			List<IRepositoryFile> fileList) throws net.sf.json.JSONException
	{
		JSONArray result = new JSONArray();
		Iterator<IRepositoryFile> iFile;
		Iterator<IRepositoryFolder> iFolder;

		// Folders are written first and marked isFolder=true, and files follow with no isFolder
		// key. Each list keeps the order it arrives in, which makeRepositoryFileList has already
		// sorted.
		iFolder = folderList.iterator();
		while (iFolder.hasNext())
		{
			IRepositoryFolder folder = iFolder.next();
			net.sf.json.JSONObject o = new net.sf.json.JSONObject();
			o.put("isFolder", Boolean.TRUE);
			o.put("name", folder.getObjectName());
			o.put("description", folder.getDescription());
			result.add(o);
		}

		iFile = fileList.iterator();
		while (iFile.hasNext())
		{
			IRepositoryFile file = iFile.next();
			net.sf.json.JSONObject o = new net.sf.json.JSONObject();
			o.put("name", file.getObjectName());
			o.put("description", file.getDescription());
			result.add(o);
		}

		return result;
	}

	/**
	 * Creates a <code>JSONArray</code> containing pairs of directory names and
	 * fully-qualified pathnames as JSON objects given a <code>Map</code>.
	 * 
	 * @param segments
	 *            the map containing pairs of directory names and pathnames.
	 * @return a <code>JSONArray</code> containing pairs of directory names and
	 *         fully-qualified pathnames.
	 * @throws net.sf.json.JSONException
	 *             if a JSON error occurs.
	 */
	protected JSONArray makeJsonPathSegments(HashMap<String, String> segments)
			throws net.sf.json.JSONException
	{
		JSONArray result = new JSONArray();
		// Entries follow HashMap iteration order, not path depth order.
		Iterator<String> iKey = segments.keySet().iterator();
		while (iKey.hasNext())
		{
			String key = iKey.next();
			net.sf.json.JSONObject o = new net.sf.json.JSONObject();
			// A null or empty key is shown as "/", and the rPath lookup on the next lines then
			// uses "/" as the key.
			if (key == null || key.length() == 0)
				key = "/";
			o.put("name", key);
			o.put("rPath", segments.get(key));
			result.add(o);
		}
		return result;
	}

	/**
	 * Returns a <code>JSONObject</code> containing a list of files and folders
	 * in a named directory.
	 * 
	 * @param folderPath
	 *            the named directory.
	 * @param proxy
	 *            the object used to obtain files and folders.
	 * @param fileFilter
	 *            the filter used to select the files.
	 * @return a <code>JSONObject</code> containing a list of files and folders
	 *         in a named directory.
	 * @throws IVExecutionException
	 *             if the iServer repository cannot be accessed.
	 * @throws net.sf.json.JSONException
	 *             if a JSON error occurs.
	 */
	protected net.sf.json.JSONObject makeRepositoryFileList(String folderPath, RepositoryProxy proxy,
			String fileFilter) throws IVExecutionException, net.sf.json.JSONException
	{
		ArrayList<IRepositoryFolder> folderList = null;
		ArrayList<IRepositoryFile> fileList = null;

		// The configuration is read twice: once to choose the folder and again to choose the
		// result key.
		IVConfiguration configuration = IVConfiguration.getInstance(context.getRequest());

		UserInfoBean userInfoBean = null;

		// if folder is null, try to go to default saving folder, if default
		// saving folder is null, try to go to user home folder
		if (folderPath == null || folderPath.trim().length() == 0)
		{
			// The user info is fetched only here and in no other branch.
			userInfoBean = IVParameterAccessor.getUserInfoBean(context.getRequest());
			if ((configuration.getUIConfig().getDefaultSavingFolder() != null)
					&& (configuration.getUIConfig().getDefaultSavingFolder().length() > 0))
			{
				// The test here does not trim, so a whitespace-only default folder is taken as the
				// path and then turned into "/" by the trimmed check below.
				folderPath = configuration.getUIConfig().getDefaultSavingFolder();
			}
			else
			{
				folderPath = userInfoBean.getHomefolder();
			}

		}
		// if the folder is still empty, go to the root folder
		if (folderPath == null || folderPath.trim().length() == 0)
		{
			folderPath = "/";
		}

		// One comparator sorts both lists before they are turned into JSON.
		IVFileFolderComparator comparator = new IVFileFolderComparator();

		try
		{
			folderList = proxy.getFolderList(folderPath, null);
		}
		catch (RepositoryFileException re)
		{
			throw new IVExecutionException(re);
		}
		Collections.sort(folderList, comparator);

		try
		{
			fileList = proxy.getFileList(folderPath, fileFilter);
		}
		catch (RepositoryFileException re)
		{
			throw new IVExecutionException(re);
		}
		Collections.sort(fileList, comparator);

		JSONArray resFileList = makeJsonFileList(folderList, fileList);
		// The empty map is replaced by the proxy's result.
		HashMap<String, String> resPathSegments = new HashMap<String, String>();
		try
		{
			resPathSegments = proxy.getFolderSegmentsLightWeighted(folderPath);
		}
		catch (RepositoryFileException rfe)
		{
			throw new IVExecutionException(rfe);
		}

		JSONArray resPathSegmentAll = makeJsonPathSegments(resPathSegments);

		net.sf.json.JSONObject rst = new net.sf.json.JSONObject();

		// The trimmed test picks the key. A default saving folder of "  " therefore lists "/"
		// under "currentWorkingFolder", and a real default folder lists under
		// "defaultSavingFolder".
		if ((configuration.getUIConfig().getDefaultSavingFolder() != null)
				&& (configuration.getUIConfig().getDefaultSavingFolder().trim().length() > 0))
		{
			rst.put("defaultSavingFolder", resPathSegmentAll);
		}
		else
		{
			rst.put("currentWorkingFolder", resPathSegmentAll);
		}

		rst.put("fileList", resFileList);
		// Adds the bizdoc flag from the context next to the listing.
		rst.put("bizdoc", this.context.isBizDocument());

		return rst;
	}

	protected ReportId[] parseReportId(ArrayList<String> elementId)
	{
		// Each entry is read as "id,type,elementId". For example, "r1,Chart,42" gives id r1, type
		// Chart and element 42. A null or empty list returns null, and a list where every entry is
		// skipped returns an empty array.
		if (elementId != null && elementId.size() > 0)
		{
			Vector<ReportId> vReportIds = new Vector<ReportId>();
			for (int i = 0; i < elementId.size(); i++)
			{
				String id = elementId.get(i);
				// split drops trailing empty strings, so "r1,Table," gives only two parts and the
				// entry is skipped, as are unknown types.
				String[] strs = id.split(",");
				if (strs.length >= 3)
				{
					String type = strs[1];
					if (("Document".equalsIgnoreCase(type) || "Table".equalsIgnoreCase(type)
							|| "SummaryTable".equalsIgnoreCase(type) || "Chart"
								.equalsIgnoreCase(type)) || "Extended".equalsIgnoreCase(type)
							|| "Crosstab".equalsIgnoreCase(type))
					{
						ReportId rId = new ReportId();
						// The text before the first comma is the same as strs[0].
						String rptId = id.substring(0, id.indexOf(','));
						rId.setId(rptId);
						if ("Document".equalsIgnoreCase(type))
							rId.setType(ReportIdType.Document);
						else if ("Table".equalsIgnoreCase(type))
							rId.setType(ReportIdType.Table);
						else if ("SummaryTable".equalsIgnoreCase(type))
							rId.setType(ReportIdType.SummaryTable);
						else if ("Chart".equalsIgnoreCase(type) || "Extended".equalsIgnoreCase(type))
							rId.setType(ReportIdType.Chart);
						else if ("Crosstab".equalsIgnoreCase(type))
							rId.setType(ReportIdType.Crosstab);
						try
						{
							// A non-numeric element id such as "r2,Table,x" still adds the entry,
							// with a null element id.
							rId.setRptElementId(Long.valueOf(strs[2]));
						}
						catch (Exception e)
						{
							rId.setRptElementId(null);
						}
						vReportIds.add(rId);
					}
				}
			}

			ReportId[] rst = new ReportId[vReportIds.size()];
			for (int i = 0; i < vReportIds.size(); i++)
			{
				rst[i] = vReportIds.get(i);
			}
			return rst;
		}
		else
		{
			return null;
		}
	}

	@Override
	public void prepareExecution()
	{
		// A dpi value of zero or less is stored as null, which clears any DPI left in the context.
		int renderDPI = IVParameterAccessor.getSoapOperandAsInt(operation.getOprand(), "dpi");
		Integer dpi = null;
		if (renderDPI > 0)
			dpi = Integer.valueOf(renderDPI);
		context.setRenderDPI(dpi);
	}

	protected String processRelativePath(String dstDir, HttpServletRequest request)
	{
		String strRst = dstDir;

		// dstDir must be non-empty, because charAt(0) is read before anything else. A path
		// starting with "/" is returned unchanged.
		if (strRst.charAt(0) != '/')
		{
			UserInfoBean userInfo = IVParameterAccessor.getUserInfoBean(request);
			String strTempDir = userInfo.getHomefolder();
			// A relative path is prefixed with the home folder plus a trailing slash. For example,
			// home "/home/u" and "reports" give "/home/u/reports", and an empty home gives
			// "/reports".
			if (strTempDir == null || strTempDir.trim().length() == 0)
				strTempDir = "/";
			else
			{
				if (strTempDir.charAt(strTempDir.length() - 1) != '/')
				{
					strTempDir += "/";
				}
			}
			strRst = strTempDir + strRst;
		}

		return strRst;
	}

	@Override
	public IActionHandler remoteExecute(GetUpdatedObjects getUpdatedObjects)
			throws IVExecutionException
	{
		// The results reach the caller only through this handler's response and context, because
		// null is always returned.
		doRemoteExecute(getUpdatedObjects);
		return null;
	}

}
