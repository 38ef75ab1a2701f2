/*
 * Declares the scripting variables the partition-listing tag makes available after its end tag.
 * One is named by the tag's id attribute and holds an ICollectionResult. errorGetAllPartitions and
 * recordCount are declared as new variables, and connectError refers to an existing ErrorObject
 * variable.
 */
package com.obvivio.reportcast.tags.cluster;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class GetAllPartitionsTEI extends TagExtraInfo {
    
    public final VariableInfo[] getVariableInfo(TagData data) {
        // The variable name comes from the page; with id="parts" the page gets a variable parts
        // typed ICollectionResult.
        VariableInfo lvi_igcr = new VariableInfo(
                data.getAttributeString("id"), "com.obvivio.reportcast.tags.common.ICollectionResult",
                true, VariableInfo.AT_END);
        VariableInfo lvi_errorGetAllPartitions = new VariableInfo("errorGetAllPartitions",
                "com.obvivio.reportcast.dstruct.ErrorObject"
                , true, VariableInfo.AT_END);
        VariableInfo lvi_recordCount = new VariableInfo("recordCount", "Integer", true, VariableInfo.AT_END);
        VariableInfo lvi_connectError = new VariableInfo("connectError",
                "com.obvivio.reportcast.dstruct.ErrorObject",
                false, VariableInfo.AT_END);
        return new VariableInfo[] {lvi_igcr, lvi_errorGetAllPartitions,
                lvi_recordCount, lvi_connectError};
    }
}
