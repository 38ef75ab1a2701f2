<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%
	// Forward "goto" and Utility.processRedirect: the browser goes on to the URL of the request
	// attribute targeturl (actions) or redirectPath with redirectParams (processRedirect);
	// __newWindow "true" opens it in a new window.
	String target = (String) request.getAttribute( "targeturl" );
	if ( target == null )
	{
		String path = (String) request.getAttribute( "redirectPath" );
		String params = (String) request.getAttribute( "redirectParams" );
		if ( path != null )
		{
			target = path;
			if ( params != null && params.length( ) > 0 )
				target += ( path.indexOf( '?' ) >= 0 ? "&" : "?" ) + params;
		}
	}
	if ( target == null || target.length( ) == 0 )
		target = "/getfolderitems.do";
	if ( target.startsWith( "/" ) && !target.startsWith( request.getContextPath( ) + "/" ) )
		target = request.getContextPath( ) + target;
	boolean newWindow = "true".equals( request.getAttribute( "__newWindow" ) );
%><html>
<head><title>Redirect</title>
<% if ( !newWindow ) { %><meta http-equiv="refresh" content="0;url=<%= h( target ) %>"/><% } %>
</head>
<body>
<% if ( newWindow ) { %><script type="text/javascript">window.open("<%= h( target ).replace( "\\", "\\\\" ) %>");</script><% } %>
<p><a href="<%= h( target ) %>">Continue</a></p>
</body>
</html>
