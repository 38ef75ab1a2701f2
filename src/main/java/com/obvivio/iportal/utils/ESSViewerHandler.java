/*
 * Produces the viewable result of a report run for one request, either by rendering an SOI
 * executable in memory or by forwarding to the DownloadFile servlet. The constructor fixes the
 * output and executable names, derives their extensions and a per-instance URL segment, and these
 * values steer every later call. saveURLToForward writes request and session attributes describing
 * where and how to open the output, and viewOutput later reads the session fileid back and chooses
 * the rendering path from the executable's extension. release clears the shared maps and helper
 * objects, so it belongs after the last view call.
 */
package com.obvivio.iportal.utils;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.utils.RequestInfo;
import com.obvivio.common.license.ActuLicenseException;
import com.obvivio.common.util.AcLocale;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.AcTimeZone;
import com.obvivio.reportcast.utils.DefaultParamHandler;
import com.obvivio.reportcast.utils.IPortalFileTypeManager;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.reportservice.ActuReportServiceException;
import com.obvivio.reportservice.ConversionUtil;
import com.obvivio.reportservice.IActuReportService;
import com.obvivio.reportservice.ReportServiceProxy;
import com.obvivio.reportservice.ServerSoapFault;
import com.obvivio.schemas.ParameterValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.eclipse.birt.report.service.api.ReportServiceException;

public class ESSViewerHandler
{
	String outputName = null;

	String executableName = null;

	/**
	 * Both maps are held by reference and emptied by release; input supplies the "fileid" and
	 * "connectionHandle" values used when building session data and download URLs.
	 */
	Map output = null;
	Map input = null;

	/**
	 * Decides whether "saveoutput" is flagged and keeps the popup window open after viewing.
	 */
	boolean bSaveOutput = false;

	ActionMapping mapping = null;

	RequestInfo requestInfo = null;

	/**
	 * A non-empty array keeps the SOI popup open and is converted into the report parameters
	 * passed to renderReport.
	 */
	ParameterValue[] pValues = null;

	String viewFormat = null;

	String exeFileType = null;

	String uniqURLPath = null;

	/**
	 * Only assigned inside viewSOIOutput; release hands it back through its own release call.
	 */
	AcRequestHandlerBean reqParaHandler = null;

	// request attribute
	public static final String eSS_OBJECT_ATTR = "essObject";

	public ESSViewerHandler(
		String outputName,
		String executableName,
		Map output,
		Map input,
		boolean bSaveOutput,
		ActionMapping mapping,
		RequestInfo requestInfo,
		ParameterValue[] pValues)
	{

		this.outputName = outputName;
		this.executableName = executableName;

		this.output = output;
		this.input = input;
		this.bSaveOutput = bSaveOutput;
		this.mapping = mapping;
		this.requestInfo = requestInfo;
		this.pValues = pValues;

		// viewFormat, taken from the output name, picks the branch in saveURLToForward and is the
		// render format, while exeFileType, taken from the executable name, picks the branch in
		// viewOutput.
		viewFormat = StaticFuncs.getFileExtension(outputName);
		exeFileType = StaticFuncs.getFileExtension(executableName);
		// A millisecond timestamp with a fixed suffix, giving handlers made in different
		// milliseconds distinct URL segments; two made in the same millisecond share one.
		uniqURLPath = System.currentTimeMillis() + "curtime";

	}

	/**
	 * Clearing the maps also empties the caller's maps passed to the constructor; once this runs,
	 * input is null and viewOutput can no longer add a connection handle.
	 */
	public void release()
	{
		if (output != null)
		{
			output.clear();
		}

		if (input != null)
		{
			input.clear();
		}

		if (reqParaHandler != null)
		{
			reqParaHandler.release();
		}

		if (requestInfo != null)
		{
			requestInfo.release();
		}

		pValues = null;
		output = null;
		input = null;
		requestInfo = null;
		reqParaHandler = null;
	}

	/**
	 * Builds a fresh RequestInfo from the user bean; if userInfo is null it returns before
	 * assigning, so the field keeps its previous value and the connection handle just set is
	 * dropped.
	 */
	public void setRequestInfo(UserInfoBean userInfo, Map conectionParam)
	{
		RequestInfo rInfo = new RequestInfo();

		if (conectionParam != null)
		{
			rInfo.setProperty(
				"connectionHandle",
				(String) conectionParam.get("connectionHandle"));
		}

		if (userInfo == null)
			return;

		rInfo.setProperty("repositoryType", userInfo.getRepositoryType());
		rInfo.setProperty("iportalid", userInfo.getIportalid());
		rInfo.setProperty("userid", userInfo.getUserid());
		rInfo.setProperty("serverurl", userInfo.getServerurl());
		rInfo.setProperty("volume", userInfo.getVolume());
		rInfo.setProperty("authid", userInfo.getAuthid());
		rInfo.setProperty("homefolder", userInfo.getHomefolder());
		rInfo.setAcTimeZone(userInfo.getTimezone());
		rInfo.setAcLocale(userInfo.getAcLocale());

		this.requestInfo = rInfo;
	}

	public void setRequestInfo(RequestInfo requestInfo)
	{
		this.requestInfo = requestInfo;
	}

	/**
	 * Yields the "goto" forward of the mapping, or null when no mapping was supplied.
	 */
	public ActionForward getActionForward()
	{
		if (mapping == null)
			return null;

		return mapping.findForward("goto");
	}

	/**
	 * Joins the context path, the forward's path, the unique segment and the encoded output name,
	 * adding a slash only when the raw name lacks one; for context "/ip", forward path "/view",
	 * segment "123curtime" and name "a.pdf" the result is "/ip/view/123curtime/" followed by the
	 * encoded name.
	 */
	protected String constructDummyPath(
		HttpServletRequest req,
		String forward)
	{
		if (mapping == null || forward == null)
			return null;

		ActionForward af = mapping.findForward(forward);
		String filename = StaticFuncs.encodeXLSFilePath(this.outputName);
		StringBuffer uri = new StringBuffer(req.getContextPath());
		uri.append(af.getPath());
		uri.append("/");
		uri.append(uniqURLPath);

		//Check if the name starts with '/'
		if (outputName.startsWith("/"))
		{
			uri.append(filename);
		}
		else
		{
			uri.append("/");
			uri.append(filename);
		}

		return uri.toString();
	}

	/**
	 * Removes the five session keys that the non-SOI branch of saveURLToForward writes, so a
	 * finished SOI view leaves none of them behind.
	 */
	private void releaseSavedSessionURL(HttpServletRequest req)
	{
		req.getSession().removeAttribute("fileid");
		req.getSession().removeAttribute("name");
		req.getSession().removeAttribute("outputType");
		req.getSession().removeAttribute("saveoutput");
		req.getSession().removeAttribute("connectionHandle");
	}

	/**
	 * Publishes the target URL and window-handling flags for the next page; request attributes
	 * describe the browser window, and session attributes carry the file identity that viewOutput
	 * reads later.
	 */
	public void saveURLToForward(
		AcRequestHandlerBean reqParaHandler,
		String forward,
		boolean bIsForward,
		boolean bNewWindow,
		boolean bDontCloseWindow)
	{
		HttpServletRequest req = reqParaHandler.getRequest();

		// Compose the url
		String dummyPath = constructDummyPath(req, forward);
		// The URL attributes are set only when a path could be built, which needs both a mapping
		// and a forward name.
		if (dummyPath != null && dummyPath.length() > 0)
		{
			req.setAttribute("targeturl", dummyPath);
			req.setAttribute(
				"isforward",
				bIsForward ? "true" : "false");
			req.setAttribute(
				"__newWindow",
				bNewWindow ? "true" : "false");
		}

		// Handle soi format
		if (Utility.isSOI(viewFormat))
		{
			String strFromServlet =
				reqParaHandler.getParameter("__fromServlet");
			String fromWhere =
				reqParaHandler.getParameter("fromWhere");

			// For SOI output, a call from the servlet or the wait page stays in the same window;
			// otherwise a new window opens and closes afterwards unless output is being saved or
			// parameters were supplied.
			if (strFromServlet != null
				&& strFromServlet.equalsIgnoreCase("true"))
			{
				req.setAttribute("__newWindow", "false");
			}
			else if (fromWhere != null && fromWhere.equalsIgnoreCase("wait"))
			{
				req.setAttribute("__newWindow", "false");
			}
			else
			{
				req.setAttribute("__newWindow", "true");
				String bCloseWindow = "true";

				if (bSaveOutput
					|| (pValues != null && pValues.length > 0))
					bCloseWindow = "false";
				req.setAttribute("__closeWindow", bCloseWindow);
			}
		}
		else
		{
			String keyFileID = null;
			String keyConnHandle = null;
			if (input != null)
			{
				keyFileID = (String) input.get("fileid");
				keyConnHandle = (String)input.get("connectionHandle");
			}
			// These session values survive into the request that calls viewOutput; fileid is
			// stored even when null.
			req.getSession().setAttribute("fileid", keyFileID);
			req.getSession().setAttribute(
				"name",
				StaticFuncs.stripVersionNumber(executableName));
			req.getSession().setAttribute("outputType", viewFormat);

			// The connection handle is stored only for unsaved output, matching viewOutput, which
			// appends it only when bSaveOutput is false.
			if (bSaveOutput)
			{
				req.getSession().setAttribute("saveoutput", "true");
			}
			else
			{
				req.getSession().setAttribute("saveoutput", "false");
				req
					.getSession()
					.setAttribute("connectionHandle", keyConnHandle);
			}
			
			String strFromServlet =
				reqParaHandler.getParameter("__fromServlet");

			if (strFromServlet != null
				&& strFromServlet.equalsIgnoreCase("true"))
			{
				req.setAttribute("__newWindow", "false");
			}
			else
			{
				req.setAttribute("__newWindow", "true");

				// Either saving output or the caller's bDontCloseWindow flag keeps the new window
				// open.
				if (bSaveOutput || bDontCloseWindow)
				{
					req.setAttribute("__closeWindow", "false");
				}
				else
				{
					req.setAttribute("__closeWindow", "true");
				}
			}

		}
	}

	public String getUniqueURLPath()
	{
		return uniqURLPath;
	}

	/**
	 * SOI executables are rendered directly and their saved session keys cleared; anything else is
	 * forwarded to the DownloadFile servlet with a query string built from the session file id,
	 * the output name and the format.
	 */
	public void viewOutput(
		HttpServletRequest req,
		HttpServletResponse resp,
		DefaultParamHandler rph)
	{
		// if executable is SOI file
		if ("soi".equalsIgnoreCase(exeFileType))
		{
			viewSOIOutput(req, resp);
			
			releaseSavedSessionURL(req);
		}
		else
		{

			String key = (String) req.getSession().getAttribute("fileid");
			Integer id = null;

			try
			{
				// A missing or non-numeric fileid makes this throw, leaving id null so the URL
				// falls back to the encoded output name.
				id = new Integer(key);
			}
			catch (Exception e)
			{
			}

			// With session fileid "42" and format "pdf" the URL starts
			// "/servlet/DownloadFile?id=42&type=pdf", followed by outputFileName, outputType and
			// any common parameters.
			String urlParam =
				id != null
					? "?id=" + id
					: "?name=" + StaticFuncs.encode(outputName);
			String output = null;

			// view Actuate file	
			output =
				"/servlet/DownloadFile"
					+ urlParam
					+ "&type="
					+ viewFormat;

			StringBuffer outputfile = new StringBuffer(output);

			outputfile.append("&outputFileName=" + StaticFuncs.encode(outputName));
			outputfile.append("&outputType=" + viewFormat);

			String commonParam = Utility.getCommonParam(rph);
			if (commonParam != null && commonParam.length() > 0)
			{
				outputfile.append("&").append(commonParam);
			}

			// A saved output is identified by the saveoutput flag, otherwise by a non-empty
			// connection handle from input, never both.
			if (bSaveOutput)
			{
				outputfile.append("&saveoutput=true");
			}
			else if (input != null)
			{
				String sCH = (String) input.get("connectionHandle");
				if (sCH != null && sCH.length() > 0)
					outputfile.append("&connectionHandle=" + sCH);
			}

			// Any failure to obtain the dispatcher or forward is swallowed, leaving the response
			// as it was.
			try
			{
				RequestDispatcher dispatcher =
					req.getRequestDispatcher(outputfile.toString());
				dispatcher.forward(req, resp);
			}
			catch (Exception ex)
			{
			}
		}

	}

	/**
	 * Looks up an existing user bean by the stored iportalid and otherwise builds one from the
	 * RequestInfo properties, registering the result as the handler's current user; returns null
	 * when no RequestInfo is set.
	 */
	protected UserInfoBean getUserInfoBean(AcRequestHandlerBean reqPHandler)
	{
		UserInfoBean userInfoBean = null;

		// build userInfoBean
		if (this.requestInfo != null)
		{
			String iportalId =
				requestInfo.getProperty("iportalid");

			userInfoBean = reqPHandler.findUserInfoBean(iportalId);

			if (userInfoBean == null)
			{
				userInfoBean = reqPHandler.createUserInfoBeanInstance();

				String repType =
					requestInfo.getProperty("repositoryType");
				String userId =
					requestInfo.getProperty("userid");
				userInfoBean.setIportalid(iportalId);
				userInfoBean.setRepositoryType(repType);
				userInfoBean.setUserid(userId);

				// Server URL, volume and auth id are copied only for an "Enterprise" repository
				// type.
				if ("Enterprise".equalsIgnoreCase(repType))
				{
					String sUrl =
						requestInfo.getProperty("serverurl");
					String volume =
						requestInfo.getProperty("volume");
					String authid =
						requestInfo.getProperty("authid");
					userInfoBean.setVolume(volume);
					userInfoBean.setServerurl(sUrl);
					userInfoBean.setAuthid(authid);
				}

				// timezone
				AcTimeZone tz = requestInfo.getAcTimeZone();
				AcLocale locale = requestInfo.getAcLocale();
				if (tz != null)
				{
					userInfoBean.setTimezone(tz);
				}

				if (locale != null)
				{
					userInfoBean.setAcLocale(locale);
				}

			}

			reqPHandler.setCurrentUserInfoBean(userInfoBean);
		}

		return userInfoBean;
	}

	/**
	 * Renders the executable into an in-memory buffer, then either forwards to the "error" page
	 * with a message object or writes the buffer as the response body; the report service is
	 * released on both paths.
	 */
	public void viewSOIOutput(HttpServletRequest request, HttpServletResponse response)
	{
		reqParaHandler = new AcRequestHandlerBean();
		reqParaHandler.setRequest(request);
		UserInfoBean userInfoBean = getUserInfoBean(reqParaHandler);
		MessageItem error = null;
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		Map rptObjects = new HashMap();
		HashMap reportParams = new HashMap();

		Locale locale = null;
		// A null locale is passed on unchanged to renderReport.
		if (userInfoBean.getAcLocale() == null)
		{
			locale = null;
		}
		else
		{
			locale = (userInfoBean.getAcLocale()).getJavaLocale();
		}

		IActuReportService soiService = null;
		try
		{
			// If no service can be obtained, the method returns without writing a response or
			// forwarding.
			soiService = ReportServiceProxy.getService(reqParaHandler);
		}
		catch (ReportServiceException e)
		{
			e.printStackTrace();
			return;
		}

		List soapParams = ConversionUtil.convertSoapParameterValuesToJREMReportParameterValues(pValues);

		try
		{
			// Tells the report service the executable is an SOI file.
			rptObjects.put("__fileType", "soi");

			soiService.renderReport(
				executableName,
				"",
				locale,
				viewFormat,
				soapParams,
				rptObjects,
				reportParams,
				bout,
				null);
		}
		catch (ActuLicenseException e)
		{
			e.printStackTrace();
			String msgCode = "ERRMSG_FAILED_VIEW_REPORT";
			// A zero error code keeps the generic message key, while a non-zero one such as 3012
			// becomes the key "3012".
			int code = e.getErrorCode();
			if (code != 0)
			{
				msgCode = Integer.toString(code);
			}

			error =
				Utility.createErrorObj(msgCode, e.getLocalizedMessage(), null);

			// License exceptions always ask for the error in a popup; SOAP faults do so only when
			// their code is a license error.
			request.setAttribute(
				"showerrorinpopup",
				"true");

		}
		catch (ActuReportServiceException e)
		{
			e.printStackTrace();
			String msgCode = "ERRMSG_FAILED_VIEW_REPORT";
			int code = e.getErrorCode();
			if (code != 0)
			{
				msgCode = Integer.toString(code);
			}

			error =
				Utility.createErrorObj(msgCode, e.getLocalizedMessage(), null);
		}
		catch (ServerSoapFault e)
		{
			e.printStackTrace();
			String msgCode = "ERRMSG_FAILED_VIEW_REPORT";
			int code = e.getErrorCode();
			if (code != 0)
			{
				msgCode = Integer.toString(code);
			}

			error = Utility.createErrorObj(msgCode, e.getLocalizedMessage(), null);
			String msgCodeStr = Integer.toString(e.getErrorCode());

			if (Utility.isLicenseError(msgCodeStr))
			{
				request.setAttribute("showerrorinpopup","true");
			}

		}

		// A render that returned without an exception but produced no bytes is still reported with
		// the generic failure key.
		if (bout.size() <= 0 && error == null)
		{
			error =
				Utility.createErrorObj(
					"ERRMSG_FAILED_VIEW_REPORT",
					null,
					null);
		}
		if (error != null)
		{
			request.setAttribute("__ERROR__MESSAGE", error);
			try
			{
				// A failed forward becomes an IllegalStateException, and the finally block
				// releases the service before it propagates.
				RequestDispatcher dispatcher =
					request.getRequestDispatcher(
						mapping.findForward("error").getPath());
				dispatcher.forward(request, response);
			}
			catch (Exception ex)
			{
				throw new IllegalStateException();
			}
			finally
			{
				if (soiService != null)
				{
					soiService.release();
				}
			}
		}
		else
		{
			// The content type is looked up by output format using the user's locale, server,
			// volume and auth id.
			response.setContentType(
				IPortalFileTypeManager.instance().getFileType(
					userInfoBean.getAcLocale(),
					userInfoBean.getServerurl(),
					userInfoBean.getVolume(),
					viewFormat,
					userInfoBean.getAuthid()).getContentType());
			response.setHeader("Content-Disposition", "inline; filename=");
			StaticFuncs.setBrowserCacheResponseHeader(response,true);
			try
			{
				ServletOutputStream out = response.getOutputStream();
				out.write(bout.toByteArray());
				out.flush();
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
				return;
			}
			finally
			{
				// The service is released once the output has been written; the error path
				// releases it after forwarding.
				if (soiService != null)
				{

					soiService.release();
				}
			}
		}
	}
}
