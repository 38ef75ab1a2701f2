/*
 * Builds a "PrinterOptions" element from printer attributes. The setters normalize and store each
 * attribute. doStartTag passes that name to createElementForTag, then constructElements adds one
 * child of elem for each field that is not null, and release clears the fields. The setters differ
 * in how they treat blank or unparsable input, and that decides whether a child is written. The
 * tag body is never processed.
 */
package com.obvivio.reportcast.tags.common;

import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.utils.StaticFuncs;

import javax.servlet.jsp.JspException;

public class PrinterPropertiesTag extends TagBase
{

    public PrinterPropertiesTag()
    {
        sName = null;
        sOrientation = null;
        sPageSize = null;
        iScale = null;
        sResolution = null;
        iNumCopies = null;
        isCollated = null;
        sPaperTray = null;
        sDuplex = null;
        bColor = null;
        bIsDefault = null;
    }

    public final void setName(String sName)
    {
        this.sName = sName;
    }

    public void setOrientation(String sOrientation)
    {
        // A null or blank orientation is ignored, so the field keeps whatever value it already
        // holds.
        if(sOrientation == null || sOrientation.trim().length() == 0)
            return;
        this.sOrientation = sOrientation;
    }

    public void setPageSize(String sPageSize)
    {
        // Unlike orientation, a blank value or the text "null" in any case clears the field to
        // null, so no PageSize child is written.
        if(sPageSize == null || sPageSize.trim().equalsIgnoreCase("null") || sPageSize.trim().length() == 0)
            sPageSize = null;
        this.sPageSize = sPageSize;
    }

    public void setScale(String sScale)
        throws ValidateException
    {
        // A value that Integer.parseInt rejects, such as "1.5" or " 90" with a space, is logged
        // through StaticFuncs.error. iScale is then left unchanged and the tag does not fail.
        if(sScale != null)
            try
            {
                iScale = new Integer(Integer.parseInt(sScale));
            }
            catch(NumberFormatException nfe)
            {
                StaticFuncs.error(getClass().getName(), nfe.getMessage(), nfe);
            }
    }

    public final void setResolution(String sResolution)
    {
        this.sResolution = sResolution;
    }

    public void setNumberOfCopies(String sNumberOfCopies)
        throws ValidateException
    {
        // Parsed like the scale: a bad number is logged and the previous copy count is kept.
        if(sNumberOfCopies != null)
            try
            {
                iNumCopies = new Integer(Integer.parseInt(sNumberOfCopies));
            }
            catch(NumberFormatException nfe)
            {
                StaticFuncs.error(getClass().getName(), nfe.getMessage(), nfe);
            }
    }

    public void setCollateOption(String sCollateOption)
    {
        // Any non-null value is stored, so "yes" or "" becomes false and CollationOption is
        // written as "false".
        if(sCollateOption != null)
            isCollated = new Boolean(sCollateOption);
    }

    public void setPaperTray(String sPaperTray)
    {
        // Blank tray values are ignored and keep the earlier value; setDuplex below follows the
        // same rule.
        if(sPaperTray == null || sPaperTray.trim().length() == 0)
        {
            return;
        } else
        {
            this.sPaperTray = sPaperTray;
            return;
        }
    }

    public void setDuplex(String sDuplex)
    {
        if(sDuplex == null || sDuplex.trim().length() == 0)
        {
            return;
        } else
        {
            this.sDuplex = sDuplex;
            return;
        }
    }

    public void setColor(String sColor)
    {
        // Only null is skipped here, so an empty string becomes false. setIsDefault below also
        // skips blank values.
        if(sColor != null)
            bColor = new Boolean(sColor);
    }

    public void setIsDefault(String sIsDefault)
    {
        if(sIsDefault == null || sIsDefault.trim().length() == 0)
        {
            return;
        } else
        {
            bIsDefault = new Boolean(sIsDefault);
            return;
        }
    }

    public int doStartTag()
        throws JspException
    {
        createElementForTag("PrinterOptions");
        constructElements();
        // 0 is SKIP_BODY; the element is complete once constructElements returns.
        return 0;
    }

    public int doEndTag()
        throws JspException
    {
        // 6 is EVAL_PAGE, so the rest of the page is processed.
        return 6;
    }

    protected void constructElements()
    {
        Object o = null;
        // Children are added in this fixed order, and their element names differ from the
        // attribute names: the name becomes PrinterName and copies become NumberOfCopies. String
        // values are written untrimmed.
        if(sName != null)
            setElementBody(createChildElement(elem, "PrinterName"), sName);
        if(sOrientation != null)
            setElementBody(createChildElement(elem, "Orientation"), sOrientation);
        if(sPageSize != null)
            setElementBody(createChildElement(elem, "PageSize"), sPageSize);
        if(iScale != null)
            setElementBody(createChildElement(elem, "Scale"), iScale.toString());
        if(sResolution != null)
            setElementBody(createChildElement(elem, "Resolution"), sResolution);
        if(iNumCopies != null)
            setElementBody(createChildElement(elem, "NumberOfCopies"), iNumCopies.toString());
        if(isCollated != null)
            setElementBody(createChildElement(elem, "CollationOption"), isCollated.toString());
        if(sPaperTray != null)
            setElementBody(createChildElement(elem, "PaperTray"), sPaperTray.toString());
        if(sDuplex != null)
            setElementBody(createChildElement(elem, "Duplex"), sDuplex);
        if(bColor != null)
            setElementBody(createChildElement(elem, "IsColor"), bColor.toString());
        if(bIsDefault != null)
            setElementBody(createChildElement(elem, "IsDefaultPrinter"), bIsDefault.toString());
    }

    public void release()
    {
        super.release();
        // Resetting after super.release() keeps a reused instance from writing the options of its
        // previous use.
        sName = null;
        sOrientation = null;
        sPageSize = null;
        iScale = null;
        sResolution = null;
        iNumCopies = null;
        isCollated = null;
        sPaperTray = null;
        sDuplex = null;
        bColor = null;
        bIsDefault = null;
    }

    private transient String sName;
    private transient String sOrientation;
    private transient String sPageSize;
    private transient Integer iScale;
    private transient String sResolution;
    private transient Integer iNumCopies;
    private transient Boolean isCollated;
    private transient String sPaperTray;
    private transient String sDuplex;
    private transient Boolean bColor;
    private transient Boolean bIsDefault;
}
