/*
 * Answers internal dashboard requests by reading text values from named elements of a parsed XML
 * request and passing them to a server-side adapter or a SOAP client. Each handler turns the
 * result into a JSONObject and wraps it with createInternalSoapResponse in an XML reply whose root
 * is the request type plus "Response". Each handler also sets the HTTP status on the response held
 * by AcRequestHandlerBean: 200 when a result came back and 500 when none did. The handlers share
 * no state beyond the three string constants, and each call stands alone.
 */
package com.obvivio.mashboard.servlet;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.idapiadapter.AcGetFileACLAdapter;
import com.obvivio.activeportal.idapiadapter.AcSelectRolesAdapter;
import com.obvivio.activeportal.idapiadapter.AcSelectUsersAdapter;
import com.obvivio.activeportal.idapiadapter.IPortalGetFileDetailsAdapter2;
import com.obvivio.birt360plus.ArrayOfObjInfo;
import com.obvivio.birt360plus.ObjInfo;
import com.obvivio.birt360plus.SgiCoreServiceLocator;
import com.obvivio.common.util.AcLocale;
import com.obvivio.data.oda.birt360plus.util.Birt360PlusTokenEncoder;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.AcTimeZone;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.schemas.ArrayOfUser;
import com.obvivio.schemas.ArrayOfUserGroup;
import com.obvivio.schemas.File;
import com.obvivio.schemas.FileAccess;
import com.obvivio.schemas.GetFileACLResponse;
import com.obvivio.schemas.GetFileDetailsResponse;
import com.obvivio.schemas.Permission;
import com.obvivio.schemas.SelectUserGroupsResponse;
import com.obvivio.schemas.SelectUsersResponse;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.servlet.http.HttpServletResponse;
import javax.xml.rpc.ServiceException;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds only static handlers, each taking the request type, the parsed request document, the
 * request URL and the request handler bean, and each returning the reply body.
 */
public class DashboardInternalRequest
{

	/**
	 * Passed as the single result definition to the user and role select adapters, and used as the
	 * key for the file name in getFileDetails.
	 */
	public final static String NAME = "Name";
	/**
	 * Written into both the Status and Message elements when a handler succeeds.
	 */
	public final static String STATUS_OK = "OK";
	/**
	 * getBirt360PlusCandidateList compares its status against this value to choose the HTTP code.
	 */
	public final static String STATUS_FAILED = "Failed";

	/**
	 * Lists user names matching the optional Match value, with paging values passed through as
	 * strings, and skips the "administrator" account in any letter case. TotalCount counts only
	 * the names actually listed, so a page of five users that includes administrator reports 4.
	 */
	public static StringBuffer selectUsers( String strReqType,
			Document xmlReq, String requestURL, AcRequestHandlerBean acRequestHandlerBean )
	{
		// prep the input value
		String match = null;
		String strTmpValue = null;
		String strFetchSize = null;
		String strCountLimit = null;
		String strFetchDirection = null;
		String strFetchHandle = null;
		// getElementsByTagName searches the whole document, only the first match is used, and the
		// element must have a child node because its first child's value is read directly.
		NodeList nodeList = xmlReq.getElementsByTagName("Match");
		if (nodeList != null && nodeList.getLength() > 0)
		{
			Node node = nodeList.item(0);
			strTmpValue = node.getFirstChild().getNodeValue();
			match = strTmpValue;
		}

		// Each paging value stays null when its element is absent, and its setter is then not
		// called on the adapter.
		nodeList = xmlReq.getElementsByTagName("FetchSize");
		if (nodeList != null && nodeList.getLength() > 0)
		{
			Node node = nodeList.item(0);
			strTmpValue = node.getFirstChild().getNodeValue();
			strFetchSize = strTmpValue;
		}
		nodeList = xmlReq.getElementsByTagName("CountLimit");
		if (nodeList != null && nodeList.getLength() > 0)
		{
			Node node = nodeList.item(0);
			strTmpValue = node.getFirstChild().getNodeValue();
			strCountLimit = strTmpValue;
		}
		nodeList = xmlReq.getElementsByTagName("FetchDirection");
		if (nodeList != null && nodeList.getLength() > 0)
		{
			Node node = nodeList.item(0);
			strTmpValue = node.getFirstChild().getNodeValue();
			strFetchDirection = strTmpValue;
		}
		nodeList = xmlReq.getElementsByTagName("FetchHandle");
		if (nodeList != null && nodeList.getLength() > 0)
		{
			Node node = nodeList.item(0);
			strTmpValue = node.getFirstChild().getNodeValue();
			strFetchHandle = strTmpValue;
		}
		
		// select users
		SelectUsersResponse selectUsersResponse = null;
		int fetchCount = 0;
		JSONObject joResp = new JSONObject();
		
		String[] asResultDefs = new String[] { NAME };
		AcSelectUsersAdapter acSelectUsersAdapter = new AcSelectUsersAdapter( asResultDefs, match );
		acSelectUsersAdapter.setParameterHandler( acRequestHandlerBean );
		if (strFetchSize != null)
			acSelectUsersAdapter.setFetchSize(strFetchSize);
		if (strCountLimit != null)
			acSelectUsersAdapter.setCountLimit(strCountLimit);
		if (strFetchDirection != null)
			acSelectUsersAdapter.setFetchDirection(strFetchDirection);
		if (strFetchHandle != null)
			acSelectUsersAdapter.setFetchHandle(strFetchHandle);
		// A null response means the call failed, and the adapter's error object then supplies the
		// reply message.
		selectUsersResponse = (SelectUsersResponse) acSelectUsersAdapter
				.execute();
		String status = null;
		String message = null;
		int returnStatus = HttpServletResponse.SC_OK;
		// On failure joResp stays empty, so the reply still carries a Json element holding {}.
		if (selectUsersResponse == null)
		{
			if ( acSelectUsersAdapter != null )
			{
				message = acSelectUsersAdapter.getErrorObj().getMessage();
			}
			status = STATUS_FAILED;
			returnStatus = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
		} else
		{
			status = STATUS_OK;
			message = STATUS_OK;
			
			ArrayOfUser arrayOfUser = selectUsersResponse.getUsers();
			JSONArray jaUsers = new JSONArray();
			// With no users the "Users" key is left out, but TotalCount is still written as 0.
			if ((arrayOfUser != null) && (arrayOfUser.getUser() != null))
			{
				for (int i = 0; i < arrayOfUser.getUser().length; i++)
				{
					String userNameToAdd = arrayOfUser.getUser(i).getName();
					// skip the administrator account
					if (!"administrator".equalsIgnoreCase(userNameToAdd))
					{
						fetchCount++;
						jaUsers.add(userNameToAdd);					
					}
				}
				joResp.put( "Users", jaUsers );
			}
			
			joResp.put( "TotalCount", fetchCount );
			
			// The fetch handle from the server is passed back so the caller can send it as
			// FetchHandle to get the next page.
			String localFetchHandle = selectUsersResponse.getFetchHandle();
			if (localFetchHandle != null)
			{
				joResp.put("FetchHandle",localFetchHandle);
			}
		}

		StringBuffer sReturn = DashboardInternalRequest.createInternalSoapResponse( strReqType,
				message,
				status,
				joResp,
				null );
		// The HTTP status is set after the body is built, and the caller writes the returned body.
		acRequestHandlerBean.getResponse().setStatus( returnStatus );
		return sReturn;
	}
	
	/**
	 * Lists role names matching the optional Match value, leaving out administrator and the three
	 * Active Portal system roles by case-insensitive comparison. It reads no paging inputs, but a
	 * fetch handle from the server is still passed back.
	 */
	public static StringBuffer selectRoles( String strReqType,
			Document xmlReq, String requestURL, AcRequestHandlerBean acRequestHandlerBean )
	{
		// prep the input value
		String match = null;
		String strTmpValue = null;
		NodeList nodeList = xmlReq.getElementsByTagName("Match");
		if (nodeList != null && nodeList.getLength() > 0)
		{
			Node node = nodeList.item(0);
			strTmpValue = node.getFirstChild().getNodeValue();
			match = strTmpValue;
		}

		// select roles
		SelectUserGroupsResponse selectUserGroupsResponse = null;
		int fetchCount = 0;
		JSONObject joResp = new JSONObject();
		
		String[] asResultDefs = new String[] { NAME };
		AcSelectRolesAdapter acSelectRolesAdapter = new AcSelectRolesAdapter( asResultDefs, match );
		acSelectRolesAdapter.setParameterHandler( acRequestHandlerBean );
		selectUserGroupsResponse = (SelectUserGroupsResponse) acSelectRolesAdapter
				.execute();
		String status = null;
		String message = null;
		int returnStatus = HttpServletResponse.SC_OK;
		if (selectUserGroupsResponse == null)
		{
			if ( acSelectRolesAdapter != null )
			{
				message = acSelectRolesAdapter.getErrorObj().getMessage();
			}
			status = STATUS_FAILED;
			returnStatus = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
		} else
		{
			status = STATUS_OK;
			message = STATUS_OK;
			
			ArrayOfUserGroup arrayOfUserGroup = selectUserGroupsResponse.getUserGroups();
			JSONArray jaUserGroups = new JSONArray();
			if ((arrayOfUserGroup != null) && (arrayOfUserGroup.getUserGroup() != null))
			{
				for (int i = 0; i < arrayOfUserGroup.getUserGroup().length; i++)
				{
					String userGroupNameToAdd = arrayOfUserGroup.getUserGroup(i).getName();
					// weed out administrator and the Active Portal system roles
					if (!"administrator".equalsIgnoreCase(userGroupNameToAdd)
							&& !"Active Portal Administrator".equalsIgnoreCase(userGroupNameToAdd)
							&& !"Active Portal Advanced".equalsIgnoreCase(userGroupNameToAdd)
							&& !"Active Portal Intermediate"
									.equalsIgnoreCase(userGroupNameToAdd))
					{
						// As in selectUsers, TotalCount counts only the roles kept after
						// filtering, not the server's total.
						fetchCount++;
						jaUserGroups.add(userGroupNameToAdd);					}
				}
				joResp.put( "Roles", jaUserGroups );
			}
			
			joResp.put( "TotalCount", fetchCount );
			
			String localFetchHandle = selectUserGroupsResponse.getFetchHandle();
			if (localFetchHandle != null)
			{
				joResp.put("FetchHandle",localFetchHandle);
			}
		}

		StringBuffer sReturn = DashboardInternalRequest.createInternalSoapResponse( strReqType,
				message,
				status,
				joResp,
				null );
		acRequestHandlerBean.getResponse().setStatus( returnStatus );
		return sReturn;
	}

	/**
	 * Wraps the reply in a root element named after the request type plus "Response". The message
	 * and JSON text are XML-escaped but the status is not. Data is written only when joData or
	 * strData is non-null, with strData appended raw after the JSON.
	 */
	public static StringBuffer createInternalSoapResponse( String strReqType,
			String strMessage,
			String strStatus,
			JSONObject joData,
			String strData )
	{
		StringBuffer buff = new StringBuffer( "" );
		// A request type of "SelectUsers", for example, gives the root element
		// "SelectUsersResponse".
		String esn = strReqType + "Response";
		buff.append( "<?xml version=\"1.0\" encoding=\"utf-8\"?>" );
		buff.append( "<" ).append( esn ).append( " " );
		buff.append( "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"" )
				.append( ">" );
		buff.append( "<Status>" + strStatus + "</Status>" );
		// A null or empty message leaves out the Message element entirely.
		if ( strMessage != null && strMessage.length() > 0 )
			buff.append( "<Message>" + StaticFuncs.xmlEscape( strMessage ) + "</Message>" );
		if ( joData != null || strData != null )
		{
			buff.append( "<Data>" );
			if ( joData != null )
				buff.append( "<Json>" + StaticFuncs.xmlEscape( joData.toString() ) + "</Json>" );
			if ( strData != null )
				buff.append( strData );
			buff.append( "</Data>" );
		}
		buff.append( "</" ).append( esn ).append( ">" );
		return buff;
	}

	/**
	 * Returns the access control list of the file named by FilePath, with optional CountLimit,
	 * FetchSize, FetchDirection and FetchHandle paging values. Unlike selectUsers, the numeric
	 * values are parsed here: non-numeric text makes Integer.parseInt throw NumberFormatException,
	 * which this method does not catch. Boolean.valueOf yields true only for "true" in any letter
	 * case, so any other direction text becomes false.
	 */
	public static StringBuffer getFileACL( String strReqType,
			Document xmlReq, String requestURL, AcRequestHandlerBean acRequestHandlerBean )
	{
		// prep the input value
		String strFilePath = null;
		String strTmpValue = null;
		String strFetchSize = null;
		String strCountLimit = null;
		String strFetchDirection = null;
		String strFetchHandle = null;
		NodeList nodeList = xmlReq.getElementsByTagName("FilePath");
		if (nodeList != null && nodeList.getLength() > 0)
		{
			Node node = nodeList.item(0);
			strTmpValue = node.getFirstChild().getNodeValue();
			strFilePath = strTmpValue;
		}

		nodeList = xmlReq.getElementsByTagName("CountLimit");
		if (nodeList != null && nodeList.getLength() > 0)
		{
			Node node = nodeList.item(0);
			strTmpValue = node.getFirstChild().getNodeValue();
			strCountLimit = strTmpValue;
		}
		nodeList = xmlReq.getElementsByTagName("FetchSize");
		if (nodeList != null && nodeList.getLength() > 0)
		{
			Node node = nodeList.item(0);
			strTmpValue = node.getFirstChild().getNodeValue();
			strFetchSize = strTmpValue;
		}
		nodeList = xmlReq.getElementsByTagName("FetchDirection");
		if (nodeList != null && nodeList.getLength() > 0)
		{
			Node node = nodeList.item(0);
			strTmpValue = node.getFirstChild().getNodeValue();
			strFetchDirection = strTmpValue;
		}
		nodeList = xmlReq.getElementsByTagName("FetchHandle");
		if (nodeList != null && nodeList.getLength() > 0)
		{
			Node node = nodeList.item(0);
			strTmpValue = node.getFirstChild().getNodeValue();
			strFetchHandle = strTmpValue;
		}

		// Get ACL.
		GetFileACLResponse getFileACLResponse = null;
		AcGetFileACLAdapter getFileACLAdapter = null;
		String status = null;
		String message = null;
		JSONObject joResp = new JSONObject();
		JSONArray joACL = null;
		// A path of only spaces is rejected without calling the adapter, giving a message such as
		// "FilePath is not valid:  " with status Failed and HTTP 500.
		if ( strFilePath == null || strFilePath.trim().length() == 0 )
		{
			message = "FilePath is not valid:" + strFilePath;
		} else
		{
			getFileACLAdapter = new AcGetFileACLAdapter();
			getFileACLAdapter.setFileName( strFilePath );
			// Blank strings are skipped so they reach neither the parse calls nor the setters.
			if (strCountLimit != null && strCountLimit.trim().length() > 0)
				getFileACLAdapter.setCountLimit(Integer.parseInt(strCountLimit));
			if (strFetchSize != null && strFetchSize.trim().length() > 0)
				getFileACLAdapter.setFetchSize(Integer.parseInt(strFetchSize));
			if (strFetchDirection != null && strFetchDirection.trim().length() > 0)
				getFileACLAdapter.setFetchDirection(Boolean.valueOf(strFetchDirection));
			if (strFetchHandle != null && strFetchHandle.trim().length() > 0)
				getFileACLAdapter.setFetchHandle(strFetchHandle);
			
			// This adapter gets the HTTP request as well as the handler bean before execute is
			// called.
			getFileACLAdapter.setHttpRequest( acRequestHandlerBean.getRequest() );
			getFileACLAdapter.setParameterHandler( acRequestHandlerBean );
			getFileACLResponse = (GetFileACLResponse) getFileACLAdapter
					.execute();
		}

		int returnStatus = HttpServletResponse.SC_OK;
		if ( getFileACLResponse == null )
		{
			// The adapter is null only when the path was blank, and then the path message set
			// above is kept.
			if ( getFileACLAdapter != null )
			{
				message = getFileACLAdapter.getErrorObj().getMessage();
			}
			status = STATUS_FAILED;
			returnStatus = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
		} else
		{
			JSONObject joPermission = null;
			joACL = new JSONArray();
			Permission[] permissionArray = getFileACLResponse.getACL().getPermission();
			Permission permission = null;
			// A null permission array gives an empty ACL array while the status is still OK.
			for ( int i = 0; permissionArray != null && i < permissionArray.length; i++ )
			{
				joPermission = new JSONObject();
				permission = permissionArray[i];
				String roleId = permission.getUserGroupId();
				String roleName = permission.getUserGroupName();
				String userId = permission.getUserId();
				String userName = permission.getUserName();
				String accessRight = permission.getAccessRight();
				
				// Only non-null fields are written, so a role entry carries RoleId and RoleName
				// with no user keys, and a user entry the reverse.
				if (roleId != null)
					joPermission.put( "RoleId", roleId );
				if (roleName != null)
					joPermission.put( "RoleName", roleName );
				if (userId != null)
					joPermission.put( "UserId", userId );
				if (userName != null)
					joPermission.put( "UserName", userName );
				if (accessRight != null)
					joPermission.put( "AccessRight", accessRight );
				joACL.add(joPermission);
			}
			joResp.put("ACL", joACL);
			// TotalCount here is the server's own count and is left out when the server returns
			// none, unlike the select handlers, which count filtered entries.
			Integer tc = getFileACLResponse.getTotalCount();
			if (tc != null)
				joResp.put("TotalCount",tc.intValue());

			String localFetchHandle = getFileACLResponse.getFetchHandle();
			if (localFetchHandle != null)
				joResp.put("FetchHandle",localFetchHandle);
			
			status = DashboardInternalRequest.STATUS_OK;
			message = DashboardInternalRequest.STATUS_OK;
		}
		StringBuffer sReturn = DashboardInternalRequest.createInternalSoapResponse( strReqType,
				message,
				status,
				joResp,
				null );
		acRequestHandlerBean.getResponse().setStatus( returnStatus );
		return sReturn;
	}

	/**
	 * Returns the attributes of the file named by FilePath as JSON, with its timestamp shown in
	 * the time zone and short date-time format of the best matching user settings. On any failure,
	 * including a blank path, both status and message become "Failed" and the HTTP status is 500.
	 */
	public static StringBuffer getFileDetails( String strReqType,
			Document xmlReq, String requestURL, AcRequestHandlerBean acRequestHandlerBean )
	{
		// prep the input value
		String strFilePath = null;
		String strTmpValue = null;
		NodeList nodeList = xmlReq.getElementsByTagName("FilePath");
		if (nodeList != null && nodeList.getLength() > 0)
		{
			Node node = nodeList.item(0);
			strTmpValue = node.getFirstChild().getNodeValue();
			strFilePath = strTmpValue;
		}

		// get file details.
		GetFileDetailsResponse getFileDetailsResponse = null;
		IPortalGetFileDetailsAdapter2 getFileDetailsAdapter = null;
		String status = null;
		String message = null;
		JSONObject joResp = new JSONObject();

		if ( strFilePath == null || strFilePath.trim().length() == 0 )
		{
			message = "FilePath is not valid:" + strFilePath;
		} else
		{
			getFileDetailsAdapter = new IPortalGetFileDetailsAdapter2();
			getFileDetailsAdapter.setFileName( strFilePath );
			// set result defs
			getFileDetailsAdapter.setResultDef( new String[]{ "Id", "FileType", "Size", "Description", "Owner", "Version", "VersionName", "TimeStamp", "AccessType" } );
			getFileDetailsAdapter.setHttpRequest( acRequestHandlerBean.getRequest() );
			getFileDetailsAdapter.setParameterHandler( acRequestHandlerBean );
			getFileDetailsResponse = (GetFileDetailsResponse) getFileDetailsAdapter
					.execute();
		}

		int returnStatus = HttpServletResponse.SC_OK;
		// The response object is fetched before the branch and receives the status at the end.
		HttpServletResponse httpServletResponse = acRequestHandlerBean.getResponse();
		if ( getFileDetailsResponse == null )
		{
			// This overwrites the "FilePath is not valid" message, so a blank path and a failed
			// call give the same reply.
			message = status = "Failed";
			returnStatus = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
		} else
		{
			File file = getFileDetailsResponse.getFile();
			
			// main thing: details of the file
			joResp.put("Id", file.getId());
			FileAccess fileAccess = file.getAccessType();
			// AccessType is written only when the file carries an access type object, since its
			// value is read from that object.
			if (fileAccess != null)
				joResp.put("AccessType", fileAccess.getValue());
			joResp.put(NAME, file.getName());
			joResp.put("FileType",file.getFileType());
			joResp.put("Version",file.getVersion());
			joResp.put("Size", file.getSize());
			joResp.put("Description", file.getDescription());
			joResp.put("VersionName",file.getVersionName());

			// user timezone settings
			final UserInfoBean bestMatchingUserInfo = acRequestHandlerBean.findBestMatchUserInfoBean();
			Calendar fileTimeStampGMT = file.getTimeStamp();
			// With no timestamp on the file, the TimeStamp key is left out.
			if ( fileTimeStampGMT != null )
			{
				AcLocale uiLocale = bestMatchingUserInfo.getAcLocale();
				final AcTimeZone userClosestTimeZone = bestMatchingUserInfo.getTimezone();
				// The locale's short date and short time pattern is used, and the result is cast
				// to SimpleDateFormat so its calendar and symbols can be replaced.
				SimpleDateFormat localeTimeFormat = ( SimpleDateFormat ) uiLocale.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
				// The formatter's calendar is set to a Gregorian calendar for the locale's Java
				// locale, and its symbols come from the AcLocale, before format is called.
				localeTimeFormat.setCalendar( new GregorianCalendar( uiLocale.getJavaLocale() ) );
				localeTimeFormat.setDateFormatSymbols( uiLocale.getDateFormatSymbols() );

				// StaticFuncs.adjustTimezone shifts the timestamp to the user's time zone first,
				// and the shifted time is what gets formatted.
				joResp.put( "TimeStamp", localeTimeFormat.format( StaticFuncs.adjustTimezone( fileTimeStampGMT, userClosestTimeZone, uiLocale ).getTime() ) );
			}
			joResp.put("Owner", file.getOwner() );
			joResp.put("UserPermission", file.getUserPermissions());
			joResp.put("PageCount", file.getPageCount());
			
			status = DashboardInternalRequest.STATUS_OK;
			message = DashboardInternalRequest.STATUS_OK;
		}
		StringBuffer sReturn = DashboardInternalRequest.createInternalSoapResponse( strReqType,
				message,
				status,
				joResp,
				null );
		httpServletResponse.setStatus( returnStatus );
		return sReturn;
	}
	

	/**
	 * Returns a list of BIRT360Plus object infos, filtered by type.
	 */
	public static StringBuffer getBirt360PlusCandidateList( String strReqType,
			Document xmlReq, String requestURL, AcRequestHandlerBean acRequestHandlerBean )
	{
		// prep the input value
		String type = null;
		// UserAgent is optional, and its value goes into the token built below.
		String userAgent = null;
		String strTmpValue = null;
		NodeList nodeList = xmlReq.getElementsByTagName("Type");
		if (nodeList != null && nodeList.getLength() > 0)
		{
			Node node = nodeList.item( 0 );
			strTmpValue = node.getFirstChild().getNodeValue();
			type = strTmpValue;
		}
		nodeList = xmlReq.getElementsByTagName("UserAgent");
		if (nodeList != null && nodeList.getLength() > 0)
		{
			Node node = nodeList.item( 0 );
			strTmpValue = node.getFirstChild().getNodeValue();
			userAgent = strTmpValue;
		}
		ArrayOfObjInfo objInfos = null;
		String status = null;
		String message = null;
		JSONObject joResp = new JSONObject();
		
		// get list of object infos from BIRT360Plus
		SgiCoreServiceLocator sgiCoreServiceLocator = null;
		// Every exception inside this block is printed and swallowed, leaving objInfos null, which
		// the check below turns into a failed reply.
		try
		{
			sgiCoreServiceLocator = new SgiCoreServiceLocator();
			final UserInfoBean currentUserInfoBean = acRequestHandlerBean.getCurrentUserInfoBean();
			// The token is built from the current user's volume, the user id and the user agent.
			String token = Birt360PlusTokenEncoder
					.create( currentUserInfoBean.getVolume(), currentUserInfoBean.getUserid(), userAgent );
			
			// The service address from StaticFuncs gets a fixed "m" parameter and the token as
			// "t", with the token appended as it is.
			String serviceEndpoint = StaticFuncs.getBIRT360PlusServiceURL() + "?m=BIRT360Plus&t=" + token;

			if ( serviceEndpoint != null )
			{
				// The SOAP stub is created for this exact URL, and getObjectList is called with
				// the Type value, which is null when the element is absent.
				objInfos = sgiCoreServiceLocator.getSgiCoreServiceSoap( new URL(serviceEndpoint) ).getObjectList( type );	
				
			}
		} catch (MalformedURLException e)
		{
			e.printStackTrace();
		} catch (ServiceException e)
		{
			e.printStackTrace();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		
		// Any failure, whether a bad URL, a service error or a null list, gives the same fixed
		// message.
		if (objInfos == null)
		{
			message = "Gadget list could not be retrieved.";
			status = STATUS_FAILED;
		}
		else
		{
			status = STATUS_OK;
			message = STATUS_OK;
			
			ObjInfo[] aObjInfos = objInfos.getObjInfo();
			JSONArray ja = new JSONArray();
			// An empty list leaves out the "ObjInfos" key but the status is still OK.
			if (aObjInfos != null && aObjInfos.length > 0)
			{
				for (int i=0; i < aObjInfos.length; i++ )
				{
					String name = aObjInfos[ i ].getName();
					int id = aObjInfos[ i ].getId();
					JSONObject joTmp = new JSONObject();
					joTmp.put("name",name);
					// The numeric id is sent as a string, so an id of 42 appears as "42".
					joTmp.put("id",Integer.toString(id));
					ja.add(joTmp);
				}
				joResp.put("ObjInfos",ja);
			}
		}
		
		StringBuffer sReturn = DashboardInternalRequest.createInternalSoapResponse( strReqType,
				message,
				status,
				joResp,
				null );
		// The HTTP code comes from comparing the status string here rather than from a separate
		// variable, giving 500 only when the list could not be retrieved.
		acRequestHandlerBean.getResponse().setStatus( status.equals(STATUS_FAILED) ? HttpServletResponse.SC_INTERNAL_SERVER_ERROR : HttpServletResponse.SC_OK );
		return sReturn;
	}

}
