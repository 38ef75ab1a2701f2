/*
 * Declares the scripting variables sComponent (String), bLastComponent (Boolean) and sPath
 * (String), each newly declared with scope 0 (NESTED). They therefore exist only inside the tag
 * body, where PathSplitterTag sets them as page attributes.
 */
package com.obvivio.reportcast.tags.common;

import com.obvivio.reportcast.utils.StaticFuncs;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class PathSplitterTEI extends TagExtraInfo
{

    public PathSplitterTEI()
    {
        StaticFuncs.dbgln("\nPathSplitterTEI : CONSTRUCTOR()");
    }

    public VariableInfo[] getVariableInfo(TagData tdData)
    {
        StaticFuncs.dbgln("\nPathSplitterTEI : getVariableInfo()");
        VariableInfo vi1 = new VariableInfo("sComponent", "String", true, 0);
        VariableInfo vi2 = new VariableInfo("bLastComponent", "Boolean", true, 0);
        VariableInfo vi3 = new VariableInfo("sPath", "String", true, 0);
        return (new VariableInfo[] {
            vi1, vi2, vi3
        });
    }
}
