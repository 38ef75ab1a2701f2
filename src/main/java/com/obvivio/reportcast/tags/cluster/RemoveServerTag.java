package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.dstruct.Volume;
import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.Vector;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Enables the Removal of a Server from Cluster
 * It takes care of the Primary/Secondary Servers need to change after
 * the Server is removed from the Cluster
 *
 */
public class RemoveServerTag extends OutermostTag {

    private transient String        sName         = null;
    private transient String         sCurKey       = null;
    /**
     * Filled by the SAX callbacks while the volume list response is parsed; reset in doStartTag so
     * each use starts empty.
     */
    private transient LinkedList     llObjects     = new LinkedList();
    private transient Volume         curVolume     = null;
    private transient boolean        bProcessingVolume = false;
    private transient boolean        bSecServerName    = false;
    /**
     * Names of volumes whose primary or secondary server matches the server being removed;
     * duplicates occur if a name appears twice among secondaries.
     */
    private transient Vector         vPrimaryVolumes   = new Vector();
    private transient Vector         vSecondaryVolumes = new Vector();
    private transient String[]       saOrgServerList   = null;

    /**
     * The Server Name which you want to remove from Cluster
     * Mandatory
     * @param sName
     */
    public final void setName(String sName) { this.sName = sName; }


    /**
     * Validates the parameters of the Tag
     * @throws javax.servlet.jsp.JspException
     * @return
     */
    @Override
    public int doStartTag() throws JspException {
        // Cleared per invocation because the parse callbacks and scanLinkedList append to them.
        llObjects = new LinkedList();
        vPrimaryVolumes = new Vector();
        vSecondaryVolumes = new Vector();

        if(this.sName == null || this.sName.length() == 0) {
            ValidateException oException = new ValidateException();
            oException.setTagClass("RemoveServerTag");
            oException.setDescription(
                MessageFormat.format(StaticFuncs.getResources(getClass(), this.getLocale()).getString(13), new Object[] { "Name" })
            );

            throw oException;
        }

        return SKIP_BODY;
    }

    /**
     * It processes the user inputs, submits them to the Server and reads the response
     * It also places the objects in the pageScope
     * @throws javax.servlet.jsp.JspException
     * @return
     */
    @Override
    public int doEndTag() throws JspException {
    
        // This step saves the Volume list, its properties and Primary/Backup Server
        constructDOMToFetchVolumeList();
        // Each submit uses whatever root element was built last, so every construct call must come
        // right before its submit.
        HttpResponse oResponse = submitRequest();
        if(oResponse == null) return EVAL_PAGE;
        processResponse(oResponse);
        // Every step stops at the first fault so later edits are not sent against a partly changed
        // configuration.
        if(didFaultOccur()) {
            pageContext.setAttribute("errorRemoveServer", eo);
            return EVAL_PAGE;
        }

        // Collect the Volumes that use the Server being removed
        scanLinkedList();

        // For those Volumes where Primary Server needs to be removed... Remove it always
        int iSize = vPrimaryVolumes.size();
        // Primary assignments are cleared before secondaries are edited and before the server
        // itself is removed, so no volume still refers to it.
        for (int i=0; i<iSize; i++) {
            String sVolName = (String)vPrimaryVolumes.elementAt(i);
            constructDOMForRemovingPrimaryServer(sVolName);
            oResponse = submitRequest();
            if(oResponse == null) return EVAL_PAGE;
            processResponse(oResponse);
            if(didFaultOccur()) {
                pageContext.setAttribute("errorRemoveServer", eo);
                return EVAL_PAGE;
            }
        }

        // For those volumes where Removing Server is one of the Secodary Servers... Remove it
        int iSizeSV = vSecondaryVolumes.size();
        for (int i=0; i<iSizeSV; i++) {
            String sVolName = (String)vSecondaryVolumes.elementAt(i);

            // Construct And Submit the XML to get the backup Servers
            constructDOMtoFetchServersList(sVolName);
            oResponse = submitRequest();
            if(oResponse == null) return EVAL_PAGE;
            processResponse(oResponse);
            if(didFaultOccur()) {
                pageContext.setAttribute("errorRemoveServer", eo);
                return EVAL_PAGE;
            }

            // Get the Servers List
            saOrgServerList = getOrgSecondaryServers(sVolName);

            // Construct XML to set the ServerList
            constructDOMForSettingServersList(sVolName);
            oResponse = submitRequest();
            if(oResponse == null) return EVAL_PAGE;
            processResponse(oResponse);
            if(didFaultOccur()) {
                pageContext.setAttribute("errorRemoveServer", eo);
                return EVAL_PAGE;
            }

        }

        //Last but not the Least... Construct the XML to remove the Server
        constructElements();
        oResponse = submitRequest();
        if(oResponse == null) return EVAL_PAGE;
        processResponse(oResponse);
        if(didFaultOccur()) {
            pageContext.setAttribute("errorRemoveServer", eo);
            return EVAL_PAGE;
        }

        return EVAL_PAGE;
    }

    /**
     * Construct the XML tree for the Request 
     * @throws javax.servlet.jsp.JspException
     */
    @Override
    protected void constructElements() throws JspException {
        createRootElementForTag("RemoveConfigurationObject");

        Element oDomain = createChildElement(elem, "Domain");
        Element oFileType = createChildElement(oDomain, "Type");
        setElementBody(oFileType, "Server");

        Element oFileName = createChildElement(oDomain, "Name");
        setElementBody(oFileName, sName);

        Element oObject = createChildElement(elem, "Object");
        Element oObjType = createChildElement(oObject, "Type");
        setElementBody(oObjType, "Server");

        Element oObjName = createChildElement(oObject, "Name");
        setElementBody(oObjName, sName);
    }

    /**
     * It creates the XML to execute GetSystemVolumeList Request
     */
    protected void constructDOMToFetchVolumeList() {
        createRootElementForTag("GetSystemVolumeList");
    }

    /**
     * This method removes "PrimaryServer" attribute for the Volume name passed
     * @param sVolName
     */
    private void constructDOMForRemovingPrimaryServer(String sVolName) {
        StaticFuncs.dbgln("###### Remove PrimaryServer is to be called for " + sVolName);
        createRootElementForTag("RemoveConfigurationAttributes");

        Element oDomain = createChildElement(elem, "Domain");
        Element oFileType = createChildElement(oDomain, "Type");
        setElementBody(oFileType, "Volume");

        Element oFileName = createChildElement(oDomain, "Name");
        setElementBody(oFileName, sVolName);


        // Now Object Details
        Element oObject = createChildElement(elem, "Object");
        Element oObjType = createChildElement(oObject, "Type");
        // At the time of resetting, the ObjType and objName would be same informations as
        // the Domain Details
        setElementBody(oObjType, "Volume");

        Element oObjName = createChildElement(oObject, "Name");
        setElementBody(oObjName, sVolName);

        // Attributes that needs to be removed
        Element oAttrs = createChildElement(elem,"Attributes");
        // And only one Attribute needs to be removed
        Element oAttr = createChildElement(oAttrs, "AttributeName");
        setElementBody(oAttr, "PrimaryServer");
    }

    /**
     * To fetch the Volume ServersList on the Volume
     * @param sVolName
     */
    private void constructDOMtoFetchServersList(String sVolName) {
        createRootElementForTag("GetConfigurationList");

        // Server Details
        Element oObject = createChildElement(elem, "Object");
        Element oObjType = createChildElement(oObject, "Type");
        setElementBody(oObjType, "Volume");

        Element oObjName = createChildElement(oObject, "Name");
        setElementBody(oObjName, sVolName);

        Element oList = createChildElement(elem, "ListName");
        setElementBody(oList, "ServerList");
    }

    /**
     * To change the Volume's ServersList Attribute
     * @param sVolName
     */
    private void constructDOMForSettingServersList(String sVolName) {
        createRootElementForTag("SetConfigurationList");

        Element oDomain = createChildElement(elem, "Domain");
        Element oFileType = createChildElement(oDomain, "Type");
        setElementBody(oFileType, "Volume");

        Element oFileName = createChildElement(oDomain, "Name");
        setElementBody(oFileName, sVolName);

        // Now Object Details
        Element oObject = createChildElement(elem, "Object");
        Element oObjType = createChildElement(oObject, "Type");
        setElementBody(oObjType, "Volume");

        Element oObjName = createChildElement(oObject, "Name");
        setElementBody(oObjName, sVolName);

        // List Details
        Element oList = createChildElement(elem, "ListName");
        setElementBody(oList, "ServerList");

        Element oListItems = createChildElement(elem, "ListItems");
        Element oItem = null;
        // A String element is still created for the skipped server, so the list keeps its original
        // length with one empty entry. Example: [A, B, C] removing B gives A, empty, C.
        for (int i=0; i<(this.saOrgServerList).length; i++) {
            oItem = createChildElement(oListItems, "String");

            // Leave this server
            if(sName.equalsIgnoreCase(this.saOrgServerList[i]))
                continue;
            setElementBody(oItem, this.saOrgServerList[i]);
        }
    }

    /**
     * Helper method which waits throgh all of the volumes present in the Cluster and collects those Volumes
     * from where the user wants to remove the Server
     */
    private void scanLinkedList() {
        int iSize = llObjects.size();
        for (int i=0; i<iSize; i++) {
            Volume tmpVol = (Volume)llObjects.get(i);
            
            // Matching ignores case, so "SRV1" and "srv1" are treated as the same server.
            if(tmpVol.getPrimaryServerName().equalsIgnoreCase(sName))
                vPrimaryVolumes.addElement(tmpVol.getName());

            String[] saSecondaries = tmpVol.getSecondaryServerName();
            for (int j=0; j<saSecondaries.length; j++) {
                if(saSecondaries[j].equalsIgnoreCase(sName)) {
                    vSecondaryVolumes.addElement(tmpVol.getName());
                }
            }
        }
    }

    /**
     * Gets the List of Secondary Servers for the Volume
     * @param sVolName
     * @return
     */
    private final String[] getOrgSecondaryServers(String sVolName) {
        Volume tmpVol = null;
        String[] strRet = null;
        int iSize = llObjects.size();
        for (int i=0; i<iSize; i++) {
            tmpVol = (Volume)llObjects.get(i);

            // Returns the first volume whose name matches ignoring case, or null if none does.
            if(sVolName.equalsIgnoreCase(tmpVol.getName())) {
                // OK.. User wants to work on this Volume
                strRet = tmpVol.getSecondaryServerName();
                break;
            }
        }

        return strRet;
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
        // The lowercased element name becomes the property key for the character data that
        // follows.
        String tmpName = sName.toLowerCase();
        this.sCurKey = tmpName;

        // A new Volume is started at each VolumeInformation and stored in llObjects only when that
        // element closes.
        if(tmpName.equalsIgnoreCase("VolumeInformation")) {
            this.curVolume = new Volume();
            this.bProcessingVolume = true;
        }
        else if(tmpName.equalsIgnoreCase("SecondaryServerNames")) {
            this.bSecServerName = true;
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

        if(tmpName.equalsIgnoreCase("VolumeInformation")) {
            // Construct a Volume from The information Collected so far
            llObjects.add(this.curVolume);
            this.bProcessingVolume = false;
        }
        else if(tmpName.equalsIgnoreCase("SecondaryServerNames")) {
            this.bSecServerName = false;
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
        // The third argument is used as a length, as the String constructor requires: chars from
        // iStart, iEnd of them.
        String sValue = new String(sChars, iStart, iEnd);
        if(this.bProcessingVolume) {
            // Text inside SecondaryServerNames goes to the secondary list; any other text inside a
            // volume is stored under the current element key.
            if(this.bSecServerName)
                this.curVolume.setSecondaryServerName(sValue);
            else
                this.curVolume.setProperty(this.sCurKey, sValue);
        }
    }

    /**
     * Overwritten _release_ method, resets the Tags Default values
     */
    @Override
    public void release() {
        super.release();

        this.sName            = null;
        this.sCurKey          = null;
        this.curVolume        = null;
        this.bProcessingVolume= false;
        this.bSecServerName   = false;
        this.vPrimaryVolumes  = new Vector();
        this.vSecondaryVolumes= new Vector();
        this.saOrgServerList  = null;
    }
}
