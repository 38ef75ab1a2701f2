/*
 * Declares the variables a page sees after the icon upload tag ends; the error variable is
 * errorUpdateFileType, the same attribute UploadIconsTag writes on a fault, and connectError is
 * declared false, so it must already exist.
 */
package com.obvivio.reportcast.tags.filetypes;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class UploadIconsTEI extends TagExtraInfo{

    public VariableInfo[] getVariableInfo( TagData tagData)
    {
        VariableInfo vr1 = new VariableInfo(
                "returnStatus",  "Integer",
                true, VariableInfo.AT_END);

        VariableInfo vr2 = new VariableInfo(
                "errorUpdateFileType", "com.obvivio.reportcast.dstruct.ErrorObject",
                true, VariableInfo.AT_END);

        VariableInfo vr3 = new VariableInfo( 
                "connectError",  "com.obvivio.reportcast.dstruct.ErrorObject", 
                false, VariableInfo.AT_END);

        return new VariableInfo[] { vr1, vr2, vr3 } ;

    } // getVariableInfo()

} // UploadIconsTEI
