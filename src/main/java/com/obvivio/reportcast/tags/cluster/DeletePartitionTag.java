/*
 * Deletes a named file-system partition through a series of RemoveConfigurationObject requests
 * sent when the tag closes. doStartTag rejects a missing or empty name. doEndTag first sends a
 * GetSystemServerList request, and the SAX callbacks collect the server names from its parsed
 * response into vServers. It then removes the partition's setting from each collected server, then
 * from the volume when a volume name is set, and finally removes the FileSystem object itself. For
 * each request a construct method builds the shared element tree and submitRequest then sends it,
 * so every build must come before its submit.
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

public class DeletePartitionTag extends OutermostTag {
    private transient String sName = null;
    private transient String sVolumeName = null;
    /**
     * Server names collected while parsing the server-list response; emptied at the start of
     * doEndTag so each run uses only freshly fetched names.
     */
    private transient Vector vServers = new Vector();
    /**
     * True only between the start and end of a ServerName element, so character data anywhere else
     * in the response is ignored.
     */
    private transient boolean bProcessingServer = false;
    private transient String sCurKey = null;

    public final void setName(final String sName) {
        this.sName = sName;
    }

    public final void setVolumeName(final String sVolumeName) {
        this.sVolumeName = sVolumeName;
    }

    @Override
    public int doStartTag() throws JspException {
        // A null or empty name fails before any request is sent, with a localized resource pattern
        // filled in with the attribute name "Name".
        if (sName == null || sName.length() == 0) {
            final ValidateException e = new ValidateException();
            e.setTagClass("DeletePartitionTag");
            e.setDescription(MessageFormat.format(StaticFuncs.getResources(getClass(), getLocale()).getString(13),
                    new Object[]{"Name"}));
            throw e;
        }

        return EVAL_BODY_BUFFERED;
    }

    @Override
    public int doEndTag() throws JspException {
        HttpResponse httpResponse;

        // First get the list of servers.
        vServers.removeAllElements();
        constructElementsForFetchingServerList();

        // A null response ends processing at once: all later deletions are skipped, yet the page
        // still renders.
        if ((httpResponse = submitRequest()) == null)
            return EVAL_PAGE;

        processResponse(httpResponse);

        // A fault is stored under errorDeletePartition but does not stop the sequence; since every
        // step uses the same attribute name, a later fault replaces an earlier one.
        if (didFaultOccur()) {
            pageContext.setAttribute("errorDeletePartition",
                    eo);
        }

        // Delete the reference from the list of servers.
        if (vServers != null) {
            // Example: if the list yielded servers A and B, two requests remove the
            // ServerFileSystemSetting named sName from domains Server/A and Server/B before the
            // volume and file-system deletions.
            for (int i = 0, count = vServers.size(); i < count; i++) {
                constructElementsToDeleteReference(vServers.elementAt(i).toString());

                if ((httpResponse = submitRequest()) == null)
                    return EVAL_PAGE;

                processResponse(httpResponse);

                if (didFaultOccur()) {
                    pageContext.setAttribute("errorDeletePartition",
                            eo);
                }
            }
        }

        // Delete the reference from the volume if any.
        if (!(sVolumeName == null || sVolumeName.length() == 0)) {
            constructElementsToDeleteVolumeReference();

            if ((httpResponse = submitRequest()) == null)
                return EVAL_PAGE;

            processResponse(httpResponse);

            if (didFaultOccur()) {
                pageContext.setAttribute("errorDeletePartition",
                        eo);
            }
        }

        // The FileSystem object is removed last, after its server and volume settings; both its
        // Domain and its Object are typed FileSystem and named sName.
        constructElements();

        if ((httpResponse = submitRequest()) == null)
            return EVAL_PAGE;

        processResponse(httpResponse);

        if (didFaultOccur()) {
            pageContext.setAttribute("errorDeletePartition",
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
        setElementBody(childNode, "FileSystem");
        childNode = createChildElement(processNode, "Name");
        setElementBody(childNode, sName);

        // Object.
        processNode = createChildElement(elem, "Object");
        childNode = createChildElement(processNode, "Type");
        setElementBody(childNode, "FileSystem");
        childNode = createChildElement(processNode, "Name");
        setElementBody(childNode, sName);
    }

    protected void constructElementsToDeleteReference(final String sServerName) throws JspException {
        Element processNode;
        Element childNode;

        // Called ahead of each build because doEndTag builds and submits several requests in turn.
        resetDocument();
        createRootElementForTag("RemoveConfigurationObject");

        // Domain.
        processNode = createChildElement(elem, "Domain");
        childNode = createChildElement(processNode, "Type");
        setElementBody(childNode, "Server");
        childNode = createChildElement(processNode, "Name");
        setElementBody(childNode, sServerName);

        // Object.
        processNode = createChildElement(elem, "Object");
        childNode = createChildElement(processNode, "Type");
        setElementBody(childNode, "ServerFileSystemSetting");
        childNode = createChildElement(processNode, "Name");
        setElementBody(childNode, sName);
    }

    protected void constructElementsToDeleteVolumeReference() throws JspException {
        Element processNode;
        Element childNode;

        resetDocument();
        createRootElementForTag("RemoveConfigurationObject");

        // Domain.
        processNode = createChildElement(elem, "Domain");
        childNode = createChildElement(processNode, "Type");
        setElementBody(childNode, "Volume");
        childNode = createChildElement(processNode, "Name");
        setElementBody(childNode, sVolumeName);

        // Object.
        processNode = createChildElement(elem, "Object");
        childNode = createChildElement(processNode, "Type");
        setElementBody(childNode, "VolumeFileSystemSetting");
        childNode = createChildElement(processNode, "Name");
        setElementBody(childNode, sName);
    }

    protected void constructElementsForFetchingServerList() throws JspException {
        resetDocument();
        // Builds only a bare GetSystemServerList root with no children; its response drives the
        // SAX callbacks below.
        createRootElementForTag("GetSystemServerList");
    }

    @Override
    public void startBodyElement(final String uri,
            final String localName,
            final String qName,
            final Attributes attributes) throws SAXException {

        sCurKey = localName.toLowerCase();

        // The match ignores case, so a ServerName element in any casing switches collection on.
        if (sCurKey.equalsIgnoreCase("ServerName"))
            bProcessingServer = true;
    }

    @Override
    public void endBodyElement(final String uri,
            final String localName,
            final String qName) throws SAXException {
        if (localName.toLowerCase().equalsIgnoreCase("ServerName"))
            bProcessingServer = false;
    }

    @Override
    public void bodyCharacters(char[] ch, int start, int length) throws SAXException {
        final String sValue = new String(ch, start, length);

        // Each chunk of character data inside a ServerName element is added to vServers as its own
        // entry.
        if (bProcessingServer)
            vServers.addElement(sValue);
    }

    @Override
    public void release() {
        // Every field is then reset to its starting value, so a reused handler carries no name,
        // volume or server list from earlier use.
        super.release();

        sName = null;
        sVolumeName = null;
        vServers = new Vector();
        bProcessingServer = false;
        sCurKey = null;
    }
}
