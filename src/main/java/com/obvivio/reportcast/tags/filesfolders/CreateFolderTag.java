package com.obvivio.reportcast.tags.filesfolders;

import com.obvivio.reportcast.resources.ResourceManager;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;

import javax.servlet.jsp.JspException;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

/**
 * The {@code CreateFolderTag} custom JSP tag allows you to
 * create folders on the reportcast server.
 *
 */
public class CreateFolderTag extends OutermostTag {
    /** Resource manager for tag messages. */
    static final ResourceManager rm =
            ResourceManager.loadResources(
                    "com.obvivio.reportcast.tags.filesfolders.R_filesfolders",
                    null);

    /** The name of the folder to create. */
    private transient String sFolderName;

    /** The description of the folder. */
    private transient String sDescription;

    /** Access control setting. A null setting will leave the access
     * unaffected. */
    private transient String sAccessType = null;


    /**
     * Set the Name field.
     * @param folderName The name of the folder to create
     */
    public final void setName(String folderName) {
        // May be null; doEndTag then writes a Name element with a null body.
        this.sFolderName = folderName;
    } // setName()

    /**
     * Set the Description field.
     * @param description The description of the folder to create.
     */
    public final void setDescription(String description) {
        this.sDescription = description;
    } // setDescription()

    /**
     * Set the AccessType field.
     * @param accessType The access type of the folder.
     */
    public final void setAccessType(String accessType) {
        this.sAccessType = accessType;
    } // setAccessType()


    /**
     * Method to process the start of the tag.
     *
     * @return <code>2</code> to evaluate the body
     */
    @Override
    public int doStartTag() {
        // Builds the transaction form first, so nested tags can add properties under the
        // UpdateFile element.
        constructElements();
        return 2;
    }  // doStartTag()


    /**
     * Method to process the end of the tag.
     * @return <code>EVAL_PAGE</code>
     * @throws JspException JSP exception (checked by API)
     */
    @Override
    public int doEndTag() throws JspException {
        // Check to see if we've created the request for an empty folder,
        // or, whether we've also tried to add some properties to it.
        Element node = findElement("UpdateFile");

        // A body tag may have rebuilt the request without UpdateFile, and then only the name is
        // added.
        if (null == node) {
            // No UpdateFile element in the request
            setElementBody(createChildElement(elem, "Name"),
                           sFolderName);
        } else {

            // An empty UpdateFile is dropped by rebuilding the whole document as a plain
            // CreateFolder.
            if (node.hasChildNodes() == false) {
                // No properties were added to UpdateFile, so build a new
                // request without the transaction.
                try {
                    // A new document is needed because constructElements(false) creates a fresh
                    // root, and the old tree would otherwise keep the transaction.
                    d = DocumentBuilderFactory.newInstance()
                                .newDocumentBuilder().newDocument();
                    // After this, elem is CreateFolder and no Name element is added.
                    constructElements(false);
                } catch (ParserConfigurationException pe) {
                    // The XML document couldn't be created.
                    setElementBody(createChildElement(elem, "Name"),
                                   sFolderName);
                } catch (FactoryConfigurationError fce) {
                    // The XML document couldn't be created.
                    setElementBody(createChildElement(elem, "Name"),
                                   sFolderName);
                }


            } else {
                // Add the folder name only once.
                setElementBody(createChildElement(elem, "Name"),
                               sFolderName);
            }
        }  // of if the update node doesn't exist


        // Here, we have finished gathering all of the inputs and so we're
        // ready to actually perform the action.
        HttpResponse httpResponse = submitRequest();

        // Make sure connection didn't go wrong.
        // (Only continue if there is no fault during connection setup.)
        if (null == httpResponse) {
            return EVAL_PAGE;
        } // of
        // Make a check for errors based on the HTTP response
        processResponse(httpResponse);

        if (didFaultOccur()) {
            pageContext.setAttribute("errorCreateFolder",
                    this.getErrorObject());
        }  // of if fault occured

        return EVAL_PAGE;
    } // doEndTag()


    /**
     * Construct the element for the create folder tag to produce,
     * inside a transaction.
    */
   @Override
    protected void constructElements() {
       // The parameterless form always uses the transaction layout, because doStartTag relies on
       // it.
       constructElements(true);
    } // constructElements()

    /**
     * Construct the element for the create folder tag to produce.
     * @param bIncludeForLoop <code>true</code> to wrap the request in a
     * transaction and add an UpdateFile operation, <code>false</code> to
     * create the folder only.
     */
    private final void constructElements(boolean bIncludeForLoop) {
        // First, construct the requestXML tree main elements
          createRootElementForTag("Administrate");
          Element adminOpNode = createChildElement(elem,
                                                                "AdminOperation");

          Element updFileNode = null;
        Element xactOpNode = adminOpNode;
        if (bIncludeForLoop) {
            // Pick a suitable parent node for the element based on whether we're
              // running in transaction mode or not.
            updFileNode = createChildElement(adminOpNode,
                    "Transaction");
            // The CreateFolder operation goes in the first TransactionOperation and UpdateFile in
            // a second one, so the folder exists before it is updated.
            xactOpNode = createChildElement(updFileNode,
                    "TransactionOperation");
        } // of
          elem = createChildElement(xactOpNode, "CreateFolder");
          Object nodeObj = null;
          // Description is only written when a folder name is present.
          if ((sFolderName != null)) {
              setElementBody(createChildElement(elem, "FolderName"),
                                     sFolderName);

              if (sDescription != null) {
                  setElementBody(createChildElement(elem, "Description"), sDescription);
              }
          } // of if the folder name is not null

          // Do not ignore an already existing folder.
        setElementBody(createChildElement(elem, "IgnoreDup"),
                               "false");

        if (bIncludeForLoop) {
                  // elem is moved to UpdateFile, so nested tags and doEndTag's findElement work
                  // against it.
                  elem = createChildElement(
                          createChildElement(updFileNode,
                                                         "TransactionOperation"),
                          "UpdateFile");

             Element inElem = elem;

              // Without an access type, UpdateFile stays empty and doEndTag falls back to the
              // non-transaction request.
              if (sAccessType != null) {
                  Element setAttribs = createChildElement(inElem,
                                                          "SetAttributes");

                  if (sAccessType != null) {
                      setElementBody(createChildElement(setAttribs, "AccessType"),
                                             sAccessType);
                  } // of if attribute value isn't null
              } // of if this element is needed at all
        } // of if in-transaction
    } // of constructElements() + boolean


    /**
     * Release all low-level variables.
     */
    public void release() {

        super.release();

        // Reset the class state in preparation for pooling
        sFolderName = null;
        sDescription = null;
        sAccessType = null;
    } // release()
} // CreateFolderTag
