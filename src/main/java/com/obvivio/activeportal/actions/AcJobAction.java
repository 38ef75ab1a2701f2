/*
 * Shared helpers for the actions that run, schedule, test or validate reports. It holds a fixed,
 * unmodifiable list of reserved request parameter names and a public array of supported output
 * format extensions. It checks submitted parameter values against their definitions, builds an
 * ArchiveRule from age or date input, and offers case-insensitive lookups by parameter name,
 * reserved name and format. The only static state is the reserved list and the formats array, and
 * every method reads its inputs without keeping them.
 */
package com.obvivio.activeportal.actions;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.common.util.AcLocale;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.AcTimeZone;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.schemas.ArchiveRule;
import com.obvivio.schemas.DataType;
import com.obvivio.schemas.ParameterDefinition;
import com.obvivio.schemas.ParameterValue;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.servlet.ServletException;

/**
 * <p>
 * <code>AcJobAction</code> is the parent class to run/schedule/test/validate report action classes. It contains useful
 * methods for these classes. It is an abstract class, so it cannot be instantiated.
 * </p>
 *
 */
public abstract class AcJobAction extends AcBaseAction
{
    /**
     * Names that belong to job and viewer requests themselves rather than to report parameters. A
     * name listed twice changes no lookup result, since matching only asks whether any entry
     * matches.
     */
    private static final List<String> reservedParameters;
    static {
        String reservedParams[] = {"__accessToGrant", "__scheduleType", "__wait", 
                "__onceDate", "__onceTime", "__schedulePeriod", "__recurringTime", 
                "__priority", "__priorityValue", "__overwrite",
                "__versionName", "__outputName", 
                "__channels", "__users", "__groups", 
                "__limit", "__limitNumber", "__archivePolicy", 
                "__ageDays", "__ageHours", "__dateToDelete", "__timeToDelete", "__archiveBeforeDelete",
                "__outputfoldertype", "__headline", "__jobname",
                "__recurringDay", "__executableId", "__executableName", "__ifExists", 
                "__serverURL", "__from", "forceLogin",  "exeVersionOption", "exeVersionNum",
                "__volume", "__subpage", "__requestType", "__saveOutput", 
                "__startDate", "__useStartDateTime", "__endDate", "__useEndDateTime",
                "volume", "serverURL", "searchcriteria", "jobType", "postback", "invokeSubmit",
                "selectedtab", "inputfile", "serverURL", "daemonURL",
                "locale", "volume", "userid", "password", "sessionid", "doframe", "name", "authid", "isPortlet", "__progressive", 
                "__Format" , "__masterPage", "__vp", "fromDashboard", "showSideBar", "showBanner", "showBreadCrumb", 
                "__KeepROIIfSucceeded", "__KeepROIIfFailed", 
                "repositorytype", "iportalid", "connectionHandle", "__report", "changedparamtername", "changedConversionOptions", "conversionFormat",
                "__token", "__filetype", "windowName", "__bookMark", "__toc", "__locale", "__svg",
                "__page", "__from_page_style", "__rtl", "__resourceFolder", "folderType", "outputName", 
                "outputFormat", "notificationAttachment", "notify", "notificationSupported", "outputFormatSupported", 
                "__pageoverflow", "__emitterid", "__maxrows", "__outputDocName", "__newWindow", "__timezone",
                "__osViewer", "__clientbookmark", "__launchiv", "__userenv", "__dpi"
                };
        // Wrapping the list as unmodifiable means callers of getReservedParameters cannot alter
        // it.
        reservedParameters = Collections.unmodifiableList(Arrays.asList(reservedParams));
    }
    /* add more formats as supported/tested */
    public static String [] supportedFormats = { "csv", "pdf", "soi", "sox", "xls", "xlsx", "doc", "docx", "ppt", "pptx", "html", "xhtml" };
    
    /**
     * Returns the names of the parameters reserved for job requests.
     * 
     */
    public static List<String> getReservedParameters()
    {
        // Returns the shared unmodifiable list, not a copy.
        return reservedParameters;
    }
    
    
    /**
     * validateParameters -- do more validation here instead of just check null
     * 
     *@return null if validation is OK, or MessageItem object with validation failure msg if not.
     * @throws ServletException 
     */
    public MessageItem validateParameters(AcRequestHandlerBean parameterHandler, ParameterDefinition[] parameterDefList,
            ParameterValue[] parameterValueList) throws ServletException
    {
        // One message object is built, and it is returned only when a required value is blank.
        MessageItem validationErrorMsg = new MessageItem();
        
        // When only one array is null this is just logged, and the method then returns null
        // because the checks below need both arrays.
        if (null == parameterDefList ^ null == parameterValueList) {
            //only one array is null, not right
            StaticFuncs.dbgln("Parameter definitions and values mismatch: Only one of the arrays is null");
        }
        
        if( parameterDefList != null && parameterValueList != null )
        {
            // Definitions and values must line up by index. A length mismatch, or a name that
            // differs by case-sensitive comparison, throws ServletException.
            if (parameterValueList.length != parameterDefList.length) { 
                throw new ServletException("Parameter definitions and values mismatch: Different array size");
            }
            
            for (int i = 0; i < parameterDefList.length; i++)
            {
                // Table-typed parameters are skipped before the name check, so their value entries
                // are not compared.
                if( (parameterDefList[i].getDataType()).equals(DataType.Table) ) {
                    continue; //don't check table parameters
                }
                String testName = parameterDefList[i].getName();
                
                if (parameterValueList[i].getName().compareTo(testName) != 0) { 
                    throw new ServletException("Parameter definitions and values mismatch: Different item name");
                }
                
                Boolean required = parameterDefList[i].getIsRequired();
                Boolean hidden = parameterDefList[i].getIsHidden();
                boolean visible = false;
                // A parameter counts as visible only when isHidden is explicitly FALSE, so a null
                // flag is treated as hidden.
                if (Boolean.FALSE.equals(hidden)) { 
                    visible = true;
                }
                
                String value = parameterValueList[i].getValue();
                // The check fails only for a non-null value that is empty after trimming. For
                // example, "  " fails and null passes.
                if ( visible && required && 
                     value != null && value.trim().length() == 0) {
                    
                    // The first failing parameter ends validation. Its name becomes the message
                    // argument, in the session user's locale.
                    validationErrorMsg.setKey("ERRMSG_MISSING_REQUIRED_PARA");
                    validationErrorMsg.setLocale(parameterHandler.getUserInfoBeanFromSession().getAcLocale().getJavaLocale());
                    validationErrorMsg.addArgument(testName); 
                    return validationErrorMsg;
                }
            }
         }

        
        return null;
    }

    /**
     * create archive rule from input parameter
     * @param when "age" or "date", or null for no rule
     * @param fileType
     * @param archiveOnExpire
     * @param ageDays
     * @param ageHours
     * @param dateToDelete
     * @param timeToDelete
     * @param bean
     * @return the archive rule, or null if when is null
     */
    public static ArchiveRule createArchiveRule(String when, 
    		                                    String fileType,
            								 	Boolean archiveOnExpire,
            								 	int ageDays, int ageHours,
            								 	String dateToDelete, 
            								 	String timeToDelete,
            								 	UserInfoBean bean)
    {
        ArchiveRule archiveRule = null;
        // A null `when` gives no rule. Any other value gives a rule that never-expire is off for,
        // and a value other than "age" or "date" leaves both expiration fields null.
        if (when != null) {
            archiveRule = new ArchiveRule();
            
            archiveRule.setFileType(fileType);
            archiveRule.setNeverExpire(Boolean.FALSE);
            archiveRule.setArchiveOnExpiration(archiveOnExpire);
            
            Long expirationAge = null;
            Calendar expirationTime = null;
            // The age is given in hours, for example 2 days and 5 hours gives 2*24+5 = 53. The
            // multiplication is done in int before it is added to the Long.
            if (when.equals("age")) {
                expirationAge = new Long(0);
                expirationAge += ageDays*24;
                expirationAge += ageHours;
            }
            else if (when.equals("date")) {
                AcLocale acLocale = bean.getAcLocale(); 
                AcTimeZone serverZone = bean.getTimezone();
                
                Date date = new Date();
                Date time = new Date(0L);
                Calendar timeSpecified = new GregorianCalendar();
                timeSpecified.setTime(time);
                try
                {
                    // The date is parsed with the locale's short date format, and a date that
                    // cannot be parsed throws IllegalArgumentException.
                    date = acLocale.getDateInstance(DateFormat.SHORT).parse(dateToDelete);
                }
                catch (ParseException e)
                {
                    throw new IllegalArgumentException("Invalid delete date: " + dateToDelete, e);
                }

                try
                {                   
                    // If the time cannot be parsed, timeSpecified keeps the hour and minute of new
                    // Date(0L) in the default time zone.
                    time = acLocale.getTimeInstance(DateFormat.SHORT).parse(timeToDelete);
                    timeSpecified.setTime(time);
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                }
                
                //combine date and time
                expirationTime = new GregorianCalendar();
                expirationTime.setTimeZone(serverZone);
                expirationTime.setTime(date);
                expirationTime.set(Calendar.HOUR_OF_DAY, timeSpecified.get(Calendar.HOUR_OF_DAY));
                expirationTime.set(Calendar.MINUTE, timeSpecified.get(Calendar.MINUTE));
            }
            
            archiveRule.setExpirationAge(expirationAge);
            archiveRule.setExpirationTime(expirationTime);
            
        }
        
        return archiveRule;
    }
    
    /**
     * Find the index of given parameter in the parameter value list.
     * @param name
     * @param parameterValueList
     * @return index or -1 if not found.
     */
    public int indexOfParameter(String name, ParameterValue[] parameterValueList)
    {
        // Matching ignores case and returns the first match. A null name or array gives -1.
        if( parameterValueList != null && name != null){
            for (int i = 0; i < parameterValueList.length; i++)
            {
                if ( name.equalsIgnoreCase(parameterValueList[i].getName()) ) { 
                    return i;
                }
            }
        }
        
        return -1;
    }

    /**
     * A key is reserved if it matches a listed name ignoring case, or if it starts with
     * "__pagesettings_". Null is never reserved.
     */
    public boolean isReservedParameter(String key) {
        if (key != null) {
            
            List<String> listOfReservedParameters = AcJobAction.getReservedParameters();
            for (int i = 0; i < listOfReservedParameters.size(); i++) {
                if (key.equalsIgnoreCase(listOfReservedParameters.get(i)) ||
                        key.indexOf("__pagesettings_") == 0) //not a real param but is embedded in form data
                {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Go through the supported formats to check if given format is supported
     * @param docFormat document format
     * @return	true if not contained in array, otherwise false.
     */
    
    public boolean isUnsupportedFormat(String docFormat) {
    	boolean foundOne = false;
    	// A null or empty format is never matched, so it is reported as unsupported. For example,
    	// "PDF" matches "pdf" and gives false.
    	if(docFormat != null && docFormat.length() > 0){
	    	for (int i = 0; i < supportedFormats.length; i++) {
	    		if (docFormat.equalsIgnoreCase(supportedFormats[i])) {
	    			foundOne = true;
	    			break;
	    		}
	    	}
    	}

    	return !foundOne;
    }
}
