package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.dstruct.Server;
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
 * JSP tag that moves a volume's primary server through a chain of requests: read volume state,
 * take it offline if online, read its ServerList, set PrimaryServer, write the reordered list,
 * then bring it back online if the new primary is online.
 */
public class PerformAdminFailoverTag extends OutermostTag{

    private transient String sName = null;
    private transient String sNewPrimaryServerName = null;
    private transient String sGracePeriod = null;
    private transient String sCurrentPrimaryServer = null;

    private transient boolean bProcessingListItems = false;
    private transient boolean bProcessingItem = false;
    private transient boolean bProcessingVolume = false;
    private transient boolean bProcessingServer = false;
    private transient boolean bVolumeIsOffline = false;
    private transient boolean bPrimaryServerIsOnline = true;

    private transient String sCurKey = null;

    private transient Vector vListItems = new Vector();
    private transient String[] saNewServerList = null;

    private transient Volume curVolume = null;
    private transient Server curServer = null;

    private transient LinkedList llVolumeObjects = new LinkedList();
    private transient LinkedList llServerObjects = new LinkedList();

    public PerformAdminFailoverTag(){
        super();
    }

    public final void setName(String value){
        sName = value;
    }

    public final void setNewPrimaryServerName(String value){
        sNewPrimaryServerName = value;
    }

    public final void setCurrentPrimaryServerName(String value){
        sCurrentPrimaryServer = value;
    }

    /**
     * The grace period is stored as the string returned by StaticFuncs, after a locale-aware
     * parse; non-integers are rejected when the attribute is set.
     */
    public void setGracePeriod(String value) throws JspException{
        try{
            sGracePeriod = StaticFuncs.getIntegerValue(getLocale(), value);
        }
        catch (NumberFormatException nfe){
            ValidateException ve = new ValidateException();
            ve.setTagClass("PerformAdminFailoverTag");
            ve.setDescription("ParsingError. Attribute: gracePeriod. Expected Value: an integer. Actual Value: " + value);
            ve.setOperation("PutVolumeOffline");
            throw ve;
        }

    }

    public int doStartTag() throws JspException{
        // Fresh lists and flags per start so state from a pooled instance does not affect the
        // lookups in getVolumeState and getServerState or the failover steps.
        llVolumeObjects = new LinkedList();
        llServerObjects = new LinkedList();
        vListItems = new Vector();
        bVolumeIsOffline = false;
        bPrimaryServerIsOnline = true;
        return SKIP_BODY;
    }

    public int doEndTag() throws JspException {

        // check for required attributes
        if ((sName == null) || (sName.length() == 0)) {
            ValidateException ve = new ValidateException();
            ve.setTagClass("PerformAdminFailOverTag");
            ve.setDescription(MessageFormat.format(StaticFuncs.getResources(this.getClass(), getLocale()).getString(13),

                                                  new String[] {
                                                  "Name"
                                              }));

            throw ve;
        }

        if ((sNewPrimaryServerName == null) || (sNewPrimaryServerName.length() == 0))  {
            ValidateException ve = new ValidateException();
            ve.setTagClass("PerformAdminFailOverTag");
            ve.setDescription(MessageFormat.format(StaticFuncs.getResources(this.getClass(), getLocale()).getString(13),

                                                  new String[] {
                                                  "NewPrimaryServerName"
                                              }));

            throw ve;
        }

        //before we make the requests we need to determine if the volume which
        //is being failed over is online. If it is, it is taken offline first and
        //brought back online after making the requests.

        constructDOMToFetchVolumeStateElements();
        HttpResponse hr = submitRequest();
        // Each step stops at the first null response or fault, so later steps never run on a
        // half-finished failover.
        if (hr == null) return EVAL_PAGE;

        processResponse(hr);

        if (didFaultOccur()){
            pageContext.setAttribute("errorPerformAdminFailover", eo); //set error but don't fail
            return EVAL_PAGE;
        }

        //the Volume objects were collected while parsing the response
        String volumeState = getVolumeState();
        // Any state other than ONLINE, including a volume missing from the list, counts as offline
        // and skips the offline request.
        if (!volumeState.equalsIgnoreCase("ONLINE")) bVolumeIsOffline = true; //volume is offline, so it stays offline after the failover

        if (!bVolumeIsOffline){
            constructElements();
            hr = submitRequest();
            if (hr == null) return EVAL_PAGE;
            processResponse(hr);
            if (didFaultOccur()){
                pageContext.setAttribute("errorPerformAdminFailover", eo); //set error but don't fail
                return EVAL_PAGE;
            }
        }


        //now get the volume attributes for listname which would contain the list of servers the volume is hosted on
        constructDOMtoFetchServersList();
        hr = submitRequest();
        if (hr == null) return EVAL_PAGE;
        processResponse(hr);

        if (didFaultOccur()){
            pageContext.setAttribute("errorPerformAdminFailover", eo); //set error but don't fail
            return EVAL_PAGE;
        }


        //the server list values are held as many <String></String> under attribute ListItems
        //at this point, we obtain the vector with all server names
        //now re order the list and set the current master as the last in the list
        //construct this list again and set it as the server names for the particular volume

        if (vListItems == null || vListItems.size() == 0) return EVAL_PAGE;

        //copy the names of servers, leaving out the new primary server,
        //and set the current primary server as the last in the list
        Vector vNewServerList = new Vector();
        for (int i = 0;i<vListItems.size(); i++){
            // Matching is case-insensitive. Example: list [A,B,C], new primary B, current A gives
            // [C,A].
            if (((String)vListItems.elementAt(i)).equalsIgnoreCase(sNewPrimaryServerName)
                || ((String)vListItems.elementAt(i)).equalsIgnoreCase(sCurrentPrimaryServer)) continue;
            vNewServerList.addElement(vListItems.elementAt(i));
        }

        // The current primary, when set, follows the copied names.
        if (sCurrentPrimaryServer != null) vNewServerList.addElement(sCurrentPrimaryServer); //set the current master as the last server in this list
        saNewServerList = (String[]) vNewServerList.toArray(new String[0]);

        //setting the primary server requires a change in domain level attribute volume "PrimaryServer" = value AND
        //change in the domain level "ServerList" = valueList
        constructDOMForMakingPrimaryServer();
        hr = submitRequest();
        if (hr == null) return EVAL_PAGE;
        processResponse(hr);
        if (didFaultOccur()){
            pageContext.setAttribute("errorPerformAdminFailover", eo); //set error but don't fail
            return EVAL_PAGE;
        }

        constructDOMForSettingServersList();
        hr = submitRequest();
        if (hr == null) return EVAL_PAGE;
        processResponse(hr);

        if (didFaultOccur()){
            pageContext.setAttribute("errorPerformAdminFailover", eo); //set error but don't fail
            return EVAL_PAGE;
        }


        constructDOMToFetchServerStateElements();
        hr = submitRequest();
        if (hr == null) return EVAL_PAGE;
        processResponse(hr);

        if (didFaultOccur()){
            pageContext.setAttribute("errorPerformAdminFailover", eo); //set error but don't fail
            return EVAL_PAGE;
        }

        //the Server objects were collected while parsing the response
        String serverState = getServerState();
        // A missing server also counts as OFFLINE, which leaves the volume offline.
        if (!serverState.equalsIgnoreCase("ONLINE")) bPrimaryServerIsOnline = false; //new primary server is not online, so the volume is not brought online


        //take the volume online, if it was online before the failover process and the new primary server is online
        if ((!(bVolumeIsOffline)) && bPrimaryServerIsOnline){
            constructDOMForMakingVolumeOnline();
            hr = submitRequest();
            if (hr == null) return EVAL_PAGE;
            processResponse(hr);

            // This step checks eo directly instead of calling didFaultOccur.
            if (this.eo != null) pageContext.setAttribute("errorPerformAdminFailover", eo); //set error but don't fail
        }
        return EVAL_PAGE;
    }


    private void constructDOMToFetchVolumeStateElements() throws JspException{
        createRootElementForTag("GetSystemVolumeList");
    }

    private void constructDOMToFetchServerStateElements() throws JspException{
        createRootElementForTag("GetSystemServerList");
    }

    protected void constructElements() throws JspException {
        // Builds the PutVolumeOffline request; GracePeriod is sent only when one is set.
        createRootElementForTag("PutVolumeOffline");
        Element tagVolumeName = createChildElement(elem, "VolumeName");
        setElementBody(tagVolumeName, sName);

        if (sGracePeriod != null){
            Element tagGracePeriod = createChildElement(elem, "GracePeriod");
            setElementBody(tagGracePeriod, sGracePeriod);
        }
    }

    private void constructDOMtoFetchServersList(){
        createRootElementForTag("GetConfigurationList");

        Element domain = createChildElement(elem, "Object");

        Element dType = createChildElement(domain, "Type");
        setElementBody(dType, "Volume");

        Element dName = createChildElement(domain, "Name");
        setElementBody(dName, sName);

        Element tagListName = createChildElement(elem, "ListName");
        setElementBody(tagListName, "ServerList");
    }

    private void constructDOMForMakingPrimaryServer(){
        createRootElementForTag("SetConfigurationAttributes");

        Element domain = createChildElement(elem, "Domain");

        Element dType = createChildElement(domain, "Type");
        setElementBody(dType, "Volume");

        Element dName = createChildElement(domain, "Name");
        setElementBody(dName, sName);

        Element object = createChildElement(elem, "Object");
        Element oType = createChildElement(object, "Type");
        setElementBody(oType, "Volume");

        Element oName = createChildElement(object, "Name");
        setElementBody(oName, sName);

        Element attributes = createChildElement(elem, "Attributes");

        Element attribute = createChildElement(attributes, "Attribute");
        Element aN = createChildElement(attribute, "Name");
        setElementBody(aN, "PrimaryServer");

        Element aV = createChildElement(attribute, "Value");
        setElementBody(aV, sNewPrimaryServerName);
    }

    private void constructDOMForSettingServersList(){
        createRootElementForTag("SetConfigurationList");

        Element domain = createChildElement(elem, "Domain");

        Element dType = createChildElement(domain, "Type");
        setElementBody(dType, "Volume");

        Element dName = createChildElement(domain, "Name");
        setElementBody(dName, sName);

        Element object = createChildElement(elem, "Object");
        Element oType = createChildElement(object, "Type");
        setElementBody(oType, "Volume");

        Element oName = createChildElement(object, "Name");
        setElementBody(oName, sName);

        Element tagListName = createChildElement(elem, "ListName");
        setElementBody(tagListName, "ServerList");

        //child elements of the ListItems, store the list of servers to set
        Element listItems = createChildElement(elem, "ListItems");

        String serverName = null;
        for (int i = 0;i<saNewServerList.length; i++){
            Element tagString = createChildElement(listItems, "String");
            setElementBody(tagString, saNewServerList[i]);
        }

    }

    private void constructDOMForMakingVolumeOnline(){
        // Only this builder resets the document before creating its root element.
        super.resetDocument();

        createRootElementForTag("TakeVolumeOnline");
        Element tagVolumeName = createChildElement(elem, "VolumeName");
        setElementBody(tagVolumeName, sName);
    }

    //SAX event handling
    public void startBodyElement(String uri, String localname, String qName, Attributes attributes)
    throws SAXException{
        String key2 = localname.toLowerCase();
        sCurKey = key2;

        // String elements count as list items only inside ListItems.
        if (key2.equalsIgnoreCase("ListItems")) bProcessingListItems = true;
        else if (bProcessingListItems && key2.equalsIgnoreCase("String")){
            bProcessingItem = true;
        }
        else if (key2.equalsIgnoreCase("VolumeInformation")){
            curVolume = new Volume();
            bProcessingVolume = true;
        }
        else if (key2.equalsIgnoreCase("ServerInformation")){
            curServer = new Server();
            bProcessingServer = true;
        }
    }

    public void endBodyElement(String uri, String localname, String qName) throws SAXException{
        String key2 = localname.toLowerCase();

        if (key2.equalsIgnoreCase("ListItems")) bProcessingListItems = false;
        else if (bProcessingListItems && key2.equalsIgnoreCase("String")){
            bProcessingItem = false;
        }
        else if (key2.equalsIgnoreCase("VolumeInformation")){
            llVolumeObjects.add(curVolume);
            bProcessingVolume = false;
        }
        else if (key2.equalsIgnoreCase("ServerInformation")){
            llServerObjects.add(curServer);
            bProcessingServer = false;
        }
    }

    public void bodyCharacters(char[] ach, int ai, int li)
    throws SAXException{
        String value = new String(ach, ai, li);

        // Text goes to the list only when both the ListItems and String flags are on.
        if (bProcessingListItems && bProcessingItem) vListItems.addElement(value);
        else if (bProcessingVolume) curVolume.setProperty(sCurKey, value);
        else if (bProcessingServer) curServer.setProperty(sCurKey, value);
    }

    /**
     * Returns the state of the volume named sName; if it is not found, OFFLINE.
     */
    private String getVolumeState(){
        Volume vol = null;

        int len = llVolumeObjects.size();

        for (int i = 0; i < len; i++) {
            vol = (Volume) llVolumeObjects.get(i);
            if (this.sName.equalsIgnoreCase(vol.getName())) return vol.getVolumeState();
        }

        return "OFFLINE";
    }

    /**
     * Returns the state of the new primary server; if it is not found, OFFLINE.
     */
    private String getServerState(){
        Server server = null;

        int len = llServerObjects.size();

        for (int i = 0; i < len; i++) {
            server = (Server) llServerObjects.get(i);
            if (this.sNewPrimaryServerName.equalsIgnoreCase(server.getName())) return server.getServerState();
        }

        return "OFFLINE";
    }

    public void release(){
        super.release();
        sName = null;

        sNewPrimaryServerName = null;
        // After release the grace period is "60", not null, so a reused instance sends GracePeriod
        // even when the attribute is not set.
        sGracePeriod = "60";
        sCurrentPrimaryServer = null;
        bProcessingListItems = false;
        bProcessingItem = false;

        bProcessingVolume = false;
        bProcessingServer = false;
        bVolumeIsOffline = false;
        bPrimaryServerIsOnline = true;

        sCurKey = null;

        // A new vector, so server names from the last use are not added to the next list.
        vListItems = new Vector();
        saNewServerList = null;
        curVolume = null;
        curServer = null;
    }

}
