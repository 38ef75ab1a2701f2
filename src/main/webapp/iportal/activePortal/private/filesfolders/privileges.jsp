<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
         import="com.obvivio.activeportal.beans.UserInfoBean,
                 com.obvivio.reportcast.dstruct.ErrorObject,
                 com.obvivio.reportcast.utils.AcRequestHandlerBean" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%@ taglib uri="http://www.obvivio.com/tags/reportcast" prefix="rc" %><%--
  The privileges of a file or folder (AcFileFoldersPrivilegeAction, its input page). On the server,
  the privileges that it has now, as the reportcast tag getFileFolderPrivileges asks the server for them.
--%><html>
<head><title>Privileges</title></head>
<body>
<h1>Privileges</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<% printForm( out, request, "/filefoldersprivilege.do", actionForm( request ), new String[] { "name", "id", "filetype", "owner", "shared", "accesstype", "postback=true" } ); %>
<%
	String name = request.getParameter( "name" );
	AcRequestHandlerBean handler = new AcRequestHandlerBean( );
	handler.setRequest( request );
	UserInfoBean userInfo = handler.getUserInfoBeanFromSession( );
	handler.release( );
	if ( userInfo != null && userInfo.isEnterpriseRepository( ) && name != null )
	{
		ErrorObject connectError = null;
%><rc:getFileFolderPrivileges id="acl" name="<%= name %>"/>
<h2>On the server</h2>
<ul><% for ( Object privilege : acl.getCollection( ) ) { %><li><%= h( privilege ) %></li><% } %></ul>
<% if ( errorGetFileFolderPrivileges != null ) { %><p class="error"><%= h( errorGetFileFolderPrivileges.getMessage( ) ) %></p><% } %><%
	}
%>
<% printRequest( out, request ); %>
</body>
</html>
