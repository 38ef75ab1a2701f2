package com.obvivio.reportcast.servlets;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.utils.FileUtility;
import com.obvivio.iportal.auth.IPortalAuth;
import com.obvivio.iportal.portlet.helper.HttpRequestParamHandler;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.reportcast.dstruct.ErrorObject;
import com.obvivio.reportcast.exceptions.SoapFaultException;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.DefaultParamHandler;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.UserMap;
import com.obvivio.repository.file.IInputRepositoryFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Downloads a file of the volume to the browser (the "DownloadFile" servlet): the file named by
 * "name" or "id" (with an optional "version") is asked for with a DownloadFile request and its
 * content, the attachment of the answer, is sent on; a user of the local repository gets the
 * content of the file named by "name" from the repository. With "save" the browser is told to save the
 * file under its own name.
 *
 * The servlet also owns the folder where downloaded files are cached for CacheDownloadServlet:
 * the init parameter "CACHE_FOLDER" (or the context parameter of that name), else the temporary
 * directory, where the skin manager writes uploaded images and the web archive it builds.
 */
public class FileDownloadServlet extends AcServlet
{
	private static final long serialVersionUID = 1L;

	/**
	 * The folder of cached downloads, set when the servlet starts.
	 */
	public static String sCacheFolderPath = null;

	public void init(ServletConfig config) throws ServletException
	{
		super.init(config);
		String folder = StaticFuncs.getWebXmlProperty(config, "CACHE_FOLDER");
		if (folder == null || folder.trim().length() == 0)
		{
			// where the skin manager puts the files that it hands to CacheDownloadServlet
			folder = FileUtility.getTemporaryDirectory().getAbsolutePath();
		}
		File dir = new File(folder.trim());
		if (!dir.exists() && !dir.mkdirs())
		{
			StaticFuncs.error(getClass().getName(), "The cache folder " + dir + " cannot be created");
		}
		setCacheFolderPath(dir.getAbsolutePath());
	}

	private static synchronized void setCacheFolderPath(String path)
	{
		sCacheFolderPath = path;
	}

	protected void handleServletRequest(HttpServletRequest request, HttpServletResponse response, UserMap userMap,
			DefaultParamHandler paramHandler) throws ServletException, IOException
	{
		HttpResponse fromServer = null;
		String[][] internalProperties = { { "name", "" }, { "id", "" }, { "version", "" }, { "save", "" } };
		String[] whiteList = {};
		String[][][] requiredParams = { { { "name" }, { "id" } } };
		try
		{
			updateInternalProperties(request, internalProperties, whiteList, requiredParams, userMap, paramHandler);

			String name = paramHandler.getParameter("name");
			if (paramHandler.getParameter("save") != null)
			{
				String fileName = StaticFuncs.stripVersionNumber(StaticFuncs.stripFolderName(
						(name == null) ? "download" : name, "/"));
				response.setHeader("Content-Disposition", "attachment; filename="
						+ StaticFuncs.getFriendlyDownloadFileName(fileName));
			}

			iPortalSession session = localSession(request);
			if (session != null)
			{
				sendLocalFile(session, name, response);
				return;
			}
			fromServer = submitRequest(request, paramHandler, userMap);
			processResponse(fromServer, response, userMap.getLocale(), request, paramHandler, true);
		}
		catch (SoapFaultException se)
		{
			try
			{
				response.reset();
			}
			catch (IllegalStateException e)
			{
				StaticFuncs.dbgln("FileDownloadServlet : exception=" + e);
			}
			ErrorObject eo = se.getErrorObject();
			if (eo == null)
			{
				eo = new ErrorObject();
				eo.setProperty("message", se.getMessage());
			}
			eo.setProperty("item", describe(paramHandler));
			eo.setProperty("class", getClass().getName());
			eo.setProperty("function", "processResponse");
			eo.setProperty("clienterrsource", "Servlet");
			sendErrorRedirect(request, response, "/iportal/activePortal/errors/error.jsp", eo);
		}
		catch (Exception e)
		{
			StaticFuncs.error(getClass().getName(), "An internal exception occurred.", e);
			if (fromServer != null)
			{
				fromServer.closeSocket();
			}
			try
			{
				response.reset();
			}
			catch (IllegalStateException ise)
			{
				StaticFuncs.dbgln("FileDownloadServlet : exception=" + ise);
			}
			ErrorObject eo = new ErrorObject();
			eo.setProperty("item", describe(paramHandler));
			eo.setProperty("class", getClass().getName());
			eo.setProperty("errorcode", StaticFuncs.getErrorCode("JSRVLT_", getClass(), "processResponse"));
			eo.setProperty("function", "processResponse");
			eo.setProperty("clienterrsource", "Servlet");
			eo.setClientException(e);
			sendErrorRedirect(request, response, "/iportal/activePortal/errors/error.jsp", eo);
		}
	}

	/**
	 * The portal session of a user of the local repository, or null for a user of the server.
	 */
	private static iPortalSession localSession(HttpServletRequest request)
	{
		AcRequestHandlerBean handler = new AcRequestHandlerBean();
		handler.setRequest(request);
		UserInfoBean userInfo = handler.getUserInfoBeanFromSession();
		if (userInfo == null || userInfo.isEnterpriseRepository())
			return null;
		return IPortalAuth.getiPortalSessionFromID(new HttpRequestParamHandler(handler), userInfo.getIportalid());
	}

	/**
	 * Sends the content of a file of the local repository, with the content type of its name.
	 */
	private void sendLocalFile(iPortalSession session, String name, HttpServletResponse response) throws Exception
	{
		IInputRepositoryFile file = session.getFile(name);
		String contentType = getServletContext().getMimeType(StaticFuncs.stripVersionNumber(name));
		response.setContentType(contentType == null ? "application/octet-stream" : contentType);
		InputStream in = file.getInputStream();
		try
		{
			OutputStream out = response.getOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;)
				out.write(buffer, 0, n);
		}
		finally
		{
			in.close();
			file.close();
		}
	}

	private static String describe(DefaultParamHandler paramHandler)
	{
		if (paramHandler.exists("id"))
			return "ID " + paramHandler.getParameter("id");
		return paramHandler.getParameter("name");
	}

	/**
	 * Sends the DownloadFile request: the file by id when given, else by name and version, with
	 * its content as an attachment of the answer.
	 */
	protected HttpResponse submitRequest(HttpServletRequest request, DefaultParamHandler paramHandler, UserMap um)
			throws ServletException
	{
		Document doc = createDocument();
		if (doc == null)
		{
			throw new ServletException("No XML document can be created");
		}
		Element root = createRootElement(doc, "DownloadFile");
		String id = paramHandler.getParameter("id");
		if (id != null && id.length() > 0)
		{
			createChildElement(doc, root, "FileId", id);
		}
		else
		{
			String name = paramHandler.getParameter("name");
			String version = paramHandler.getParameter("version");
			if (version != null && version.length() > 0 && "".equals(StaticFuncs.getVersionFromFilename(name)))
			{
				name = name + ";" + version;
			}
			createChildElement(doc, root, "FileName", name);
		}
		createChildElement(doc, root, "DecomposeCompoundDocument", "false");
		createChildElement(doc, root, "DownloadEmbedded", "true");
		return createSoapHeaderAndSubmit(doc, um, paramHandler);
	}
}
