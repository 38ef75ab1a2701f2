<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  The channels a user may subscribe to (AcSubscribeChannelAction, its input page).
--%><html>
<head><title>Subscribe to channels</title></head>
<body>
<h1>Subscribe to channels</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<table border="1" cellpadding="3">
<tr><th>Channel</th><th>Description</th><th>Subscribed</th></tr>
<%
	Object[] channels = items( prop( actionForm( request ), "availableChannels" ) );
	if ( channels.length == 0 ) { %><tr><td colspan="3"><i>No channels.</i></td></tr><% }
	for ( int i = 0; i < channels.length; i++ )
	{
%><tr><td><%= h( prop( channels[i], "name" ) ) %></td><td><%= h( prop( channels[i], "description" ) ) %></td>
<td><%= h( prop( channels[i], "largeImageURL" ) ) %></td></tr>
<%	} %>
</table>
<p>Subscribe: one yes or no for each channel, in the order of the list.</p>
<% printForm( out, request, "/subscribechannel.do", null, new String[] { "checkboxlist", "submitState=done" } ); %>
<% printForm( out, request, "/subscribechannel.do", actionForm( request ), new String[] { "filter", "applyfilter" } ); %>
<% printRequest( out, request ); %>
</body>
</html>
