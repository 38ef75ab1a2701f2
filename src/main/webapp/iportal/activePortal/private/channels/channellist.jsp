<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%@ page import="com.obvivio.activeportal.list.IContentList" %><%--
  The channels that the user subscribes to (ChannelListAction, forward "channellist"), and forms to create and change a channel.
--%><html>
<head><title>Channels</title></head>
<body>
<h1>Channels</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<table border="1" cellpadding="3">
<tr><th>Channel</th><th>Description</th><th></th></tr>
<%
	Object form = actionForm( request );
	Object[] channels = items( request.getAttribute( "listOfChannels" ) );
	if ( channels.length == 0 && form instanceof IContentList ) channels = items( ( (IContentList) form ).getArray( null ) );
	if ( channels.length == 0 ) { %><tr><td colspan="3"><i>No channels.</i></td></tr><% }
	for ( int i = 0; i < channels.length; i++ )
	{
		String name = String.valueOf( prop( channels[i], "name" ) );
%><tr><td><a href="<%= h( request.getContextPath( ) + "/selectjobnotices.do?__channel=" + u( name ) ) %>"><%= h( name ) %></a></td>
<td><%= h( prop( channels[i], "description" ) ) %></td>
<td><a href="<%= h( request.getContextPath( ) + "/deletechannel.do?name=" + u( name ) ) %>">delete</a></td></tr>
<%	} %>
</table>
<p><a href="<%= h( request.getContextPath( ) + "/subscribechannel.do" ) %>">Subscribe to channels</a></p>
<% printForm( out, request, "/selectchannels.do", actionForm( request ), new String[] { "filter", "applyfilter" } ); %>
<h2>New channel</h2>
<% printForm( out, request, "/createchannel.do", null, new String[] { "name", "description", "addroles" } ); %>
<h2>Change a channel</h2>
<% printForm( out, request, "/updatechannel.do", null, new String[] { "name", "description", "addroles", "removeroles" } ); %>
<% printRequest( out, request ); %>
</body>
</html>
