/*
 * Handles a request to view one page or part of a report object and streams the result back to the
 * browser. The request parameters are first registered with defaults. A SelectPage XML document is
 * then built from them and submitted. Headers are chosen from the format and action, and the
 * returned response is copied to the client through processResponseEx. Watermark properties from
 * the license terms are passed along only for formats that match none of the pdf, excel,
 * xmldisplay, rtf and ppt branches. On failure the response is reset and an error page or an HTTP
 * error is sent instead.
 */
package com.obvivio.reportcast.servlets;

import com.obvivio.activeportal.utils.Utility;
import com.obvivio.reportcast.dstruct.ErrorObject;
import com.obvivio.reportcast.exceptions.ServerException;
import com.obvivio.reportcast.exceptions.SoapFaultException;
import com.obvivio.reportcast.resources.ResourceManager;
import com.obvivio.reportcast.utils.DefaultParamHandler;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.UserMap;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The helpers called without a qualifier, such as updateInternalProperties, processResponseEx,
 * createDocument, createChildElement, createSoapHeaderAndSubmit and loadErrorPage, come from the
 * AcServlet base class.
 */
public final class ViewPageServlet extends AcServlet {
  /**
   * These values equal indexes in getViewMode's lookup array ("previous" is 2, "next" is 3), and
   * -1 means no mode matched; "first" (0) and "last" (1) have no constant and pass through as
   * numbers.
   */
  private static final int VM_UNDEFINED = -1;
  private static final int VM_PREVIOUS  = 2;
  private static final int VM_NEXT      = 3;

  public ViewPageServlet() {
  }

  /**
   * The method runs in a fixed order: parameters are parsed into req, the request is submitted,
   * the headers are set, and then the body is copied. Headers must be set before processResponseEx
   * writes the body, and both catch blocks reset the response so that their error output replaces
   * anything partly prepared.
   */
  protected void handleServletRequest( final HttpServletRequest request,
                                       final HttpServletResponse response,
                                       final UserMap userMap,
                                       final DefaultParamHandler req )
                                   throws ServletException,
                                          java.io.IOException {
    // Elapsed time is logged only when the whole request succeeds; the error paths never reach the
    // profiler message.
    final long startTime = System.currentTimeMillis();

    //arrName[],arrCardinality[][],arrChildren[][][],objCurrLoc,req
    final String[][] arrName = {
      {"id",                         ""           },
      {"name",                       ""           },
      {"connectionhandle",           ""           },
      {"format",                     "dhtml"      },
      {"action",                     "view"       },
      {"page",                       "1"          },
      {"range",                      ""           },
      {"componentid",                ""           },
      {"componentname",              ""           },
      {"componentvalue",             ""           },
      {"searchcriteria",             ""           },
      {"reportletmaxheight",         ""           },
      {"reportletcustominputpara",   ""           },
      {"mode",                       ""           },
	  {"scalingfactor",              ""           },
	  {"pdfQuality",                 ""           },
	  {"splitOversizePages",         ""           },
	  {"pageWidth",                  ""           },
	  {"pageHeight",                 ""           },
	  {"operation",                  ""           },
	  {"useragent",                  request.getHeader("User-Agent") != null ? request.getHeader("User-Agent") : ""    },
	  {"acceptencoding",             request.getHeader("Accept-Encoding") != null ? request.getHeader("Accept-Encoding") : ""},
      {"embsrvrequester",            ""           },
    };

    // arrName above pairs each parameter with its default: format falls back to dhtml, action to
    // view and page to 1, while useragent and acceptencoding are filled from the request headers,
    // or empty when a header is absent. No cardinality rules are given.
    final String[] arrCardinality = new String[0];
    final String[][][] arrChildren = {
      // the object is identified either by id or by name
        { {"id"},       {"name"}            }
    };
    final Object objCurrLoc = null;

    HttpResponse res = null;
    Properties props = null;
    // This starts as true and only the binary pdf, excel, rtf and ppt branches turn it off, so
    // dhtml, xmldisplay and any other format keep the no-cache behaviour.
    boolean disableCache = true;

    try {
      // parse and set parameters
      updateInternalProperties(request, arrName, arrCardinality, arrChildren, userMap, req);

      // submit request
      res = submitRequest(request, response, req, userMap);

	  // Set the right type
	  String strFileName = req.getParameter("name");
	  // The download name falls back from name to outputname to the literal "default"; for
	  // example, a blank name with no outputname gives "default.pdf" for a pdf download.
	  if(strFileName == null || strFileName.trim().length() == 0){
		  strFileName = req.getParameter("outputname");
		  if(strFileName == null || strFileName.trim().length() == 0){
			  strFileName = "default";
		  }
	  }
	  // The folder part (split on "/") and the version are stripped first, then the extension, so
	  // only the bare base name goes into the filename, and each branch below appends its own
	  // extension.
	  strFileName = StaticFuncs.stripVersionNumber( StaticFuncs.stripFolderName(strFileName, "/") );
	  strFileName = StaticFuncs.stripFileExtension(strFileName);
      String strQuotedOutputName = StaticFuncs.getFriendlyDownloadFileName(strFileName);

      // Only pdf is matched exactly, ignoring case; the later formats match by lower-cased prefix.
      // In every branch, action "view" gives inline display with the format's MIME type, while any
      // other action gives an octet-stream attachment, which makes the browser download the file.
      if(req.getParameter("format").equalsIgnoreCase("pdf")){
        if(req.getParameter("action").equalsIgnoreCase("view")){
      	  response.setContentType("application/pdf");
      	  response.setHeader("Content-Disposition","inline; filename=" + strQuotedOutputName + ".pdf");
          // False keeps processResponseEx from sending the no-cache headers for this binary
          // format.
          disableCache = false;
      	} else {
          response.setContentType("application/octet-stream");
          response.setHeader("Content-Disposition","attachment; filename=" + strQuotedOutputName + ".pdf");
          disableCache = false;
        }
      } else if(req.getParameter("format").toLowerCase().startsWith("excel")){
        if(req.getParameter("action").equalsIgnoreCase("view")){
          response.setContentType("application/vnd.ms-excel");
          response.setHeader("Content-Disposition","inline; filename=" + strQuotedOutputName + ".xls");
          disableCache = false;
      	} else {
          response.setContentType("application/octet-stream");
          response.setHeader("Content-Disposition","attachment; filename=" + strQuotedOutputName + ".xls");
          disableCache = false;
        }
      } else if(req.getParameter("format").toLowerCase().startsWith("xmldisplay")){
        // xmldisplay sets a content type but leaves disableCache true and sends no
        // watermark.
        response.setContentType("text/xml");            
      } else if(req.getParameter("format").toLowerCase().startsWith("rtf")){
        if(req.getParameter("action").equalsIgnoreCase("view")){
          response.setContentType("application/rtf");
          response.setHeader("Content-Disposition","inline; filename=" + strQuotedOutputName + ".rtf");
          disableCache = false;
      	} else {
          response.setContentType("application/octet-stream");
          response.setHeader("Content-Disposition","attachment; filename=" + strQuotedOutputName + ".rtf");
          disableCache = false;
        }
      } else if(req.getParameter("format").toLowerCase().startsWith("ppt")){
        if(req.getParameter("action").equalsIgnoreCase("view")){
          response.setContentType("application/ppt");
          response.setHeader("Content-Disposition","inline; filename=" + strQuotedOutputName + ".ppt");
          disableCache = false;
      	} else {
          response.setContentType("application/octet-stream");
          response.setHeader("Content-Disposition","attachment; filename=" + strQuotedOutputName + ".ppt");
          disableCache = false;
        }
      }else{
        // get license terms
        Properties licTerms = StaticFuncs.getLicenseUsageTerms(userMap.getServerURL());
        // Putting the literal first makes a missing applyWatermark property count as false instead
        // of throwing.
        if(licTerms != null && "true".equalsIgnoreCase(licTerms.getProperty("applyWatermark"))) {
          props = new Properties();
          props.setProperty("waterMarkText",licTerms.getProperty("waterMarkText"));
          props.setProperty("waterMarkType",licTerms.getProperty("waterMarkType"));
        }
      }
      // Copy blob
      processResponseEx(res, response, userMap.getLocale(), request, req,
                      disableCache, props);
      // The difference is converted from milliseconds to seconds; for example, 1500 ms is logged
      // as 1.5 secs.
      final long endTime = System.currentTimeMillis();
      StaticFuncs.profilerMessage("ViewPageServlet : Total processing time = " + (((double)(endTime - startTime) / 1000.0)) + " secs.");
    } catch (SoapFaultException sfe) {
      try{
        // reset clears the headers set above, such as Content-Disposition, along with any buffered
        // body. If the response is already committed it throws IllegalStateException, which is
        // only logged, and the error page is still attempted.
        response.reset();
      }catch (IllegalStateException ise){
        StaticFuncs.dbgln("ViewPageServlet : exception=" + ise);
      }
      // The fault supplies its own ErrorObject, so unlike the generic handler no errorcode or
      // message is set here.
      ErrorObject errObj = sfe.getErrorObject();
      if (req != null) {
        // This handler reports name before id, while the generic handler below prefers id.
        String strItem = req.exists("name")? req.getParameter("name") : req.getParameter("id");
        if (strItem != null)
          errObj.setProperty("item", strItem);
      }
      // The client request and operation fields use localized strings from this class's resource
      // bundle for the user's locale.
      ResourceManager rm = StaticFuncs.getResources(this.getClass(), userMap.getLocale());
      errObj.setProperty("class",          this.getClass().getName());
      errObj.setProperty("function",       "processResponse");
      errObj.setProperty("clienterrsource",          "Servlet");
      errObj.setProperty("clientrequest",    rm.getString(29));
      errObj.setProperty("operation",        rm.getString(21));
      response.setContentType("text/html;charset=utf-8");
      loadErrorPage(null, null, request, response, false, errObj);
    } catch (Exception e) {
      StaticFuncs.error(this.getClass().getName(), "An internal exception occurred.", e);
      try{
        response.reset();
      }catch (IllegalStateException ise){
        StaticFuncs.dbgln("ViewPageServlet : exception=" + ise);
      }
      // A new ErrorObject is built here, with an error code derived from the "JSRVLT_" prefix,
      // this class and "processResponse", and it carries the exception itself.
      ErrorObject errObj = new ErrorObject();
      if (req != null) {
        String strItem = req.exists("id")? req.getParameter("id") : req.getParameter("name");
        if (strItem != null)
          errObj.setProperty("item", strItem);
      }
      ResourceManager rm = StaticFuncs.getResources(this.getClass(), userMap.getLocale());
      errObj.setProperty("class",          this.getClass().getName());
      errObj.setProperty("errorcode",      StaticFuncs.getErrorCode("JSRVLT_",this.getClass(),"processResponse"));
      errObj.setProperty("function",       "processResponse");
      errObj.setProperty("clienterrsource",          "Servlet");
      errObj.setProperty("clientrequest",    rm.getString(29));
      errObj.setProperty("operation",        rm.getString(21));
      errObj.setProperty("message",          e.getLocalizedMessage());
      errObj.setClientException(e);
      response.setContentType("text/html;charset=utf-8");
      // ServerException bypasses the error page and is reported as HTTP 206 with the exception
      // text. This happens only if nothing has been committed yet; otherwise the text is just
      // logged.
      if( e instanceof com.obvivio.reportcast.exceptions.ServerException ){
        if( !response.isCommitted()){
          response.sendError(HttpServletResponse.SC_PARTIAL_CONTENT, e.toString());
          }else
            StaticFuncs.error(this.getClass().getName(),"Couldn't write exception={" + e.toString()+ "} to browser because response is already committed.");
      }else
        loadErrorPage(null, null, request, response, false, errObj);
    }
  }

  //prepare & submit request
  private final HttpResponse submitRequest(final HttpServletRequest request,
						  				  final HttpServletResponse response,
                                          final DefaultParamHandler req,
                                          final UserMap userMap)
                                   throws ServletException {
    // This four-argument overload is the one handleServletRequest uses; it needs the response to
    // URL-encode the embedded-object and redirect paths.
    String strId    = req.getParameter("id");
    String strName  = req.getParameter("name");

    //get object type
    String strObjType = Utility.getFileType(request, userMap, strId, strName, req);

    //prepare SOAP header and get SOAP request object
    Document doc = createDocument();
    Element selPage = createRootElement(doc, "SelectPage");

    Element elemObject = createChildElement(doc, selPage, "Object");
    //if id is passed in instead of name
    if(strId != null && strId.trim().length() != 0){
        createChildElement(doc, elemObject, "Id", strId);
    }
    else{
      //get version - if version has been set.
      String strVersion = req.getParameter("version");
      // An explicit version parameter wins; otherwise the version is taken from the name, and the
      // name itself is sent without it.
      if (strVersion == null){
        //If version is not set, take the version from the name
        strVersion = StaticFuncs.getVersionFromFilename(strName);
      }
	  createChildElement(doc, elemObject, "Name", StaticFuncs.stripVersionNumber(strName));
      createChildElement(doc, elemObject, "Version", strVersion);
      createChildElement(doc, elemObject, "Type", strObjType);
    }
    // The values are copied straight from the parsed parameters, so each ViewParameter child is
    // created even when its parameter holds an empty default.
    Element elemViewPara = createChildElement(doc, selPage, "ViewParameter");
	createChildElement(doc, elemViewPara, "Format",       req.getParameter("format"));
	createChildElement(doc, elemViewPara, "UserAgent",    req.getParameter("useragent"));
	createChildElement(doc, elemViewPara, "AcceptEncoding",    req.getParameter("acceptencoding"));
	createChildElement(doc, elemViewPara, "ScalingFactor",req.getParameter("scalingfactor"));
	createChildElement(doc, elemViewPara, "PdfQuality",req.getParameter("pdfQuality"));
	createChildElement(doc, elemViewPara, "ViewOperation", req.getParameter("operation"));
    String strEmbSrvRequester = req.getParameter("embsrvrequester");
    // An empty or missing requester falls back to "ViewEmbeddedObject", and getEmbeddedPath(req)
    // supplies the query string. encodeURL may add session information to both paths.
    strEmbSrvRequester = strEmbSrvRequester == null || strEmbSrvRequester.length() <=0 ? "ViewEmbeddedObject":strEmbSrvRequester;
    createChildElement(doc, elemViewPara, "EmbeddedObjPath",response.encodeURL(strEmbSrvRequester + "?" + getEmbeddedPath(req)));      
	createChildElement(doc, elemViewPara, "RedirectPath", response.encodeURL("../servlet/GenericRedirector"));
    
	// get the page
    // a <Page> element (ViewMode, PageNum or Range) is only sent
    // when neither a component id nor search criteria are given
    boolean bComponentExists = false;
    boolean bSearchCritExists = false;
    final Object objUnused = null;
    // Only a non-blank componentid sets bComponentExists. The componentname branch leaves it
    // false, so a Page element is still built alongside that Component.
    if (req.getParameter("componentid") != null && req.getParameter("componentid").trim().length() != 0){
      //for component
      Element elemComp = createChildElement(doc, selPage, "Component");
      createChildElement(doc, elemComp, "Id", req.getParameter("componentid"));
      bComponentExists = true;
    } else if (req.getParameter("componentname") != null && req.getParameter("componentname").trim().length() != 0){
      //for component
      Element elemComp = createChildElement(doc, selPage, "Component");
      createChildElement(doc, elemComp, "Name", req.getParameter("componentname"));
      createChildElement(doc, elemComp, "Value", req.getParameter("componentvalue"));
    } else if (req.getParameter("searchcriteria") != null && req.getParameter("searchcriteria").trim().length() != 0 && req.getParameter("searchError") == null){
	  //for search
      createChildElement(doc, selPage, "SearchCriteria", req.getParameter("searchcriteria"));
      bSearchCritExists = true;
    }

    if (req.getParameter("reportletmaxheight") != null && req.getParameter("reportletmaxheight").trim().length() != 0) {
      createChildElement(doc, selPage, "MaxHeight", req.getParameter("reportletmaxheight"));
    }

    if (req.getParameter("reportletcustominputpara") != null && req.getParameter("reportletcustominputpara").trim().length() != 0) {
      createChildElement(doc, selPage, "CustomInputPara", req.getParameter("reportletcustominputpara"));
    }

    // This is only a null test, so an empty value is still sent as an empty SplitOversizePages
    // element.
    if ( req.getParameter("splitOversizePages") != null) {
      createChildElement(doc, selPage, "SplitOversizePages", req.getParameter("splitOversizePages"));
    }

    if ( req.getParameter("PageWidth") != null) {
      createChildElement(doc, selPage, "PageWidth", req.getParameter("pageWidth"));
    }

    if ( req.getParameter("PageHeight") != null) {
      createChildElement(doc, selPage, "PageHeight", req.getParameter("pageHeight"));
    }

    //if page/range is not already included
    if(bSearchCritExists == false && bComponentExists == false){
      Element elemPage = createChildElement(doc, selPage, "Page");
      int vm = getViewMode(req.getParameter("mode"));

      // A missing or non-numeric page parameter is logged and page 1 is used; for example, "abc"
      // leads to PageNum 1.
      int pageNumber = 1;
      try {
        pageNumber = Integer.parseInt(req.getParameter("page"));
      } catch (Exception e) {
    	  StaticFuncs.dbgln("ViewPageServlet : exception=" + e);
      }

      // set pagenumber instead
      if (vm == VM_NEXT){
        ++pageNumber;
        vm = VM_UNDEFINED;
      }
      if (vm == VM_PREVIOUS){
        pageNumber--;
        if (pageNumber < 1)
          pageNumber = 1;
        vm = VM_UNDEFINED;
      }

      // A range parameter, even an empty one, replaces PageNum and ViewMode entirely, and only
      // Range is sent.
      boolean isRange = req.exists("range");
      // Here only "first" and "last" remain, and they are sent as ViewMode 0 or 1.
      if (vm == VM_UNDEFINED) {
        if (!isRange)
          createChildElement(doc, elemPage, "PageNum", "" + pageNumber);
      } else {
        if (!isRange)
          createChildElement(doc, elemPage, "ViewMode", "" + vm);
      }
      if (isRange)
        createChildElement(doc, elemPage, "Range", req.getParameter("range"));
      if (getChildCount(elemPage) <= 0) {
        // remove the page element again if it stayed empty
        NodeList pageList = selPage.getElementsByTagName("Page");
        if (pageList.getLength() > 0) {
          selPage.removeChild(pageList.item(0));
        }
      }
    }

    // The HttpResponse returned here is the one handleServletRequest later streams through
    // processResponseEx.
    return createSoapHeaderAndSubmit(doc, userMap, req);
  }

  /**
   * The input is trimmed and compared without regard to case, and the array index is returned; for
   * example, " Next " gives 3, while null or an unknown word gives VM_UNDEFINED.
   */
  private static final int getViewMode(String vm) {
    if (vm == null)
      return VM_UNDEFINED;
    final String[] VM_STRING = {/*0*/"first",/*1*/"last",/*2*/"previous",/*3*/"next"};
    for (int i = 0; i < VM_STRING.length; ++i) {
      if (VM_STRING[i].equalsIgnoreCase(vm.trim().toLowerCase())) {
        return i;
      }
    }
    return VM_UNDEFINED;
  }

  /**
   * This three-argument form always returns null; handleServletRequest calls the four-argument
   * overload above instead.
   */
  protected HttpResponse submitRequest(final HttpServletRequest request,
                                       final DefaultParamHandler req,
                                       final UserMap userMap)
                                throws ServletException {
    return null;
  }
}
