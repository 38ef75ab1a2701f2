<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
         import="com.obvivio.activeportal.beans.UserInfoBean,
                 com.obvivio.reportcast.dstruct.ErrorObject,
                 com.obvivio.reportcast.dstruct.FileFolder,
                 com.obvivio.reportcast.utils.AcRequestHandlerBean" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%@ taglib uri="http://www.obvivio.com/tags/reportcast" prefix="rc" %><%--
  The details of a file or folder (AcGetFileDetailsAction, forward "success"): fileDetails, ACL, archive rules.
  On the server, the details as the reportcast tag getFileFolderDetail asks the server for them.
--%><html>
<head><title>File details</title></head>
<body>
<h1>File details</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<%
	Object file = request.getAttribute( "fileDetails" );
	String name = request.getParameter( "name" );
	String id = (String) prop( file, "id" );
	String q = ( name != null ? "name=" + u( name ) : "" ) + ( id != null ? "&id=" + u( id ) : "" );
%>
<p><a href="<%= h( request.getContextPath( ) + "/servlet/DownloadFile?" + q ) %>">download</a>
 | <a href="<%= h( request.getContextPath( ) + "/executereport.do?__executablename=" + u( name ) + ( id != null ? "&__executableid=" + u( id ) : "" ) ) %>">run</a>
 | <a href="<%= h( request.getContextPath( ) + "/filefoldersprivilege.do?" + q ) %>">privileges</a>
 | <a href="<%= h( request.getContextPath( ) + "/deletefile.do?" + q ) %>">delete</a></p>
<%
	AcRequestHandlerBean handler = new AcRequestHandlerBean( );
	handler.setRequest( request );
	UserInfoBean userInfo = handler.getUserInfoBeanFromSession( );
	handler.release( );
	if ( userInfo != null && userInfo.isEnterpriseRepository( ) && ( name != null || id != null ) )
	{
		ErrorObject connectError = null;
%><rc:getFileFolderDetail id="detail" name="<%= name %>" objectID="<%= id %>"/><%
		FileFolder d = detail.getDetail( );
		if ( d != null )
		{
%><h2>On the server</h2>
<table border="1" cellpadding="3">
<tr><th>Name</th><td><%= h( d.getName( ) ) %></td></tr>
<tr><th>Type</th><td><%= h( d.getFileType( ) ) %></td></tr>
<tr><th>Version</th><td><%= h( d.getVersion( ) ) %></td></tr>
<tr><th>Size</th><td><%= h( d.getSize( ) ) %></td></tr>
<tr><th>Owner</th><td><%= h( d.getOwner( ) ) %></td></tr>
<tr><th>Permissions</th><td><%= h( d.getPermissions( ) ) %></td></tr>
</table>
<%
		}
		else if ( errorGetFileFolderDetail != null )
		{
%><p class="error"><%= h( errorGetFileFolderDetail.getMessage( ) ) %></p><%
		}
	}
%>
<% printRequest( out, request ); %>
</body>
</html>
