/*
 * Adds a printer configuration object with the given name through an AddConfigurationObject
 * request. doStartTag refuses a missing or empty name and then builds the XML. doEndTag submits
 * the request and, on a fault, publishes the error object as errorCreatePrinter. release clears
 * the name.
 */
package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.text.MessageFormat;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;

public class CreatePrinterTag extends OutermostTag {
    private transient String sName = null;

    public final void setName(final String sName) {
        this.sName = sName;
    }

    @Override
    public int doStartTag() throws JspException {
        // The name check comes before any XML is built, so a bad name throws a ValidateException
        // from resource string 13, with Name as argument 0, and nothing is sent.
        if (sName == null || sName.length() == 0) {
            final ValidateException e = new ValidateException();
            e.setTagClass("CreatePrinterTag");
            e.setDescription(MessageFormat.format(StaticFuncs.getResources(getClass(), getLocale()).getString(13),
                    new Object[]{"Name"}));
            throw e;
        }

        constructElements();
        // The request is only built here; it goes out in doEndTag after the buffered body has run.
        return EVAL_BODY_BUFFERED;
    }

    @Override
    public int doEndTag() throws JspException {
        HttpResponse httpResponse;

        // A null response ends the tag without processing and without setting errorCreatePrinter.
        if ((httpResponse = submitRequest()) == null)
            return EVAL_PAGE;

        processResponse(httpResponse);

        if (didFaultOccur()) {
            pageContext.setAttribute("errorCreatePrinter",
                    eo);
        }

        return EVAL_PAGE;
    }

    @Override
    protected void constructElements() throws JspException {
        Element processNode;
        Element childNode;

        createRootElementForTag("AddConfigurationObject");

        // The parent is identified only by type Printers, with no name, and the new object is a
        // Printer named by the attribute.
        processNode = createChildElement(elem, "ParentObject");
        childNode = createChildElement(processNode, "Type");
        setElementBody(childNode, "Printers");

        processNode = createChildElement(elem, "NewObject");
        childNode = createChildElement(processNode, "Type");
        setElementBody(childNode, "Printer");
        childNode = createChildElement(processNode, "Name");
        setElementBody(childNode, sName);
    }

    @Override
    public void release() {
        super.release();

        sName = null;
    }
}
