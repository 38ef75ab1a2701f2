package com.obvivio.reportcast.tags.filesfolders;

import com.obvivio.reportcast.utils.StaticFuncs;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * <p>GetFileFolderDetailTEI is the Tag Extra Information for GetFileFolderDetail, which identifies what variables will
 * be exported for a user</p>
 */
public class GetFileFolderDetailTEI extends TagExtraInfo {
    /**
     * <p>CONSTRUCTOR</p>
     * 
     * <p>Outputs debugging info for creation of the TEI</p>
     */
    public GetFileFolderDetailTEI() {
        StaticFuncs.dbgln("\nGetFileFolderDetailTEI : CONSTRUCTOR()");
    }

    /**
     * <p>getVariableInfo</p>
     * 
     * <p>Returns a collection of VariableInfo items that identify what variables to generate for the tag</p>
     * 
     * @param TagData
     *          tagData
     * @return VariableInfo[]
     */
    public VariableInfo[] getVariableInfo(TagData tagData) {
        VariableInfo vMain = new VariableInfo(tagData.getAttributeString("id"),
        "com.obvivio.reportcast.tags.filesfolders.GetFileFolderDetailTag",
  true, VariableInfo.AT_END);
  VariableInfo vAuto = new VariableInfo("autoArchives",
          "com.obvivio.reportcast.tags.common.ICollectionResult",
  true, VariableInfo.AT_END);
  VariableInfo vPrivileges = new VariableInfo("privileges",
          "com.obvivio.reportcast.tags.common.ICollectionResult",
  true, VariableInfo.AT_END);
  VariableInfo vDependencies = new VariableInfo("dependencies",
          "com.obvivio.reportcast.tags.common.ICollectionResult",
  true, VariableInfo.AT_END);
  // The error object is declared as a new variable, available after the tag ends.
  VariableInfo v = new VariableInfo("errorGetFileFolderDetail",
  "com.obvivio.reportcast.dstruct.ErrorObject",
  true, VariableInfo.AT_END);
  // connectError is marked as not declared, so the page must already have a variable with that
  // name, and this only updates it.
  VariableInfo v2 = new VariableInfo("connectError",
  "com.obvivio.reportcast.dstruct.ErrorObject",
  false, VariableInfo.AT_END);

        return new VariableInfo[] { vMain, vAuto, vPrivileges, vDependencies, v, v2 };
    }
}
