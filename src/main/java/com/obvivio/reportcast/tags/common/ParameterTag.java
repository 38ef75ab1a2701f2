/*
 * Turns tag attributes into a "ParameterDefinition" element. The setters store each attribute.
 * doStartTag passes that name to createElementForTag, then constructElements adds one child of
 * elem for each attribute that was set. release clears every field so a reused instance starts
 * empty. Boolean attributes are converted when set, string ones are written as given, and
 * ControlType is written only for one of four accepted values.
 */
package com.obvivio.reportcast.tags.common;

import javax.servlet.jsp.JspException;

public class ParameterTag extends TagBase
{

    public ParameterTag()
    {
        sGroup = null;
        sName = null;
        sDataType = null;
        sDefaultValue = null;
        bRequired = null;
        bPassword = null;
        bHidden = null;
        sDisplayName = null;
        bIsAdHoc = null;
        sColumnName = null;
        sColumnType = null;
        sControlType = null;
    }

 

    public final void setGroup(String sGroup)
    {
        this.sGroup = sGroup;
    }

    public final void setName(String sName)
    {
        this.sName = sName;
    }

    public final void setDataType(String sDataType)
    {
        this.sDataType = sDataType;
    }

    public final void setDefaultValue(String sDefaultValue)
    {
        this.sDefaultValue = sDefaultValue;
    }

    public void setRequired(String sRequired)
    {
        // new Boolean(String) yields true only for "true" in any case. Any other text, including
        // null or "yes", stores false rather than leaving the field null, so IsRequired is then
        // written as "false"; the hidden, password and ad hoc setters behave the same.
        bRequired = new Boolean(sRequired);
    }

    public void setHidden(String sHidden)
    {
        bHidden = new Boolean(sHidden);
    }

    public void setIsPassword(String sIsPassword)
    {
        bPassword = new Boolean(sIsPassword);
    }

    public final void setDisplayName(String sDisplayName)
    {
        this.sDisplayName = sDisplayName;
    }

    public void setIsAdHoc(String sIsAdHoc)
    {
        bIsAdHoc = new Boolean(sIsAdHoc);
    }

    public void setColumnName(String sColumnName)
    {
        this.sColumnName = sColumnName;
    }

    public void setColumnType(String sColumnType)
    {
        this.sColumnType = sColumnType;
    }

    public void setControlType(String sControlType)
    {
        this.sControlType = sControlType;
    }

    public int doStartTag()
        throws JspException
    {
        createElementForTag("ParameterDefinition");
        constructElements();
        // 2 is the value of EVAL_BODY_BUFFERED, so the container processes the tag body after the
        // element has been created and filled.
        return 2;
    }

    public int doEndTag()
        throws JspException
    {
        // 6 is EVAL_PAGE, so the rest of the page is processed.
        return 6;
    }

    protected void constructElements()
        throws JspException
    {
        // saKeys and aoValues are parallel: entry i of one names the child element for entry i of
        // the other. A new attribute must be inserted at the same index in both.
        String saKeys[] = {
            "Group", "Name", "DataType", "DefaultValue", "IsRequired", "IsPassword", "IsHidden", "DisplayName", "IsAdHoc", "ColumnName", 
            "ColumnType"
        };
        Object aoValues[] = {
            sGroup, sName, sDataType, sDefaultValue, bRequired, bPassword, bHidden, sDisplayName, bIsAdHoc, sColumnName, 
            sColumnType
        };
        Object oSubElement = null;
        // Children are added in array order and null values are skipped; Boolean fields render as
        // "true" or "false". For example, with only name "region" and required "TRUE" set, elem
        // gets Name=region and IsRequired=true.
        for(int i = 0; i < aoValues.length; i++)
            if(aoValues[i] != null)
                setElementBody(createChildElement(elem, saKeys[i]), aoValues[i].toString());

        // ControlType is handled apart from the arrays because it must pass validateControlType.
        // That check compares the raw value, so " ControlList" with a leading space is rejected
        // and no ControlType child is written.
        if(validateControlType(sControlType))
            setElementBody(createChildElement(elem, "ControlType"), sControlType.trim());
    }

    /**
     * Accepts ControlRadioButton, ControlList, ControlListAllowNew and ControlCheckBox, ignoring
     * case; null and empty values return false.
     */
    private boolean validateControlType(String sValue)
    {
        if(sValue == null)
            return false;
        if(sValue.length() == 0)
            return false;
        if(sValue.equalsIgnoreCase("ControlRadioButton"))
            return true;
        if(sValue.equalsIgnoreCase("ControlList"))
            return true;
        if(sValue.equalsIgnoreCase("ControlListAllowNew"))
            return true;
        return sValue.equalsIgnoreCase("ControlCheckBox");
    }

    public void release()
    {
        super.release();
        // Fields are reset after super.release() so a reused instance carries no attribute values
        // over from its previous use.
        sGroup = null;
        sName = null;
        sDataType = null;
        sDefaultValue = null;
        bRequired = null;
        bPassword = null;
        bHidden = null;
        sDisplayName = null;
        bIsAdHoc = null;
        sColumnName = null;
        sColumnType = null;
        sControlType = null;
    }

    private transient String sGroup;
    private transient String sName;
    private transient String sDataType;
    private transient String sDefaultValue;
    private transient Boolean bRequired;
    private transient Boolean bPassword;
    private transient Boolean bHidden;
    private transient String sDisplayName;
    private transient Boolean bIsAdHoc;
    private transient String sColumnName;
    private transient String sColumnType;
    private transient String sControlType;
}
