package com.obvivio.reportcast.tags.volume;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * <P>Declare pageContext attributes for <code>GetVolumePropertiesTag</code>.</P>
 *
 * <P>The following page scope attributes are available after this tag:</P>
 * <OL type="1">
 *      <LI><B><EM>errorGetVolumeProperties</EM></B> (type <code>com.obvivio.reportcast.dstruct.ErrorObject</code>) will contain the error object if any exception occurs when fetching result from server. For more information, please refers to section on Error Handling.</LI>
 *      <LI><B><EM>volumeProperties</EM></B> (type <code>com.obvivio.reportcast.dstruct.VolumeProperties</code>) will contain the volume properties.</LI>
 * </OL>
 * <P>The following request scope attributes are available after this tag:</P>
 * <OL type="1">
 *      <LI><B><EM>connectError</EM></B> (type <code>com.obvivio.reportcast.dstruct.ErrorObject</code>) will be added in the request scope when the web server cannot be connected. Please check the <A href="custom/viewer.jsp">viewer</A> for examples on how to create connections.</LI>
 * </OL>
 */
public class GetVolumePropertiesTEI extends TagExtraInfo
{
    public GetVolumePropertiesTEI()
    {
    }

    public VariableInfo[] getVariableInfo(TagData tdData)
    {
        // Only connectError is declared as already existing, because the request scope supplies
        // it; the other two are new page variables.
        VariableInfo viInfo[] = {
            new VariableInfo("errorGetVolumeProperties", "com.obvivio.reportcast.dstruct.ErrorObject", true, VariableInfo.NESTED),
            new VariableInfo("connectError", "com.obvivio.reportcast.dstruct.ErrorObject", false, VariableInfo.NESTED),
            new VariableInfo("volumeProperties", "com.obvivio.reportcast.dstruct.VolumeProperties", true, VariableInfo.NESTED)
        };
        return viInfo;
    }
}
