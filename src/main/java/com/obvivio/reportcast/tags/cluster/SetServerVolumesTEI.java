/*
 * Declares the scripting variables a setServerVolumes page gets after the tag ends.
 * errorSetServerVolumes is newly declared, while connectError is declared false, so it must
 * already exist; both are ErrorObject. SetServerVolumesTag stores the first one whenever a request
 * faults.
 */
package com.obvivio.reportcast.tags.cluster;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
* SetServerVolumesTEI
*   Custom response object TEI for the setServerVolumes tag.
*/
public class SetServerVolumesTEI extends TagExtraInfo {

   /**
    * getVariableInfo
    *
    * @param td TagData
    * @return VariableInfo[]
    */
  public VariableInfo[] getVariableInfo(TagData td) {
    VariableInfo info = new VariableInfo(
        "errorSetServerVolumes",
        "com.obvivio.reportcast.dstruct.ErrorObject",
        true,
        VariableInfo.AT_END
        );

    VariableInfo ce = new VariableInfo(
        "connectError",
        "com.obvivio.reportcast.dstruct.ErrorObject",
        false,
        VariableInfo.AT_END
        );

    return new VariableInfo[] {
        info, ce};


  }
}
