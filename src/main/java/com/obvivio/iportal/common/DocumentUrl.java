/*
 * Builds the relative URLs used to view, download or run repository files, choosing the target
 * action or servlet from the file extension as classified by FileTypeUtil. getDocumentUrl is the
 * entry point: enterprise documents go through getViewDocumentUrl, IV and ERNI documents get a
 * short "/iv" or "/wr" URL with a __report parameter, and any other type yields an empty string.
 * getSyncRequestUrl separately builds synchronous execution URLs. Both enterprise builders append
 * the encoded configuration query string from Utility after their own parameters, and every path
 * constant is appended directly to the caller's rootPath.
 */
package com.obvivio.iportal.common;

import com.obvivio.iportal.utils.Utility;
import com.obvivio.reportcast.utils.StaticFuncs;

public class DocumentUrl {
	
	final static String g_cancelJobURL        = "/canceljob.do";
	final static String g_deleteFileURL       = "/deletefile.do";
	final static String g_deleteJobNoticeURL  = "/deletejobnotice.do";
	final static String g_deleteJobURL        = "/deletejob.do";
	final static String g_downloadFileURL     = "/servlet/DownloadFile";
	final static String g_viewReportURL       = "/viewer/viewreport.jsp";
	final static String g_executeDocumentURL  = "/executedocument.do";
	final static String g_executeReportURL    = "/executereport.do";
	final static String g_getJobDetailsURL    = "/getjobdetails.do";
	final static String g_viewFramesetURL     = "/iportal/activePortal/viewer/viewframeset.jsp";
	final static String g_viewPageURL         = "/servlet/ViewPage";
	final static String g_cubeViewingURL 	  = "/viewcube.do";
	final static String g_createQueryURL      = "/query/create.do";
	final static String g_submitQueryURL      = "/query/submit.do";
	final static String g_executeQueryURL 	  = "/query/execute.do";
	final static String g_getSavedSearchURL   = "/viewer/getsavedsearch.do";		

    /**
     * Picks one of three shapes: downloadable files (Excel viewer or download servlet), cube files
     * (cube viewer), and everything else (saved-search page for ROS, frameset viewer otherwise).
     */
    protected static String getViewDocumentUrl( String rootPath, String fileName, String isSync, String isOther, boolean isCloseX, String id, String type){
        String url          = "";
        String paramName    = "";
    	String paramId      = "";
    	String isCompoundDoc= "";
    	String extension    = FileTypeUtil.getFileExtension(fileName);
    	String displayName  = "";
    	boolean isExcel     = FileTypeUtil.isExcelReport(extension);
    	
    	if( FileTypeUtil.isCompoundDoc(extension) ){
    		// Starts with "&", so it relies on a parameter already following the "?" in every
    		// branch that uses it.
    		isCompoundDoc = "&"+"returnContents"+"=true";
    	}
    	if(FileTypeUtil.isRequiredDownload(extension)){
            // When an id is given it replaces the name, so only fileid is sent.
            if(id == null) {
            	paramName   = "name" + "=" + StaticFuncs.encode(fileName);
            } else {
            	paramId     = "fileid" + "=" + StaticFuncs.encode(id);
            }
    		String paramExt = "&" + "fileExtension" + "=" +extension;
    		displayName     = FileTypeUtil.stripVersion(FileTypeUtil.stripFolder(fileName));
	   		int index = fileName.indexOf("/");
    		if(isExcel){   		
	    		// A name without "/" gets one inserted, e.g. "sales.xls" gives rootPath +
	    		// "/viewer/viewreport.jsp/sales.xls", while "/Home/sales.xls" gives rootPath +
	    		// "/viewer/viewreport.jsp/Home/sales.xls".
	    		if (index==-1) {
	    			url     = rootPath + g_viewReportURL+"/" + fileName;
	    		} else {
	    			url     = rootPath + g_viewReportURL + fileName;
	    		}

    		}
			if(!isExcel){
				// The path carries only the display name (folder and version stripped) while the
				// query carries the full name or id, the compound flag and the extension.
				url         = rootPath + g_downloadFileURL+"/" + displayName + "?" + paramName + paramId + isCompoundDoc + paramExt;
			}
    	}else{
    		if(FileTypeUtil.isCubes(extension)){
    			String cubeParamUrl = "";
    			// With a name, id is added as a second parameter; without a name, an id is used
    			// only for CB4 files, otherwise the query after "?" starts empty.
    			if(fileName != null){
    				cubeParamUrl = cubeParamUrl + "name" + "=" + StaticFuncs.encode(fileName);
    				if(id != null){
    					cubeParamUrl = cubeParamUrl + "&"+ "id" + "=" + StaticFuncs.encode(id);
    				}
    			}else{
    				if(id != null){
    					if(extension.compareToIgnoreCase("CB4") == 0 ){
    						cubeParamUrl  = cubeParamUrl + "id" + "=" + StaticFuncs.encode(id);
    					}
    				}
    			}
    			
    			if(isCloseX){
    				url = rootPath + g_cubeViewingURL+"?" + cubeParamUrl + isCompoundDoc+"&closex=true";
    			}else{
    				url = rootPath + g_cubeViewingURL+"?" + cubeParamUrl + isCompoundDoc;
    			}
    		}else {

    			// Saved searches follow the download rule: the id, when present, replaces the
    			// name.
    			if(extension.compareToIgnoreCase("ROS") == 0){
    				if(id == null){
    					paramName  = "rosfilename" + "=" + StaticFuncs.encode(fileName);
    				}else{
    					paramId    = "rosfileid" + "=" + StaticFuncs.encode(id);
    				}  					
    				String paramExt = "&" + "fileExtension" + "=" +extension;
    				url = rootPath + g_getSavedSearchURL+"?" + paramName + paramId + isCompoundDoc + paramExt;
    			}else{
    				String paramIdName = "";
    				// With both values the order is id then name; with no id only the name is
    				// sent.
    				if(id != null){
    					paramIdName  = paramIdName + "id" + "=" + StaticFuncs.encode(id);
    					if(fileName != null){
    						paramIdName = paramIdName + "&"+ "name" + "=" + StaticFuncs.encode(fileName);
    					}
    				}else{
    					paramIdName = paramIdName + "name" + "=" + StaticFuncs.encode(fileName);
    				}

    				if(isCloseX){
    					url = rootPath + g_viewFramesetURL+"?" + paramIdName + isCompoundDoc+"&closex=true";
    				}else{
    					url = rootPath + g_viewFramesetURL+"?" + paramIdName + isCompoundDoc;
    				}    				
    			}   			
    		}
    	}

    	//Add new parameters
    	StringBuffer paramExt = Utility.getEncodedConfigQueryString( type, isSync, isOther);
    	if(paramExt.length() > 0){
    	   // A separator is chosen so the extra parameters join an existing query with "&" or
    	   // start a new one with "?".
    	   url = url + (url.indexOf('?') == -1 ? "?" : "&") + paramExt;
    	}
    	
    	return url;
    }

    public static String getSyncRequestUrl( String rootPath, String fileName, String isSync, String isOther, boolean syncExecuteDocument){
    	String url          = "";
    	String extension    = FileTypeUtil.getFileExtension(fileName);   		
    	// Returns an empty string unless the extension is enterprise-executable or the caller
    	// forces synchronous document execution.
    	if(!FileTypeUtil.isEnterpriseExecutable(extension) && !syncExecuteDocument){
    		return url;
    	}
    	StringBuffer urlBuffer = new StringBuffer(rootPath);
    	
        // DOX opens the query creator and DOV runs a query, both keyed by dataSourceName; ROV or a
        // forced run uses __executablename, and any other executable uses name. The encoded file
        // name appended next becomes that parameter's value, e.g. "a.dov" gives rootPath +
        // "/query/execute.do?dataSourceName=" plus the encoded name.
        if (extension.compareToIgnoreCase("DOX") == 0) {
        	urlBuffer.append(g_createQueryURL);
        	urlBuffer.append("?");
        	urlBuffer.append("dataSourceName"+"=");
        }else if (extension.compareToIgnoreCase("DOV") == 0) {
        	urlBuffer.append(g_executeQueryURL);
        	urlBuffer.append("?");
        	urlBuffer.append("dataSourceName"+"=");
        }else if(syncExecuteDocument || extension.compareToIgnoreCase("ROV") == 0){
        	urlBuffer.append(g_executeReportURL);
        	urlBuffer.append("?");
        	urlBuffer.append("jobType" + "=" + "sync"+"&");
        	urlBuffer.append("__executablename" +"=");
        }else{
        	urlBuffer.append(g_executeReportURL);
        	urlBuffer.append("?");
        	urlBuffer.append("jobType" + "=" + "sync"+"&");
        	urlBuffer.append("name" +"=");
        }
        urlBuffer.append(StaticFuncs.encode(fileName));
         	
    	//Add new parameters
    	StringBuffer paramExt = Utility.getEncodedConfigQueryString( "Enterprise", isSync, isOther);
    	if(paramExt.length() > 0){    		
    		urlBuffer.append("&").append(paramExt);
    	}

    	return urlBuffer.toString();
    }

    public static String getDocumentUrl( String rootPath, String fileName, String isSync, String isOther, boolean isCloseX, String id, String type) {
       	String url = "";
    	String extension = FileTypeUtil.getFileExtension(fileName);
    	// Only enterprise documents receive the isSync, isOther, isCloseX, id and type options; IV
    	// and ERNI URLs use the file name alone.
    	if (FileTypeUtil.isEnterpriseDoc(extension)) {    		
    		url = getViewDocumentUrl( rootPath, fileName, isSync, isOther, isCloseX,id, type);
    	} else if (FileTypeUtil.isIVDoc(extension)){
    		url = rootPath + "/iv?" +
				"__report" + "=" + StaticFuncs.encode(fileName);
    	} else if (FileTypeUtil.isERNIDoc(extension)){
    		url = rootPath + "/wr?" +
				"__report" + "=" + StaticFuncs.encode(fileName);
		}
    	
    	return url;    	
    }
}
