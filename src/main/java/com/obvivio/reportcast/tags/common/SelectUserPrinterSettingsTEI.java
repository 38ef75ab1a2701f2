/*
 * Declares six scripting variables, all with scope 2 (AT_END), so they are usable in the page
 * after the tag closes. One is named by the tag's id attribute and has type ICollectionResult; the
 * others are columnList, recordCount, returnStatus, fetchHandle and
 * errorSelectUserPrinterSettings.
 */
package com.obvivio.reportcast.tags.common;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class SelectUserPrinterSettingsTEI extends TagExtraInfo
{

    public SelectUserPrinterSettingsTEI()
    {
    }

    public VariableInfo[] getVariableInfo(TagData tdData)
    {
        // The page sees each variable under the name given as the first constructor argument, not
        // the local name; for example, viColTypes declares recordCount as an Integer.
        VariableInfo viId = new VariableInfo(tdData.getAttributeString("id"), "com.obvivio.reportcast.tags.common.ICollectionResult", true, 2);
        VariableInfo viColNames = new VariableInfo("columnList", "String[]", true, 2);
        VariableInfo viColTypes = new VariableInfo("recordCount", "Integer", true, 2);
        VariableInfo viFetchLimit = new VariableInfo("returnStatus", "Integer", true, 2);
        VariableInfo viFetchOffset = new VariableInfo("fetchHandle", "String", true, 2);
        VariableInfo viPageOffset = new VariableInfo("errorSelectUserPrinterSettings", "com.obvivio.reportcast.dstruct.ErrorObject", true, 2);
        return (new VariableInfo[] {
            viId, viColNames, viColTypes, viFetchLimit, viFetchOffset, viPageOffset
        });
    }
}
