package com.obvivio.iv.utility.filename;

import com.obvivio.iv.context.IIVContext;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimestampFileNameGenerator implements IIVFileNameGenerator {

    private static final String DEFAULT_DATE_PATTERN = "yyyyMMdd-HHmmss";
    public static final String DEFAULT_FILENAME = "iv";


    public String datePattern = DEFAULT_DATE_PATTERN;
    
    public static String baseName = null;

    private String instanceBaseName = null;

    public TimestampFileNameGenerator() {
    }

    public String getFileName() {
        String baseFileName = this.instanceBaseName;
        DateFormat dateFormat = new SimpleDateFormat(datePattern);
        Date now = new Date();
        // With the default pattern a base of "sales" gives "sales_20240131-235959"; if setBaseName
        // was never called the base prints as "null".
        return baseFileName + "_" + dateFormat.format(now);
    }

    /**
     * Falls back from the report design name to the persistent document name to "iv". The result
     * is kept on this instance and also copied to the static field.
     */
    public void setBaseName(IIVContext context) {
        String baseName = context.getReportDesignName();
        if (baseName == null || baseName.length() == 0) {
            baseName = context.getPersistentDocumentName();
        }
        if (baseName == null || baseName.length() == 0) {
            baseName = DEFAULT_FILENAME;
        }
        
        //only allow certain characters in the base name; otherwise, use the default
        //only valid ASCII are allowed
        for (int i = 0; i < baseName.length(); i++)
		{
			char charAt = baseName.charAt(i);
			// A char is unsigned, so only the >= 128 test can ever match. One non-ASCII character
			// replaces the whole name with the default.
			if (charAt < 0 || charAt >= 128) {
				baseName = DEFAULT_FILENAME;
				break;
			}
		}
        
        TimestampFileNameGenerator.baseName = baseName;
        this.instanceBaseName = baseName;
    }

   
}
