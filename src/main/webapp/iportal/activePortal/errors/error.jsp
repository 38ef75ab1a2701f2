<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%
	// The error page of the actions (forward "error") and of the servlets (sendErrorRedirect):
	// the message of the request attribute __ERROR__MESSAGE, or "errormessage" of a servlet.
	Object error = request.getAttribute( ERROR_KEY );
	String redirectUrl = ( error instanceof MessageItem ) ? ( (MessageItem) error ).getRedirectURL( ) : null;
%><html>
<head><title>Error</title></head>
<body>
<h1>Error</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<% if ( error == null && request.getAttribute( "errormessage" ) == null ) { %><p class="error">The request could not be carried out.</p><% } %>
<% if ( redirectUrl != null && redirectUrl.length( ) > 0 ) { %><p><a href="<%= h( redirectUrl ) %>">Continue</a></p><% } %>
<% printRequest( out, request ); %>
</body>
</html>
