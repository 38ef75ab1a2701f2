/*
 * Lists the cluster volumes tied to a named server and adds each volume's log options and buffer
 * pool size, as a JSP tag. doEndTag sends a chain of XML requests through the inherited
 * submitRequest. Each reply is parsed by the SAX callbacks startBodyElement, endBodyElement and
 * bodyCharacters, which set flags and write into shared fields. The callbacks assign what they
 * read to volObject, so doEndTag must point volObject at the right volume before each request. The
 * selected volumes end up in llObjects, which getCollection returns.
 */
package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.dstruct.Volume;
import com.obvivio.reportcast.tags.common.ICollectionResult;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;

import java.util.Collection;
import java.util.LinkedList;
import java.util.Vector;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The result depends on bPrimaryVolume, and every name comparison ignores case. When it is unset,
 * the tag returns the volumes whose primary server is not sName. When it is true, it returns the
 * volumes whose primary server is sName. When it is false, it returns the volumes that list sName
 * in their ServerList.
 */
public class GetServerVolumesTag extends OutermostTag
    implements ICollectionResult
{

    /**
     * Starts with every parse flag cleared and both collections empty. This is the state release
     * restores, except that release leaves llObjects alone.
     */
    public GetServerVolumesTag()
    {
        sName = null;
        bPrimaryVolume = null;
        vAllVolumes = new Vector();
        llObjects = new LinkedList();
        volObject = null;
        vLogInfoOptions = null;
        bProcessingVolumeNameList = false;
        bProcessingName = false;
        bProcessingAttribute = false;
        bProcessingListItems = false;
        bCurrentValue = false;
        bPrimaryServerAttribute = false;
        bProcessingList = false;
        bItem = false;
        bServerList = false;
        bVolumeLogOptions = false;
        bBufferPoolSizeAttribute = false;
        sCurKey = null;
    }

    /**
     * Returns the live list, not a copy. Each doStartTag swaps in a new list, so a reference taken
     * earlier keeps the previous result.
     */
    public final Collection getCollection()
    {
        return llObjects;
    }

    public final boolean isEmpty()
    {
        return llObjects.isEmpty();
    }

    public final void setName(String s)
    {
        sName = s;
    }

    /**
     * Any string other than "true" (ignoring case) gives false, which selects the ServerList mode.
     * If this is never called, the field stays null and the non-primary mode runs.
     */
    public void setPrimaryVolumeFlag(String s)
    {
        bPrimaryVolume = new Boolean(s);
    }

    /**
     * Returns 0 (SKIP_BODY), so the body is not evaluated and all request work waits for doEndTag.
     */
    public int doStartTag()
        throws JspException
    {
        llObjects = new LinkedList();
        return 0;
    }

    /**
     * Every path returns 6 (EVAL_PAGE), so the page carries on even after a failed request. A null
     * response stops processing without setting any attribute, while a fault first stores eo under
     * errorGetServerVolumes. The tag is registered under its id before any request is sent.
     */
    public int doEndTag()
        throws JspException
    {
        pageContext.setAttribute(getId(), this);
        // The first request asks for every volume name, and parsing its reply fills vAllVolumes.
        constructElements();
        HttpResponse httpresponse = submitRequest();
        if(httpresponse == null)
            return 6;
        processResponse(httpresponse);
        if(didFaultOccur())
        {
            pageContext.setAttribute("errorGetServerVolumes", eo);
            return 6;
        }
        // Each of the three modes sends one request per volume name, with volObject preset so that
        // a matching reply adds that Volume to llObjects.
        if(bPrimaryVolume == null)
        {
            // The size is read before the loop, so entries appended to vAllVolumes while replies
            // are parsed are not requested here.
            int i = vAllVolumes.size();
            for(int k = 0; k < i; k++)
            {
                // A fresh Volume for each name. bodyCharacters adds it to llObjects when the
                // reply's PrimaryServer current value equals sName.
                volObject = new Volume();
                volObject.setProperty("Name", (String)vAllVolumes.elementAt(k));
                constructDOMToFetchVolumePrimaryServer((String)vAllVolumes.elementAt(k));
                HttpResponse httpresponse1 = submitRequest();
                if(httpresponse1 == null)
                    return 6;
                processResponse(httpresponse1);
                if(didFaultOccur())
                {
                    pageContext.setAttribute("errorGetServerVolumes", eo);
                    return 6;
                }
            }

            // Volumes whose primary server is this one are removed; the rest are kept
            int j = llObjects.size();
            // For example, with names A, B and C where A's primary server is sName, A is removed
            // and B and C remain.
            for(int l = 0; l < j; l++)
            {
                String s = ((Volume)llObjects.get(l)).getName();
                int k1 = vAllVolumes.size();
                for(int i1 = 0; i1 < k1; i1++)
                    if(s.equalsIgnoreCase((String)vAllVolumes.elementAt(i1)))
                    {
                        // Only the first match is removed. The break also stops the fixed bound k1
                        // from indexing past the now shorter vector.
                        vAllVolumes.removeElementAt(i1);
                        break;
                    }

            }

            // The list is rebuilt from the remaining names, so each kept Volume carries only a
            // Name property.
            llObjects.clear();
            Volume volume = null;
            int l1 = vAllVolumes.size();
            for(int j1 = 0; j1 < l1; j1++)
            {
                volume = new Volume();
                volume.setProperty("Name", (String)vAllVolumes.elementAt(j1));
                llObjects.add(volume);
            }

        } else
        if(bPrimaryVolume.booleanValue())
        {
            int j = vAllVolumes.size();
            for(int i1 = 0; i1 < j; i1++)
            {
                volObject = new Volume();
                volObject.setProperty("Name", (String)vAllVolumes.elementAt(i1));
                constructDOMToFetchVolumePrimaryServer((String)vAllVolumes.elementAt(i1));
                HttpResponse httpresponse2 = submitRequest();
                if(httpresponse2 == null)
                    return 6;
                processResponse(httpresponse2);
                if(didFaultOccur())
                {
                    pageContext.setAttribute("errorGetServerVolumes", eo);
                    return 6;
                }
            }

        } else
        {
            // In the false mode the tag asks for each volume's ServerList, and bodyCharacters adds
            // volObject once for every list item equal to sName.
            int k = vAllVolumes.size();
            for(int j1 = 0; j1 < k; j1++)
            {
                volObject = new Volume();
                volObject.setProperty("Name", (String)vAllVolumes.elementAt(j1));
                constructDOMToFetchVolumeSecondaryServers((String)vAllVolumes.elementAt(j1));
                HttpResponse httpresponse3 = submitRequest();
                if(httpresponse3 == null)
                    return 6;
                processResponse(httpresponse3);
                if(didFaultOccur())
                {
                    pageContext.setAttribute("errorGetServerVolumes", eo);
                    return 6;
                }
            }

        }
        // Second pass over the selected volumes. volObject is reassigned to the existing list
        // entry, so log options and buffer pool size are written onto the Volume the caller
        // receives.
        int k1 = llObjects.size();
        for(int l1 = 0; l1 < k1; l1++)
        {
            volObject = (Volume)llObjects.get(l1);
            // The reply's VolumeInfoLogOptions items are collected and attached as
            // volumeInfoLogOptions when its ConfigList closes.
            constructDOMToFetchVolumeInfoList(volObject.getName());
            HttpResponse httpresponse4 = submitRequest();
            if(httpresponse4 == null)
                return 6;
            processResponse(httpresponse4);
            if(didFaultOccur())
            {
                pageContext.setAttribute("errorGetServerVolumes", eo);
                return 6;
            }
            // The reply's CurrentValue text is stored as the bufferPoolSize property.
            constructDOMToFetchBufferPoolSize(volObject.getName());
            HttpResponse httpresponse5 = submitRequest();
            if(httpresponse5 == null)
                return 6;
            processResponse(httpresponse5);
            if(didFaultOccur())
            {
                pageContext.setAttribute("errorGetServerVolumes", eo);
                return 6;
            }
        }

        return 6;
    }

    /**
     * OnlineOnly false asks the server to include offline volumes in the name list.
     */
    protected void constructElements()
        throws JspException
    {
        createRootElementForTag("GetSystemVolumeNames");
        Element element = createChildElement(elem, "OnlineOnly");
        setElementBody(element, "false");
    }

    /**
     * Builds an Object with Type Volume and Name s, plus one AttributeNames NMToken.
     * bodyCharacters keys on the attribute name PrimaryServer coming back in the reply.
     */
    protected void constructDOMToFetchVolumePrimaryServer(String s)
        throws JspException
    {
        createRootElementForTag("GetConfigurationAttributes");
        Element element = createChildElement(elem, "Object");
        Element element1 = createChildElement(element, "Type");
        setElementBody(element1, "Volume");
        Element element2 = createChildElement(element, "Name");
        setElementBody(element2, s);
        Element element3 = createChildElement(elem, "AttributeNames");
        Element element4 = createChildElement(element3, "NMToken");
        setElementBody(element4, "PrimaryServer");
    }

    /**
     * Requests volume s's ServerList. The entries come back as String elements inside ListItems,
     * which startBodyElement marks as items.
     */
    protected void constructDOMToFetchVolumeSecondaryServers(String s)
        throws JspException
    {
        createRootElementForTag("GetConfigurationList");
        Element element = createChildElement(elem, "Object");
        Element element1 = createChildElement(element, "Type");
        setElementBody(element1, "Volume");
        Element element2 = createChildElement(element, "Name");
        setElementBody(element2, s);
        Element element3 = createChildElement(elem, "ListName");
        setElementBody(element3, "ServerList");
    }

    /**
     * Requests the VolumeInfoLogOptions list of volume s. Its items are gathered into
     * vLogInfoOptions.
     */
    protected void constructDOMToFetchVolumeInfoList(String s)
        throws JspException
    {
        createRootElementForTag("GetConfigurationList");
        Element element = createChildElement(elem, "Object");
        Element element1 = createChildElement(element, "Type");
        setElementBody(element1, "Volume");
        Element element2 = createChildElement(element, "Name");
        setElementBody(element2, s);
        Element element3 = createChildElement(elem, "ListName");
        setElementBody(element3, "VolumeInfoLogOptions");
    }

    /**
     * Same shape as the PrimaryServer request, but it asks for BufferPoolSize.
     */
    protected void constructDOMToFetchBufferPoolSize(String s)
        throws JspException
    {
        createRootElementForTag("GetConfigurationAttributes");
        Element element = createChildElement(elem, "Object");
        Element element1 = createChildElement(element, "Type");
        setElementBody(element1, "Volume");
        Element element2 = createChildElement(element, "Name");
        setElementBody(element2, s);
        Element element3 = createChildElement(elem, "AttributeNames");
        Element element4 = createChildElement(element3, "NMToken");
        setElementBody(element4, "BufferPoolSize");
    }

    /**
     * Only the local name s1 is used, and it is lowercased into sCurKey. The checks run in order,
     * so a String inside ListItems marks a list item (bItem), while a String anywhere else counts
     * as a name.
     */
    public void startBodyElement(String s, String s1, String s2, Attributes attributes)
        throws SAXException
    {
        s1 = s1.toLowerCase();
        sCurKey = s1;
        if(s1.equalsIgnoreCase("VolumeNameList"))
        {
            bProcessingVolumeNameList = true;
            // A new vector is started each time a VolumeNameList opens, so names do not build up
            // across replies.
            vAllVolumes = new Vector();
        } else
        if(bProcessingListItems && s1.equalsIgnoreCase("String"))
            bItem = true;
        else
        if(s1.equalsIgnoreCase("Name") || s1.equalsIgnoreCase("String"))
            bProcessingName = true;
        else
        if(s1.equalsIgnoreCase("ConfigAttribute"))
            bProcessingAttribute = true;
        else
        if(s1.equalsIgnoreCase("CurrentValue"))
            bCurrentValue = true;
        else
        if(s1.equalsIgnoreCase("ConfigList"))
            bProcessingList = true;
        else
        if(s1.equalsIgnoreCase("ListItems"))
            bProcessingListItems = true;
    }

    /**
     * Uses the same check order as startBodyElement, so a closing String inside ListItems clears
     * bItem and leaves bProcessingName unchanged.
     */
    public void endBodyElement(String s, String s1, String s2)
        throws SAXException
    {
        s1 = s1.toLowerCase();
        if(s1.equalsIgnoreCase("VolumeNameList"))
            bProcessingVolumeNameList = false;
        else
        if(bProcessingListItems && s1.equalsIgnoreCase("String"))
            bItem = false;
        else
        if(s1.equalsIgnoreCase("Name") || s1.equalsIgnoreCase("String"))
            bProcessingName = false;
        else
        if(s1.equalsIgnoreCase("ConfigAttribute"))
            bProcessingAttribute = false;
        else
        if(s1.equalsIgnoreCase("CurrentValue"))
            bCurrentValue = false;
        else
        if(s1.equalsIgnoreCase("ConfigList"))
        {
            bProcessingList = false;
            // Closing a ConfigList ends the server-list or log-options context. For log options,
            // the collected vector is stored on the current volObject.
            if(bServerList)
                bServerList = false;
            if(bVolumeLogOptions)
            {
                bVolumeLogOptions = false;
                volObject.put("volumeInfoLogOptions", vLogInfoOptions);
            }
        } else
        if(s1.equalsIgnoreCase("ListItems"))
            bProcessingListItems = false;
    }

    /**
     * Routes each text chunk by the flags that startBodyElement set. It handles volume names
     * inside VolumeNameList, attribute or list names that turn on a pending context, and the
     * values that are compared with sName or stored on volObject.
     */
    public void bodyCharacters(char ac[], int i, int j)
        throws SAXException
    {
        String s = new String(ac, i, j);
        if(bProcessingVolumeNameList && bProcessingName)
            vAllVolumes.addElement(s);
        // Outside the name list, Name or String text picks which value to watch for next. Any
        // other such text is appended to vAllVolumes.
        if(!bProcessingVolumeNameList && bProcessingName)
            if(s.equalsIgnoreCase("PrimaryServer"))
                bPrimaryServerAttribute = true;
            else
            if(s.equalsIgnoreCase("ServerList"))
                bServerList = true;
            else
            if(s.equalsIgnoreCase("VolumeInfoLogOptions"))
            {
                bVolumeLogOptions = true;
                vLogInfoOptions = new Vector();
            } else
            if(s.equalsIgnoreCase("BufferPoolSize"))
                bBufferPoolSizeAttribute = true;
            else
                vAllVolumes.addElement(s);
        // The flag is cleared on first use, so only the first CurrentValue text after the
        // PrimaryServer name is compared. For example, sName "node1" matches the value "NODE1"
        // because case is ignored.
        if(bPrimaryServerAttribute && bCurrentValue)
        {
            bPrimaryServerAttribute = false;
            if(s.equalsIgnoreCase(sName))
                llObjects.add(volObject);
        }
        // Each list item equal to sName adds volObject, so a name listed twice adds the volume
        // twice.
        if(bServerList && bItem && s.equalsIgnoreCase(sName))
            llObjects.add(volObject);
        if(bVolumeLogOptions && bItem)
            vLogInfoOptions.addElement(s);
        if(bBufferPoolSizeAttribute && bCurrentValue)
        {
            bBufferPoolSizeAttribute = false;
            volObject.setProperty("bufferPoolSize", s);
        }
    }

    /**
     * Returns sName and the mode to unset and clears every flag, but keeps llObjects, so the last
     * result stays readable.
     */
    public void release()
    {
        super.release();
        sName = null;
        bPrimaryVolume = null;
        vAllVolumes = new Vector();
        volObject = null;
        vLogInfoOptions = null;
        bProcessingVolumeNameList = false;
        bProcessingName = false;
        bProcessingAttribute = false;
        bProcessingListItems = false;
        bCurrentValue = false;
        bPrimaryServerAttribute = false;
        bProcessingList = false;
        bItem = false;
        bServerList = false;
        bVolumeLogOptions = false;
        bBufferPoolSizeAttribute = false;
        sCurKey = null;
    }

    /**
     * The server name compared with PrimaryServer values and ServerList items.
     */
    private transient String sName;
    private transient Boolean bPrimaryVolume;
    /**
     * Volume names from the first reply. In the unset mode this vector is pruned and then used to
     * rebuild the result.
     */
    private transient Vector vAllVolumes;
    private transient LinkedList llObjects;
    /**
     * The Volume that the SAX callbacks write to, or add to llObjects, for the reply being parsed.
     */
    private transient Volume volObject;
    /**
     * Log option items collected for the current volume until its ConfigList closes.
     */
    private transient Vector vLogInfoOptions;
    private transient boolean bProcessingVolumeNameList;
    private transient boolean bProcessingName;
    private transient boolean bProcessingAttribute;
    private transient boolean bCurrentValue;
    private transient boolean bPrimaryServerAttribute;
    private transient boolean bProcessingList;
    private transient boolean bProcessingListItems;
    private transient boolean bItem;
    private transient boolean bServerList;
    private transient boolean bVolumeLogOptions;
    private transient boolean bBufferPoolSizeAttribute;
    private transient String sCurKey;
}
