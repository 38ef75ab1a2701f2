/*
 * Fetches one named list from a volume's configuration and exposes the result as a collection of
 * PropertyList entries. doStartTag checks the Name and ListName attributes and builds a
 * GetConfigurationList request, and doEndTag stores the tag in the page under its id, submits the
 * request and processes the response. The body-element callbacks share the parse-state fields:
 * each ConfigList element becomes one PropertyList, child text becomes properties keyed by the
 * lowercase element name, and text under ListItems becomes that entry's list items.
 */
package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.dstruct.PropertyList;
import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.tags.common.ICollectionResult;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Vector;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetVolumePropertyListTag extends OutermostTag implements ICollectionResult{

    private transient String sName = null;  
    private transient String sListName = null;
    /**
     * Starts as an empty list so getCollection and isEmpty work before any request; doStartTag
     * replaces it on each use so entries never carry over.
     */
    private transient LinkedList llProperties = new LinkedList();
    private transient boolean bProcessingProperty = false;
    private transient PropertyList curProperty = null;
    private transient String sCurKey = null;

    private transient boolean bProcessingItem = false;
    private transient Vector vListItems = null;

    public GetVolumePropertyListTag(){
        super();
    }

    //implementing ICollectionResult
    public final Collection getCollection(){
        return llProperties;
    }

    public final boolean isEmpty(){
        return llProperties.isEmpty();
    }

    public final void setName(String value){
        sName = value;
    }

    public final void setListName(String value){
        sListName = value;
    }

    public int doStartTag() throws JspException{
        llProperties = new LinkedList();
        // A missing or empty Name aborts the tag with a ValidateException whose localized message
        // takes the attribute name as its argument; ListName is checked the same way below.
        if ((sName == null) || (sName.length() == 0)) {
            ValidateException ve = new ValidateException();
            ve.setTagClass("GetVolumePropertyListTag");
            ve.setDescription(MessageFormat.format(StaticFuncs.getResources(this.getClass(), getLocale()).getString(13),

                                                  new String[] {
                                                  "Name"
                                              }));

            throw ve;
        }

        if ((sListName == null) || (sListName.length() == 0)) {
            ValidateException ve = new ValidateException();
            ve.setTagClass("GetVolumePropertyListTag");
            ve.setDescription(MessageFormat.format(StaticFuncs.getResources(this.getClass(), getLocale()).getString(13),

                                                  new String[] {
                                                  "ListName"
                                              }));

            throw ve;
        }

        constructElements();

        return BodyTag.EVAL_BODY_BUFFERED;
    }

    public int doEndTag() throws JspException {
        // Published before the request, so the page can reach the tag under its id even when no
        // response comes back, in which case the collection stays empty.
        pageContext.setAttribute(getId(), this);

        HttpResponse hr = submitRequest();

        if (hr == null) return EVAL_PAGE;

        processResponse(hr);

        // A fault is handed to the page as errorGetVolumePropertyList instead of being thrown, and
        // page evaluation continues.
        if (didFaultOccur()) pageContext.setAttribute("errorGetVolumePropertyList", eo);

        return EVAL_PAGE;
    }

    protected void constructElements() throws JspException {
        // Request shape: GetConfigurationList with an Object holding Type Volume and the volume
        // name, plus the ListName to read.
        createRootElementForTag("GetConfigurationList");

        Element domain = createChildElement(elem, "Object");

        Element dType = createChildElement(domain, "Type");
        setElementBody(dType, "Volume");

        Element dName = createChildElement(domain, "Name");
        setElementBody(dName, sName);

        Element tagListName = createChildElement(elem, "ListName");
        setElementBody(tagListName, sListName);
    }

    //SAX event handling
    public void startBodyElement(String uri, String localname, String qName, Attributes attributes)
    throws SAXException{

        // The lowercase name becomes the key for the text that follows, so a ConfigList child Size
        // with text 10 leads to setProperty("size", "10").
        String key2 = localname.toLowerCase();
        sCurKey = key2;

        if (key2.equalsIgnoreCase("ConfigList")){
            curProperty = new PropertyList();
            bProcessingProperty = true;
        }
        else if (key2.equalsIgnoreCase("ListItems")){
            bProcessingItem = true;
            vListItems = new Vector();
        }
    }

    public void endBodyElement(String uri, String localname, String qName) throws SAXException{
        String key2 = localname.toLowerCase();

        if (key2.equalsIgnoreCase("ConfigList")){
            llProperties.add(curProperty);
            bProcessingProperty = false;
        }
        else if (key2.equalsIgnoreCase("ListItems")){
            bProcessingItem = false;
            // The current entry receives the items here, so a ListItems block must appear inside a
            // ConfigList that has already started.
            curProperty.setListItems(vectorToSArray(vListItems));
        }

    }

    public void bodyCharacters(char[] ach, int ai, int li)
    throws SAXException{
        String value = new String(ach, ai, li);

        // Item mode is checked first, so text inside ListItems goes to the item vector, one
        // element per text chunk, and never becomes a property.
        if ((bProcessingItem)) vListItems.add(value);
       else if (bProcessingProperty) curProperty.setProperty(sCurKey, value);
    }

    private String[] vectorToSArray(Vector v){
        int size = v.size();

        String[] ret = new String[size];

        // Copies in order; every element must be a String or the cast fails.
        for(int i=0;i<size;i++) ret[i] = (String)v.elementAt(i);

        return ret;
    }

    /**
     * Clears attributes and parse state for reuse; the result list is replaced at the next
     * doStartTag instead.
     */
    public void release(){
        super.release();
        sName = null;
        sListName = null;
        bProcessingProperty = false;
        curProperty = null;
        sCurKey = null;

        bProcessingItem = false;
        vListItems = null;

    }


}
