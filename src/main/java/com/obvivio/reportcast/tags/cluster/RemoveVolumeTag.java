package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;

/**
 * Removes a Volume of the Cluster
 *
 */
public class RemoveVolumeTag extends OutermostTag {
    private transient String sName = null;

    /**
     * Mandatory.....
     * Name of the Volume to be removed from the Cluster
     * @param sName
     */
    public final void setName(String sName) { this.sName = sName; }

    /**
     * Not doing any validations here... Serve data whenever you want
     * @return
     * @throws javax.servlet.jsp.JspException
     */
    @Override
    public int doStartTag() throws JspException {
        // No validation: a null name is written into the request as it is.
        constructElements();
        return SKIP_BODY;
    }

    /**
     * Submits the Request, reads the Response
     * Puts them in the pageContext if the Error Occurs
     * @throws javax.servlet.jsp.JspException
     * @return
     */
    @Override
    public int doEndTag() throws JspException {
        HttpResponse oResponse = submitRequest();
        if(oResponse == null) return EVAL_PAGE;

        processResponse(oResponse);

        if(didFaultOccur())
            pageContext.setAttribute("errorRemoveVolume", eo);
       // Faults are exposed as errorRemoveVolume; a null response skips this silently.
       return EVAL_PAGE;
    }

    /**
     * Overwritten _constructElements_ method from its super class
     * @throws javax.servlet.jsp.JspException
     */
    @Override
    public void constructElements() throws JspException {
        createRootElementForTag("RemoveConfigurationObject");

        Element oDomain = createChildElement(elem, "Domain");
        Element oFileType = createChildElement(oDomain, "Type");
        setElementBody(oFileType, "Volume");

        Element oFileName = createChildElement(oDomain, "Name");
        setElementBody(oFileName, sName);

        Element oObject = createChildElement(elem, "Object");
        Element oObjType = createChildElement(oObject, "Type");
        setElementBody(oObjType, "Volume");

        Element oObjName = createChildElement(oObject, "Name");
        setElementBody(oObjName, sName);
    }

    /**
     * Runs the tag with no page context and no name set, only sending a request.
     */
    public static void main(String[] args) throws Exception {
        RemoveVolumeTag test = new RemoveVolumeTag();
            test.doStartTag();
            test.doEndTag();
        StaticFuncs.dbgln("Request for removing volume list SENT");
    }

    /**
     * Overwritten _release_ method, resets the Tags Default values
     */
    @Override
    public void release() {
        super.release();
        this.sName = null;
    }

}
