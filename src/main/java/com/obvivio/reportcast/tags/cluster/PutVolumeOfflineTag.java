package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.text.MessageFormat;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;

/**
 * This is the Tag which moves the Volume offline from a Cluster
 *
 */
public class PutVolumeOfflineTag extends OutermostTag {
    private transient String sName = null;
    /**
     * Default sent as GracePeriod when the attribute is omitted; release() resets it to "60", so a
     * pooled instance reused without setting it sends "60" rather than "5".
     */
    private transient String sGracePeriod  = "5";

    /**
     * Mandatory. Sets the name of the Volume
     * @param sName 
     */
    public final void setName(String sName) { this.sName = sName; }

    /**
     * Optional. Sets The GracePeriod at which the Volume is moved
     * @param sRaw
     * @throws JspException
     */
    public void setGracePeriod(String sRaw) throws JspException {
        try {
            // The raw text is parsed with the page locale and stored back as a string; a value
            // that fails to parse aborts the tag with a ValidateException.
            this.sGracePeriod = StaticFuncs.getIntegerValue(getLocale(), sRaw);
        } catch(NumberFormatException oEx) {
            ValidateException oException = new ValidateException();
            oException.setTagClass("PutVolumeOfflineTag");
            oException.setDescription("ParsingError. Attribute: gracePeriod. Expected Value: an integer. Actual Value: " + sRaw);
            oException.setOperation("PutVolumeOffline");

            throw oException;
        }
    }

    /**
     * Validates the Parameters
     * @return
     * @throws javax.servlet.jsp.JspException
     */
    @Override
    public int doStartTag() throws JspException {
        // Name is mandatory; null and empty are both rejected before any request XML is built.
        if(sName == null || sName.length() == 0) {
            ValidateException oException = new ValidateException();
            oException.setTagClass("PutVolumeOfflineTag");
            oException.setDescription(
                MessageFormat.format(StaticFuncs.getResources(getClass(), getLocale()).getString(13), new Object[] { "Name" })
            );

            throw oException;
        }

        // The request is built here rather than in doEndTag, so it reflects the attributes as set
        // when the tag opens.
        constructElements();

        return EVAL_BODY_BUFFERED;
    }

    /**
     * Submits the Request and reads the Response.
     * Sets it in the pageScope for validations and future reference
     * @return
     * @throws javax.servlet.jsp.JspException
     */
    @Override
    public int doEndTag() throws JspException {
        HttpResponse oResponse = submitRequest();
        if(oResponse == null) return EVAL_PAGE;

        processResponse(oResponse);

        // On a fault the error object is exposed as the page variable declared by the matching
        // TEI; on success nothing is set.
        if(didFaultOccur())
            pageContext.setAttribute("errorPutVolumeOffline", eo);

        return EVAL_PAGE;
    }

    /**
     * Overwritten the Method to build the Requested XML
     * @throws javax.servlet.jsp.JspException
     */
    @Override
    protected void constructElements() throws JspException {
        createRootElementForTag("PutVolumeOffline");

        Element oVolume = createChildElement(elem, "VolumeName");
        setElementBody(oVolume, sName);

        // GracePeriod is optional. If it exists, populate it
        if(sGracePeriod != null && !sGracePeriod.trim().equals(""))
        {
            Element oGP = createChildElement(elem, "GracePeriod");
            setElementBody(oGP, sGracePeriod);
        }
    }

    /**
     * Overwritten _release_ method, resets the Tags Default values
     */
    @Override
    public void release() {
        super.release();

        sName = null;
        sGracePeriod = "60";
    }
}
