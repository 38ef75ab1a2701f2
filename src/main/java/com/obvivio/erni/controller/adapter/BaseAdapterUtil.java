package com.obvivio.erni.controller.adapter;

import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.core.UserPropertyDefn;

public class BaseAdapterUtil {
    
    /**
     * Find a unique element name for a giver name string
     * 
     * @param report
     *            report design to look up element names in
     * @param srcName
     *            report element name
     * @return non-existing element name
     */
    public static String getUniqueReportElementName(ReportDesignHandle report,
            String srcName) {
        
        // The source name is returned unchanged when it is free; otherwise digits are appended
        // from 1 upward, for example "Table" becomes "Table1", then "Table2".
        if (report.findElement(srcName) == null) {
            return srcName;
        }
        
        int idx = 1;
        String uniqueName = null;
        do {
            uniqueName = srcName + Integer.valueOf(idx).toString();
            idx++;
        }  while (report.findElement(uniqueName) != null);
        return uniqueName;
    }

    /**
     * Check whether a DesignElementHandle needs to use hyperlink
     * 
     * @param handle
     * @return boolean
     */
    public static boolean isUseHyperlink(DesignElementHandle handle) {
        if (handle == null) {
            return false;
        }
        
        final String PROPERTY_NAME = "__erni_use_defaultHyperlink";
        // A stored value of 1 turns the default hyperlink off; a missing property or any other
        // value, including 2, means the hyperlink is used.
        if ((handle.getUserPropertyDefnHandle(PROPERTY_NAME) != null) 
                && ((1 == handle.getIntProperty(PROPERTY_NAME)))) {
            return false;
        }
        
        return true;
    }
    
    /**
     * Set user defined property an element, to indicate whether it needs to use hyprerlink
     * 
     * @param handle
     * @param tmp Boolean object,  null means it needs to use hyperlink
     * @throws SemanticException 
     */
    public static void setHyperlink(DesignElementHandle handle, Boolean tmp)
            throws SemanticException {
        if (handle == null) {
            return;
        }
        
        final String PROPERTY_NAME = "__erni_use_defaultHyperlink";
        // Null removes both the value and the user property definition, so the element goes back
        // to the default of using a hyperlink.
        if (tmp == null) {
            if (handle.getUserPropertyDefnHandle(PROPERTY_NAME) != null) {
                handle.clearProperty(PROPERTY_NAME);
                handle.dropUserPropertyDefn(PROPERTY_NAME);
            }
            return;
        }
        
        if (handle.getUserPropertyDefnHandle(PROPERTY_NAME) == null) {
            UserPropertyDefn def = new UserPropertyDefn();
            def.setName(PROPERTY_NAME);
            handle.addUserPropertyDefn(def);
        }
        
        // TRUE is stored as 2 and FALSE as 1, which isUseHyperlink reads as "no hyperlink".
        final int PROPERTY_VALUE = tmp.booleanValue() ? 2 : 1;
        handle.setProperty(PROPERTY_NAME, PROPERTY_VALUE);
    }
    
    public static void setHyperlink(DesignElementHandle handle, int value)
            throws SemanticException {
        if (handle == null) {
            return;
        }
        
        final String PROPERTY_NAME = "__erni_use_defaultHyperlink";
        if (handle.getUserPropertyDefnHandle(PROPERTY_NAME) == null) {
            UserPropertyDefn def = new UserPropertyDefn();
            def.setName(PROPERTY_NAME);
            handle.addUserPropertyDefn(def);
        }
        
        // Any value other than 2 is stored as 1, which turns the hyperlink off.
        if (2 == value) {
            handle.setProperty(PROPERTY_NAME, 2);
        } else {
            handle.setProperty(PROPERTY_NAME, 1);
        }
    }
}
