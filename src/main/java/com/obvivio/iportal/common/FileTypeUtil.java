/*
 * Classifies repository files by extension for the URL builders in this package, using
 * case-insensitive matches against fixed lists. It also parses names of the form
 * folder/name.ext;version, and getFileExtension produces the key that the other checks take.
 */
package com.obvivio.iportal.common;

public class FileTypeUtil {
	
	/* viewable file types for enterprise */
	private static final String[] VIEWABLE_REPORT_ENTERPRISE_DOCUMENTS = 
		       {"XLS", "ROI", "DOI", "CB4", "CVW", 
			         "ROS", "ODP", "ROW", "RPW", "SQW" };
	/* viewable file types for workgroup */
	public final static String[] VIEWABLE_REPORT_WORKGROUP_DOCUMENTS = {};	

	/* viewable file types for erni */
	private final static String[] ERNI_DOCUMENTS = {"rpttemplate", "bizdesign"};
	
	/* viewable file types for iv */
	private final static String[] IV_DOCUMENTS = {"rptdesign", "rptlibrary", "rptdocument"};

	/* document that is able to run */
	private final static String[] EXECUTABLE_REPORT_DOCUMENTS = {"DOX", "DOV", "ROX", "ROV"};
	
	
	/**
	 * Case-insensitive lookup in which a null or blank ext returns false rather than throwing.
	 */
	protected static boolean isExtExist(String[] exts, String ext) {
		if( ext == null || ext.trim().length() <= 0){
			return false; 
		}
		for (String tmpExt : exts) {
			if (tmpExt.compareToIgnoreCase(ext) == 0) {
				return true;
			}
		}
		return false;
	}
 
	public static boolean isEnterpriseExecutable( String extension ){
		if( isExtExist(EXECUTABLE_REPORT_DOCUMENTS,extension) ){
			return true;
		}
		return false;
	}
	
	public static boolean isEnterpriseDoc( String extension ) {
		if (isExtExist(VIEWABLE_REPORT_ENTERPRISE_DOCUMENTS,extension)) {
			return true;
		}
		return false;
	}

	public static boolean isERNIDoc (String extension) {
		if (isExtExist(ERNI_DOCUMENTS,extension) ) {
			return true;
		}
		return false;
	}

	public static boolean isIVDoc (String extension) {
		if (isExtExist(IV_DOCUMENTS,extension) ) {
			return true;
		}
		return false;
	}
	
	/**
	 * This method, isCompoundDoc, isRequiredDownload and isCubes call compareToIgnoreCase on the
	 * argument, so a null extension throws NullPointerException.
	 */
	public static boolean isExcelReport(String extension) {
		if (extension.compareToIgnoreCase("XLS") == 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the part after the last slash, so "/Home/sales.roi;3" gives "sales.roi;3"; null or
	 * blank input gives null.
	 */
	public static String stripFolder (String name) {
		if ((name == null) || (name.trim().length() <= 0 ))
			return null;
		int index = name.lastIndexOf("/");
		if (index == -1)
			return name;
		else
			return name.substring(index+1);
	}

	/**
	 * Drops the last ";" and everything after it, so "sales.roi;3" gives "sales.roi"; null or
	 * blank input gives null.
	 */
	public static String stripVersion (String name) {
		if ((name == null) || (name.trim().length() <= 0 ))
			return null;
		int index = name.lastIndexOf(";");
		if (index == -1)
			return name;
		else
			return name.substring(0,index);
	}

	public static String getFileExtension (String key) {
		if ((key == null) || (key.trim().length() <= 0 ))
			return null;
		// Takes the text after the last dot up to the last semicolon: "/a/b.rpt.roi;3" gives
		// "roi", "report.xls" gives "xls", and a name with no dot gives "".
		int index_pt = key.lastIndexOf(".");
		if (index_pt == -1){
			return "";
		}
		int index_semi = key.lastIndexOf(";");
		if (index_semi == -1)
			index_semi = key.length();
		return key.substring(index_pt+1, index_semi);
	}

	public static boolean isCompoundDoc(String extension){
	   if( ( extension.compareToIgnoreCase("ROW") == 0 )  ||
		   (  extension.compareToIgnoreCase("RPW") == 0)  ||
		   (  extension.compareToIgnoreCase("SQW") == 0) ){
        
		   return true;
	   }		
	   return false;
	}

	/**
	 * Works as an exclusion list: anything other than the six directly viewable types counts as a
	 * download, including XLS, ROW, RPW, SQW and unknown extensions.
	 */
	public static boolean isRequiredDownload(String extension){
		if( ( extension.compareToIgnoreCase("ROI") == 0 )  ||
			( extension.compareToIgnoreCase("DOI") == 0 ) ||
		    ( extension.compareToIgnoreCase("CB4") == 0 )  ||
			( extension.compareToIgnoreCase("CVW") == 0 ) ||
			( extension.compareToIgnoreCase("ROS") == 0) ||
			( extension.compareToIgnoreCase("ODP") == 0)){
			return false;
		}
		return true;
	}
	
	public static boolean isCubes(String extension){
		if( ( extension.compareToIgnoreCase("CB4") == 0 ) ||
		    ( extension.compareToIgnoreCase("CVW") == 0 ) ||
            ( extension.compareToIgnoreCase("ODP") == 0)){
			return true;
		}
		return false;
	}
	
	
}
