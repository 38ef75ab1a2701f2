package com.obvivio.reportcast.tags.common;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * TagExtraInfo class for the system login tag.
 */
public class SystemLoginTEI extends TagExtraInfo  {
 
  /**
   * Describes the scripting variables created by the system login tag.
   * @param data The tag's attribute data.
   * @return The scripting variables of the tag.
   */
  public VariableInfo[] getVariableInfo(TagData data) {
    // These entries must match the page attributes that SystemLoginTag sets: the tag under its id,
    // "userMap", "errorSystemLogin" and "connectError".
    VariableInfo[] m_providers = new VariableInfo[4];
    m_providers[0] = new VariableInfo(data.getAttributeString("id"), 
          "com.obvivio.reportcast.tags.common.SystemLoginTag", true, VariableInfo.AT_BEGIN);  
    
    m_providers[1] = new VariableInfo( "userMap",
    		"com.obvivio.reportcast.utils.UserMap", true, VariableInfo.AT_END); 
    m_providers[2] = new VariableInfo( "errorSystemLogin",
              "com.obvivio.reportcast.dstruct.ErrorObject", true, VariableInfo.AT_END);
    // Marked not declared, so this variable only reuses a name declared elsewhere on the page.
    m_providers[3] = new VariableInfo("connectError", 
              "com.obvivio.reportcast.dstruct.ErrorObject", false, VariableInfo.AT_END);

    return m_providers;
  }
}
