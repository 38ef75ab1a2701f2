/*
 * Fetches a named configuration list of the system and exposes it to a JSP page as PropertyList
 * objects. doStartTag validates the list name and builds the GetConfigurationList request.
 * doEndTag submits it and parses the reply through the SAX callbacks. Each ConfigList element
 * becomes one PropertyList: its plain child texts are stored under lowercased element names, and
 * its ListItems texts become a String array.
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

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetSystemPropertyListTag extends OutermostTag
    implements ICollectionResult
{

    public GetSystemPropertyListTag()
    {
        sListName = null;
        llProperties = new LinkedList();
        bProcessingProperty = false;
        curProperty = null;
        sCurKey = null;
        bProcessingItem = false;
        vListItems = null;
    }

    public final Collection getCollection()
    {
        return llProperties;
    }

    public final boolean isEmpty()
    {
        return llProperties.isEmpty();
    }

    public final void setListName(String s)
    {
        sListName = s;
    }

    /**
     * A null or empty ListName throws a ValidateException, whose message formats the resource
     * entry at index 13 with "ListName". Otherwise the request is built and 2 is returned, so the
     * body is evaluated.
     */
    public int doStartTag()
        throws JspException
    {
        llProperties = new LinkedList();
        if(sListName == null || sListName.length() == 0)
        {
            ValidateException validateexception = new ValidateException();
            validateexception.setTagClass("GetSystemPropertyListTag");
            validateexception.setDescription(MessageFormat.format(StaticFuncs.getResources(getClass(), getLocale()).getString(13), new Object[] {
                "ListName"
            }));
            throw validateexception;
        } else
        {
            constructElements();
            return 2;
        }
    }

    /**
     * Every path returns 6 (EVAL_PAGE). A fault stores eo as errorGetSystemPropertyList, while a
     * null response stores nothing.
     */
    public int doEndTag()
        throws JspException
    {
        pageContext.setAttribute(getId(), this);
        HttpResponse httpresponse = submitRequest();
        if(httpresponse == null)
        {
            return 6;
        } else
        {
            processResponse(httpresponse);
            if(didFaultOccur())
                pageContext.setAttribute("errorGetSystemPropertyList", eo);
            return 6;
        }
    }

    protected void constructElements()
        throws JspException
    {
        // sListName is non-empty here because doStartTag checks it before calling this.
        createRootElementForTag("GetConfigurationList");
        Element element = createChildElement(elem, "Object");
        Element element1 = createChildElement(element, "Type");
        setElementBody(element1, "System");
        Element element2 = createChildElement(elem, "ListName");
        setElementBody(element2, sListName);
    }

    public void startBodyElement(String s, String s1, String s2, Attributes attributes)
        throws SAXException
    {
        s1 = s1.toLowerCase();
        sCurKey = s1;
        // Opening a ConfigList starts a new PropertyList, and opening ListItems starts a fresh
        // vector, so items from one list never carry into the next.
        if(s1.equalsIgnoreCase("ConfigList"))
        {
            curProperty = new PropertyList();
            bProcessingProperty = true;
        } else
        if(s1.equalsIgnoreCase("ListItems"))
        {
            bProcessingItem = true;
            vListItems = new Vector();
        }
    }

    public void endBodyElement(String s, String s1, String s2)
        throws SAXException
    {
        s1 = s1.toLowerCase();
        if(s1.equalsIgnoreCase("ConfigList"))
        {
            // A PropertyList joins the result only when its ConfigList closes.
            llProperties.add(curProperty);
            bProcessingProperty = false;
        } else
        if(s1.equalsIgnoreCase("ListItems"))
        {
            bProcessingItem = false;
            // Items are copied into an array in arrival order; for example, items a and b become
            // {"a","b"}.
            curProperty.setListItems(vectorToSArray(vListItems));
        }
    }

    public void bodyCharacters(char ac[], int i, int j)
        throws SAXException
    {
        String s = new String(ac, i, j);
        // List items take precedence. Inside ListItems nothing is stored as a property, even
        // though sCurKey keeps changing.
        if(bProcessingItem)
            vListItems.add(s);
        else
        if(bProcessingProperty)
            curProperty.setProperty(sCurKey, s);
    }

    /**
     * Copies element by element with a cast to String, and an empty vector gives a zero-length
     * array.
     */
    private String[] vectorToSArray(Vector vector)
    {
        int i = vector.size();
        String as[] = new String[i];
        for(int j = 0; j < i; j++)
            as[j] = (String)vector.elementAt(j);

        return as;
    }

    /**
     * llProperties is kept, so the last result stays available after release.
     */
    public void release()
    {
        super.release();
        sListName = null;
        bProcessingProperty = false;
        curProperty = null;
        sCurKey = null;
        bProcessingItem = false;
        vListItems = null;
    }

    private transient String sListName;
    private transient LinkedList llProperties;
    private transient boolean bProcessingProperty;
    private transient PropertyList curProperty;
    private transient String sCurKey;
    private transient boolean bProcessingItem;
    private transient Vector vListItems;
}
