/*
 * Builds a downloadable parameter file for a report executable by sending an
 * ExportParameterDefinitionsToFile SOAP request and streaming its reply back as an attachment.
 * handleServletRequest picks where the definitions come from. With an executableId it borrows a
 * pooled IDAPI proxy, fetches that executable's parameter definitions and overlays the values
 * posted with the request. Without one, the definitions are read straight from parallel request
 * arrays. Both submitRequest overloads build the same XML shape and hand it to
 * createSoapHeaderAndSubmit, then the download headers are set and processResponse writes the
 * body; a proxy taken from the pool is returned in finally.
 */
package com.obvivio.reportcast.servlets;

import com.obvivio.activeportal.idapiadapter.ActuateAPIEx;
import com.obvivio.activeportal.utils.IdapiProxy;
import com.obvivio.activeportal.utils.IdapiProxyPool;
import com.obvivio.reportcast.dstruct.ErrorObject;
import com.obvivio.reportcast.utils.DefaultParamHandler;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.UserMap;
import com.obvivio.reportcast.utils.beans.jobs.ParameterHandlerBean;
import com.obvivio.schemas.ActuateSoapPort;
import com.obvivio.schemas.DataType;
import com.obvivio.schemas.FieldDefinition;
import com.obvivio.schemas.FieldValue;
import com.obvivio.schemas.GetReportParameters;
import com.obvivio.schemas.GetReportParametersResponse;
import com.obvivio.schemas.ParameterDefinition;
import com.obvivio.schemas.ParameterValue;
import com.obvivio.schemas.Record;

import java.util.LinkedList;
import java.util.ListIterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This servlet creates a file that lists parameters used by an executable.
 * It returns the file to the client using the headers that force it to
 * download the file.
 *
 * The request contains either an executable ID or the parameter definitions
 * themselves.
 */
public class ExportParametersToFileServlet extends AcServlet {
  
  /**
   * Entry point for the export. Any exception is turned into a redirect to the error page rather
   * than propagated, so the client either gets the file or is sent to the error page.
   */
  @Override
  protected void handleServletRequest (HttpServletRequest req, HttpServletResponse res,
                                    UserMap um, DefaultParamHandler ph)
    throws javax.servlet.ServletException, java.io.IOException {
  
    // Defaults handed to updateInternalProperties: an empty fileType and a fileName of
    // parameters.rop.
    String sInternalProps[][] = { {"fileType", ""}, {"fileName", "parameters.rop"} };
    String asExcludeFromParam[] = {};
    String asValidExtensions[][][] = {};
    
    HttpResponse hr = null;
    IdapiProxy ip = null;
    try { 
      
      // Runs before any parameter is read from ph, passing the defaults above.
      updateInternalProperties(req, sInternalProps, asExcludeFromParam, 
                               asValidExtensions, um, ph);  
      // check to see if executable ID is given.
      if ((ph.getParameter("executableId") != null) && (ph.getParameter("executableId").trim().length() != 0)) {
        // The proxy is taken from a pool keyed by the server URL for this request, and must go
        // back to the pool in the finally block whatever happens below.
        String sUrl = com.obvivio.reportcast.utils.StaticFuncs.getMDSUrlWithReq(um.getServerURL(), req);
        ip = (IdapiProxy)IdapiProxyPool.getInstance().getProxyObject(sUrl);
        ActuateAPIEx actuateSrv = ip.getActuateAPI();
        ActuateSoapPort proxyPort = ip.getProxyPort();
        
        // The user's volume, authentication ID and locale are set on the API object before the
        // SOAP call so that the request runs in the user's session.
        actuateSrv.setTargetVolume(um.getVolume());
        actuateSrv.setAuthId(um.getAuthID());
        actuateSrv.setLocale(um.getLocale().getID());
        
        GetReportParameters getReportParameters = new GetReportParameters();
        getReportParameters.setReportFileId(ph.getParameter("executableId"));
        
        GetReportParametersResponse prp = proxyPort.getReportParameters(getReportParameters);
        ParameterHandlerBean phb = new ParameterHandlerBean();
        
        // The posted group, name and defaultValue arrays are turned by the bean into a list of
        // ParameterValue objects that updateDefinitions matches by name.
        String sGroup[] = ph.getParameterValues("group");
        String sName[] = ph.getParameterValues("name");
        String sDefaultValue[] = ph.getParameterValues("defaultValue");
        
        phb.setParameterGroupNames(sGroup);
        phb.setParameterNames(sName);
        phb.setParameterValues(sDefaultValue);
        phb.setRequest(req);
        
        // Changes the definitions inside prp in place, so this must run before the array is read
        // from prp for submitRequest; swapping the two would export the server defaults without
        // the posted values.
        updateDefinitions(prp, phb.getParameters());       
        
        // A missing parameter list is sent as an empty list.
        hr = submitRequest (ph, um, (prp.getParameterList() == null || prp.getParameterList().getParameterDefinition() == null) ? new ParameterDefinition[0] : prp.getParameterList().getParameterDefinition());
      }
      else {
        hr = submitRequest(req, ph, um);
      }
      
      // A non-empty fileType replaces fileName entirely, and .rop is always appended: fileName
      // params with no fileType gives params.rop, while fileType sales gives sales.rop whatever
      // fileName holds.
      String sFileType = ph.getParameter("fileType");
      StringBuffer sbFileName = new StringBuffer(ph.getParameter("fileName"));
      
      if (sFileType != null && sFileType.length() != 0) {
        sbFileName = new StringBuffer(sFileType);
      }
      sbFileName.append(".rop");
      
      // Headers are set before processResponse writes the body, because a servlet response cannot
      // change its headers once it has been committed.
      res.setContentType("application/octet-stream");
      res.setHeader("Content-Disposition", "attachment; filename=" + sbFileName.toString());  
      
      processResponse(hr, res, um.getLocale(), req, ph, true);
      
    }
    catch (com.obvivio.reportcast.exceptions.SoapFaultException sfe) {
      // A SOAP fault already carries an ErrorObject with the server's details, so it is only
      // tagged with this request and operation before the redirect.
      ErrorObject eo = sfe.getErrorObject();
      eo.setProperty("clientrequest", "ExportParametersToFile");
      eo.setProperty("operation", "ExportParametersToFileServlet");
      sendErrorRedirect (req, res, "/iportal/activePortal/errors/error.jsp", eo);
      return;
    }
    catch (Exception e) {
      if (hr != null) {
        hr.getRequest();
      }
      // Any other failure, such as a NumberFormatException from a non-numeric selectvaluelist
      // count, is logged and reported through a fresh ErrorObject that holds only the request and
      // operation tags.
      com.obvivio.reportcast.utils.StaticFuncs.error(this.getClass().getName(),
                                       "An internal exception occurred.", e);
      ErrorObject eo = new ErrorObject();
      eo.setProperty("clientrequest", "ExportParametersToFile");
      eo.setProperty("operation", "ExportParametersToFileServlet");
      sendErrorRedirect (req, res, "/iportal/activePortal/errors/error.jsp", eo);
      return;
    }
    finally {
      // ip is only non-null on the executableId path, so the direct-definition path never touches
      // the pool.
      if (ip != null) {
        IdapiProxyPool.getInstance().releaseProxyObject(ip);
        ip = null;
      }
    }
  }
  
  /**
   * Serializes definitions fetched from the server into the export request. Optional parts such as
   * ColumnType, ControlType, select lists, record definitions and table defaults are written only
   * when present and non-empty. The core fields are written for every definition.
   */
  private HttpResponse submitRequest (DefaultParamHandler ph, UserMap um,
                                      ParameterDefinition prpParameter[]) 
  throws javax.servlet.ServletException {
    
    Document dDoc = createDocument();
    
    Element eSOAPoperation = createRootElement(dDoc, "ExportParameterDefinitionsToFile");
    Element eChild = null;
    eChild = createChildElement(dDoc, eSOAPoperation, "ParameterList");
    for (int i = 0; i < prpParameter.length; i++) {
      Element eParam = createChildElement(dDoc, eChild, "ParameterDefinition");
      createChildElement(dDoc, eParam, "Name", prpParameter[i].getName());
      // DataType is read without a null check, unlike ColumnType and ControlType below, so each
      // definition is expected to carry a data type.
      createChildElement(dDoc, eParam, "DataType", prpParameter[i].getDataType().getValue());
      createChildElement(dDoc, eParam, "DisplayName", prpParameter[i].getDisplayName());
      createChildElement(dDoc, eParam, "Group", prpParameter[i].getGroup());
      createChildElement(dDoc, eParam, "DefaultValue", prpParameter[i].getDefaultValue());
      // A null flag is written as false, so the file always holds an explicit true or false for
      // each of the four flags.
      createChildElement(dDoc, eParam, "IsRequired", prpParameter[i].getIsRequired() == null ? "false" : prpParameter[i].getIsRequired().toString());
      createChildElement(dDoc, eParam, "IsHidden", prpParameter[i].getIsHidden() == null ? "false" : prpParameter[i].getIsHidden().toString());
      createChildElement(dDoc, eParam, "IsPassword", prpParameter[i].getIsPassword() == null ? "false" : prpParameter[i].getIsPassword().toString());
      createChildElement(dDoc, eParam, "IsAdHoc", prpParameter[i].getIsAdHoc() == null ? "false" : prpParameter[i].getIsAdHoc().toString());
      createChildElement(dDoc, eParam, "ColumnName", prpParameter[i].getColumnName());
      if (prpParameter[i].getColumnType() != null) {
        createChildElement(dDoc, eParam, "ColumnType", prpParameter[i].getColumnType().getValue());
      }
      // An empty or missing select list writes no SelectValueList element at all, rather than an
      // empty one.
      if (prpParameter[i].getSelectValueList() != null) {
        String sSelectValueList[] = prpParameter[i].getSelectValueList().getString();
        if ((sSelectValueList != null) && (sSelectValueList.length > 0)) {
          Element eSelectValueList = createChildElement(dDoc, eParam, "SelectValueList");
          for (int j = 0; j < sSelectValueList.length; j++) {
            createChildElement(dDoc, eSelectValueList, "String", sSelectValueList[j]);
          }
        }
      }
      if (prpParameter[i].getControlType() != null) {
        createChildElement(dDoc, eParam, "ControlType", prpParameter[i].getControlType().getValue());
      }
      
      // add record definition
      if (prpParameter[i].getRecordDefinition() != null) {
        // Record definitions describe the fields of structure and table parameters; each field
        // gets the same kind of core data, null-flag defaults and optional select list as a
        // top-level parameter.
        FieldDefinition fdField[] = prpParameter[i].getRecordDefinition().getFieldDefinition();
        if ((fdField != null) && (fdField.length > 0)) {
          Element eRecordDefinition = createChildElement(dDoc, eParam, "RecordDefinition");
          for (int j = 0; j < fdField.length; j++) {
            Element eFieldDefinition = createChildElement(dDoc, eRecordDefinition, "FieldDefinition");
            createChildElement(dDoc, eFieldDefinition, "Name", fdField[j].getName());
            createChildElement(dDoc, eFieldDefinition, "DisplayName", fdField[j].getDisplayName());
            createChildElement(dDoc, eFieldDefinition, "DataType", fdField[j].getDataType().getValue());
            createChildElement(dDoc, eFieldDefinition, "IsHidden", fdField[j].getIsHidden() == null ? "false" : fdField[j].getIsHidden().toString());
            createChildElement(dDoc, eFieldDefinition, "IsRequired", fdField[j].getIsRequired() == null ? "false" : fdField[j].getIsRequired().toString());
            createChildElement(dDoc, eFieldDefinition, "DefaultValue", fdField[j].getDefaultValue());
            
            if (fdField[j].getFieldControlType() != null) {
              createChildElement(dDoc, eFieldDefinition, "FieldControlType", fdField[j].getFieldControlType().getValue());
            }
            if (fdField[j].getSelectValueList() != null) {
              String sSelectValueList[] = fdField[j].getSelectValueList().getString();
              if ((sSelectValueList != null) && (sSelectValueList.length > 0)) {
                
                Element eSelectValueList = createChildElement(dDoc, eFieldDefinition, "SelectValueList");
                for (int k = 0; k < sSelectValueList.length; k++) {
                  createChildElement(dDoc, eSelectValueList, "String", sSelectValueList[k]);
                }
              }
            }
          }
        }
      }
      
      // add default table values
      if (prpParameter[i].getDefaultTableValues() != null) {
        // Each default record becomes one Record of name and value pairs; a record with no field
        // values is skipped, so three records with one empty one yield two Record elements.
        Record rTable[] = prpParameter[i].getDefaultTableValues().getRecord();
        if ((rTable != null) && (rTable.length > 0)) {
          Element eDefaultTableValues = createChildElement(dDoc, eParam, "DefaultTableValues");
          for (int j = 0; j < rTable.length; j++) {
            FieldValue fvField[] = rTable[j].getFieldValue();
            if ((fvField != null) && (fvField.length > 0)) {
              Element eRecord = createChildElement(dDoc, eDefaultTableValues, "Record");
              for (int k = 0; k < fvField.length; k++) {
                Element eFieldValue = createChildElement(dDoc, eRecord, "FieldValue");
                createChildElement(dDoc, eFieldValue, "Name", fvField[k].getName());
                createChildElement(dDoc, eFieldValue, "Value", fvField[k].getValue());
              }
            }
          }
        }
      }
    }
    
    // submit request 
    return createSoapHeaderAndSubmit(dDoc, um, ph);
  }
  
  /**
   * Copies the values posted with the request onto the server's definitions as new defaults,
   * matching by name without regard to case. A definition with no posted value, or whose posted
   * value is null, keeps its server default. Nothing happens when the response has no parameter
   * list or values is null.
   */
  private void updateDefinitions (GetReportParametersResponse prpResponse, LinkedList values) {
    ParameterDefinition pdDefinition[] = null;
    if ((prpResponse.getParameterList() != null) && 
        ((pdDefinition = prpResponse.getParameterList().getParameterDefinition()) != null) &&
        (values != null)) {
      
      for (int i = 0; i < pdDefinition.length; i++) {
        // update value for this definition
        ParameterDefinition pdSelected = pdDefinition[i];
        ParameterValue pvValue = getParameterValue(pdSelected.getName(), values);
        if (pvValue != null) {
          // For a table parameter, the posted table replaces the default table rows as a whole.
          if (DataType.Table.equals(pdSelected.getDataType())) {
            if (pvValue.getTableValue() != null) {
              pdSelected.setDefaultTableValues(pvValue.getTableValue());
            }
          }
          else if (DataType.Structure.equals(pdSelected.getDataType())) {
            // A structure value arrives as a table value, and only its first record is applied,
            // field by field, to the record definition.
            if (pvValue.getTableValue() != null) {
              updateFieldDefinition(pdSelected.getRecordDefinition().getFieldDefinition(), pvValue.getTableValue().getRecord());              
            }
          }
          else {
            // Scalar parameters take the posted string as their new default value.
            if (pvValue.getValue() != null) {
              pdSelected.setDefaultValue(pvValue.getValue());
            }
          }
        }
      } 
    }     
  }
  
  /**
   * Applies the first record's field values to the field definitions with matching names, ignoring
   * case. For example, a field value region=West sets the default of the field definition named
   * Region. Later records, null values and names with no definition are ignored, and an empty
   * record array changes nothing.
   */
  private void updateFieldDefinition (FieldDefinition pdField[], Record pvValue[]) {
    if (pvValue.length > 0) {
      FieldValue fvSelected[] = pvValue[0].getFieldValue();
      for (int i = 0; i < fvSelected.length; i++) {
        FieldValue fvTmp = fvSelected[i];
        if (fvTmp.getValue() != null) {
          for (int j = 0; j < pdField.length; j++) {
            FieldDefinition fdDefinition = pdField[j];
            if (fdDefinition.getName().equalsIgnoreCase(fvTmp.getName())) {
              fdDefinition.setDefaultValue(fvTmp.getValue());
              break;
            }
          }
        }
      }    
    }
  }
  
  /**
   * Linear search that returns the first entry whose name equals sName ignoring case, or null when
   * none match; later duplicates are never reached.
   */
  private ParameterValue getParameterValue (String sName, LinkedList values) {
    ParameterValue value;
    for (ListIterator li = values.listIterator(); li.hasNext(); ) {
      value = (ParameterValue)li.next();
      if (value.getName().equalsIgnoreCase(sName)) {
        return value;
      }
    }
    return null;
  }
  
  /**
   * Builds the export request from definitions posted directly with the request, one
   * ParameterDefinition per entry in the name array.
   */
  @Override
  protected final HttpResponse submitRequest (HttpServletRequest req, DefaultParamHandler ph,
      UserMap um)
  throws javax.servlet.ServletException {
    
    Document dDoc = createDocument();
    
    Element eSOAPoperation = createRootElement(dDoc, "ExportParameterDefinitionsToFile");
    Element eChild = null;
    int nSelectValueList = 0;
    
    eChild = createChildElement(dDoc, eSOAPoperation, "ParameterList");
    // These arrays are parallel: entry i of each belongs to name i, so every array must be at
    // least as long as the name array for the loop below to index them.
    String sName[] = ph.getParameterValues("name");
    String sType[] = ph.getParameterValues("type");
    String sDisplayName[] = ph.getParameterValues("displayname");
    String sGroup[] = ph.getParameterValues("group");
    String sDefaultValue[] = ph.getParameterValues("defaultvalue");
    String sIsRequired[] = ph.getParameterValues("isrequired");
    String sIsHidden[] = ph.getParameterValues("ishidden");
    String sIsPassword[] = ph.getParameterValues("ispassword");
    String sIsAdHoc[] = ph.getParameterValues("isadhoc");
    String sColumnName[] = ph.getParameterValues("columnname");
    String sColumnType[] = ph.getParameterValues("columntype");
    String sSelectValueList[] = ph.getParameterValues("selectvaluelist");
    String sControlType[] = ph.getParameterValues("controltype");
    for (int i = 0; i < sName.length; i++) {
      Element eParam = createChildElement(dDoc, eChild, "ParameterDefinition");
      nSelectValueList++;

      createChildElement(dDoc, eParam, "Name", sName[i]);
      createChildElement(dDoc, eParam, "DataType", sType[i]);
      createChildElement(dDoc, eParam, "DisplayName", sDisplayName[i]);
      createChildElement(dDoc, eParam, "Group", sGroup[i]);
      createChildElement(dDoc, eParam, "DefaultValue", sDefaultValue[i]);
      // Each flag string is converted through StaticFuncs.getBoolean with false as the fallback
      // passed in, and written back as true or false.
      createChildElement(dDoc, eParam, "IsRequired",   String.valueOf(StaticFuncs.getBoolean(sIsRequired[i], false)));
      createChildElement(dDoc, eParam, "IsHidden",     String.valueOf(StaticFuncs.getBoolean(sIsHidden[i], false)));
      createChildElement(dDoc, eParam, "IsPassword",   String.valueOf(StaticFuncs.getBoolean(sIsPassword[i], false)));
      createChildElement(dDoc, eParam, "IsAdHoc",      String.valueOf(StaticFuncs.getBoolean(sIsAdHoc[i], false)));

      createChildElement(dDoc, eParam, "ColumnName", sColumnName[i]);
      createChildElement(dDoc, eParam, "ColumnType", sColumnType[i]);

      // the select values are sent as list_<name>_<index>
      int nListBoxSize = Integer.parseInt(sSelectValueList[i]);
      // selectvaluelist holds, for each parameter, how many list values were posted; a count of
      // zero or less writes no SelectValueList.
      if (nListBoxSize > 0) {
        Element eSelect = createChildElement(dDoc, eParam, "SelectValueList");
        Element eForElement = null;
        for (int j = 0; j < nListBoxSize; j++) {
          // Values are read in index order and reading stops at the first missing one: with name
          // Region, count 3, and only list_Region_0 and list_Region_1 posted, two String elements
          // are written.
          String sListValue = ph.getParameter("list_" + sName[i] + "_" + j);
          if (sListValue == null) {
            break;
          }
          eForElement = createChildElement(dDoc, eSelect, "String", sListValue);
        }
      }

      // Unlike the server path, ColumnType and ControlType are written on every definition here,
      // taking whatever the request holds.
      createChildElement(dDoc, eParam, "ControlType", sControlType[i]);
      
    }
    
    // submit request 
    return createSoapHeaderAndSubmit(dDoc, um, ph);
  }
}
