package com.obvivio.reportcast.tags.volume;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * <P>Declare pageContext attributes for <code>GetPrintingPropertiesTag</code>.</P>
 *
 * <P>The following page scope attributes are available after this tag:</P>
 * <OL type="1">
 *      <LI><B><EM>errorGetPrintingProperties</EM></B> (type <code>com.obvivio.reportcast.dstruct.ErrorObject</code>) will contain the error object if any exception occurs when fetching result from server. For more information, please refers to section on Error Handling.</LI>
 *      <LI><B><I>id</I></B> (type <code>com.obvivio.reportcast.tags.common.ICollectionResult</code>) will contain the printer settings information in a result set.</LI>
 * </OL>
 * <P>The following request scope attributes are available after this tag:</P>
 * <OL type="1">
 *      <LI><B><EM>connectError</EM></B> (type <code>com.obvivio.reportcast.dstruct.ErrorObject</code>) will be added in the request scope when the web server cannot be connected. Please check the <A href="custom/viewer.jsp">viewer</A> for examples on how to create connections.</LI>
 * </OL>
 * <P>To fetch all printer settings for a user:<pre>
 * <CODE>&lt;act:getPrintingProperties id="printerdata"&gt;
 *             &lt;!-- User implementation here.  --&gt;
 * &lt;/act:getPrintingProperties&gt;</CODE></pre>
 * </P>
 */
public class GetPrintingPropertiesTEI extends TagExtraInfo {
    public GetPrintingPropertiesTEI(){}

    public VariableInfo[] getVariableInfo(TagData data) {
        VariableInfo info[] = null;
        String id;

        // The variable name comes from the id attribute, so the tag has to be given an id for its
        // result set to be declared.
        id = data.getAttributeString("id");
        // The id attribute names the variable holding the result set
        info = new VariableInfo[] {
        	new VariableInfo(id, "com.obvivio.reportcast.tags.common.ICollectionResult", true, VariableInfo.AT_END),
        	new VariableInfo("errorGetPrintingProperties", "com.obvivio.reportcast.dstruct.ErrorObject", true, VariableInfo.AT_END),
        	new VariableInfo("connectError", "com.obvivio.reportcast.dstruct.ErrorObject", false, VariableInfo.AT_END)};
        return info;
    }
}
