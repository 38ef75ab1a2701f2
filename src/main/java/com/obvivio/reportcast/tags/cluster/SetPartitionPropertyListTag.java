package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This is to specify the Partition where the Requested Server can put Temp Files and
 * Volumes
 * The behavior is
 * Add the Partition to the Partition List
 * If the Partition already exists, its Path is modified
 * Works for both, adding and modifying Partition properties
 * 
 */
public class SetPartitionPropertyListTag extends OutermostTag {

    private transient String  sServerName                = null;
    private transient String  sPartitionName             = null;
    private transient String  sPartitionPath             = null;
    private transient boolean bServerFileSystemSettingExist = false;
    private transient String  sCurKey                    = null;
    private transient boolean bProcessingPartition       = false;
    private transient boolean bStartProcessing           = false;
    private transient boolean bProcessingAttributes      = false;
    private transient boolean bStartName                 = false;

    /**
     * Mandatory. Name of the Requested Server
     * @param sServerName
     */
    public final void setServerName(String sServerName) { this.sServerName = sServerName; }

    /**
     * Mandatory. Name of the Partition
     * @param sPartitionName
     */
    public final void setPartitionName(String sPartitionName) { this.sPartitionName = sPartitionName; }

    /**
     * Path of the Partition
     * Path is Optional while Adding the Partition and Mandatory while
     * modifying the Partition properties
     * @param sPartitionPath
     */
    public final void setPartitionPath(String sPartitionPath) { this.sPartitionPath = sPartitionPath; }
    
    /**
     * No validation is done here
     *
     * @throws javax.servlet.jsp.JspException
     * @return
     */
    @Override
    public int doStartTag() throws JspException {
        return SKIP_BODY;
    }

    /**
     * Submits the Request and reads the Response.
     * Sets it in the pageScope for validations and future reference
     *
     * @throws javax.servlet.jsp.JspException
     * @return
     */
    @Override
    public int doEndTag() throws JspException {
        // The existing partitions are fetched first, because the parse callbacks decide between
        // modifying and adding.
        this.bServerFileSystemSettingExist = false;
        constructDOMToFetchMountedPartitions();
        HttpResponse oResponse = submitRequest();
        if(oResponse == null) return EVAL_PAGE;
        processResponse(oResponse);
        // A fault here is recorded but does not stop the tag; it carries on to the add or modify
        // step.
        if(didFaultOccur()) {
            pageContext.setAttribute("errorSetPartitionPropertyList", eo);
        }

        // An existing partition is modified only when a non-blank path is given; otherwise nothing
        // more is sent.
        if(bServerFileSystemSettingExist) {
            if(sPartitionPath != null && sPartitionPath.trim().length() > 0) {
                constructElements();
                oResponse = submitRequest();
                if(oResponse == null) return EVAL_PAGE;
                processResponse(oResponse);
                if(didFaultOccur())
                    pageContext.setAttribute("errorSetPartitionPropertyList", eo);
            }
        } else {
            // A partition that is not found is added, even when the path is null.
            constructDOMToAdd();
            oResponse = submitRequest();
            if(oResponse == null) return EVAL_PAGE;
            processResponse(oResponse);
            if(didFaultOccur())
                pageContext.setAttribute("errorSetPartitionPropertyList", eo);
        }

        return EVAL_PAGE;
    }

    /**
     * Overwritten _constructElements_ method from its super class
     * @throws javax.servlet.jsp.JspException
     */
    @Override
    protected void constructElements() throws JspException {
        createRootElementForTag("SetConfigurationAttributes");

        Element oDomain = createChildElement(elem, "Domain");
        Element oFileType = createChildElement(oDomain, "Type");
        setElementBody(oFileType, "Server");

        Element oFileName = createChildElement(oDomain, "Name");
        setElementBody(oFileName, sServerName);

        Element oObject = createChildElement(elem, "Object");
        Element oObjType = createChildElement(oObject, "Type");
        setElementBody(oObjType, "ServerFileSystemSetting");

        Element oObjName = createChildElement(oObject, "Name");
        setElementBody(oObjName, sPartitionName);

        // Now Attributes information
        Element oAttrs = createChildElement(elem, "Attributes");
        Element oAttr = createChildElement(oAttrs, "Attribute");
        Element oName  = createChildElement(oAttr, "Name");
        setElementBody(oName, "Path");
        Element oValue = createChildElement(oAttr, "Value");
        setElementBody(oValue, sPartitionPath);
    }

    /**
     * Constructs the Buffer to add a Partition
     */
    private void constructDOMToAdd() {
        createRootElementForTag("AddConfigurationObject");

        Element oDomain = createChildElement(elem, "Domain");
        Element oFileType = createChildElement(oDomain, "Type");
        setElementBody(oFileType, "Server");

        Element oFileName = createChildElement(oDomain, "Name");
        setElementBody(oFileName, sServerName);

        Element oParentObject = createChildElement(elem, "ParentObject");
        Element oType = createChildElement(oParentObject, "Type");
        setElementBody(oType, "ServerFileSystemSettings");

        Element oNewObject = createChildElement(elem, "NewObject");
        Element oNewObjType = createChildElement(oNewObject, "Type");
        setElementBody(oNewObjType, "ServerFileSystemSetting");
        Element oNewObjName = createChildElement(oNewObject, "Name");
        setElementBody(oNewObjName, sPartitionName);

        // Now Attributes information
        Element oAttrs = createChildElement(elem, "Attributes");
        Element oAttr = createChildElement(oAttrs, "Attribute");
        Element oName  = createChildElement(oAttr, "Name");
        setElementBody(oName, "Path");
        Element oValue = createChildElement(oAttr, "Value");
        setElementBody(oValue, sPartitionPath);
    }

    /**
     * Constructs the buffer to Fetch All of the Partitions on the Server
     * @throws javax.servlet.jsp.JspException
     */
    private void constructDOMToFetchMountedPartitions() throws JspException {
        createRootElementForTag("GetConfigurationObject");

        Element oDomain = createChildElement(elem, "Domain");
        Element oFileType = createChildElement(oDomain, "Type");
        setElementBody(oFileType, "Server");
        Element oFileName = createChildElement(oDomain, "Name");
        setElementBody(oFileName, sServerName);

        Element oObject = createChildElement(elem, "Object");
        Element oObjType = createChildElement(oObject, "Type");
        setElementBody(oObjType, "ServerFileSystemSettings");
    }

    /**
     * Overwritten _startBodyElement_ method from its super class
     * @param sNamespace
     * @param sName
     * @param sQName
     * @param oAttrs
     * @throws org.xml.sax.SAXException
     */
    @Override
    public void startBodyElement(String sNamespace, String sName, String sQName, Attributes oAttrs) throws SAXException {
        String tmpName = sName.toLowerCase();
        this.sCurKey = tmpName;

        // Flags nest: SubObjects, then ConfigObject, then the partition's own Name outside
        // Attributes; only that Name turns on bStartName.
        if(tmpName.equalsIgnoreCase("SubObjects")) {
            this.bStartProcessing = true;
        } else if(this.bStartProcessing && tmpName.equalsIgnoreCase("ConfigObject")) {
            this.bProcessingPartition = true;
        } else if(this.bStartProcessing && this.bProcessingPartition && tmpName.equalsIgnoreCase("Attributes")){
            this.bProcessingAttributes = true;
        } else if(this.bStartProcessing && this.bProcessingPartition && 
                  !this.bProcessingAttributes && tmpName.equalsIgnoreCase("Name")) {
            this.bStartName = true;
        }
    }

    /**
     * Overwritten _endBodyElement_ method from its super class
     * @param sNamespace
     * @param sName
     * @param sQName
     * @throws org.xml.sax.SAXException
     */
    @Override
    public void endBodyElement(String sNamespace, String sName, String sQName) throws SAXException {
        String tmpName = sName.toLowerCase();
        if(tmpName.equalsIgnoreCase("SubObjects")) {
            this.bStartProcessing = false;
        } else if(this.bStartProcessing && tmpName.equalsIgnoreCase("ConfigObject")) {
            this.bProcessingPartition = false;
        } else if(this.bStartProcessing && this.bProcessingPartition && tmpName.equalsIgnoreCase("Attributes")) {
            this.bProcessingAttributes = false;
        } else if(this.bStartProcessing && this.bProcessingPartition && 
                  !this.bProcessingAttributes && tmpName.equalsIgnoreCase("Name")) {
            this.bStartName = false;
        }
    }

    /**
     * Overwritten _bodyCharacters_ method from its super class
     * @param sChars
     * @param iStart
     * @param iEnd
     * @throws org.xml.sax.SAXException
     */
    @Override
    public void bodyCharacters(char[] sChars, int iStart, int iEnd) throws SAXException {
        // The third argument is a length, used from iStart.
        String sValue = new String(sChars, iStart, iEnd);
        // Partition names match ignoring case; an unset partition name here would throw.
        if(this.bStartName && sPartitionName.equalsIgnoreCase(sValue)) 
            this.bServerFileSystemSettingExist = true;
    }

    /**
     * Runs the tag with no page context or attributes set.
     */
    public static void main(String[] args) throws Exception {
        SetPartitionPropertyListTag test = new SetPartitionPropertyListTag();
        test.doStartTag();
        test.doEndTag();
    }

    /**
     * Overwritten _release_ method, resets the Tags Default values
     */
    @Override
    public void release() {
        super.release();

        this.sServerName = null;
        this.sPartitionName = null;
        this.sPartitionPath = null;
        this.bServerFileSystemSettingExist = false;
        this.sCurKey = null;
        this.bProcessingPartition = false;
        this.bStartProcessing = false;
        this.bProcessingAttributes = false;
        this.bStartName = false;
    }
}
