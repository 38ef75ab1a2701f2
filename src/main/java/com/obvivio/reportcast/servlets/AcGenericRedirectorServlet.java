/*
 * Turns a "command" request parameter into a redirect to a fixed servlet, JSP or action path. init
 * fills the command-to-path table once, and doPost reads it on every request. A "saveas" request
 * first asks the server for the named file's FileType, and if it is a directory the target becomes
 * a folder listing instead of a download. The incoming query string is then carried over to the
 * target. A client bookmark found in it is moved into the URL fragment, except for "submit".
 */
package com.obvivio.reportcast.servlets;

import com.obvivio.activeportal.idapiadapter.IPortalGetFileDetailsAdapter2;
import com.obvivio.activeportal.utils.Utility;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.schemas.GetFileDetailsResponse;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AcGenericRedirectorServlet extends HttpServlet
{
	/**
	 * Request parameter whose value picks the target path from commandList.
	 */
	private static final String COMMAND = "command";

	private static final long serialVersionUID = 1L;

	/**
	 * Holds lower-case command names mapped to context paths. It is written only in init and read
	 * in doPost, which lower-cases the command before the lookup.
	 */
	private Properties commandList = null;

	@Override
	public void init(ServletConfig config) throws ServletException
	{
		super.init(config);

		commandList = new Properties();

		commandList.setProperty("submit", "/newrequest/do_executereport.jsp");
		commandList.setProperty("viewpage", "/servlet/ViewPage");
		commandList.setProperty("viewframeset",
				"/iportal/activePortal/viewer/viewframeset.jsp");
		commandList.setProperty("viewdefault",
				"/iportal/activePortal/viewer/viewdefault.jsp");
		commandList.setProperty("getreportdata", "/servlet/GetReportData");
		commandList.setProperty("viewnavigation",
				"/iportal/activePortal/viewer/viewnavigation.jsp");
		commandList.setProperty("viewtoc",
				"/iportal/activePortal/viewer/viewtoc.jsp");
		commandList.setProperty("getstylesheet", "/servlet/GetStyleSheet");
		commandList.setProperty("getstaticdata", "/servlet/GetStaticData");
		commandList.setProperty("getdynamicdata", "/servlet/GetDynamicData");
		commandList.setProperty("searchreport",
				"/iportal/activePortal/viewer/searchreportpage.jsp");
		commandList.setProperty("request", "/newrequest/index.jsp");
		commandList.setProperty("saveas", "/servlet/DownloadFile");
		commandList.setProperty("getembeddeddata", "/servlet/GetEmbeddedData");
		commandList.setProperty("viewcube", "/viewcube.do");
		commandList.setProperty("createquery", "/query/create.do");
		commandList.setProperty("executequery", "/query/execute.do");
		commandList.setProperty("submitquery", "/query/submit.do");
		commandList.setProperty("filefolderlist", "/getfolderitems.do");
		commandList.setProperty("mgmt_filefolderlist",
				"/iportal/activePortal/filesfoldersmanager.jsp");
		commandList.setProperty("iv", "/iv");
	}

	public void doGet(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException
	{
		doPost(req, res);
	}

	public void doPost(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException
	{
		AcRequestHandlerBean acHandler = new AcRequestHandlerBean();
		acHandler.setRequest(req);

		// For a missing parameter this gives a non-null value, so the equalsIgnoreCase and length
		// calls below run on any request.
		String command = acHandler.getNonNullParameter(COMMAND);

		StringBuffer redirect = new StringBuffer("");
		String extraParameter = "";
		// if we get a saveas command we need to figure out the FileType of the
		// file we are downloading
		// if its a directory we need to direct to the folder listing page
		// instead of doing a DownloadFile
		if (command.equalsIgnoreCase("saveas"))
		{
			// we need to get the FileType
			String fileName = acHandler.getNonNullParameter("name");
			IPortalGetFileDetailsAdapter2 getFileDetailsAdapter = new IPortalGetFileDetailsAdapter2();
			getFileDetailsAdapter.setParameterHandler(acHandler);
			getFileDetailsAdapter.setFileName(fileName);

			// using getFileDetailsAdapter, we will specify a resultdef
			String[] resultDef =
			{ "FileType" };

			// Only the FileType field is requested, which is all the directory check below reads.
			getFileDetailsAdapter.setResultDef(resultDef);
			GetFileDetailsResponse getFileDetailsResponse = (GetFileDetailsResponse) getFileDetailsAdapter
					.execute();
			// A null response means the lookup failed, so the command stays "saveas". If the
			// adapter has an error object, its message is logged.
			if (getFileDetailsResponse != null)
			{
				if (getFileDetailsResponse.getFile().getFileType()
						.equalsIgnoreCase("directory"))
				{
					// now we direct it to another page so the command has to
					// change here
					if (StaticFuncs.getApplicationType() == 0)
					{
						command = "filefolderlist";
						extraParameter = "&folder=" + fileName;
					}
					else
					{
						command = "mgmt_filefolderlist";
						extraParameter = "&workingfolder=" + fileName;
					}
				}
			}
			else
			{
				if (getFileDetailsAdapter.getErrorObj() != null)
				{
					StaticFuncs.error("AcGenericRedirector",
							getFileDetailsAdapter.getErrorObj().getMessage());
				}
			}

		}
		String queryString = req.getQueryString();

		// An empty command falls back to "viewpage". Any other command is looked up in lower case,
		// so "SaveAs" and "saveas" reach the same path.
		if (command.length() > 0)
			redirect.append(commandList.getProperty(command.toLowerCase()));
		else
			redirect.append(commandList.getProperty("viewpage"));

		// extraParameter and the bookmark fragment are only added inside this branch, so a request
		// with no query string gets the bare path.
		if (queryString != null && queryString.length() > 0)
		{
			String tocBookmark = null;
			// For "submit" the bookmark stays in the query string untouched.
			if (!command.equalsIgnoreCase("submit"))
			{
				// move the client bookmark from the query string to the URL
				// fragment
				int bookmarkStartIndex = queryString
						.indexOf("&__clientbookmark=");

				if (bookmarkStartIndex >= 0)
				{
					int bookmarkEndIndex = queryString.indexOf("&",
							bookmarkStartIndex + 18);

					// When no later parameter follows, the value runs to the end of the string.
					// For example, "a=1&__clientbookmark=p5" becomes "a=1" with bookmark "p5".
					if (bookmarkEndIndex == -1)
					{
						tocBookmark = queryString.substring(
								bookmarkStartIndex + 18, queryString.length());

						queryString = queryString.replace(
								"&__clientbookmark=" + tocBookmark, "");
					}
					else
					{
						tocBookmark = queryString.substring(
								bookmarkStartIndex + 18, bookmarkEndIndex);

						// The trailing "&" is replaced by a single "&" so that both neighbours
						// stay joined. For example, "command=viewtoc&__clientbookmark=x&id=2"
						// becomes "command=viewtoc&id=2", and the redirect ends
						// "?command=viewtoc&id=2#x".
						queryString = queryString.replace(
								"&__clientbookmark=" + tocBookmark + "&", "&");
					}
				}
			}

			// A "?" is only added when the query string does not already start with one.
			if (!queryString.startsWith("?"))
				redirect.append("?");

			redirect.append(queryString);
			redirect.append(extraParameter);

			if (tocBookmark != null)
				redirect.append("#" + tocBookmark);
		}

		Utility.processRedirect(this.getServletContext(), req, res,
				redirect.toString(), "");
	}
}
