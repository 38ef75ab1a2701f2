/*
 * Builds the query string, without a leading "?", that a folder-list portlet view uses, from the
 * portal session and portlet preferences. Each setting is checked in turn, and the first missing
 * or invalid one throws an ActuateException with a localized message. The parameters are appended
 * in this order: iportalid and userid; then, for Enterprise repositories, a check of server name,
 * port and volume followed by authid; then the configuration string, folder, fetch size, optional
 * filter flags, and finally locale and time zone.
 */
package com.obvivio.iportal.portlet.folderlist;

import com.obvivio.iportal.portlet.AbstractPortletInfo;
import com.obvivio.iportal.portlet.ActuateException;
import com.obvivio.iportal.utils.Utility;
import com.obvivio.reportcast.utils.StaticFuncs;

import javax.portlet.RenderRequest;

public class FileFolderListContent extends AbstractPortletInfo {

	public FileFolderListContent(RenderRequest request) throws ActuateException {
		super(request);
	}

	@Override
	public void setAdditionalPref() {
	}
	
	public String getURL()  throws ActuateException {
		// Without a session no IDs can be read, so the build fails at once with the message from
		// getErrorObjectMsg.
		if(session == null){
			throw new ActuateException(getErrorObjectMsg());
		}
		StringBuffer ret = new StringBuffer("");
		
		ret.append("iportalid=");
		ret.append(StaticFuncs.encode(getIportalSessionID()));
		
		ret.append("&userid=");
		ret.append(StaticFuncs.encode(getUserName()));
		
		String serverName = getServerName();
		String serverPort = getServerPort();
		String volumeName = getiServerVolume();
		String repType = getRepositoryType();
		
		// Only the Enterprise repository type, matched in any case, requires server name, port and
		// volume, and only that type adds authid. The server and port check runs before the volume
		// check.
		if (repType.equalsIgnoreCase("Enterprise")){
			if (null == serverName || serverName.trim().length() <= 0
					|| null == serverPort || serverPort.trim().length() <= 0) {
				throw new ActuateException(
						getLocalizedMsg("MSG_VERIFY_SRVR_NAME_PORT", getAclocale()));
			}else if (null == volumeName || volumeName.trim().length() <= 0) {
				throw new ActuateException(
						getLocalizedMsg("MSG_VOLNAME_NEEDED", getAclocale()));
			}else{
				ret.append("&authid=");
				ret.append(StaticFuncs.encode(getAuthIDFromSession()));
			}
		}
		
		StringBuffer buff = Utility.getEncodedConfigQueryString(
				repType,
				getiServerURL(),
				volumeName);
		
		if(buff.length()>0){
			ret.append("&"); 
			ret.append(buff);
		}
		
		String folder = getAcPortletPref().getFolderName();
		
		// An unknown folder ends the build with MSG_FOLDER_NAME_INVALID instead of the parameter
		// being dropped.
		if(isFolderExist(folder)){
			ret.append("&folder=");
			ret.append(StaticFuncs.encode(folder));
		}else{
			throw new ActuateException(
					getLocalizedMsg("MSG_FOLDER_NAME_INVALID", getAclocale()));
		}
		
		// A blank value or one of zero or less fails with MSG_FETCH_SIZE_NOT_GREATER_THAN_ZERO,
		// and a non-numeric value fails with MSG_INVALID_FETCH_SIZE. For example, "abc" fails
		// parsing, "0" fails the later check, and "25" passes.
		String fetchSize = getAcPortletPref().getMaxFiles();
		if( fetchSize == null || fetchSize.trim().length() <= 0 ){
			throw new ActuateException(
					getLocalizedMsg("MSG_FETCH_SIZE_NOT_GREATER_THAN_ZERO", getAclocale()));
		}
		int fetchSizeInt = 0;
		try{
			fetchSizeInt = new Integer(fetchSize);
		}catch(Exception e){
			throw new ActuateException(
					getLocalizedMsg("MSG_INVALID_FETCH_SIZE", getAclocale()));
		}
		
		if(fetchSizeInt <= 0){
			throw new ActuateException(
					getLocalizedMsg("MSG_FETCH_SIZE_NOT_GREATER_THAN_ZERO", getAclocale()));
		}
		
		ret.append("&__fetchSize=");
		// The original preference string is sent, not the parsed number.
		ret.append(StaticFuncs.encode(fetchSize));
		
		String filter = getAcPortletPref().getFilter();
		
		// A non-blank filter also turns on applyfilter and the display of documents, executables
		// and folders. With no filter, none of these five parameters is sent.
		if(filter != null && filter.trim().length() > 0){
			ret.append("&filter=");
			ret.append(StaticFuncs.encode(filter));
			
			ret.append("&applyfilter=");
			ret.append("true");
			
			ret.append("&showdocuments=");
			ret.append("true");
			
			ret.append("&showexecutables=");
			ret.append("true");
			
			ret.append("&showfolders=");
			ret.append("true");
		}
		
		String selectedLocale = getAclocale().toString();
		ret.append("&");
		ret.append("locale");
		ret.append("=");
		ret.append(StaticFuncs.encode(selectedLocale));
		
		String selectedTimeZone = getAcTimeZone().getName();
		ret.append("&");
		ret.append("timezone");
		ret.append("=");
		ret.append(StaticFuncs.encode(selectedTimeZone));
		
		return ret.toString();
	}

}
