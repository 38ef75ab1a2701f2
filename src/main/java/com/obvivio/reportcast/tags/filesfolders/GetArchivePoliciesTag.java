/*
 * Builds a GetFileDetails request that asks for the ArchiveRules of one file, sends it when the
 * tag closes, and turns each archiverule element of the reply into an AutoArchivePolicy. The
 * attribute setters fill the request fields. doStartTag resets the result list and creates the
 * root element, and doEndTag appends the children, submits the request and parses the reply. The
 * three parse callbacks share curArchivePolicy, sCurKey and the processing flag, and the list is
 * then published under the tag id with its size as rowCount.
 */
package com.obvivio.reportcast.tags.filesfolders;

import com.obvivio.reportcast.dstruct.AutoArchivePolicy;
import com.obvivio.reportcast.tags.common.ICollectionResult;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;

import java.util.Collection;
import java.util.LinkedList;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetArchivePoliciesTag
    extends OutermostTag
    implements ICollectionResult
{
    private transient String sObjectID = null;
    private transient String sName = null;
    private transient String sVersionName = null;
    private transient String sVersionNumber = null;
    /**
     * Policy being filled while inside an archiverule element; it is added to the list when that
     * element closes.
     */
    private transient AutoArchivePolicy curArchivePolicy = null;
    private transient boolean bProcessingAutoArchivePolicy = false;
    /**
     * Lower-cased local name of the most recently opened element, used as the property key for the
     * text that follows it.
     */
    private transient String sCurKey = null;
    private transient LinkedList llArchivePolicies = new LinkedList();

    public final void setObjectID(String sObjectID)
    { this.sObjectID = sObjectID; }

    public final void setName(String sName)
    { this.sName = sName; }

    public final void setVersionName(String sVersionName)
    { this.sVersionName = sVersionName; }

    public final void setVersionNumber(String sVersionNumber)
    { this.sVersionNumber = sVersionNumber; }

    public final Collection getCollection()
    { return llArchivePolicies; }

    public final boolean isEmpty()
    { return llArchivePolicies.isEmpty(); }

    public int doStartTag()
        throws JspException
    {
        // A fresh list is made on each use because release does not clear it, so a reused handler
        // never carries over policies from an earlier page.
        llArchivePolicies = new LinkedList();
        createRootElementForTag("GetFileDetails");
        return Tag.SKIP_BODY;
    }

    public int doEndTag()
        throws JspException
    {
        constructElements();
        HttpResponse response = submitRequest();
        // With no response nothing is published, so the id and rowCount variables stay unset for
        // the page.
        if (response == null)
            return Tag.EVAL_PAGE;
        processResponse(response);
        pageContext.setAttribute(getId(), this);
        // Set after processResponse so the count covers every parsed policy; it is published even
        // when a fault is also reported.
        pageContext.setAttribute("rowCount", new Integer(llArchivePolicies.size()));
        if (didFaultOccur())
            pageContext.setAttribute("errorGetArchivePolicies", getErrorObject());
        return Tag.EVAL_PAGE;
    }

    protected final void constructElements()
    {
        // The two arrays are parallel: index i pairs an element name with its value, so
        // sVersionNumber feeds Version and sVersionName feeds VersionName.
        String arsElemNames[] = {
            "FileId", "FileName", "Version", "VersionName"
        };
        String arsElemVals[] = {
            sObjectID, sName, sVersionNumber, sVersionName
        };
        Element eleParent = null;
        // Null values are skipped, so with only objectID 42 and version number 3 set, the request
        // gets FileId 42 and Version 3 and no name elements.
        for (int i = 0; i < arsElemNames.length; i++)
            if (arsElemVals[i] != null)
                setElementBody(createChildElement(elem, arsElemNames[i]), arsElemVals[i]);

        eleParent = createChildElement(elem, "ResultDef");
        setElementBody(createChildElement(eleParent, "String"), "ArchiveRules");
    }

    public void startBodyElement(String nameSpaceURI, String localName, String qName, Attributes atts)
        throws SAXException
    {
        String key = localName.toLowerCase();
        sCurKey = key;
        if (key.equalsIgnoreCase("archiverule"))
        {
            curArchivePolicy = new AutoArchivePolicy();
            curArchivePolicy.setTimeZone(getTimeZone());
            curArchivePolicy.setLocale(getLocale());
            bProcessingAutoArchivePolicy = true;
        }
    }

    public void endBodyElement(String nameSpaceURI, String localName, String qName)
        throws SAXException
    {
        if (localName.toLowerCase().equalsIgnoreCase("archiverule"))
        {
            llArchivePolicies.add(curArchivePolicy);
            bProcessingAutoArchivePolicy = false;
        }
    }

    public void bodyCharacters(char ch[], int start, int length)
        throws SAXException
    {
        String temp = new String(ch, start, length);
        // Text outside an archiverule, such as wrapper elements, is dropped; inside one it is
        // stored under the key of the element that opened last.
        if (bProcessingAutoArchivePolicy)
            curArchivePolicy.setProperty(sCurKey, temp);
    }

    public void release()
    {
        super.release();
        sObjectID = null;
        sName = null;
        sVersionName = null;
        sVersionNumber = null;
        curArchivePolicy = null;
        bProcessingAutoArchivePolicy = false;
        sCurKey = null;
    }
}
