/*
 * Read-only view of one file or folder entry whose columns are stored as string properties in the
 * AcProperties base, keyed by column name. Most getters return a raw property. A few parse it or
 * format it with the locale and time zone held by the base. The private integer constants are keys
 * into this class's resource strings, used for localized version labels and the static display
 * helpers.
 */
package com.obvivio.reportcast.dstruct;

import com.obvivio.common.util.AcLocale;
import com.obvivio.reportcast.resources.ResourceManager;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.text.MessageFormat;
import java.util.Date;

public final class FileFolder extends AcProperties {

    public final String getID() {  // columnName=id
        return getProperty("id");
    }

    public final String getName() {    //columnName=name
        return getProperty("name");
    }

    public final String getContentId() {     //columnName=ContentId
      return getProperty("ContentId");
    }

    public final String getNameWithoutExtension() {
        return StaticFuncs.stripFileExtension(getProperty("name"));
    }

    public final String getFileType()  {     //columnName=filetype
        return getProperty("filetype");
    }

    /**
     * Returns the same raw filetype value as getFileType, not a display name.
     */
    public final String getFileTypeName()  {     //columnName=filetype
        return getProperty("filetype");
    }

    public final String getDescription()  {  //columnName=description
        return getProperty("description");
    }

    /**
     * Integer.parseInt throws NumberFormatException when pagecount is missing or not numeric, and
     * nothing here catches it.
     */
    public final int getPageCount()  { //columnName=pagecount
        return Integer.parseInt(getProperty("pagecount"));
    }

    public final String getSize() {  //columnName=size
        // A missing or non-numeric size also lands in the catch, because Long.parseLong(null)
        // throws NumberFormatException; callers then get the text "error?".
        long retVal = -1;
        try {
            retVal = (Long.parseLong(getProperty("size")));
        } catch (NumberFormatException e) {
            return "error?";
        }
        return StaticFuncs.getFileSize(retVal, this.getLocale());
    }

    public final Date getTimeStamp() {            //columnName=timestamp UTC
      String dateTime = getProperty("timestamp");
      // Returns null for a missing or blank timestamp. Otherwise the stored UTC value is converted
      // to this entry's time zone and locale.
      if ((dateTime == null) || (dateTime.trim().length() <= 0)) {
        return null;
      } else {
        return (StaticFuncs.convertUTCtoTZ(getProperty("timestamp"), getTimeZone(), getLocale()));
      }
    }

    public final String getVersion() {      //columnName=version
        return getProperty("version");
    }

    public final String getActualVersionName()   {   //columnName=versionname
      String versionName = getProperty("versionname");
      if ((versionName == null) || (versionName.equals(""))) {
        return "";
      } else {
        return versionName;
      }
    }


     public final String getVersionName() {   //columnName=versionname
      String versionName = getProperty("versionname");
      if ((versionName == null) || (versionName.equals(""))) {
        return "";
      } else {
        return versionName;
      }
    }

    //returns formatted versionname, internationalized through bundles
    public final String getVersionName(boolean useFormat) {
      // A non-empty versionname is returned unchanged in both modes. With useFormat and no name, a
      // label is built from the version column instead.
      String versionName = getProperty("versionname");
      if (useFormat) {
        // An absent versionname is formatted the same way as an empty one.
        if ((versionName == null) || (versionName.equals(""))) {
          String version = getVersion();
          ResourceManager r = StaticFuncs.getResources(this.getClass(), getLocale());

          //0 versionnames indicate an old resource
          if ("0".equals(version))
            return r.getString(FileFolder.OLD_RESOURCE);

          //here we format them
          MessageFormat versionFormat = new MessageFormat(r.getString(FileFolder.VERSION_FORMAT));
          try
          {
              // For version "3", the integer 3 fills the VERSION_FORMAT pattern. A missing or
              // non-integer version makes new Integer throw, which falls back to the old-resource
              // text.
              return versionFormat.format(new Object[] { new Integer(version)  });
          } catch (NumberFormatException e)
          {

              return r.getString(FileFolder.OLD_RESOURCE);
          }
        }
      } else if ((versionName == null) || (versionName.equals(""))) {
        return "";
      }


      return versionName;
    }

    public final String getOwner()   {  //columnName=owner
        return getProperty("owner");
    }

    public final String getPermissions()  { //columnName=userpermissions
        return getProperty("userpermissions");
    }

    public final boolean isFolder() {
        String fileType = getFileType();
        // Only a filetype equal to "directory", ignoring case, marks a folder; null or empty means
        // a file.
        if (fileType == null || fileType.equals("")) return false;
        return (fileType.equalsIgnoreCase("directory"));
    }

     public final String getExtension() {
        return getProperty("extension");
    }

    /**
     * Integer keys passed to ResourceManager.getString to look up this class's localized strings.
     */
    private static final int VERSION_FORMAT      =    3;
    private static final int OLD_RESOURCE        =    7;
    private static final int FOLDER_DISPLAY       =   2;
    private static final int DEFAULT_DESCRIPTION  =    0;

    /**
     * Static, so callers without a FileFolder instance can fetch the localized text for any
     * locale.
     */
    public static final String getFolderDisplayString(AcLocale locale) {
            return StaticFuncs.getResources(FileFolder.class, locale).getString(FileFolder.FOLDER_DISPLAY);
    }

    public static final String getDefaultFileDescription(AcLocale locale) {
            return StaticFuncs.getResources(FileFolder.class, locale).getString(FileFolder.DEFAULT_DESCRIPTION);
    }

    public final String getAccessType() {
        return getProperty("accesstype");
    }

    public final static Boolean getAccessTypeAsBoolean(String accessType) {
       if (accessType == null) return Boolean.FALSE;

       // Returns TRUE only for "Shared" in any case. "Private", null and any other text all give
       // FALSE.
       if ((accessType.compareToIgnoreCase("Shared") == 0) ||
           (accessType.compareToIgnoreCase("Private") == 0)) {
           return accessType.equalsIgnoreCase("Shared");
       } else return Boolean.FALSE;

    }

    /**
     * Inverse of getAccessTypeAsBoolean: passing the flag back through that method returns the
     * same value.
     */
    public final static String getAccessTypeAsStringValue(boolean shared) {
      if (shared) return "Shared";
        else return "Private";
    }

}
