/*
 * Asks the server to move the master role to a named server with a single MasterFailover request.
 * doEndTag checks that NewMasterServerName is set, builds the request with that name as
 * CandidateMaster, submits it and, on a fault, stores the error for the page instead of throwing.
 * The body is skipped and no response data is kept.
 */
package com.obvivio.reportcast.tags.cluster;

import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.text.MessageFormat;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;

public class PerformAdminMasterFailoverTag extends OutermostTag{

    private transient String sNewMasterServerName = null;
    private transient String sCurrentMasterServer = null;

    public PerformAdminMasterFailoverTag(){
        super();
    }

    public final void setNewMasterServerName(String value){
        sNewMasterServerName = value;
    }

    public final void setCurrentMasterServerName(String value){
        sCurrentMasterServer = value;
    }

    public int doStartTag() throws JspException{

        return SKIP_BODY;
    }

    public int doEndTag() throws JspException {
        //check for required attributes
        if ((sNewMasterServerName == null) || (sNewMasterServerName.length() == 0)) {
            // A missing or empty new master name throws a ValidateException whose localized
            // message names the attribute.
            ValidateException ve = new ValidateException();
            ve.setTagClass("PerformAdminMasterFailOverTag");
            ve.setDescription(MessageFormat.format(StaticFuncs.getResources(this.getClass(), getLocale()).getString(13),

                                                  new String[] {
                                                  "NewMasterServerName"
                                              }));

            throw ve;
        }

        //now construct the elements
        constructElements();

        HttpResponse hr = submitRequest();
        // A null response ends the tag without setting any error attribute.
        if (hr == null) return EVAL_PAGE;

        processResponse(hr);

        if (didFaultOccur()){
              // The fault object is exposed as errorPerformAdminMasterFailover, and page
              // evaluation continues.
              pageContext.setAttribute("errorPerformAdminMasterFailover", eo); //set error but don't fail
              return EVAL_PAGE;
        }


        return EVAL_PAGE;
    }

    protected void constructElements() throws JspException {
        createRootElementForTag("MasterFailover");
        Element tagCandidateMaster = createChildElement(elem, "CandidateMaster");
        setElementBody(tagCandidateMaster, sNewMasterServerName);

    }

    public void release(){
        // Clears both server names, so a reused tag instance needs them set again.
        super.release();

        sNewMasterServerName = null;
        sCurrentMasterServer = null;
    }


}
