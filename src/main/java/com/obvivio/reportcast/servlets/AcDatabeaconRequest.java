/*
 * Parses the HTTP parameters of a view-storing request into the target folder, file name, version,
 * access type and content that AcActuateRequest uses; for add or overwrite commands it also parses
 * the posted view text. The constructor reads the raw parameters and validateRequest checks them.
 * generateActuateView must run before any path or content getter, because acWorkingFolder,
 * acTargetName and acContentData stay null until it splits the view text. That text begins with a
 * header whose characters 2 to 5 hold a hex length and whose escaped name starts at index 9; the
 * view content follows the name.
 */
package com.obvivio.reportcast.servlets;

import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.schemas.FileAccess;

class AcDatabeaconRequest
{
  /**
   * Parameter names the constructor reads for the profile id, profile name and requested view
   * name.
   */
  public static final String AC_PROFILE_ID = "id";
  public static final String AC_PROFILE_NAME = "name";
  public static final String AC_VIEW_NAME = "viewname";

  private static final String AC_VIEW_FILE_EXT = ".cvw";
  private static final String AC_ROOT_FOLDER = "/";

  private static final String DB_COMMAND_OVERWRITE_VIEW = "overwrite_report";
  private static final String DB_COMMAND_ADD_VIEW = "add_report";
  private static final String DB_COMMAND_GET_PASSWORD = "gp";
  private static final String DB_COMMAND_GET_VIEWS = "get_reports";

  private static final String DB_OVERWRITE_NEW_VIEW_VALUE = "new_report";
  private static final String DB_OVERWRITE_OLD_VIEW_VALUE = "old_report";
  private static final String DB_ADD_VIEW_VALUE = "value";

  private static final String DB_COMMAND = "comm";
  private static final String DB_UNICODE_MARKER = "\\u";
  private static final String DB_SKIN_PREFERENCE = "__skin_preference__";

  /**
   * Offsets into the view header: the hex length takes the four characters from index 2, and the
   * name starts at index 9. The length also counts three marker characters that are not part of
   * the name.
   */
  private static final int DB_USER_INDEX = 2;
  private static final int DB_ENCODING_LENGTH = 4;
  private static final int DB_ENCODING_BASE = 16;
  private static final int DB_START_VIEW_INDEX = 9;
  private static final int DB_VIEW_MARKER_LENGTH = 3;

  private String dbCommand = null;
  private String dbHint = null;
  private String dbValue = null;
  private String dbOldReport = null;
  private String dbNewReport = null;

  /**
   * Chooses whether the profile is addressed by id; it stays true when neither id nor name is
   * given.
   */
  private boolean acByProfileId = true;
  private String acProfileName = null;
  private String acProfileId = null;
  private String acContentData = null;
  private String acWorkingFolder = null;
  private String acTargetName = null;
  /**
   * Empty until a version is parsed, so getFullPath adds nothing for unversioned names.
   */
  private String acTargetVersion = "";
  private String acViewName = null;
  /**
   * Private by default; parseViewHeader switches it to shared when the header starts with 'A'.
   */
  private FileAccess acViewType = FileAccess.Private;

  AcDatabeaconRequest(AcRequestHandlerBean reqParaHandler)
  { dbCommand = reqParaHandler.getParameterFromHttpRequest(
      DB_COMMAND, null);

    dbValue = reqParaHandler.getParameterFromHttpRequest(
      DB_ADD_VIEW_VALUE, null);

    dbNewReport = reqParaHandler.getParameterFromHttpRequest(
      DB_OVERWRITE_NEW_VIEW_VALUE, null);
    
    dbOldReport = reqParaHandler.getParameterFromHttpRequest(
      DB_OVERWRITE_OLD_VIEW_VALUE, null);

    acProfileName = reqParaHandler.getParameterFromHttpRequest(
      AC_PROFILE_NAME, null);

    acProfileId = reqParaHandler.getParameterFromHttpRequest(
      AC_PROFILE_ID, null);

    acViewName = reqParaHandler.getParameterFromHttpRequest(      
      AC_VIEW_NAME, null); 

    // When both id and name are non-empty, the id wins because it is checked last.
    if ((acProfileName != null) && (acProfileName.length() > 0))
    { acByProfileId = false;
    }
    if ((acProfileId != null) && (acProfileId.length() > 0))
    { acByProfileId = true;
    }
  } 

  public boolean isGetViews()
  { return DB_COMMAND_GET_VIEWS.equalsIgnoreCase(dbCommand);
  }

  /**
   * True only when no "comm" parameter was sent at all.
   */
  public boolean isGetViewsTest()
  { return dbCommand == null;
  }

  public boolean isGetPassword()
  { return DB_COMMAND_GET_PASSWORD.equalsIgnoreCase(dbCommand);
  }

  public boolean isAddView()
  { return DB_COMMAND_ADD_VIEW.equalsIgnoreCase(dbCommand);
  }

  public boolean isOverwriteView()
  { return DB_COMMAND_OVERWRITE_VIEW.equalsIgnoreCase(dbCommand);
  }

  public boolean byProfileId()
  { return acByProfileId;
  }

  public String getProfileId()
  { return acProfileId;
  }

  public String getProfileName()
  { return acProfileName;
  }

  public String getWorkingFolder()
  { return acWorkingFolder;
  }

  public String getTargetName()
  { return acTargetName;
  }

  /**
   * Example: folder "/reports", target "Sales.cvw", version "3" and addVersion give
   * "/reports/Sales.cvw;3". In the root folder no extra slash is added, giving "/Sales.cvw;3".
   */
  public String getFullPath(boolean addVersion)
  { String targetName = acTargetName;
    if (addVersion && (acTargetVersion.length() > 0))
    { targetName += ";" + acTargetVersion;
    }

    if (acWorkingFolder.equals(AC_ROOT_FOLDER))
    { return acWorkingFolder + targetName;
    }
    else
    { return acWorkingFolder + "/" + targetName;
    }
  }

  public String getViewName()
  { return acViewName;
  }

  public FileAccess getViewType()
  { return acViewType;
  }

  /**
   * Encodes with the platform default charset.
   */
  public byte [] getContentData()
  { return acContentData.getBytes();
  }

  /**
   * True when the content contains __skin_preference__ anywhere; AcActuateRequest.addView does not
   * store such data.
   */
  public boolean isSkinPreferenceData()
  { if (acContentData.indexOf(DB_SKIN_PREFERENCE) >=0)
    { return true;
    }
    return false;
  }

  /**
   * Returns the first error found, or null. A profile id or name is required, add needs a
   * non-empty value, and overwrite needs both old and new report values.
   */
  public MessageItem validateRequest()
  { if (((acProfileName == null) || (acProfileName.length() == 0)) &&
        ((acProfileId == null) || (acProfileId.length() == 0)))
    { return new MessageItem("ERROR_CUBESTORE_UNSPECIFIED_PROFILE");
    }

    if (isAddView() &&
        ((dbValue == null) || (dbValue.length() <= 0)))
    { return new MessageItem("ERROR_CUBESTORE_INVALID_VIEW");
    }

    if (isOverwriteView() &&
        (((dbOldReport == null) || (dbOldReport.length() <= 0)) ||
         ((dbNewReport == null) || (dbNewReport.length() <= 0))))
    { return new MessageItem("ERROR_CUBESTORE_INVALID_VIEW");
    }
    return null;
  }

  /**
   * Parses the value for add, or the new report for overwrite; other commands leave the view
   * fields unset.
   */
  public void generateActuateView()
  { if (isAddView())
    { generateActuateView(dbValue);
    }
    else if (isOverwriteView())
    { generateActuateView(dbNewReport);
    }
  }

  // private methods

  private void generateActuateView(String value)
  { parseViewContent(
      value,
      parseViewHeader(value));
  }

  /**
   * Returns the index where the view content begins. i is the name length in characters: header
   * hex "0008" gives 8 - 3 = 5.
   */
  private int parseViewHeader(String value)
  { int i = Integer.parseInt(value.substring(
      DB_USER_INDEX, DB_USER_INDEX + DB_ENCODING_LENGTH), DB_ENCODING_BASE) - 
      DB_VIEW_MARKER_LENGTH;

    if (value.charAt(0) == 'A')
    { acViewType = FileAccess.Shared;
    }

    // walk the view name, counting an escaped unicode char as one character
    int n = DB_START_VIEW_INDEX;
    // Example: for i = 5 and the name "Sales", n goes from 9 to 14, and an escape adds 6 to n. The
    // loop also stops at the end of the string, and n is clamped below in case an escape ran past
    // it.
    for (int j = 0; (j < i) && (n < value.length()); j++)
    { if (value.regionMatches(true, n, DB_UNICODE_MARKER, 0, 2))
      { n += (DB_ENCODING_LENGTH + 2);
      }
      else
      { n++;
      }
    }
    if (n > value.length())
    { n = value.length();
    }

    // The version is split off before the escapes are decoded, so version handling sees the
    // escaped text.
    String originalString = value.substring(DB_START_VIEW_INDEX,n);

    acTargetVersion = StaticFuncs.getVersionFromFilename(originalString);
    String strippedString = StaticFuncs.stripVersionNumber(originalString);
    originalString = AcDatabeaconUtil.decodeDoubleByteString(strippedString);
    
    String path = StaticFuncs.getFolderFromFilename(originalString);

    // With no folder or the root folder, the whole decoded name becomes the target. Otherwise the
    // target is the part after the folder and its slash, e.g. folder "/reports" with name
    // "/reports/Sales" gives "Sales.cvw".
    if ((path == null) || (path.equals(AC_ROOT_FOLDER)))
    { acWorkingFolder = AC_ROOT_FOLDER;
      acTargetName = originalString + AC_VIEW_FILE_EXT;
    }
    else
    { acWorkingFolder = path;
      // The bound check uses the still-escaped name's length; a folder at least that long leaves
      // the target empty.
      if (acWorkingFolder.length() < strippedString.length())
      { acTargetName = originalString.substring(
          acWorkingFolder.length() + 1) + AC_VIEW_FILE_EXT;
      }
      else
      { acTargetName = "";
      }
    }
    return n;
  }

  /**
   * Everything after the header is kept as the content.
   */
  private void parseViewContent(String value, int startIndex)
  { acContentData = value.substring(startIndex);
  }
}
