<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  SecurityFilter sends here a request whose iPortal session no longer exists; the parameters
  repositorytype, serverUrl and volume say where to log in again.
--%><%
	StringBuilder loginUrl = new StringBuilder( request.getContextPath( ) + "/login.do" );
	String[] names = { "repositorytype", "serverUrl", "volume" };
	char sep = '?';
	for ( int i = 0; i < names.length; i++ )
	{
		String v = request.getParameter( names[i] );
		if ( v != null && v.length( ) > 0 )
		{
			loginUrl.append( sep ).append( names[i] ).append( '=' ).append( u( v ) );
			sep = '&';
		}
	}
%><html>
<head><title>Session expired</title></head>
<body>
<h1>Session expired</h1>
<p>Your session has expired. <a href="<%= h( loginUrl.toString( ) ) %>">Log in again</a></p>
</body>
</html>
