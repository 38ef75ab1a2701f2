/*
 * Builds a Search element for a JSP tag. doStartTag creates the element, and doEndTag first
 * unwraps a ConditionArray that has a single entry and then adds FetchSize, CountLimit and
 * AccessType children from the tag's attributes. The three attribute fields are only read at the
 * end, in constructElements.
 */
package com.obvivio.reportcast.tags.common;

import javax.servlet.jsp.JspException;

import org.w3c.dom.Node;

public class SearchTag extends TagBase
{

    public SearchTag()
    {
        iFetchSize = new Integer(100);
        iCountLimit = null;
        sAccessType = null;
    }

    public void setFetchSize(int iFetchSize)
    {
        // A value of -1 clears the fetch size, which also stops CountLimit from being derived from
        // it.
        if(iFetchSize == -1)
            this.iFetchSize = null;
        else
            this.iFetchSize = new Integer(iFetchSize);
    }

    public void setCountLimit(int iCountLimit)
    {
        this.iCountLimit = new Integer(iCountLimit);
    }

    public void setAccessType(String sAccessType)
    {
        this.sAccessType = sAccessType;
    }

    public int doStartTag()
        throws JspException
    {
        createElementForTag("Search");
        return 2;
    }

    protected final void constructElements()
    {
        // When no positive count limit was given, it is derived from the fetch size, so the
        // default 100 gives a CountLimit of 130. If the fetch size is null and no limit was set,
        // CountLimit stays null.
        Integer iLimit = iCountLimit;
        if(iFetchSize != null)
            if(iLimit == null || iLimit.intValue() <= 0)
                iLimit = new Integer(iFetchSize.intValue() + 30);
        String saKeys[] = {
            "FetchSize", "CountLimit", "AccessType"
        };
        Object aoValues[] = {
            iFetchSize, iLimit, sAccessType
        };
        // Null values are skipped, so no child element is written for them.
        for(int i = 0; i < saKeys.length; i++)
            if(aoValues[i] != null)
                setElementBody(createChildElement(elem, saKeys[i]), aoValues[i].toString());

    }

    public int doEndTag()
        throws JspException
    {
        // A condition array holding a single entry is replaced by that entry, placed first
        Node nodeCondition = elem.getElementsByTagName("ConditionArray").item(0);
        // getChildNodes counts every node, text included, so the array is unwrapped only when it
        // holds exactly one node.
        if(nodeCondition != null && nodeCondition.getChildNodes().getLength() == 1)
        {
            Node nodeLogicGroup = nodeCondition.getFirstChild();
            elem.removeChild(nodeCondition);
            elem.insertBefore(nodeLogicGroup, elem.getFirstChild());
        }
        constructElements();
        return 6;
    }

    public void release()
    {
        super.release();
        // Restores the constructor defaults so a pooled handler starts again with a fetch size of
        // 100 and no limit or access type.
        iFetchSize = new Integer(100);
        iCountLimit = null;
        sAccessType = null;
    }

    private transient Integer iFetchSize;
    private transient Integer iCountLimit;
    private transient String sAccessType;
}
