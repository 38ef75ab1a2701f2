/*
 * Turns a request for search results into a SearchReport XML document, submits it, and sends the
 * reply back as a file download. handleServletRequest validates the parameters against its known
 * list, then calls submitRequest to build and send the document. It names the file and sets the
 * content type from the format before passing the reply to processResponse. A SOAP fault resets
 * the response and renders an error page from the fault's ErrorObject. Any other exception is
 * logged and redirected to the portal error page.
 */
package com.obvivio.reportcast.servlets;

import com.obvivio.activeportal.utils.Utility;
import com.obvivio.reportcast.dstruct.ErrorObject;
import com.obvivio.reportcast.exceptions.SoapFaultException;
import com.obvivio.reportcast.resources.ResourceManager;
import com.obvivio.reportcast.utils.DefaultParamHandler;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.UserMap;

import java.io.IOException;
import java.util.Hashtable;
import java.util.LinkedList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * DownloadSearchResultServlet is responsible for providing functionality for
 * downloading the search results of a request in the format specified
 * by the client.
 */

public final class DownloadSearchResultServlet extends AcServlet
{

  /**
   * Among the known parameters, format defaults to csv and useragent to the request's User-Agent
   * header, or empty without one. id and name are listed together as the only conditional
   * combination, and no parameter is marked unsupported.
   */
  protected void handleServletRequest(HttpServletRequest req,
                                            HttpServletResponse resp,
                                            UserMap userMap, DefaultParamHandler dph)
    throws ServletException, IOException {

    HttpResponse response = null;
    String adi = "";

    // Define mandatory and optional parameter names and values
    String[][] knownParams = {{"id",                   ""},
                              {"name",                 ""},
                              {"connectionhandle",     ""},
                              {"format",               "csv"},
                              {"frameset",             ""},
                              {"useragent",            req.getHeader("User-Agent") != null ? req.getHeader("User-Agent") : ""},
                             };

    // Define unsupported parameters
    String[] unsupportedParams = {};

    // Define combinations of parameter names that are conditionally mandatory
    String[][][] combinations = {{{"id"}, {"name"}}};

    try {

      // Update internal list of properties (saved state) with input and defaults,
      // and validate any constraints on input. This must be called once and before
      // any modification to the internal list of properties or state.
      updateInternalProperties(req, knownParams, unsupportedParams, combinations, userMap, dph);

      response = submitRequest(req, dph, userMap);
      
      // derive the download file name from the request parameters
      String fileName =  dph.getParameter("name");
      // A name that is null or only whitespace falls back to outputname, then to the literal
      // output.
      if ( fileName == null || fileName.trim().length() <= 0 )
        fileName = dph.getParameter("outputname");
        
      if ( fileName == null || fileName.trim().length() <= 0 )
         fileName = "output";
         
      // The chosen name loses its folder path, split on "/", then its version number, then its
      // extension, before being made download-friendly; the format's own extension is added below.
      fileName = StaticFuncs.getFriendlyDownloadFileName(StaticFuncs.stripFileExtension(StaticFuncs.stripVersionNumber(StaticFuncs.stripFolderName(fileName, "/"))));
        
      // Passed to processResponse as its last argument; it stays true when the format matched none
      // of the branches below and no download headers were set.
      boolean bErrorOnly = true;
      // csv and uncsv must match exactly, ignoring case, while tsv, untsv and excel only need to
      // be prefixes, so a format of TSV2 still downloads as a .txt file.
      if ( dph.getParameter("format").equalsIgnoreCase("csv") || dph.getParameter("format").equalsIgnoreCase("uncsv"))
      {
        resp.setContentType("application/csv");
        resp.setHeader("Content-Disposition", "attachment; filename=" + fileName + ".csv");
        bErrorOnly = false;
      }
      else if ( dph.getParameter("format").toLowerCase().startsWith("tsv") || dph.getParameter("format").toLowerCase().startsWith("untsv"))
      {
        resp.setContentType("application/tsv");
        resp.setHeader("Content-Disposition", "attachment; filename=" + fileName + ".txt");
        bErrorOnly = false;
      }
      else if (dph.getParameter("format").toLowerCase().startsWith("excel"))
      {
        resp.setContentType("application/x-msexcel");
        resp.setHeader("Content-Disposition", "attachment; filename="+fileName +".xls");
        bErrorOnly = false;
      }   
      processResponse(response, resp, userMap.getLocale(), req, dph, bErrorOnly);
    }

    catch (SoapFaultException e)
    {
      ErrorObject eo;

      try {
        // Reset fails once the response is committed; the failure is only logged and the error
        // page is still attempted.
        resp.reset();
      } catch (IllegalStateException ise) {
          StaticFuncs.error(this.getClass().getName(), ise.toString(), ise);
      }

      eo = e.getErrorObject();

      if (dph != null) {
        // Prefers id when it was supplied, otherwise name, to label the failed item.
        adi = (dph.exists("id") ? dph.getParameter("id") : dph.getParameter("name"));
        if (adi != null) {
          eo.setProperty("item", adi);
        }
      }

      ResourceManager msgs = StaticFuncs.getResources(this.getClass(), userMap.getLocale());

      // Adds context to the fault's own error object; unlike the general catch, no errorcode
      // property is set here.
      eo.setProperty("class",       this.getClass().getName());

      eo.setProperty("function",    "processResponse");
      eo.setProperty("clienterrsource", "Servlet");

      // Both texts come by fixed index from this class's resource bundle in the user's locale.
      eo.setProperty("clientrequest",   msgs.getString(28));
      eo.setProperty("operation",   msgs.getString(16));

      resp.setContentType("text/html;charset=utf-8");
      // The error page is rendered straight into this response rather than by redirect.
      loadErrorPage(null, "", req, resp, true, eo);
    }

    // Any other exception, such as null pointer or class cast exceptions
    catch (Exception e)
    {
      if (response != null) {
        response.getRequest();
      }

      // Logged with its stack trace before the response is reset.
      StaticFuncs.error(this.getClass().getName(), "An internal exception occurred.", e);

      try {
        resp.reset();
      } catch (IllegalStateException ise) {
          StaticFuncs.error(this.getClass().getName(), ise.toString(), ise);
      }

      ErrorObject eo = new ErrorObject();
      if (dph != null) {
        adi = (dph.exists("id") ? dph.getParameter("id") : dph.getParameter("name"));
        if (adi != null) {
          eo.setProperty("item", adi);
        }
      }

      ResourceManager msgs = StaticFuncs.getResources(this.getClass(), userMap.getLocale());

      eo.setProperty("class",       this.getClass().getName());

      // The code is derived from the JSRVLT_ prefix, this class and the function name.
      eo.setProperty("errorcode",   StaticFuncs.getErrorCode("JSRVLT_", this.getClass(), "processResponse"));
      eo.setProperty("function",    "processResponse");
      eo.setProperty("clienterrsource", "Servlet");
      eo.setProperty("clientrequest",   msgs.getString(28));
      eo.setProperty("operation",   msgs.getString(16));
      eo.setClientException(e);

      String jsrvlt_error_page = "/iportal/activePortal/errors/error.jsp";
      Utility.processRedirect(getServletContext(), req, resp, jsrvlt_error_page, null);
    }
  }

  /**
   * Builds the request document in creation order: Object, ViewParameter, an optional SelectList
   * and SearchList, an optional Range and an optional OutputProperty. The finished document is
   * handed to createSoapHeaderAndSubmit.
   */
  protected final HttpResponse submitRequest(HttpServletRequest req, DefaultParamHandler dph, UserMap userMap)
    throws ServletException {

    Document doc = null;
    Element rootElement;
    Element eObject;
    Element eViewParameter;
    Element eComponentIdentifier;
    Element eSelectList;
    Element eSearchList;
    Element eComponent;
    Element eRange;
    Element eOutputProperty = null;
    
    /* for Paging */
    int nEndTempIndex = 0;
    int nStartTempIndex = 0;

    Boolean enableColumnHeaders = null;
    Boolean useQuoteDelimiter = null;
    String ec = null;
    String uq = null;
    
    // start defining xml file
    doc = createDocument();
    rootElement = createRootElement(doc, "SearchReport");

    eObject = createChildElement(doc, rootElement, "Object");

    String id = dph.getParameter("id");
    String name = dph.getParameter("name");
    String version = null;
    // The type is looked up even when an id is given, but it is only written when the object is
    // identified by name.
    String type = Utility.getFileType(req, userMap, id, name, dph);
 
    // Without a usable id, the object is identified by name, with any version number split off
    // into its own element.
    if (id == null || id.trim().length() == 0) {
      version = StaticFuncs.getVersionFromFilename(name);
      name    = StaticFuncs.stripVersionNumber(name);
      createChildElement(doc, eObject, "Name", name);
      createChildElement(doc, eObject, "Version", version);
      createChildElement(doc, eObject, "Type", type);
    }
    else {
      createChildElement(doc, eObject, "Id", id);
    }

    eViewParameter = createChildElement(doc, rootElement, "ViewParameter");

    String format = dph.getParameter("format");
    createChildElement(doc, eViewParameter, "Format", format);

    String userAgent = dph.getParameter("useragent");
    createChildElement(doc, eViewParameter, "UserAgent", userAgent);

    // get SearchParameters
    Hashtable search_params = dph.getSearchParameters();
    // Select and search each come as three parts: a map of columns (for search, mapping each
    // column to its value), a map of column to type, and a linked list giving the order in which
    // columns are emitted.
    Hashtable hSelectOrder = (Hashtable)search_params.get("selectlist");
    Hashtable hSelectTypeOrder = (Hashtable)search_params.get("selecttype");
    LinkedList llSelectOrder   = (LinkedList)search_params.get("llselectlist");
    Hashtable hSearchOrder = (Hashtable)search_params.get("searchlist");
    Hashtable hSearchTypeOrder = (Hashtable)search_params.get("searchtype");
    LinkedList llSearchOrder   = (LinkedList)search_params.get("llsearchlist");

    // Despite its name, this is true only when both lists are empty, so the block below runs when
    // at least one has entries.
    boolean hasFilters = (hSearchOrder.isEmpty() && hSelectOrder.isEmpty());

    if (!hasFilters)
    {
      if (!hSelectOrder.isEmpty()) {
        String dbColumn;
        eSelectList = createChildElement(doc, rootElement, "SelectList");
        for(int i=0; i<llSelectOrder.size(); i++)
        {
          dbColumn = (String)llSelectOrder.get(i);
          String sCompType = (String)hSelectTypeOrder.get(dbColumn);
          eComponentIdentifier = createChildElement(doc, eSelectList, "ComponentIdentifier");
          
          // A column whose type is id, in any case, is sent as an Id; any other or missing type is
          // sent as a Name. The column is trimmed either way.
          if ("id".equalsIgnoreCase(sCompType))
            createChildElement(doc, eComponentIdentifier, "Id", dbColumn.trim());
          else
            createChildElement(doc, eComponentIdentifier, "Name", dbColumn.trim());
        }
      }

      if (!hSearchOrder.isEmpty()) {
        String dbColumn;
        String dbValue;
        eSearchList = createChildElement(doc, rootElement, "SearchList");
        for(int i=0; i<llSearchOrder.size(); i++)
        {
          dbColumn = (String)llSearchOrder.get(i);
          String sCompType = (String)hSearchTypeOrder.get(dbColumn);
          dbValue = (String)hSearchOrder.get(dbColumn);
         
          eComponent = createChildElement(doc, eSearchList, "Component");
          
          if ("id".equalsIgnoreCase(sCompType))
            createChildElement(doc, eComponent, "Id", dbColumn.trim());
          else
            createChildElement(doc, eComponent, "Name", dbColumn.trim());
          
          // Search values are trimmed before being written.
          createChildElement(doc, eComponent, "Value", dbValue.trim());
        }
      }
    }

    // Set up a range within the returned rowset
    try
    {
       // A missing or non-numeric startingpoint or hits throws here, and the catch leaves out the
       // Range element altogether.
       nStartTempIndex = 0;
       nStartTempIndex = Integer.parseInt(dph.getParameter("startingpoint"));
       if ( nStartTempIndex < 0 )
          nStartTempIndex = 0;
       // End is inclusive: startingpoint 10 with hits 25 gives Start 10 and End 34, while a
       // startingpoint of -5 with hits 10 is clamped to Start 0 and End 9.
       nEndTempIndex = nStartTempIndex + Integer.parseInt(dph.getParameter("hits")) - 1;
       eRange = createChildElement(doc, rootElement, "Range");
       createChildElement(doc, eRange, "Start", String.valueOf(nStartTempIndex));
       createChildElement(doc, eRange, "End", String.valueOf(nEndTempIndex));
    }
    catch(Exception _e) { /*NOP*/ }
    
    // get user properties enablecolumnheaders/usequotedelimiter
    ec = dph.getParameter("enablecolumnheaders");
    uq = dph.getParameter("usequotedelimiter");
    
    // Request values take precedence, and web.xml settings are consulted only for a flag the
    // request did not give. Boolean.valueOf yields true only for "true" in any case, so any other
    // supplied text means false rather than falling back.
    if (ec != null) {
      enableColumnHeaders = Boolean.valueOf(ec);
    }
    if (uq != null) {
      useQuoteDelimiter = Boolean.valueOf(uq);
    }
    
    if (null == enableColumnHeaders) {
      ec = StaticFuncs.getWebXmlProperty(this.getServletConfig(), "SEARCH_ENABLE_COLUMN_HEADERS");
      if (ec != null)
        enableColumnHeaders = Boolean.valueOf(ec);
    }
       
    if (null == useQuoteDelimiter) {
      uq = StaticFuncs.getWebXmlProperty(getServletConfig(), "SEARCH_USE_QUOTE_DELIMITER");
      if (uq != null)
        useQuoteDelimiter = Boolean.valueOf(uq);
    }     
       
    if (null != enableColumnHeaders) {
      eOutputProperty = createChildElement(doc, rootElement, "OutputProperty");
      createChildElement(doc, eOutputProperty, "EnableColumnHeaders", enableColumnHeaders.toString());
    }

    // Both flags share one OutputProperty element, created by whichever is present first; with
    // neither, it is left out.
    if (null != useQuoteDelimiter) {  
      if (null == eOutputProperty)
        eOutputProperty = createChildElement(doc, rootElement, "OutputProperty");
    
      createChildElement(doc, eOutputProperty, "UseQuoteDelimiter", useQuoteDelimiter.toString());
    }

    return createSoapHeaderAndSubmit(doc, userMap, dph);
  }
}
