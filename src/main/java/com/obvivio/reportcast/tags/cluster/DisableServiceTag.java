/*
 * Sends a DisableService request naming a server and one of its services. doStartTag checks both
 * attributes and builds the XML document, and doEndTag submits it and, on a fault, stores the
 * error object as page attribute errorDisableService. The service names the page uses are
 * translated into the identifiers the request carries.
 */
package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.text.MessageFormat;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;

public class DisableServiceTag extends OutermostTag {
    // Tag-specific attributes
    private transient String sName = null;
    private transient String sServiceName = null;

    public DisableServiceTag() {

    }

    public final void setName(String name) {
        sName = name;
    }

    public final void setServiceName(String serviceName) {
        sServiceName = serviceName;
    }

    public int doStartTag() throws JspException {
        // Name is checked before ServiceName, so when both are missing only the Name error is
        // reported.
        if (sName == null || sName.length() == 0) {
            ValidateException vex = new ValidateException();
            vex.setTagClass("DisableServiceTag");
            vex.setDescription(MessageFormat.format(StaticFuncs.getResources(this.getClass(), getLocale()).getString(13), "Name"));
            throw vex;
        }
        if (sServiceName == null || sServiceName.length() == 0) {
            ValidateException vex = new ValidateException();
            vex.setTagClass("DisableServiceTag");
            vex.setDescription(MessageFormat.format(StaticFuncs.getResources(this.getClass(), getLocale()).getString(13), "ServiceName"));
            throw vex;
        }
        constructElements();
        return EVAL_BODY_TAG;
    }

    public int doEndTag() throws JspException {
        HttpResponse response = submitRequest();
        // A null response ends the tag without processing a reply or setting the error attribute.
        if (response == null) {
            return EVAL_PAGE;
        }

        processResponse(response);

        if (didFaultOccur()) {
            pageContext.setAttribute("errorDisableService", eo);
        }

        return EVAL_PAGE;
    }

    protected void constructElements() throws JspException {
        // Map the service name onto the server's service identifier.
        // Root element
        createRootElementForTag("DisableService");

        Element e = createChildElement(elem, "ServerName");
        setElementBody(e, sName);
        e = createChildElement(elem, "Service");
        // The mapping ignores case; for example, "factory" becomes Generation and "View" becomes
        // Viewing. A value outside the five listed leaves the Service element without a body.
        if (sServiceName.equalsIgnoreCase("MessageDistribution")) {
            setElementBody(e, "Request");
        } else if (sServiceName.equalsIgnoreCase("Factory")) {
            setElementBody(e, "Generation");
        } else if (sServiceName.equalsIgnoreCase("View")) {
            setElementBody(e, "Viewing");
        } else if (sServiceName.equalsIgnoreCase("Integration")) {
            setElementBody(e, "Integration");
        } else if (sServiceName.equalsIgnoreCase("Caching")) {
            setElementBody(e, "Caching");
        }
    }

    // RELEASE method
    public void release() {
        // Clears both attributes after the parent's release, so a reused instance must be given
        // them again.
        super.release();
        sName = null;
        sServiceName = null;
    }
}
