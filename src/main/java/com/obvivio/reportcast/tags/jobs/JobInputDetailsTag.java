package com.obvivio.reportcast.tags.jobs;

import com.obvivio.common.util.AcLocale;
import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.tags.common.TagBase;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.util.Date;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

/**
 * JSP tag that writes a SetParameters element whose children carry job input settings; every field
 * stays null until its attribute is given, and a null field produces no child element.
 */
public class JobInputDetailsTag extends TagBase {
    private transient String sInputFileVersionName;
    private transient String sOutputFileVersionName;
    private transient Boolean bReplaceVersion;
    private transient Integer iOutputMaxVersions;
    private transient String sValueFileType;
    private transient String sValueFileVersionName;
    private transient String sRetryOption;
    private transient Integer iMaxRetryCount;
    private transient Integer iRetryInterval;
    private transient Boolean bArchiveOnExpire;
    private transient Boolean bNeverExpire;
    private transient Integer iExpirationAge;
    private transient String sExpirationDate;
    private transient String sExpirationTime;
    private transient Boolean bIsInherited;
    // Written out as the IsBundled element.
    private transient Boolean bEmbedExecutable;
    private transient Boolean bOverrideRecipientPref;
    private transient Boolean bAttachReportInEmail;
    private transient Boolean bSendEmailForSuccess;
    private transient Boolean bSendEmailForFailure;
    private transient String sEmailFormat;
    private transient Boolean bSendSuccessNotice;
    private transient Boolean bSendFailureNotice;

    /**
     * Sets the input File Version Name
     *
     * @param sInputFileVersionName name of the input File Version
     */
    public final void setInputFileVersionName(String sInputFileVersionName) {
        this.sInputFileVersionName = sInputFileVersionName;
    }

    /**
     * Sets the output file version name for this input
     *
     * @param sOutputFileVersionName A String specifying the Output File Version Name for this input
     */
    public final void setOutputFileVersionName(String sOutputFileVersionName) {
        this.sOutputFileVersionName = sOutputFileVersionName;
    }

    /**
     * Sets the ReplaceLatestVersion field
     *
     * @param value String value which has to be converted to boolean
     */
    public void setReplaceVersion(String value) {
        // A missing attribute leaves the field null so no ReplaceLatestVersion element is written;
        // any non-null text other than "true" in any case becomes false.
        if (null == value) {
            return;
        }
        this.bReplaceVersion = Boolean.valueOf(value);
    }

    /**
     * Sets the Maximum number of output file versions to be maintained
     *
     * @param value maximum number of versions to be maintained
     */
    public void setOutputMaxVersions(String value) throws ValidateException {
        // ignore this attribute is not specified in the tag. 
        // It's an optional attribute
        if (null == value || (value.trim().length() == 0)) {
            return;
        }
        try {
            // Leading or trailing spaces are not trimmed before parsing, so " 5" fails even though
            // the blank check trims.
            this.iOutputMaxVersions = new Integer(value);
        } catch (NumberFormatException nfe) {
            ValidateException ve = new ValidateException();
            ve.setTagClass("JobInputDetailsTag");
            ve
                    .setDescription("ParseError. Attribute: outputMaxVersions. Expected Value: an integer. Actual Value: "
                            + value);
            throw ve;
        }
    }

    /**
     * Sets the Value File type field
     *
     * @param sValueFileType A String specifying the value file type
     */
    public final void setValueFileType(String sValueFileType) {
        this.sValueFileType = sValueFileType;
    }

    /**
     * Sets the Value File Version Name field
     *
     * @param sValueFileVersionName A String specifying the Value File Version Name
     */
    public final void setValueFileVersionName(String sValueFileVersionName) {
        this.sValueFileVersionName = sValueFileVersionName;
    }

    /**
     * Determines how and when the Scheduling Server re-runs a Job that is not successful
     *
     * @param sRetryOption A String specifying the RetryOption field value
     */
    public final void setRetryOption(String sRetryOption) {
        this.sRetryOption = sRetryOption;
    }

    /**
     * Sets number of times to retry, if the Job fails to complete before the grace period expires
     *
     * @param value A string representing an integer specifying the max retry count number
     */
    public void setMaxRetryCount(String value) throws ValidateException {
        // ignore this attribute is not specified in the tag. 
        // It's an optional attribute
        if (null == value || (value.trim().length() == 0)) {
            return;
        }
        try {
            // Unlike setOutputMaxVersions, any exception here is reported as a parse error, not
            // only NumberFormatException.
            this.iMaxRetryCount = new Integer(value);
        } catch (Exception e) {
            ValidateException ve = new ValidateException();
            ve.setTagClass("JobInputDetailsTag");
            ve
                    .setDescription("ParseError. Attribute: maxRetryCount. Expected Value: an integer. Actual Value: "
                            + value);
            throw ve;
        }
    }

    /**
     * Sets the time period that the Scheduling server waits to retry a job,
     * if it fails to complete before the grace period expires
     *
     * @param value A String representing a Job RetryInterval
     */
    public void setRetryInterval(String value) throws ValidateException {
        // ignore this attribute is not specified in the tag. 
        // It's an optional attribute
        if (null == value || (value.trim().length() == 0)) {
            return;
        }
        try {
            this.iRetryInterval = new Integer(value);
        } catch (Exception e) {
            ValidateException ve = new ValidateException();
            ve.setTagClass("JobInputDetailsTag");
            ve
                    .setDescription("ParseError. Attribute: retryInterval. Expected Value: an integer. Actual Value: "
                            + value);
            throw ve;
        }
    }

    /**
     * Sets the expiration age
     *
     * @param value A String representing an integer expiration age
     */
    public void setExpirationAge(String value) throws ValidateException {
        // ignore this attribute is not specified in the tag. 
        // It's an optional attribute
        if (null == value || (value.trim().length() == 0)) {
            return;
        }
        try {
            this.iExpirationAge = new Integer(value);
        } catch (Exception e) {
            ValidateException ve = new ValidateException();
            ve.setTagClass("JobInputDetailsTag");
            ve
                    .setDescription("ParseError. Attribute: expirationAge. Expected Value: an integer. Actual Value: "
                            + value);
            throw ve;
        }
    }

    /**
     * Sets the expiration date
     *
     * @param sExpirationDate A String representing the localized expiration date
     */
    public void setExpirationDate(String sExpirationDate) throws ValidateException {
        if (null == sExpirationDate) {
            return;
        }
        // The assignment cannot throw, so the date text is only checked later when
        // constructElements converts it.
        try {
            this.sExpirationDate = sExpirationDate;
        } catch (Exception e) {
            ValidateException ve = new ValidateException();
            ve.setTagClass("JobInputDetailsTag");
            ve.setDescription("Invalid date format : " + e.getMessage());
            throw ve;
        }
    }

    /**
     * Sets the expiration time
     *
     * @param sExpirationTime A String representing the localized expiration time
     */
    public void setExpirationTime(String sExpirationTime) throws ValidateException {
        if (null == sExpirationTime) {
            return;
        }
        try {
            this.sExpirationTime = sExpirationTime;
        } catch (Exception e) {
            ValidateException ve = new ValidateException();
            ve.setTagClass("JobInputDetailsTag");
            ve.setDescription("Invalid date format : " + e.getMessage());
            throw ve;
        }
    }

    /**
     * Sets the archive on expiration field
     *
     * @param value A String representing a boolean value
     */
    public void setArchiveOnExpire(String value) {
        if (null == value) {
            return;
        }
        // Boolean.valueOf maps anything but "true" (ignoring case) to false, so a misspelled value
        // silently means false.
        this.bArchiveOnExpire = Boolean.valueOf(value);
    }

    /**
     * Sets the IsInherited field.
     */
    public void setIsInherited(String value) {
        if (null == value) {
            return;
        }
        this.bIsInherited = Boolean.valueOf(value);
    }

    /**
     * Sets NeverExpire field.
     */
    public void setNeverExpire(String value) {
        if (null == value) {
            return;
        }
        this.bNeverExpire = Boolean.valueOf(value);
    }

    /**
     * Set the EmbedExecutable field.
     *
     * @param value A String representing a boolean value
     */
    public void setEmbedExecutable(String value) {
        if (null == value) {
            return;
        }
        this.bEmbedExecutable = Boolean.valueOf(value);
    }

    /**
     * Overrides the e-mail preference configured by the owner of the job.
     *
     * @param value A String representing a boolean value
     */
    public void setOverrideRecipientPref(String value) {
        if (null == value) {
            return;
        }
        this.bOverrideRecipientPref = Boolean.valueOf(value);
    }

    /**
     * Attach report to an e-mail
     *
     * @param value A String representing a boolean value
     */
    public void setAttachReportInEmail(String value) {
        if (null == value) {
            return;
        }
        this.bAttachReportInEmail = Boolean.valueOf(value);
    }

    /**
     * Send e-mail on successful Job completion
     *
     * @param value A String representing a boolean value
     */
    public void setSendEmailForSuccess(String value) {
        if (null == value) {
            return;
        }
        this.bSendEmailForSuccess = Boolean.valueOf(value);
    }

    /**
     * Send e-mail on Job failure
     *
     * @param value A String representing a boolean value
     */
    public void setSendEmailForFailure(String value) {
        if (null == value) {
            return;
        }
        this.bSendEmailForFailure = Boolean.valueOf(value);
    }

    /**
     * Sets the report's format in e-mail
     *
     * @param sEmailFormat A String representing the format of the output file
     */
    public void setEmailFormat(String sEmailFormat) {
        if (null == sEmailFormat) {
            return;
        }
        this.sEmailFormat = sEmailFormat;
    }

    /**
     * Send notice on successful Job completion
     *
     * @param value A String representing a boolean value
     */
    public void setSendSuccessNotice(String value) {
        if (null == value) {
            return;
        }
        this.bSendSuccessNotice = Boolean.valueOf(value);
    }

    /**
     * Send notice on Job failure
     *
     * @param value A String representing a boolean value
     */
    public void setSendFailureNotice(String value) {
        if (null == value) {
            return;
        }
        this.bSendFailureNotice = Boolean.valueOf(value);
    }

    /**
     * Returns EVAL_BODY_INCLUDE, after adding the required Job Input Details element
     */
    public int doStartTag() throws JspException {
        constructElements();
        return Tag.EVAL_BODY_INCLUDE;
    }

    /**
     * Returns EVAL_PAGE
     */
    public int doEndTag() throws JspException {
        return Tag.EVAL_PAGE;
    }

    /**
     * Constructs the actual tree structure and sets the corresponding element properties in that.
     */
    protected void constructElements() throws JspException {
        // Must run first so elem points at the new SetParameters element before children are added
        // below.
        createElementForTag("SetParameters");
        String sXmlExpirationDate = sExpirationDate;
        String sXmlExpirationTime = sExpirationTime;
        // Convert Localized Date/Time to ISO Date/Time.
        if (null != sExpirationDate || null != sExpirationTime) {
            // Obtain the locale currently being used. 
            AcLocale currLocale = getLocale();
            // Get the short date pattern to use for this locale
            String sDatePattern = currLocale.getDatePattern(3);
            // Get the short time pattern for the current locale. 
            String sTimePattern = currLocale.getTimePattern(3);
            StaticFuncs.dbgln("Date Pattern is " + sDatePattern);
            StaticFuncs.dbgln("Date is " + sExpirationDate);
            StaticFuncs.dbgln("Time Pattern is " + sTimePattern);
            StaticFuncs.dbgln("Time is " + sExpirationTime);
            StaticFuncs.dbgln("before conversion  sExpirationTime is " + sExpirationTime);
            // Convert the entered date and time from the current timezone to a UTC date.
            // This should give both the date and time in UTC time zone. 
            Date[] dateTimeArray = StaticFuncs.convertTZtoUTC(sExpirationDate, //
                sDatePattern, //
                sExpirationTime, //
                sTimePattern, //
                getTimeZone(), //
                currLocale);

            // Now convert the UTC date/time array back to a formatted date and time. 
            if (dateTimeArray != null && dateTimeArray[0] != null) {
                // When conversion yields no date, the localized text is kept unchanged and sent as
                // is.
                sXmlExpirationDate = StaticFuncs.getXmlDate(dateTimeArray[0], currLocale);
            }
            if (dateTimeArray != null && dateTimeArray[1] != null) {
                sXmlExpirationTime = StaticFuncs.getXmlTime(dateTimeArray[1], currLocale);
            }
            StaticFuncs.dbgln("after conversion  sExpirationDate is " + sXmlExpirationDate);
            StaticFuncs.dbgln("after conversion  sExpirationTime is " + sXmlExpirationTime);
            StaticFuncs.dbgln(" The locale is " + currLocale);
            StaticFuncs.dbgln(" The java locale is " + currLocale.getJavaLocale());
            // Only logged; indexing assumes the locale supplies at least two AM/PM strings.
            String sam_pm[] = currLocale.getDateFormatSymbols().getAmPmStrings();
            StaticFuncs.dbgln(" AM = " + sam_pm[0]);
            StaticFuncs.dbgln(" PM = " + sam_pm[1]);
            // Time is folded into the date as date + "T" + time, for example 2024-05-01 and
            // 10:30:00 give 2024-05-01T10:30:00; no separate time element is written. If only a
            // time was given, the date part becomes the text "null".
            if (sXmlExpirationTime != null) {
                sXmlExpirationDate = sXmlExpirationDate + "T" + sXmlExpirationTime;
            }
        }
        // names and values are paired by index, so both arrays must keep the same length and
        // order; element order in the output follows this list.
        final String[] names = { "InputFileVersionName",//
            "OutputFileVersionName", //
            "ReplaceLatestVersion",//
            "OutputMaxVersion",//
            "ValueFileType",//
            "ValueFileVersionName",//
            "IsBundled",//
            "RetryOption",//
            "MaxRetryCount",//
            "RetryInterval",//
            "NeverExpire",//
            "ArchiveRuleInherited",//
            "ExpirationAge",//
            "ExpirationDate",//
            "ArchiveOnExpire",//
            "OverrideRecipientPref",//
            "AttachReportInEmail",//
            "SendEmailForSuccess",//
            "SendEmailForFailure",//
            "EmailFormat",//
            "SendSuccessNotice",//
            "SendFailureNotice",//
        };
        final Object[] values = { sInputFileVersionName, //
            sOutputFileVersionName,//
            bReplaceVersion, //
            iOutputMaxVersions,//
            sValueFileType, sValueFileVersionName,//
            bEmbedExecutable,//
            sRetryOption,//
            iMaxRetryCount,//
            iRetryInterval,//
            bNeverExpire,//
            bIsInherited,//
            iExpirationAge,//
            sXmlExpirationDate,//
            bArchiveOnExpire,//
            bOverrideRecipientPref,//
            bAttachReportInEmail,//
            bSendEmailForSuccess,//
            bSendEmailForFailure,//
            sEmailFormat,//
            bSendSuccessNotice,//
            bSendFailureNotice,//
        };
        // Null values are skipped, so only attributes that were set appear as child elements.
        for (int i = 0; i < names.length; i++) {
            if (values[i] == null) {
                continue;
            }
            setElementBody(createChildElement(elem, names[i]), values[i].toString());
        }
    }

    /**
     * Main method for internal testing
     */
    public static void main(String[] args) throws Exception {
        // Runs the tag outside a page context, so calls that need the page may fail.
        JobInputDetailsTag jidt = new JobInputDetailsTag();

        jidt.doStartTag();
        jidt.doEndTag();
    }

    /** Resets different parameters to their default values. */
    public void release() {
        // Tag handlers can be pooled and reused, so every field is reset to null here to keep
        // values from one use leaking into the next.
        super.release();
        sInputFileVersionName = null;
        sOutputFileVersionName = null;
        bReplaceVersion = null;
        iOutputMaxVersions = null;
        sValueFileType = null;
        sValueFileVersionName = null;
        sRetryOption = null;
        iMaxRetryCount = null;
        iRetryInterval = null;
        bArchiveOnExpire = null;
        bNeverExpire = null;
        iExpirationAge = null;
        sExpirationDate = null;
        sExpirationTime = null;
        bIsInherited = null;
        bEmbedExecutable = null;
        bOverrideRecipientPref = null;
        bAttachReportInEmail = null;
        bSendEmailForSuccess = null;
        bSendEmailForFailure = null;
        sEmailFormat = null;
        bSendSuccessNotice = null;
        bSendFailureNotice = null;
    }
}
