/*
 * Reads a file's or folder's auto-archive settings from the inherited property store under
 * lower-case keys. Some getters return the raw property text. The flag getters use
 * Boolean.valueOf, which gives true only for "true" in any case, so null or any other text reads
 * as false. The expiration getters convert the stored UTC time with StaticFuncs.convertUTCtoTZ,
 * using the store's time zone and locale, and then format it for that locale.
 */
package com.obvivio.reportcast.dstruct;

import com.obvivio.common.util.AcLocale;
import com.obvivio.reportcast.utils.StaticFuncs;

import java.text.DateFormat;
import java.util.Date;

/**
 * Extends AcProperties - stores AutoArchive info
 **/
public final class AutoArchivePolicy extends AcProperties {

        public final String getID()
        {
                return getProperty("fileorfolderid");
        }


        public final String getFileType() {
                return getProperty("filetype");
        }


        public final String  getExpireAge()
        {
                return getProperty("expirationage");
        }


        /**
         * Parses the same property that getExpireAge returns raw; text such as "30" gives 30,
         * while non-numeric text or null makes parseInt throw NumberFormatException and gives -1.
         */
        public final int  getExpirationAge()
        {
                int age; 
                try {
                        age = Integer.parseInt(getProperty("expirationage"));
                } catch (NumberFormatException e) {
                        age = -1;
                }              
                return age;
        }


        /**
         * Decides only on doesPropertyExist; unlike the two string getters below it does not test
         * for blank text first.
         */
        public final Date getExpirationDateTime() {            
                if (doesPropertyExist("expirationtime")) {
                return (StaticFuncs.convertUTCtoTZ(getProperty("expirationtime"), 
                                                        getTimeZone(), getLocale()));
                } else {
                        return null;
                }
        }


        /**
         * Null or whitespace-only text gives null; otherwise the converted time is shown in the
         * locale's MEDIUM time style.
         */
        public final String getExpirationTime() {
                String propVal = getProperty("expirationtime");
                if ((propVal == null) || (propVal.trim().length() <=0)) {
                        return null;
                }
                
                AcLocale locale = getLocale();
                Date UTCTimeStamp = StaticFuncs.convertUTCtoTZ(propVal, 
                                                        getTimeZone(), getLocale());
                DateFormat format = DateFormat.getTimeInstance(DateFormat.MEDIUM,
                                                        locale.getJavaLocale());
                return(format.format(UTCTimeStamp));
        }


        /**
         * Same null and blank handling as getExpirationTime, but formats with the locale's SHORT
         * date style. It also passes the converted Date and the formatted text to
         * StaticFuncs.error before returning.
         */
        public final String getExpirationDate()
        {
                String propVal = getProperty("expirationtime");
                if ((propVal == null) || (propVal.trim().length() <=0)) {
                        return null;
                }
                
                AcLocale locale = getLocale();
                Date UTCTimeStamp = StaticFuncs.convertUTCtoTZ(propVal, 
                                                        getTimeZone(), getLocale());
                DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT,
                                                        locale.getJavaLocale());
               StaticFuncs.error(this.getClass().getName(), UTCTimeStamp.toString());
               StaticFuncs.error(this.getClass().getName(), format.format(UTCTimeStamp));
                return(format.format(UTCTimeStamp));
        }


        /**
         * Boolean reading of the value that getExpireDependent returns as text.
         */
        public final boolean  expireDependents()
        {
                return Boolean.valueOf(getProperty("expiredependents")).booleanValue();
        }


        public final String getExpireDependent()
        {
                return getProperty("expiredependents");
        }


        public final String getArchiveProperty()
        {
                return getProperty("archiveonexpiration");
        }


        public final boolean  archiveOnExpiration()
        {
                return Boolean.valueOf(getProperty("archiveonexpiration")).booleanValue();
        }


        /**
         * Negates the "neverexpire" flag, so a missing or non-"true" value means the policy can
         * expire.
         */
        public final boolean  canExpire()
        {
                return !Boolean.valueOf(getProperty("neverexpire")).booleanValue();
        }


        public final boolean  isInherited()
        {
                return Boolean.valueOf(getProperty("isinherited")).booleanValue();
        }


        public final String getInheritedFrom()
        {
                return getProperty("inheritedfrom");
        }

}
