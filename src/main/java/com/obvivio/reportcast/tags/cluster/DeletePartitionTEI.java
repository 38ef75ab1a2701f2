/*
 * Declares two page scripting variables of type ErrorObject for the partition-deletion tag.
 * errorDeletePartition is newly declared and matches the attribute DeletePartitionTag sets on each
 * failing step.
 */
package com.obvivio.reportcast.tags.cluster;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class DeletePartitionTEI extends TagExtraInfo {
    public final VariableInfo[] getVariableInfo(TagData data) {

        final VariableInfo errorTag =
                new VariableInfo("errorDeletePartition",
                "com.obvivio.reportcast.dstruct.ErrorObject",
                true,
                VariableInfo.AT_END);

        // declare is false, so connectError is assumed to be declared already; only its value is
        // refreshed at the end of the tag.
        final VariableInfo collectionTag = new VariableInfo("connectError",
                "com.obvivio.reportcast.dstruct.ErrorObject",
                false,
                VariableInfo.AT_END);

        return new VariableInfo[]{errorTag, collectionTag};
    }
}
