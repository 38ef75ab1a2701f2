/*
 * Fetches configuration attributes of the system, or of a chosen object type, and exposes them to
 * a JSP page as a list of Property objects. doStartTag resets the list and builds the request.
 * doEndTag sends it and parses the reply through the SAX callbacks, which build one Property for
 * each ConfigAttribute element. A fault is published as errorGetSystemProperties.
 */
package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.dstruct.Property;
import com.obvivio.reportcast.tags.common.ICollectionResult;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;

import java.util.Collection;
import java.util.LinkedList;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetSystemPropertiesTag extends OutermostTag
    implements ICollectionResult
{

    public GetSystemPropertiesTag()
    {
        sObjectType = null;
        llProperties = new LinkedList();
        bProcessingProperty = false;
        bProcessingEnumOptions = false;
        curProperty = null;
        sCurKey = null;
    }

    public final Collection getCollection()
    {
        return llProperties;
    }

    public final boolean isEmpty()
    {
        return llProperties.isEmpty();
    }

    public final void setObjectType(String s)
    {
        sObjectType = s;
    }

    /**
     * Returns 2 (EVAL_BODY_BUFFERED). The request is built here, before the body runs, and sent in
     * doEndTag.
     */
    public int doStartTag()
        throws JspException
    {
        llProperties = new LinkedList();
        constructElements();
        return 2;
    }

    /**
     * Every path returns 6 (EVAL_PAGE). A null response skips parsing and sets no error attribute.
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
                pageContext.setAttribute("errorGetSystemProperties", eo);
            return 6;
        }
    }

    protected void constructElements()
        throws JspException
    {
        createRootElementForTag("GetConfigurationAttributes");
        Element element = createChildElement(elem, "Domain");
        Element element1 = createChildElement(element, "Type");
        setElementBody(element1, "System");
        Element element2 = createChildElement(elem, "Object");
        element1 = createChildElement(element2, "Type");
        // Without setObjectType, the object type defaults to System, matching the Domain type
        // above.
        if(sObjectType != null)
            setElementBody(element1, sObjectType);
        else
            setElementBody(element1, "System");
    }

    /**
     * sCurKey holds the lowercased name of the most recently opened element and becomes the key
     * for text stored on curProperty. For example, text inside CurrentValue is stored under
     * "currentvalue".
     */
    public void startBodyElement(String s, String s1, String s2, Attributes attributes)
        throws SAXException
    {
        s1 = s1.toLowerCase();
        sCurKey = s1;
        if(s1.equalsIgnoreCase("ConfigAttribute"))
        {
            curProperty = new Property();
            bProcessingProperty = true;
        } else
        if(s1.equalsIgnoreCase("EnumOptions"))
            bProcessingEnumOptions = true;
    }

    public void endBodyElement(String s, String s1, String s2)
        throws SAXException
    {
        s1 = s1.toLowerCase();
        if(s1.equalsIgnoreCase("ConfigAttribute"))
        {
            // A Property joins the list only when its ConfigAttribute closes, so attributes keep
            // the reply's order.
            llProperties.add(curProperty);
            bProcessingProperty = false;
        } else
        if(s1.equalsIgnoreCase("EnumOptions"))
            bProcessingEnumOptions = false;
    }

    public void bodyCharacters(char ac[], int i, int j)
        throws SAXException
    {
        String s = new String(ac, i, j);
        // Text inside EnumOptions is not stored, and text outside any ConfigAttribute is dropped.
        if(bProcessingProperty && !bProcessingEnumOptions)
            curProperty.setProperty(sCurKey, s);
    }

    /**
     * llProperties is left as is, so getCollection still returns the last result after release.
     */
    public void release()
    {
        super.release();
        sObjectType = null;
        bProcessingProperty = false;
        bProcessingEnumOptions = false;
        curProperty = null;
        sCurKey = null;
    }

    private transient String sObjectType;
    private transient LinkedList llProperties;
    private transient boolean bProcessingProperty;
    private transient boolean bProcessingEnumOptions;
    private transient Property curProperty;
    private transient String sCurKey;
}
