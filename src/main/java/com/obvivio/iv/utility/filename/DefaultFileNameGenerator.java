package com.obvivio.iv.utility.filename;

import com.obvivio.iv.context.IIVContext;

/**
 * Names exported files after the report: the design name, else the name of the saved document,
 * else the report document, else "iv". The caller strips the folder and the report extension.
 */
public class DefaultFileNameGenerator implements IIVFileNameGenerator {

    public static final String DEFAULT_FILENAME = "iv";

    private String baseName = DEFAULT_FILENAME;

    public DefaultFileNameGenerator() {
    }

    public String getFileName() {
        return baseName;
    }

    public void setBaseName(IIVContext context) {
        String name = context.getReportDesignName();
        if (isBlank(name)) {
            name = context.getPersistentDocumentName();
        }
        if (isBlank(name)) {
            name = context.getReportDocumentName();
        }
        baseName = isBlank(name) ? DEFAULT_FILENAME : name.trim();
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
