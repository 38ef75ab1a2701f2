package com.obvivio.reportcast.tags.filesfolders;

import com.obvivio.activeportal.beans.TableParameterListBean;
import com.obvivio.reportcast.dstruct.ErrorObject;
import com.obvivio.reportcast.dstruct.Parameter;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.schemas.ArrayOfFieldDefinition;
import com.obvivio.schemas.ArrayOfNameValuePair;
import com.obvivio.schemas.ArrayOfRecord;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.DataType;
import com.obvivio.schemas.FieldDefinition;
import com.obvivio.schemas.FieldDefinitionFieldControlType;
import com.obvivio.schemas.FieldValue;
import com.obvivio.schemas.NameValuePair;
import com.obvivio.schemas.ParameterDefinition;
import com.obvivio.schemas.Record;
import com.obvivio.schemas.ScalarDataType;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * JSP tag that requests the report parameters for one executable, by job id, file id or file name,
 * and turns the SAX reply into Parameter objects in llParameters, with table parameters also
 * described as ParameterDefinition entries in the session table bean.
 */
public class GetExecutableParametersTag extends OutermostTag {

    // Used for faking out array type issues...
    public static final String[] emptyStringArray = new String[0];
    /**
     * Passed to toArray so the result has the right element type; an empty list never reaches that
     * call, because the callers first check that size is greater than zero.
     */
    public static final NameValuePair[] emptyNameValuePair = new NameValuePair[0];

    private transient String sExecName = null;
    private transient String sJobId = null;
    private transient String sReportFileId = null;

    private transient Vector<String> selectValueList = new Vector<String>();
    private transient Vector<NameValuePair> selectNameValueList = new Vector<NameValuePair>();

    private transient boolean bProcessingStructure = false;

    private transient boolean bProcessingNameValuePair = false;

    /**
     * Parser state: -1 means outside any table, otherwise one of the PROCESSING_ constants. It is
     * reset to -1 at the end of every top-level ParameterDefinition.
     */
    private transient int processing = -1;
    private static transient int PROCESSING_TABLE = 0;
    private static transient int PROCESSING_RECORD_DEFINITION = 1;
    private static transient int PROCESSING_DEFAULT_TABLE = 2;

    private transient ParameterDefinition currentTable = null;
  private transient FieldValue currentFieldValue = null;
  private transient NameValuePair currentNameValuePair = null;
  
    private transient LinkedList<Record> llTableRows = new LinkedList<Record>();
    private transient LinkedList llCurrentRecord = new LinkedList();
  private transient Parameter currentTableParameter = null;
    private transient TableParameterListBean tableBean = null;
  
  private transient String groupName = null;
  private transient LinkedList<String> llStructureNames = new LinkedList<String>();
  
  /**
   * When true, the session table bean is neither fetched nor cleared nor filled, so any tables
   * already held there are kept.
   */
  private transient boolean bMaintainCurrentTable = false;
  
    public GetExecutableParametersTag() {
      super();
    }

  public final void setExecutableName(String sExecName) {
    this.sExecName = sExecName;
  }

  public final void setJobID(String sJobId) {
    this.sJobId = sJobId;
  }

  public final void setExecutableFileID(String sReportFileId) {
    this.sReportFileId = sReportFileId;
  }

  public int doStartTag() throws JspException {
    // Used for table stuff...
    this.bMaintainCurrentTable = StaticFuncs.getMaintainCurrentTableParameters(pageContext.getSession());
    // The bean is cleared so that its tables describe only the executable requested by this tag.
    if (bMaintainCurrentTable == false) {
      tableBean = (TableParameterListBean)pageContext.getSession().getAttribute("com.obvivio.beans.parameters.table.list");
      if (tableBean == null)
      {
        tableBean = new TableParameterListBean();
        pageContext.getSession().setAttribute("com.obvivio.beans.parameters.table.list", tableBean);
      }
      tableBean.clearTables();
    }

    // Tag instances can be pooled and reused, so every per-request collection is renewed here
    // before the body is parsed.
    this.llTableRows = new LinkedList<Record>();
    this.llCurrentRecord = new LinkedList();
    this.llStructureNames = new LinkedList<String>();
    this.llParameters = new LinkedList();
    this.currentTableParameter = null;
    this.groupName = null;
    
    StaticFuncs.setAttribute(pageContext, this.getId(), this);
    return EVAL_BODY_BUFFERED;
  }

  public int doEndTag() throws JspException {
    // If they didn't specify a file type, go out and get the file type
    try {
      // A failure to find the file type is recorded as an error, but the request is still sent.
      setFileType(StaticFuncs.checkAndGetFileType(getFileType(), sExecName, sReportFileId, getServerURL(), getVolume(), getAuthID(), getLocale(),
                                                  (HttpServletRequest)pageContext.getRequest()));
    }
    catch (Exception e) {
      ErrorObject errObj = new ErrorObject();
      errObj.setClientException(e);
      setErrorObject(errObj);
      if (pageContext != null) {
        StaticFuncs.setAttribute(pageContext, "errorGetExecutableParameters", errObj);
      }
    }

    constructElements();
    StaticFuncs.setAttribute(pageContext, this.getId(), this);

    debugXML();
    HttpResponse resp = submitRequest();
    if (didFaultOccur()) {
      if (pageContext != null) {
        StaticFuncs.setAttribute(pageContext, "errorGetExecutableParameters", this.getErrorObject());
      }
      return EVAL_PAGE;
    }

    if (resp == null) {
      return EVAL_PAGE;
    }

    processResponse(resp);
    // recordCount is the number of parameters collected, including fields of structures, which are
    // added one by one.
    if (llParameters != null) StaticFuncs.setAttribute(pageContext, "recordCount", new Integer(llParameters.size()));

    if (didFaultOccur()) {
      StaticFuncs.setAttribute(pageContext, "errorGetExecutableParameters", this.getErrorObject());
      return EVAL_PAGE;
    }

    StaticFuncs.setAttribute(pageContext, this.getId(), this);
    return EVAL_PAGE;
  }

    protected final void constructElements() {
    createRootElementForTag("GetReportParameters");
    // Only one identifier is sent. The job id wins over the file id, and the file id over the
    // name. A blank job id or name is skipped, but an empty file id is still sent.
    if (sJobId != null && sJobId.trim().length() != 0) {
      setElementBody(createChildElement(this.elem, "JobId"), this.sJobId);
    }
    else if (sReportFileId != null) {
      setElementBody(createChildElement(this.elem, "ReportFileId"), this.sReportFileId);
    }
    else if (sExecName != null && sExecName.trim().length() != 0) {
      setElementBody(createChildElement(this.elem, "ReportFileName"), this.sExecName);
    }
  }

  /**
   * Filled while the reply is parsed. It holds top-level parameters in document order and
   * structure fields at their end elements.
   */
  private transient LinkedList<Parameter> llParameters = new LinkedList<Parameter>();

  private transient Parameter p = null;
  private transient boolean bPopulate = false;
  private transient String sLastProperty = null;
  
  public final Parameter[] getParameterObjects() {
    ListIterator<Parameter> li = this.llParameters.listIterator(0);
    Parameter[] objects = new Parameter[this.llParameters.size()];
    int i = 0;
    while (li.hasNext()) {
      objects[i++] = li.next();
    }
    return objects;
  }
  
  public final String[] getParameterGroups() {
    ListIterator<Parameter> li = this.llParameters.listIterator(0);
    // Group names are added to the new vector so that there are no duplicates
    Vector<String> vParamGroups = new Vector<String>(this.llParameters.size()); 
    while (li.hasNext()) {
      Parameter param = li.next();
      if (!vParamGroups.contains(param.getGroup())) {
        vParamGroups.addElement(param.getGroup());
      }
    }
    String[] paramGroups = new String[vParamGroups.size()]; 
    for (int i = 0; i < paramGroups.length; i++) {
      paramGroups[i] = vParamGroups.elementAt(i);
    }
    return paramGroups;
  }
  
  public Vector getUngroupedParameters() {
    ListIterator<Parameter> li = this.llParameters.listIterator(0);
    Vector<Parameter> vParameters = new Vector<Parameter>(this.llParameters.size());
    while (li.hasNext()) {
      Parameter param = li.next();
      String paramGroup = param.getGroup();
      // Need to add the parameter to the vector that is returned if the group is null or an empty string
      if (paramGroup == null || paramGroup.trim().length() == 0) {
        vParameters.addElement(param);
      }
    }
    return vParameters;
  }
  
  public Hashtable getGroupedParameters() {
    ListIterator<Parameter> li = this.llParameters.listIterator(0);
    Hashtable<String, Vector<Parameter>> htParameters = new Hashtable<String, Vector<Parameter>>(this.llParameters.size());
    while (li.hasNext()) {
      Parameter param = li.next();
      String paramGroup = param.getGroup();
      // if the parameter's group is not null or an empty string, add it to the Hashtable in the correct group
      // grouping in a hashtable is done so that we have ready access to all of the parameters for a group
      // based on the group key. Since there can be any number of parameters associated with each group, each
      // value is a Vector of parameters
      if (paramGroup != null && paramGroup.trim().length() != 0) {
        // if the Hashtable already contains a Vector of parameters for this group, simply add
        // the current parameter to that Vector
        if (htParameters.containsKey(paramGroup)) {
          Vector<Parameter> vGroup = htParameters.get(paramGroup);
          vGroup.addElement(param);
        }
        // otherwise, create a new Vector of parameters for this group and store in the Hashtable
        else {
          // The capacity is only a size hint; it does not limit how many parameters a group can
          // hold.
          Vector<Parameter> vGroup = new Vector<Parameter>(this.llParameters.size());
          vGroup.addElement(param);
          htParameters.put(paramGroup, vGroup);
        }
      } 
    }
    return htParameters;
  }

    /**
     * startBodyElement
     * Handles the start of SAX elements... If we are retrieving a "ParameterDefinition" then we want to create a "Parameter" object for storing
     * its information in. We then push this object onto the linkedlist for access later.
     * 
     * setProperty on Parameter is then used to store the value for a parameter
     * 
     * @param String
     *          namespace
     * @param String
     *          localName
     * @param String
     *          qName
     * @param Attributes
     *          attributes
     * @exception SAXException
     * @see com.obvivio.reportcast.tags.common.OutermostTag#startBodyElement(String, String, String, Attributes)
     * @see com.obvivio.reportcast.tags.common.OutermostTag#endBodyElement(String, String, String)
     */
    public void startBodyElement(String namespace, String localName, String qName, Attributes attributes) throws SAXException {
    // Element names are matched without regard to case here, but the DataType, Structure and
    // String checks in bodyCharacters are case-sensitive.
    if (localName.equalsIgnoreCase("ParameterDefinition")) {
            this.p = new Parameter();
      this.p.setTimeZone(getTimeZone());
            this.p.setLocale(this.getLocale());
      this.bPopulate = true;

      this.selectValueList.clear();
      this.selectNameValueList.clear();
        }
    else if (processing == PROCESSING_TABLE && "RecordDefinition".equalsIgnoreCase(localName)) {
      processing = PROCESSING_RECORD_DEFINITION;
      this.currentTableParameter = this.p;
      
      this.llCurrentRecord.clear();
    }
    else if ("DefaultTableValues".equalsIgnoreCase(localName)) {
      // Default rows are read into FieldValue objects, not into p, so the copying of text into p
      // stops until DefaultTableValues ends.
      this.bPopulate = false;
      this.processing = PROCESSING_DEFAULT_TABLE;
      this.llTableRows.clear();
      this.llCurrentRecord.clear();
    }
    else if ("SelectNameValueList".equalsIgnoreCase(localName)) {
      this.bProcessingNameValuePair = true;
      this.selectNameValueList.clear();
    }
    else if (bProcessingNameValuePair && "NameValuePair".equalsIgnoreCase(localName)) {
      currentNameValuePair = new NameValuePair();
    }
    else if (this.processing == PROCESSING_DEFAULT_TABLE && "FieldValue".equalsIgnoreCase(localName)) {
      this.currentFieldValue = new FieldValue();
    }
    else if ((processing == PROCESSING_RECORD_DEFINITION || this.bProcessingStructure) && "FieldDefinition".equalsIgnoreCase(localName)) {
      // A field of a structure or of a table record becomes its own Parameter. Its group is the
      // structure name, so structure fields can later be found by group.
      this.p = new Parameter();
      this.p.setTimeZone(getTimeZone());
      this.p.setLocale(getLocale());
      
      this.bPopulate = true;
      this.selectValueList.clear();
      this.selectNameValueList.clear();
      
      // Since we will be putting these in a table, we need to set the group to the name
            // of the structure.
      p.setProperty("group", this.groupName);
    }
    // The qualified name of the last element opened decides where the next text goes, so the text
    // of a parent element after a child ends is treated as belonging to that child.
    this.sLastProperty = qName;
  }

    /**
     * bodyCharacters
     * If the we are NOT on the start of an element, we assume we are getting the value of one and we call "setProperty" to store that value in the Parameter
     * object
     * 
     * @param char[]
     *          ch
     * @param int
     *          start
     * @param int
     *          length
     * @exception SAXException
     * @see com.obvivio.reportcast.tags.common.OutermostTag#bodyCharacters(char[], int, int)
     */
    public void bodyCharacters(char ch[], int startPos, int length) throws SAXException {
    // SAX may split an element's text over several calls. Each call here overwrites the value
    // rather than adding to it.
    String sValue = new String(ch, startPos, length);

        // If this is a "String" element, it is a select-value in the list
        if ("String".equals(this.sLastProperty)) {
      this.selectValueList.add(sValue);
    }
    // Structure stuff handling
    else if ("DataType".equals(this.sLastProperty) && "Structure".equals(sValue)) {
      // The fields that follow belong to this structure
      this.bProcessingStructure = true;
      
      // Set the group name to the current Parameter name
      this.groupName = p.getName();

      // Don't populate the object until the definitions for this structure
      // are over
      this.bPopulate = false;      
    }
    // Processing for the "SelectNameValueList"
    else if (this.bProcessingNameValuePair && "Name".equalsIgnoreCase(this.sLastProperty)) {
        this.currentNameValuePair.setName(sValue);
    }
    else if (this.bProcessingNameValuePair && "Value".equalsIgnoreCase(this.sLastProperty)) {
        this.currentNameValuePair.setValue(sValue);
        }
    else {
        // If we are populating a parameter, set the appropriate field's value
      if (this.processing == PROCESSING_TABLE) {
        this.p.setProperty(this.sLastProperty, sValue);
      }
      else if (this.processing == PROCESSING_DEFAULT_TABLE) {
        if ("Name".equalsIgnoreCase(this.sLastProperty)) {
          this.currentFieldValue.setName(sValue);
        }
        else if ("Value".equalsIgnoreCase(this.sLastProperty)) {
          this.currentFieldValue.setValue(sValue);
        }
      }
      else if (bPopulate) {
        this.p.setProperty(sLastProperty, sValue);
      }
      
      // If this is a new Table, set the flag which is checked on the tag's End element.
      if ("DataType".equals(this.sLastProperty) && "Table".equals(sValue)) {
        this.processing = PROCESSING_TABLE;
        this.currentTable = new ParameterDefinition();
        this.llCurrentRecord.clear();
      }      
    }
        
  }

    /**
     * <p>
     * endBodyElement
     * </p>
     * If we are getting the end element for a "ParameterDefinition" we push those parameters onto a LinkedList.
     * 
     * @param String
     *          namespace
     * @param String
     *          localName
     * @param String
     *          qName
     * @exception SAXException
     */
    public void endBodyElement(String namespace, String localName, String qName) throws SAXException {
        if (localName.equalsIgnoreCase("ParameterDefinition")) {
      // If we aren't in a structure, save off this parameter into the main vector        
      if (!this.bProcessingStructure) {
        // the select-values for our current Parameter
                if (this.selectValueList.size() > 0) {
          String[] vals = this.selectValueList.toArray(emptyStringArray);
                    this.p.setSelectValueList(vals);
                } else if (this.selectNameValueList.size() > 0) {
                    NameValuePair[] vals = this.selectNameValueList.toArray(emptyNameValuePair);
                    this.p.setSelectNameValueList(vals);
                }

        this.bPopulate = false;
                this.llParameters.add(this.p);

        this.sLastProperty = null;
        
        if (this.processing == PROCESSING_TABLE) {
          // Describe the table parameter for the table bean
          this.currentTable.setName(this.p.getName());
          this.currentTable.setDisplayName(this.p.getDisplayName());
          this.currentTable.setDataType(DataType.Table);
          this.currentTable.setDefaultValue("");
          
          String execIdName = null;
          // The id saved in the bean prefers the file id over the job id. This is the reverse of
          // the order used in constructElements.
          if (sReportFileId != null)
          {
            execIdName = sReportFileId;
          }
          else if (sJobId != null)
          {
            execIdName = sJobId;
          }
          else if (sExecName != null)
          {
            execIdName = sExecName;
          }
          
          // A table is still added to llParameters even when the bean is not updated.
          if (bMaintainCurrentTable == false && tableBean != null) {
            // Set the tables information in the tablebean
            this.tableBean.setExecutableID(execIdName);
            this.tableBean.addTable(this.currentTable);
          }
          this.currentTable = null;
        }
      }
      else {
        this.llStructureNames.add(this.groupName);
      }
      // Main processing is over, unset the flag
      this.bProcessingStructure = false;
      this.processing = -1;
        }
    else if (this.processing == PROCESSING_RECORD_DEFINITION && "RecordDefinition".equalsIgnoreCase(localName)) {
      this.processing = PROCESSING_TABLE;
      this.p = this.currentTableParameter;
    
      ArrayOfFieldDefinition aoFieldDefinition = new ArrayOfFieldDefinition();
      FieldDefinition[] fieldDefinitions = new FieldDefinition[this.llCurrentRecord.size()];
      Iterator i = this.llCurrentRecord.iterator();
      int idx = 0;
      while (i.hasNext()) {
        fieldDefinitions[idx++] = (FieldDefinition)i.next();
      }
      aoFieldDefinition.setFieldDefinition(fieldDefinitions);
      this.currentTable.setRecordDefinition(aoFieldDefinition);
    }
    // End of a field inside a table's record definition or a structure
    else if ((this.processing == PROCESSING_RECORD_DEFINITION || this.bProcessingStructure) && "FieldDefinition".equalsIgnoreCase(localName)) {
      // the select-values for our current Parameter
                if (this.selectValueList.size() > 0) {
          String[] vals = this.selectValueList.toArray(emptyStringArray);
                    this.p.setSelectValueList(vals);
                }
        else if (this.selectNameValueList.size() > 0)
        {
            NameValuePair[] vals = this.selectNameValueList.toArray(emptyNameValuePair);
            this.p.setSelectNameValueList(vals);
        }
        
            this.bPopulate = false;
                
      // Record and structure fields are never treated as passwords or ad hoc parameters.
      p.setProperty("ispassword", "false");
      p.setProperty("isadhoc", "false");
                
      if (processing == PROCESSING_RECORD_DEFINITION) {
        FieldDefinition fd = new FieldDefinition();
        fd.setName(p.getName());
        
        if (p.getControlType() != null && p.getControlType().trim().length() > 0) {
          // fromString is given the raw control type and data type text, so values the schema does
          // not know can fail here.
          fd.setFieldControlType(FieldDefinitionFieldControlType.fromString(p.getControlType()));
        }
        if (p.getDataType() != null && p.getDataType().trim().length() > 0) {
          fd.setDataType(ScalarDataType.fromString(p.getDataType()));
        }
        fd.setDefaultValue(p.getDefaultValue());
        fd.setDisplayName(p.getDisplayName());
        fd.setIsHidden(new Boolean(p.getIsHidden()));
        fd.setIsRequired(new Boolean(p.getIsRequired()));
        if (p.getSelectNameValueList() != null) {
          ArrayOfNameValuePair aoNameValuePair = new ArrayOfNameValuePair();
          aoNameValuePair.setNameValuePair(p.getSelectNameValueList());
          fd.setSelectNameValueList(aoNameValuePair);
        }
        else if (p.getSelectValueList() != null) {
          ArrayOfString aos = new ArrayOfString();
          aos.setString(p.getSelectValueList());
          fd.setSelectValueList(aos);
        }
        this.llCurrentRecord.add(fd);
      }
      else {
        // A structure field joins the main list at once, which lets a later DefaultTableValues for
        // the structure find it by group and name.
        this.llParameters.add(p);
      }
      
            
      // Clear the select-value list for our next iteration
      this.selectValueList.clear();
      this.selectNameValueList.clear();
      
        this.sLastProperty = null;
    }
    else if ((this.processing == PROCESSING_DEFAULT_TABLE) && "FieldValue".equalsIgnoreCase(localName)) {
      // An empty value element gives a null value, which is stored as "" so every field in a
      // record has a value.
      if (this.currentFieldValue.getValue() == null) this.currentFieldValue.setValue("");

      this.llCurrentRecord.add(this.currentFieldValue);
    }
    else if (this.bProcessingNameValuePair && "NameValuePair".equalsIgnoreCase(localName)) {
      // A pair missing either its name or its value is dropped.
      if (this.currentNameValuePair.getName() != null && this.currentNameValuePair.getValue() != null)
            this.selectNameValueList.add(this.currentNameValuePair);
    }
    else if (this.bProcessingNameValuePair && "SelectNameValueList".equalsIgnoreCase(localName)) {
      this.bProcessingNameValuePair = false;
    }
      else if ((this.processing == PROCESSING_DEFAULT_TABLE) && "Record".equalsIgnoreCase(localName) && this.llCurrentRecord.size() > 0) {
      Record aRecord = new Record();
      FieldValue[] fieldValues = new FieldValue[this.llCurrentRecord.size()];
      int idx = 0;
      Iterator i = this.llCurrentRecord.iterator();
      while (i.hasNext()) {
        fieldValues[idx++] = (FieldValue)i.next();
      }
      aRecord.setFieldValue(fieldValues);
      this.llTableRows.add(aRecord);
      this.llCurrentRecord.clear();
    }
    else if ((this.processing == PROCESSING_DEFAULT_TABLE) && "DefaultTableValues".equalsIgnoreCase(localName)) {
      // Information is over, we can populate a parameter
      this.bPopulate = true;

      if (bProcessingStructure) {
        // If a structure is being processed, this means that there is a "DefaultTableValues"
        // element right at the beginning the structure definition and is containing the actual
        // default values for the structure's fields. The code below then iterates through these
        // fields and sets the 'Default Value' on the appropriate parameter in the parameters' list.
        if (this.llTableRows.size() > 0) {
          // Only the first row is used as the defaults for the structure's fields. Empty values
          // leave the existing default unchanged.
          Record aRecord = this.llTableRows.get(0);
          FieldValue[] fieldValues = aRecord.getFieldValue();
          end:
          for (int j = 0; j < fieldValues.length; j++) {
            if (fieldValues[j].getValue() != null && fieldValues[j].getValue().length() > 0) {
              Iterator k = this.llParameters.iterator();
              while (k.hasNext()) {
                Parameter param = (Parameter)k.next();
                                if ((param.getGroup() != null && param.getGroup().equals(this.groupName)) && (param.getName().equals(
                fieldValues[j].getName()))) {
                  param.setProperty("defaultvalue", fieldValues[j].getValue());
                  // Moves on to the next field value once the first matching parameter is found.
                  continue end;
                }
              }
            }
          }
        }
      }
      else {
        // If this is NOT a structure being processed, it just means that there is a Table
        // parameter present in the parameters list
        this.processing = PROCESSING_TABLE;
        if (this.llTableRows.size() > 0) {
          ArrayOfRecord aoRecord = new ArrayOfRecord();
          Record[] records = new Record[this.llTableRows.size()];
          int recordIndex = 0;
          Iterator i = this.llTableRows.iterator();
          while (i.hasNext()) {
            records[recordIndex++] = (Record)i.next();
          }
          aoRecord.setRecord(records);
          this.currentTable.setDefaultTableValues(aoRecord);
        }
      }
    }
  }

    public final LinkedList getParameters() {
        return this.llParameters;
    }

    public final boolean anyObjects() {
        return !this.llParameters.isEmpty();
    }

  public void release() 
  {
    super.release();
    this.sExecName = null;
    this.sJobId = null;
    this.sReportFileId = null;
    this.p = null;
    this.bPopulate = false;
    this.sLastProperty = null;
    this.llCurrentRecord = new LinkedList();
    this.llTableRows = new LinkedList<Record>();
    this.bProcessingStructure = false;
    this.currentTable = null;
  }
  
  public void endBody() 
  {
    super.endBody();
    // The structure names are kept in the session so that other pages can see which groups came
    // from structures.
    StaticFuncs.setAttribute(pageContext.getSession(), "com.obvivio.datatype.structure.structurenames", this.llStructureNames);
  }
  
  public LinkedList getStructureNames()
  {
    return this.llStructureNames;
  }
  
}
