<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
         import="javax.portlet.RenderRequest,
                 com.obvivio.iportal.portlet.ActuateException,
                 com.obvivio.iportal.portlet.folderlist.FileFolderListContent" %><%--
  The view of the portlet FileFolderList (JSPPortlet, WEB-INF/portlet.xml): the folder of its
  preferences in the portal's folder view, in a frame; or why it cannot be shown.
--%><%
	RenderRequest renderRequest = (RenderRequest) request.getAttribute( "javax.portlet.request" );
	String url = null;
	String error = null;
	try
	{
		url = request.getContextPath( ) + "/getfolderitems.do?" + new FileFolderListContent( renderRequest ).getURL( );
	}
	catch ( ActuateException e )
	{
		error = e.getMessage( );
	}
	if ( url != null )
	{
%><iframe src="<%= url.replace( "&", "&amp;" ).replace( "\"", "&quot;" ) %>" width="100%" height="400" frameborder="0"></iframe><%
	}
	else
	{
%><p class="error"><%= error == null ? "" : error.replace( "&", "&amp;" ).replace( "<", "&lt;" ) %></p><%
	}
%>
