package com.obvivio.reportcast.tags.filesfolders;

import com.obvivio.common.util.AcLocale;
import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.tags.common.TagBase;
import com.obvivio.reportcast.utils.AcTimeZone;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.util.Date;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Element;

/**
 * The {@code ArchiveInfoTag} JSP custom tag class provides the archive rule
 * for the archive list tag.
 *
  */
public class ArchiveInfoTag extends TagBase {

    /** The file type to archive */
    private transient String    fileType            = null;

    /** Set to {@code true} if this type of file can expire */
    private transient Boolean   bCanExpire          = null;

    /** Set to {@code true} if dependent files should also expire */
    private transient Boolean   bExpireDependents   = null;

    /** Set to {@code true} if the files are archived before deletion */
    private transient Boolean   bArchiveOnExpiration = null;

    /** Number of days after which to delete the files. */
    private transient Integer   iExpirationAge       = null;

    /** Expiration time. */
    private transient String    sExpirationTime      = null;
    /**
     * Expiration date text in the page locale's pattern; it is converted to UTC before being
     * written.
     */
    private transient String    sExpirationDate      = null;

    /**
     * Set the file type to archive.
     * @param fileType The file type to archive
     * @throws JspException JSP exception (checked by API)
     */
    public final void setFileType(String fileType)
        throws JspException {

        this.fileType = fileType;
    }  // of setFileType





    /** Set to {@code true} if inherited from a parent folder. */
    private transient Boolean   bIsInherited         = null;

    /** Folder name that it inherits archive information from. */
    private transient String    sInheritedFrom       = null;


    /**
     * Set to {@code true} if information is inherited, {@code false otherwise}
     * @param value Set to {@code false} to remove any inherited rules.
     */
    public void setUseDefaultPolicy(String value) throws JspException {

        if (value != null && value.trim().length() != 0) {
            // Any text other than "true", in any case, yields false; empty or null input leaves
            // the field unset.
            bIsInherited = new Boolean(value);
        }
    }


    /**
     * Set to {@code true} if this type of file should never be deleted
     * automatically.
     * @param value Must be {@code true} or {@code false}
     */
    public void setDontAutoDelete(String value) throws JspException {

        if (value != null && value.trim().length() != 0) {
            // The name of the attribute is the opposite of the XML element
            // meaning of the attribute (i.e.) NeverExpire = !DontAutoDelete
            bCanExpire = (value.equals("true")) ? new Boolean("false") : new Boolean("true");
        }
    }


    /**
     * Set to {@code true} if the files are archived before deletion
     * @param value If {@code true} the file will be archived
     */
    public void setArchiveBeforeDel(String value) throws JspException {

        if (value != null && value.trim().length() != 0) {
            bArchiveOnExpiration = new Boolean(value);
        }
    }


    /**
     * Number of days after which the files should be deleted.
     * @param value Number of days. Empty or negative values are left out.
     */
    public void setExpirationAge(String value) throws JspException {

        // Empty or null input leaves the age unset, so no ExpirationAge element is written.
        if (value != null && value.trim().length() != 0) {
            try {
                // Leading or trailing spaces make this parse fail, since only the emptiness check
                // trims.
                iExpirationAge = new Integer(value);  // parsing for int
				// Making sure the value is not less than 0
                if (iExpirationAge.intValue() < 0) {
                    // Set its value to null so that if will be left out when
                    // constructing the elements
                    iExpirationAge = null;
                }
            } catch (NumberFormatException f) {
                // Set the Argument Error and throw the exception
                ValidateException ve = new ValidateException();
                ve.setTagClass("ArchiveInfoTag");
                ve.setDescription("Attribute: expirationAge. Expected Value: " +
                     "an integer. Actual Value: " + value);
                ve.setOperation("ArchiveRule");

                // A value that is not an integer fails the tag with the ArchiveRule operation
                // named in the error.
                throw ve;
            }  // of try..catch block
        }  // of if
    }


    /**
     * Set the {@code ExpirationDate} field.
     * @param expirationDate Date after which the files should be deleted.
     *      A null value will be left out when converting the xml
     */
    public final void setExpirationDate(String expirationDate) {
        this.sExpirationDate = expirationDate;
    }



    /**
     * Set the {@code ExpirationTime} field.
     * @param expirationTime Time after which the files should be deleted.
     *      It is only used together with an expiration date.
     * @throws ValidateException Argument Exception  
     */
    public final void setExpirationTime(String expirationTime) throws ValidateException {
            // The time is kept even without a date, but constructElements writes nothing unless a
            // date converts.
            this.sExpirationTime = expirationTime;
    }


    /**
     * Method to process the start of the tag.
     *
     * @return <code>SKIP_BODY</code>
     * @throws JspException JSP exception (checked by API)
     */
    public int doStartTag() throws JspException {
        // Create this tag as a child of the Parent Tag
        createElementForTag("ArchiveRule");

        // Construct the complexType
        constructElements();

        // The rule has no body; all of its content comes from the attributes.
        return SKIP_BODY;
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
        // Add the children tags
        Object nullObj = null;

        if (fileType != null) {
            setElementBody(createChildElement(elem, "FileType"), fileType);
        }

        // The ArchiveInfo element needs boolean data so
        // the tag attribute needs to be the boolean equivalent eg. the
        // attribute DontAutoDelete needs to be set to NeverExpire = !DontAutoDelete
        if (bCanExpire != null) {
            // bCanExpire is the inverse of NeverExpire, so true here writes "false"; for example,
            // dontAutoDelete="true" gives bCanExpire false and then NeverExpire "true".
            Element el = createChildElement(elem, "NeverExpire");
            // If NeverExpire is true the file can never expire ie. canDelete
            // needs to be false and DontAutoDelete needs to be true and vice
            // versa
            if (bCanExpire.booleanValue() == true) {
                setElementBody(el, "false");
            } else {
                setElementBody(el, "true");
            }  // of do we delete the file on expiration
        }

        // No setter in this class assigns this field, so the element only appears if a subclass or
        // another path sets it.
        if (bExpireDependents != null) {
            setElementBody(createChildElement(elem,
                               "ExpireDependentFiles"),
                                       bExpireDependents.toString());
        }

        if (bArchiveOnExpiration != null) {
            setElementBody(createChildElement(elem,
                               "ArchiveOnExpiration"),
                                       bArchiveOnExpiration.toString());
        }

        if (iExpirationAge != null) {
            setElementBody(createChildElement(elem,
                               "ExpirationAge"),
                                       iExpirationAge.toString());
        }

        // The ExpirationTime element is only written when a date is present;
        // the time is appended to it when supplied as well.
        if ((sExpirationDate != null) || (sExpirationTime != null)) {

            // Before sending ANY dateTime fields to a server, ensure that the
            // passed field values have been converted to UTC.
            AcLocale localeObj   = getLocale();
            // Style index 3 is passed for both the date and the time pattern, so the attribute
            // text has to match that locale format.
            String sDatePattern  = localeObj.getDatePattern(3);
            String sTimePattern  = localeObj.getTimePattern(3);
            AcTimeZone tzObj     = getTimeZone();
            // Index 0 holds the converted date and index 1 the converted time; either can be null
            // when conversion fails.
            Date    datetimeArray[] = StaticFuncs.convertTZtoUTC(
                    sExpirationDate, sDatePattern, sExpirationTime, sTimePattern,
                    tzObj, localeObj);
            Date newDate = null;
            Date newTime = null;

            // A time without a date, or a date that does not convert, writes no ExpirationTime at
            // all.
            if ((sExpirationDate != null) && (datetimeArray[0] != null)) {
                newDate = datetimeArray[0];

                StringBuffer sb = new StringBuffer(StaticFuncs.getXmlDate(newDate, localeObj));

                if ((sExpirationTime != null) && (datetimeArray[1] != null)) {
                    newTime = datetimeArray[1];
                    // Produces the XML dateTime form "dateTtime", for example a date part followed
                    // by "T" and then the time part.
                    sb.append("T").append(StaticFuncs.getXmlTime(newTime, localeObj));
                }

                setElementBody(createChildElement(elem, "ExpirationTime"), sb.toString());
            }
        } // of checking for date or time existing.

        // IsInherited is written last, after all the expiration elements.
        if (bIsInherited != null) {
            setElementBody(createChildElement(elem,
                               "IsInherited"), bIsInherited.toString());
        }

        // Finished adding the value elements
    }  // of constructElements()


    /**
     * Release all low-level variables.
     */
    public void release() {
        super.release();
        // Reset class state
        fileType                 = null;
        // Every attribute is cleared so that unset attributes on a reused instance stay null and
        // are left out of the XML.
        bCanExpire               = null;
        bExpireDependents        = null;
        bArchiveOnExpiration     = null;
        iExpirationAge           = null;
        sExpirationTime          = null;
        sExpirationDate          = null;
        bIsInherited             = null;
        sInheritedFrom           = null;
    }  // release()
}  // class ArchiveInfoTag
