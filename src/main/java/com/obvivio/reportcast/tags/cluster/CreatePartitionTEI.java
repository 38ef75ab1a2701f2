/*
 * Declares two page scripting variables of type ErrorObject for the partition-creation tag.
 * errorCreatePartition is a new variable, matching the attribute CreatePartitionTag sets on a
 * fault.
 */
package com.obvivio.reportcast.tags.cluster;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class CreatePartitionTEI extends TagExtraInfo {
    public final VariableInfo[] getVariableInfo(TagData data) {

        final VariableInfo errorTag =
                new VariableInfo("errorCreatePartition",
                "com.obvivio.reportcast.dstruct.ErrorObject",
                true,
                VariableInfo.AT_END);

        // declare is false, so connectError is expected to exist already; only its value is
        // synchronized after the end tag.
        final VariableInfo collectionTag = new VariableInfo("connectError",
                "com.obvivio.reportcast.dstruct.ErrorObject",
                false,
                VariableInfo.AT_END);

        return new VariableInfo[]{errorTag, collectionTag};
    }
}
