/*
 * Maps a request path under the servlet prefix to a stored document, then sends the client to the
 * page that runs, views or downloads it. handleServletRequest decodes the path into a document
 * name and resolves its file type from the extension. Spreadsheet-style names take a two-phase
 * path: the first request is redirected to the same path with a timestamp and "curtime" marker in
 * front, and the second may be answered by a viewer handler that an earlier step left in the
 * session. Executable types are forwarded to the report execution page; other types go through
 * viewDocument, which builds a viewer or DownloadFile URL. Session attributes carry state between
 * requests, and init must fill the shared publicUrlList before getForwardUrl can match anything.
 */
package com.obvivio.reportcast.servlets;

import com.obvivio.activeportal.utils.Utility;
import com.obvivio.common.util.AcLocale;
import com.obvivio.iportal.utils.ESSViewerHandler;
import com.obvivio.reportcast.dstruct.ErrorObject;
import com.obvivio.reportcast.dstruct.FileType;
import com.obvivio.reportcast.utils.DefaultParamHandler;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.IPortalFileTypeManager;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.UserMap;

import java.io.IOException;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * servlet that receives requests for
 * report documents and forwards or redirects
 * them to the matching viewer, download or
 * report execution page.
 *
 */
public final class ProcessFileServlet extends AcServlet {

    /**
     * Static, so every instance of this servlet reads the same list. init fills it, and
     * getForwardUrl checks the entries in insertion order, so the first entry found in a name
     * decides the target.
     */
    private static LinkedList<String> publicUrlList = new LinkedList<String>();

    protected final void handleServletRequest( 
        final HttpServletRequest req, HttpServletResponse res,
        UserMap ucp, DefaultParamHandler handler) 
        throws ServletException, IOException { 

        final String serverURL = ucp.getServerURL();
        final String authid = ucp.getAuthID();
        final String volume = ucp.getVolume();
        final AcLocale locale = ucp.getLocale();

        String urlPrefix = req.getContextPath() + "/servlet";
        // The name is the raw URI minus the context path and "/servlet", then decoded; for example
        // "/ctx/servlet/Home/a.xls" gives "/Home/a.xls".
        String name = StaticFuncs.decode(
            req.getRequestURI().substring(urlPrefix.length()));
        final String ext = StaticFuncs.getFileExtension( name );

        String _outputType = (String) req.getSession().getAttribute("outputType"); 
        // for excel files, we want to trigger a download. unless there is a 2-parted curtime
        //specified (which means we are coming from a redirect)...
        String essKey = null;
        ESSViewerHandler essObject = null;
        int curtimeIndex = name.indexOf("curtime");
        if( curtimeIndex != -1 ) {
          // For a second-phase name such as "/1700curtime/Home/a.xls", curtimeIndex is 5 and the
          // key is "1700curtime", meaning the timestamp plus the marker without the leading slash.
          // The handler is stored under that key followed by "essObject".
          essKey = name.substring(1,curtimeIndex + 7 );
          essObject = ( ESSViewerHandler )req.getSession().getAttribute ( essKey + "essObject" );
        }
        // A request enters the two-phase handling if its extension is one of these viewer or
        // spreadsheet types, if the session output type is xls or xlsx, or if a handler is already
        // waiting for this timestamp key.
        if( "sox".equalsIgnoreCase(ext) || "soi".equalsIgnoreCase( ext ) || 
            "vtf".equalsIgnoreCase( ext ) || "vtx".equalsIgnoreCase( ext ) ||
            "vts".equalsIgnoreCase( ext ) || 
            "xls".equalsIgnoreCase( ext ) || "xlsx".equalsIgnoreCase( ext ) || 
            "xls".equalsIgnoreCase( _outputType ) || "xlsx".equalsIgnoreCase( _outputType ) || essObject != null ) {
          if( curtimeIndex != -1 ) {
            //this is a second-phase request
            if( essObject != null ) {
              // The stored handler writes the output itself. It is then released and removed from
              // the session, so each handler serves only one request.
              essObject.viewOutput( req, res, handler );
              essObject.release();
              req.getSession().removeAttribute( essKey + "essObject" );
              return;
            }

            // Adding 7, the length of "curtime", drops the timestamp prefix and leaves the
            // document path. Adding 12, the length of "$$$Transient", drops that marker and
            // anything before it.
            name = name.substring(curtimeIndex+7);
            int dollarIndex = name.indexOf("$$$Transient");
            if( dollarIndex != -1 ) {
              name = name.substring(dollarIndex+12);
            }
          }
          else {
            if( "xls".equalsIgnoreCase( ext ) || "xlsx".equalsIgnoreCase( ext ) ) {
              //redirect to the same request URI, with a timestamp in front
              String URIpart = req.getRequestURI();
              
              // The right-hand side still uses the old urlPrefix (context path plus "/servlet")
              // before the assignment replaces it. So "/ctx/servlet/Home/a.xls" becomes
              // "/servlet/1700curtime/Home/a.xls", built from the undecoded URI.
              urlPrefix = "/servlet/"+System.currentTimeMillis()+"curtime"+
               URIpart.substring(urlPrefix.length());
              Utility.processRedirect(this.getServletContext(),req,res,
                  urlPrefix,null);
              return;
            }
          }
        }

        // If the name contains a registered public URL, the client is redirected to that URL. The
        // file-type lookup is skipped.
        final String forwardURL = getForwardUrl(name);
        if (forwardURL != null) {
            Utility.processRedirect(this.getServletContext(),req,res,
               forwardURL,null);
            return;
        }

        // '~' represents the root
        final int slashCount;
        if (name.startsWith("/~")) {
            // Only the leading slash is dropped, so the name starts with "~". getPathDepth then
            // counts every slash in the remaining name.
            name = name.substring(1);
        }

        slashCount = getPathDepth(name);

        // if the request contains "__folder=..", that is fileList mode and
        // we will build filename by combine folder parameter and filename
        final String folder = req.getParameter("__folder");
        if (folder != null) {
            // In file-list mode, the last path segment of the name is joined to the folder given
            // in the request.
            name = StaticFuncs.getFullyQualifiedName(folder,StaticFuncs.stripFolderName(name,
                    "/"), null);
        }

        // The extension taken from the original name chooses the type. The folder rewrite above
        // does not change it.
        final FileType ft = IPortalFileTypeManager.instance().getFileType(locale,
            serverURL, volume, ext, authid);

        String connHandle = handler.getParameter("connectionhandle");

        if (connHandle == null) {
            // A request parameter takes precedence over the session's connection handle.
            connHandle = (String) req.getSession().getAttribute("connectionHandle");
        }

        // The session value, if present, wins; a non-"true" string gives false. The request
        // parameter is read only when the session has no such attribute.
        boolean saveOutput =
            (Boolean.valueOf((String) req.getSession().getAttribute("saveoutput")).booleanValue());

        if (req.getSession().getAttribute("saveoutput") == null) {
            saveOutput = (Boolean.valueOf(req.getParameter("saveoutput")).booleanValue());
        }

        // catch if the file type is null
        if (ft == null) {
            Logger.getLogger(ProcessFileServlet.class.getName())
                .warning(
                    "ProcessFileServlet: filetype is null! " + "file extension=" + ext +
                    " serverurl=" + serverURL + " volume=" + volume + " name=" + name);

            ErrorObject eo=new ErrorObject();
            eo.setProperty("clientrequest","servlet request");
            eo.setProperty("operation","processFile");
            eo.setProperty("clienterrsource","Servlet");
            eo.setLocale(locale);
            eo.setProperty("item",name);
            eo.setProperty("errorcode",
             StaticFuncs.getErrorCode("JSRVLT_",
             this.getClass(),"processResponse"));

            sendErrorRedirect(req,res,
            "/iportal/activePortal/errors/error.jsp",eo);
            return;
        }

        // check whether "/servlet/" is present in the url
        String tofindInUrl = "/servlet/";
        final int indexOfTofInd = name.indexOf(tofindInUrl);
        final int lastIndexOf = name.lastIndexOf(tofindInUrl);
        // the first occurrence never comes after the last one, so this
        // holds whenever "/servlet/" is present
        boolean hasAtMostOneServletStr = (indexOfTofInd - lastIndexOf <= 0) &&
            (indexOfTofInd != -1);

        if (ft.isExecutable() || ft.isROV() || ft.isSOI()) {
            if (ext.toLowerCase().equals("sox") || ext.toLowerCase().equals("vtf") ||
                ext.toLowerCase().equals("vts") || ext.toLowerCase().equals("vtx") ||
                "xls".equalsIgnoreCase(_outputType) || "xlsx".equalsIgnoreCase(_outputType)) {
                // A name without "/servlet/" is viewed directly when there is a connection handle
                // or output is being saved. Otherwise the part after the last "/servlet/" is
                // passed to the execution page as the executable name.
                if (!hasAtMostOneServletStr && (null != connHandle || saveOutput)) {
                    viewDocument(req, res, name, ft, slashCount, handler);
                } else {
                    String nameSuff = name;

                    if (lastIndexOf != -1) {
                        nameSuff = name.substring(lastIndexOf + tofindInUrl.length());
                    }

                    req.getRequestDispatcher("/newrequest/do_executereport.jsp?__executablename=" +
                        StaticFuncs.encode(nameSuff) + "&__fromServlet=true").forward(req,
                        res);
                }
            } else {
                // Everything up to and including the last "/servlet/" is dropped, so the execution
                // page gets a plain document name.
                if (hasAtMostOneServletStr) {
                    name = name.substring(lastIndexOf + tofindInUrl.length());
                }

                String executeUrl = "/newrequest/do_executereport.jsp?__executablename=" +
                    StaticFuncs.encode(name);
                if (ft.isSOI()) {
                    executeUrl = executeUrl + "&__fromServlet=true";
                }
                req.getRequestDispatcher(executeUrl).forward(req, res);
            }
        } else if ((!"xls".equalsIgnoreCase(ext) && !"xlsx".equalsIgnoreCase(ext)) ||
            !hasAtMostOneServletStr) {
            viewDocument(req, res, name, ft, slashCount, handler);
        } else {
            String nameSuff = "/servlet" + name.substring(lastIndexOf + tofindInUrl.length());
            Utility.processRedirect(this.getServletContext(),req,res,
                nameSuff,null);
        }
    }

    /**
     * forwards or redirects to the viewer or download page for the document.
     */
    private final void viewDocument(HttpServletRequest req, HttpServletResponse res,
        String name, FileType ft, int depth, DefaultParamHandler handler) {
        final String contentType = ft.getName().toLowerCase();

        // For these types, the DownloadFile URL asks for the file contents to be returned.
        final boolean returnContents =
            ((contentType != null) && (contentType.equals("row") || contentType.equals("rpw") ||
                contentType.equals("sqw")));

        Object cobjid = null;
        String objID = req.getParameter("objectId");

        // An object id from a parameter or request attribute is preferred. For the viewer types,
        // the session's "fileid" is used as a fallback, and without any id the document is
        // addressed by its encoded name.
        if (objID == null) {
            objID = (String) req.getAttribute("objectId");
        }

        final boolean isViewerExtension =
            (((contentType != null)) &&
            (("xls".equalsIgnoreCase(contentType)) || ("vtf".equalsIgnoreCase(contentType)) || 
              ("vtx".equalsIgnoreCase(contentType)) || ("vts".equalsIgnoreCase(contentType)) || 
             ("xlsx".equalsIgnoreCase(contentType))));

        if (((isViewerExtension) && (objID == null))) {
            objID = (String) req.getSession().getAttribute("fileid");
        }

        final String hrefPrefix = (objID != null) ? "?id=" + objID : "?name=" +
            StaticFuncs.encode(name);

        String requestSuffix = null;

        final StringBuffer sb;

        // Only "roi" goes to the viewer frameset; every other type goes to DownloadFile with its
        // type appended.
        if (contentType.equals("roi")) {
            sb = new StringBuffer("/iportal/activePortal/viewer/viewframeset.jsp").append(hrefPrefix);
        } else {
            sb = new StringBuffer("/servlet/DownloadFile").append(hrefPrefix).append("&type=").append(contentType);

            if (returnContents) {
                sb.append("&returnContents=true");
            }
        }

        // append common parameters
        final String commonParam = com.obvivio.iportal.utils.Utility.getCommonParam(handler);
        if (commonParam != null && commonParam.length() > 0) {
            sb.append("&").append(commonParam);
        }
        
        StringBuffer extraSb = new StringBuffer("");

        // Non-viewer types get every incoming request parameter re-encoded and appended. Viewer
        // types keep only the id or name and the common parameters.
        if (!isViewerExtension) {

            Enumeration enum1 = req.getParameterNames();

            while (enum1.hasMoreElements()) {
                String tempParam = (String) enum1.nextElement();
                extraSb.append('&');
                extraSb.append(StaticFuncs.encode(tempParam));
                extraSb.append('=');
                extraSb.append(StaticFuncs.encode(req.getParameter(tempParam)));
            }
        }
        sb.append(extraSb);

        try {
            // Viewer types are forwarded on the server, so the request and session stay shared.
            // Other types are sent to the client as a redirect.
            if (isViewerExtension) {
                if (name != null && name.length() > 0 &&
                    ("xls".equalsIgnoreCase(contentType) || "xlsx".equalsIgnoreCase(contentType))) {
                    String encodedValue = StaticFuncs.encode( name );
                    sb.append( "&outputFileName=" + encodedValue );  
                }

                req.getRequestDispatcher(sb.toString()).forward(req, res);
            } else
                Utility.processRedirect(this.getServletContext(),req,res,
                    sb.toString(),null);
        } catch (Exception e1) {
            // Failures are only logged and nothing is written to the response.
            StaticFuncs.dbgln("ProcessFileServlet : Failed to redirect to viewer page; " +
                "class=" + this.getClass() + "; exception=" + e1);
        }
    }

    /**
     * this method does nothing and
     * always returns null
     */
    protected HttpResponse submitRequest( HttpServletRequest req, 
           DefaultParamHandler handler, UserMap ucp )
           { return null; }

    /**
     * Counts the slashes in the name, not counting a leading one. For example "/Home/a/b.rov"
     * gives 3 - 1 = 2, "~/x" gives 1, and an empty name gives 0.
     */
    private static final int getPathDepth(String name) {
        int i = 0;
        int pathDepth = 0;
        int lengthOfName = name.length();

        for (; i < lengthOfName; i++) {
            if (name.charAt(i) == '/') {
                pathDepth += 1;
            }
        }

        if (lengthOfName > 0 && name.charAt(0) == '/') {
            --pathDepth;
        }

        return pathDepth;
    }

    /**
     * determine if a public URL was sent to this servlet
     *
     */
    private final String getForwardUrl(final String name) {
        // A null name passes straight through, so the caller sees null and does not redirect.
        if (name == null) {
            return name;
        }
        for (String temp : publicUrlList) {
            int index = name.indexOf(temp);
            if (index > -1) {
                // Returns the name from the matched entry onward. For example
                // "/x/servlet/DownloadFile" gives "/servlet/DownloadFile".
                return name.substring(index);
            }
        }
        return null;
    }

    @Override
    public void init(ServletConfig sc) throws ServletException {
        // The parent initialisation runs before the list is filled.
        super.init( sc );

        // all public urls must be registered here
        publicUrlList.add("/newrequest/do_executereport.jsp");
        publicUrlList.add("/servlet/ViewPage");
        publicUrlList.add("/viewer/viewframeset.jsp");
        publicUrlList.add("/viewer/viewdefault.jsp");
        publicUrlList.add("/servlet/GetReportData");
        publicUrlList.add("/viewer/viewnavigation.jsp");
        publicUrlList.add("/viewer/viewtoc.jsp");
        publicUrlList.add("/servlet/GetStyleSheet");
        publicUrlList.add("/servlet/GetStaticData");
        publicUrlList.add("/servlet/GetDynamicData");
        publicUrlList.add("/viewer/searchreportpage.jsp");
        publicUrlList.add("/newrequest/index.jsp");
        publicUrlList.add("/servlet/DownloadFile");
        publicUrlList.add("/servlet/GetEmbeddedData");
        publicUrlList.add("/viewcube.do");
        publicUrlList.add("/query/create.do");
        publicUrlList.add("/query/execute.do");
        publicUrlList.add("/query/submit.do");
        publicUrlList.add("/getfolderitems.do");
    }
}
