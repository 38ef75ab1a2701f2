/*
 * Splits a slash-separated path into its non-blank parts and runs the tag body once for each part,
 * setting page attributes on each pass. setContent must be called first. It fills saPathComponents
 * and resets iOffset, which doStartTag and doAfterBody then advance through getNextPart. On each
 * pass, sPath holds the prefix up to and including the current part, sComponent holds that part,
 * and bLastComponent tells whether it is the final one.
 */
package com.obvivio.reportcast.tags.common;

import com.obvivio.reportcast.exceptions.ValidateException;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class PathSplitterTag extends BodyTagSupport
{

    public PathSplitterTag()
    {
        iOffset = 0;
        sName = "ps";
        saPathComponents = null;
    }

    public final void setName(String sName)
    {
        this.sName = sName;
    }

    public void setContent(String sContent)
        throws ValidateException
    {
        // A value starting with "~" is treated as empty, which yields zero components, so the body
        // is skipped instead of an error being raised.
        if(sContent != null && sContent.startsWith("~"))
            sContent = "";
        // The literal text "null" is rejected just like a real null.
        if(sContent == null || sContent.equals("null"))
            throw new ValidateException("A null value may not be specified to the Path Splitter presentation tag");
        StringTokenizer stk = new StringTokenizer(sContent, "/");
        Vector vecComponents = new Vector(stk.countTokens());
        while(stk.hasMoreTokens())
        {
            String sComponent = stk.nextToken();
            // StringTokenizer already drops empty runs between slashes, and this check also drops
            // whitespace-only parts, so "a/ /b" gives a and b.
            if(!sComponent.trim().equals(""))
                vecComponents.addElement(sComponent);
        }

        int iTotalComponents = vecComponents.size();
        saPathComponents = new String[iTotalComponents];
        for(int i = 0; i < iTotalComponents; i++)
            saPathComponents[i] = (String)vecComponents.elementAt(i);

        // Starting again from the first part lets a reused tag iterate the new content from the
        // beginning.
        iOffset = 0;
    }

    public int doStartTag()
        throws JspException
    {
        // Returning 0 (SKIP_BODY) means a path with no parts never runs the body.
        if(saPathComponents == null || saPathComponents.length == 0)
            return 0;
        // This is computed before getNextPart advances iOffset, so it tests the part about to be
        // exposed.
        pageContext.setAttribute("bLastComponent", new Boolean(iOffset == saPathComponents.length - 1));
        if(iOffset < saPathComponents.length)
        {
            StaticFuncs.dbgln((new StringBuilder("PathSplitterTag : Next part is ... ")).append(saPathComponents[iOffset]).toString());
            // getPath must run before getNextPart. With parts a, b, c and iOffset 1, sPath is
            // "a/b" and sComponent is "b", and then iOffset becomes 2. Returning 2
            // (EVAL_BODY_BUFFERED) buffers the body.
            pageContext.setAttribute("sPath", getPath());
            pageContext.setAttribute("sComponent", getNextPart());
            return 2;
        } else
        {
            return 0;
        }
    }

    public int doAfterBody()
        throws JspException
    {
        BodyContent bcBody = getBodyContent();
        try
        {
            // The buffered output of this pass is copied to the enclosing writer and then cleared,
            // so the next pass starts empty.
            bcBody.writeOut(getPreviousOut());
        }
        catch(IOException ioe)
        {
            throw new JspTagException("");
        }
        bcBody.clearBody();
        if(iOffset < saPathComponents.length)
        {
            StaticFuncs.dbgln((new StringBuilder("PathSplitterTag : Next part is ... ")).append(saPathComponents[iOffset]).toString());
            pageContext.setAttribute("bLastComponent", new Boolean(iOffset == saPathComponents.length - 1));
            pageContext.setAttribute("sPath", getPath());
            pageContext.setAttribute("sComponent", getNextPart());
            // Returning 2 (EVAL_BODY_AGAIN) repeats the body, and 0 ends the loop once every part
            // has been shown.
            return 2;
        } else
        {
            return 0;
        }
    }

    private final String getNextPart()
        throws JspException
    {
        if(saPathComponents == null || iOffset >= saPathComponents.length)
            throw new ValidateException("No more path components available; request overflow");
        else
            return saPathComponents[iOffset++];
    }

    /**
     * Joins parts 0 through iOffset inclusive with "/", with no leading or trailing slash.
     */
    private final String getPath()
    {
        StringBuffer sbReturn = new StringBuffer();
        int iLimit = iOffset;
        for(int i = 0; i <= iLimit; i++)
        {
            sbReturn.append(saPathComponents[i]);
            if(i < iLimit)
                sbReturn.append("/");
        }

        return sbReturn.toString();
    }

    public void release()
    {
        // Restores the constructor defaults so a pooled handler carries no path or offset into its
        // next use.
        super.release();
        iOffset = 0;
        sName = "ps";
        saPathComponents = null;
    }

    private transient int iOffset;
    private transient String sName;
    private transient String saPathComponents[];
}
