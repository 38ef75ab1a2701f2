/*
 * Deletes a printer configuration object through a series of requests built as XML documents.
 * doStartTag validates the name and builds a RemoveConfigurationObject request for the printer.
 * doEndTag submits that request, then sends FindConfigurationObjects for ServerPrinterSetting
 * entries with the same name, then sends one server-scoped RemoveConfigurationObject for each
 * server name that bodyCharacters gathered into vServers. The later builders call resetDocument
 * before creating a new root, so the requests are built and submitted one at a time. A fault in
 * any step is stored as page attribute errorDeletePrinter, replacing any earlier one, and a null
 * response ends the tag at once.
 */
package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.text.MessageFormat;
import java.util.Vector;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DeletePrinterTag extends OutermostTag {
    // Tag-specific attributes
    private transient String sName = null;

    // Collector attributes
    private transient Vector vServers = new Vector();
    /**
     * bProcessingDomain and bProcessingName are true between the start and end of a Domain or Name
     * element, and text is collected only while both are set, that is, inside a Name within a
     * Domain.
     */
    private transient boolean bProcessingDomain = false;
    private transient boolean bProcessingName = false;
    private transient String sCurKey = null;

    public DeletePrinterTag() {

    }

    public final void setName(String name) {
        sName = name;
    }

    public int doStartTag() throws JspException {
        // Cleared before any request is built, so the list holds only names gathered during this
        // invocation.
        vServers = new Vector();
        // A missing or empty name throws ValidateException with the localized message at resource
        // index 13 formatted with "Name"; no request is built.
        if (sName == null || sName.length() == 0) {
            ValidateException vex = new ValidateException();
            vex.setTagClass("DeletePrinterTag");
            vex.setDescription(MessageFormat.format(StaticFuncs.getResources(this.getClass(), getLocale()).getString(13),
                "Name"));
            throw vex;
        }
        constructElements();
        return EVAL_BODY_TAG;
    }

    public int doEndTag() throws JspException {
        // Submits the printer removal built in doStartTag; a null response returns EVAL_PAGE
        // without the lookup or the reference deletions.
        HttpResponse response = submitRequest();
        if (response == null) {
            return EVAL_PAGE;
        }

        processResponse(response);

        if (didFaultOccur()) {
            pageContext.setAttribute("errorDeletePrinter", eo);
        }

        // The printer itself has been removed; now find all servers that
        // reference this printer and delete those references.
        // Get a list of servers referencing this printer.
        // If error is returned, set an attribute with the error.
        constructElementsForFetchingServerList();
        response = submitRequest();
        if (response == null) {
            return EVAL_PAGE;
        }

        processResponse(response);

        if (didFaultOccur()) {
            pageContext.setAttribute("errorDeletePrinter", eo);
        }

        // Delete all references.
        if (vServers != null) {
            int iNumVols = vServers.size();
            // One removal request per collected server; for example, two names in vServers give
            // two requests, each with Domain Server/that name and Object
            // ServerPrinterSetting/sName. A null response stops the loop and skips the remaining
            // servers.
            for (int i = 0; i < iNumVols; i++) {
                constructElementsToDeleteReference(vServers.elementAt(i).toString());
                response = submitRequest();
                if (response == null) {
                    return EVAL_PAGE;
                }

                // If error is returned, set an attribute with the error.
                processResponse(response);

                if (didFaultOccur()) {
                    pageContext.setAttribute("errorDeletePrinter", eo);
                }

            }
        }

        return EVAL_PAGE;
    }

    /**
     * Unlike the other two builders it does not call resetDocument; both Domain and Object carry
     * Type Printer and the same Name.
     */
    protected void constructElements() throws JspException {
        // Root element
        createRootElementForTag("RemoveConfigurationObject");

        Element eDomain = createChildElement(elem, "Domain");
        Element e = createChildElement(eDomain, "Type");
        setElementBody(e, "Printer");
        e = createChildElement(eDomain, "Name");
        setElementBody(e, sName);

        // Now the Object element
        Element eObject = createChildElement(elem, "Object");

        e = createChildElement(eObject, "Type");
        setElementBody(e, "Printer");
        e = createChildElement(eObject, "Name");
        setElementBody(e, sName);
    }

    /**
     * Here the domain is a server rather than the printer, so only that server's
     * ServerPrinterSetting for this printer is removed.
     */
    protected void constructElementsToDeleteReference(String sReferrant) throws JspException {
        // Reset Document stuff
        resetDocument();

        // This request uses a servername as domain and the printer name as object.
        // Root element
        createRootElementForTag("RemoveConfigurationObject");

        Element eDomain = createChildElement(elem, "Domain");
        Element e = createChildElement(eDomain, "Type");
        setElementBody(e, "Server");
        e = createChildElement(eDomain, "Name");
        setElementBody(e, sReferrant);

        // Now the Object element
        Element eObject = createChildElement(elem, "Object");

        e = createChildElement(eObject, "Type");
        setElementBody(e, "ServerPrinterSetting");
        e = createChildElement(eObject, "Name");
        setElementBody(e, sName);
    }

    /**
     * Searches by Object only, with no Domain element, for ServerPrinterSetting objects named
     * after the printer; the server names in the reply become the domains for
     * constructElementsToDeleteReference.
     */
    protected void constructElementsForFetchingServerList() throws JspException {
        // Reset Document stuff
        resetDocument();

        // Root element
        createRootElementForTag("FindConfigurationObjects");

        Element eObject = createChildElement(elem, "Object");
        Element e = createChildElement(eObject, "Type");
        setElementBody(e, "ServerPrinterSetting");
        e = createChildElement(eObject, "Name");
        setElementBody(e, sName);
    }

    // COLLECTOR handlers
    public void startBodyElement(String namespaceURI, String sName, String sQName, Attributes attrs) throws SAXException {
        // The parameter sName shadows the printer-name field, so these tests compare the element's
        // name, not the printer's.
        String sTemp = sName.toLowerCase();
        sCurKey = sTemp;
        if (sTemp.equalsIgnoreCase("Domain")) {
            bProcessingDomain = true;
        } else if (sTemp.equalsIgnoreCase("Name")) {
            bProcessingName = true;
        }
    }

    public void endBodyElement(String namespaceURI, String sName, String sQName) throws SAXException {
        String sTemp = sName.toLowerCase();
        if (sTemp.equalsIgnoreCase("Domain")) {
            bProcessingDomain = false;
        } else if (sTemp.equalsIgnoreCase("Name")) {
            bProcessingName = false;
        }
    }

    public void bodyCharacters(char acCharOutput[], int iOffset, int iLength) throws SAXException {
        // Each call adds its chunk as its own entry, so text delivered in several chunks would
        // produce several entries.
        String sTemp = new String(acCharOutput, iOffset, iLength);
        if (bProcessingDomain && bProcessingName) {
            vServers.addElement(sTemp);
        }
    }

    // RELEASE method
    public void release() {
        // Resets the collector state as well as the attribute so a reused instance starts with an
        // empty server list and both flags off.
        super.release();
        sName = null;
        vServers = new Vector();
        bProcessingDomain = false;
        bProcessingName = false;
        sCurKey = null;
    }
}
