/*
 * Declares eleven fixed-name scripting variables that the container assigns after the end tag.
 * They hold volume names, system and server details, expiration values, a pending-changes flag and
 * two error objects. None of the names depend on the tag's attributes, so the TagData argument is
 * never read.
 */
package com.obvivio.reportcast.tags.common;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Identifies the JSP Scripting Variables.
 *
 * @stereotype WrapperClass - TEI
 * @associates &lt;{javax.servlet.jsp.tagext.TagExtraInfo}&gt;
 * @moduleRef common
 */
public class GetVolumeNamesTEI extends TagExtraInfo {
  /**
   * Returns information on any scripting variables.
   *
   * @param data    a tag data object containing user entered attributes.
   * @return        array of scripting variable info objects.
   * @serial
   */
   public VariableInfo[] getVariableInfo(TagData data) {

      // Whether the scripting variables are declared.
      boolean mustEval = true;

      // Every variable except connectError takes this flag, so the container declares each of them
      // as a new variable at the end tag.
      VariableInfo volumeNamesVar = new VariableInfo(
        "volumeNames",
        "String[]",
        mustEval,
        VariableInfo.AT_END
      );

      VariableInfo systemNameVar = new VariableInfo(
        "SystemName",
        "String",
        mustEval,
        VariableInfo.AT_END
      );

      VariableInfo systemDefaultVolumeVar = new VariableInfo(
        "SystemDefaultVolume",
        "String",
        mustEval,
        VariableInfo.AT_END
      );

      VariableInfo serverVersionNameVar = new VariableInfo(
        "ServerVersionName",
        "String",
        mustEval,
        VariableInfo.AT_END
      );

      VariableInfo osVersionNameVar = new VariableInfo(
        "OSVersionName",
        "String",
        mustEval,
        VariableInfo.AT_END
      );

      VariableInfo serverBuildVersionVar = new VariableInfo(
        "ServerBuildVersion",
        "String",
        mustEval,
        VariableInfo.AT_END
      );

      // Both expiration values are declared as strings, not as date or number types.
      VariableInfo expirationDateVar = new VariableInfo(
        "expirationDate",
        "java.lang.String",
        mustEval,
        VariableInfo.AT_END
      );

      VariableInfo expirationDaysVar = new VariableInfo(
        "expirationDays",
        "java.lang.String",
        mustEval,
        VariableInfo.AT_END
      );

      // changesPending is the only variable declared as a Boolean object rather than as a string,
      // array or error object.
      VariableInfo changesPendingVar = new VariableInfo(
        "changesPending",
        "java.lang.Boolean",
        mustEval,
        VariableInfo.AT_END
      );

      VariableInfo errorVar = new VariableInfo(
        "errorGetVolumeNames",
        "com.obvivio.reportcast.dstruct.ErrorObject",
        mustEval,
        VariableInfo.AT_END
      );

      // declare is false here, as in GetSystemMDSInfoTEI, so the container assumes connectError is
      // already declared in the page and only assigns its value after the end tag.
      VariableInfo connectErrorVar = new VariableInfo(
        "connectError",
        "com.obvivio.reportcast.dstruct.ErrorObject",
        false,
        VariableInfo.AT_END
      );

     return
        new VariableInfo[] {volumeNamesVar, systemNameVar, systemDefaultVolumeVar, serverVersionNameVar, osVersionNameVar, serverBuildVersionVar, expirationDateVar, expirationDaysVar, changesPendingVar, errorVar, connectErrorVar};
   }
}
