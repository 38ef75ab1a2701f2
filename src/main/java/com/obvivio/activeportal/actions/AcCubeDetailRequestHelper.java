/*
 * Reads a profile identifier from the request once, at construction, and records whether it came
 * as an id or as a name, so callers can branch on byProfileID and then read the matching getter.
 */
package com.obvivio.activeportal.actions;

import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.beans.message.MessageItem;

/* auxiliary class to abstract what profile identifier was given */
public class AcCubeDetailRequestHelper {
  public AcCubeDetailRequestHelper( AcRequestHandlerBean hbean ) {
    profileName = hbean.getParameterFromHttpRequest("name", null );
    profileID = hbean.getParameterFromHttpRequest("id", null );

    // An id wins when both id and name are given. With neither, profileIdSelected stays false and
    // validateRequest returns the ERROR_CUBEDETAIL_UNSPECIFIED_PROFILE item.
    if (profileID != null) {
      profileIdSelected = true;
    } else if (profileName != null) {
      profileIdSelected = false;
    }
  }

  public MessageItem validateRequest() {
    MessageItem msgobj = null;

    if (!profileIdSelected && profileName != null)
      return null;
    if (profileIdSelected && profileID != null)
      return null;

    msgobj = new MessageItem( );
    msgobj.setKey( "ERROR_CUBEDETAIL_UNSPECIFIED_PROFILE" );
    return msgobj;
  }

  public String getProfileID() {
    return profileID;
  }  

  public String getProfileName() {
    return profileName;
  }
  
  public boolean byProfileID() {
    return profileIdSelected;
  }
  
  private String profileID = null;
  private String profileName = null;
  private boolean profileIdSelected = false;
}
