package com.obvivio.reportcast.tags.filesfolders;

import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.tags.common.TagBase;

import javax.servlet.jsp.JspException;

/**
 * Builds the header element for a list of archive rules; the action attribute picks which of the
 * three list elements is created.
 */
public class ArchiveInfoListTag extends TagBase {

    /** The action to perform on the list of archive rules */
    private transient String    sAction = null;


    /**
     * Specify the list operation type
     * (Add, Set or Remove)
     * @param   sAction     Name of the instruction 
     * @throws  ValidateException Argument Exception    
     */
    public void setAction(String sAction) throws ValidateException {
		// The value can not be empty
        if (   (sAction.trim().length() != 0)
            && ((sAction.equalsIgnoreCase("Add"))
            || (sAction.equalsIgnoreCase("Set"))
            || (sAction.equalsIgnoreCase("Remove")))) {
            // Stored as given, so case is kept; constructElements compares it again without regard
            // to case.
            this.sAction = sAction;
        } else {
            // Not a valid value -- throw an exception
            ValidateException ve = new ValidateException();
            // The message names only "Add" and "Set", although "Remove" is also accepted above.
            ve.setDescription("The value of attribute \"action\" is invalid. " +
                              "The valid values are \"Add\" or \"Set\".");
            ve.setTagClass("ArchiveInfoListTag");
            throw ve;
        }
    }


    /**
     * Method to process the start of the tag.
     *
     * @return <code>2</code> to evaluate the body
     * @throws JspException JSP exception (checked by API)
     */
    public int doStartTag() throws JspException {
		// The value can not be null
        if (sAction == null) {
            // No value set -- throw an exception
            ValidateException ve = new ValidateException();
            // Reached when setAction was never called, or after release cleared it, since
            // setAction itself never stores null.
            ve.setDescription("The attribute \"action\" cannot be set to null.");
            ve.setTagClass("ArchiveInfoListTag");
            throw ve;
        }

        // Construct the header of the list
        constructElements();

        // The literal 2 is returned so the body, which holds the nested archive rule tags, is
        // evaluated.
        return 2;
    }


    /**
     * Method to process the end of the tag.
     * @return <code>EVAL_PAGE</code>
     * @throws JspException JSP exception (checked by API)
     */
    public int doEndTag() throws JspException {
        return EVAL_PAGE;
    }




    /**
     * Construct the element for the list tag to produce.
     */
    protected final void constructElements() {
        // Create this tag as a child of the Parent Tag
        if (sAction.equalsIgnoreCase("Remove")) {
            createElementForTag("RemoveArchiveRules");
        } else if (sAction.equalsIgnoreCase("Add")) {
            createElementForTag("AddArchiveRules");
        } else {
            // Any stored action other than Remove or Add can only be Set, because setAction
            // rejects everything else.
            createElementForTag("SetArchiveRules");
        }  // of if...else sAction
    }  // of constructElements()


    /**
     * Release all low-level variables.
     */
    public void release() {
        // The action is cleared after the parent release so a pooled instance cannot reuse the
        // previous value.
        super.release();
        // Reset class state
        sAction = null;
    }  // release()
}  // class ArchiveInfoListTag
