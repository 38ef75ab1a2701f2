/*
 * Removes one configuration object through a RemoveConfigurationObject request that names a domain
 * and an object inside it, each by type and name. The four values come straight from the
 * attributes with no checks. doStartTag builds the XML, and doEndTag submits it and publishes the
 * error object as errorDeleteObject on a fault. The body callbacks are empty, so nothing from the
 * response body is kept.
 */
package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DeleteObjectTag extends OutermostTag {
    /**
     * None of these is validated; a null value is passed unchanged to setElementBody for its
     * element.
     */
    private transient String sDomainType = null;
    private transient String sDomainName = null;
    private transient String sObjectType = null;
    private transient String sObjectName = null;
    private transient boolean bEmptyList = false;

    public final void setDomainType(final String sDomainType) {
        this.sDomainType = sDomainType;
    }

    public final void setDomainName(final String sDomainName) {
        this.sDomainName = sDomainName;
    }

    public final void setObjectType(final String sObjectType) {
        this.sObjectType = sObjectType;
    }

    public final void setObjectName(final String sObjectName) {
        this.sObjectName = sObjectName;
    }

    @Override
    public int doStartTag() throws JspException {
        // The XML is built before the body runs, from attributes the container has already set.
        constructElements();

        return EVAL_BODY_BUFFERED;
    }

    @Override
    public int doEndTag() throws JspException {
        final HttpResponse httpResponse;

        // A null response returns at once, so processResponse is not called and errorDeleteObject
        // stays unset.
        if ((httpResponse = submitRequest()) == null)
            return EVAL_PAGE;

        processResponse(httpResponse);

        if (didFaultOccur()) {
            pageContext.setAttribute("errorDeleteObject",
                    eo);
        }

        return EVAL_PAGE;
    }

    @Override
    protected void constructElements() throws JspException {
        Element processNode;
        Element childNode;

        createRootElementForTag("RemoveConfigurationObject");

        // Domain.
        processNode = createChildElement(elem, "Domain");
        childNode = createChildElement(processNode, "Type");
        setElementBody(childNode, sDomainType);
        childNode = createChildElement(processNode, "Name");
        setElementBody(childNode, sDomainName);

        // Object.
        processNode = createChildElement(elem, "Object");
        childNode = createChildElement(processNode, "Type");
        setElementBody(childNode, sObjectType);
        childNode = createChildElement(processNode, "Name");
        setElementBody(childNode, sObjectName);
    }

    /**
     * The three body callbacks do nothing, so response elements and text are ignored and only
     * didFaultOccur decides the outcome.
     */
    @Override
    public void startBodyElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
    }

    @Override
    public void endBodyElement(String uri, String localName, String qName) throws SAXException {
    }

    @Override
    public void bodyCharacters(char[] ch, int start, int length) throws SAXException {
    }

    @Override
    public void release() {
        // The base class is released first, then the four attribute fields are cleared for the
        // next use of the handler.
        super.release();

        sDomainType = null;
        sDomainName = null;
        sObjectType = null;
        sObjectName = null;
    }
}
