<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  The bookmarks of a report for a subscription (AcMobileSelectBookmarkAction): its value, display name and element type each.
--%><html>
<head><title>Bookmarks</title></head>
<body>
<h1>Bookmarks</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<% printForm( out, request, "/mobileselectbookmark.do", actionForm( request ), null ); %>
<%
	Object form = actionForm( request );
	java.util.List bookmarks = form instanceof com.obvivio.activeportal.forms.MobileSelectBookmarkActionForm
			? ( (com.obvivio.activeportal.forms.MobileSelectBookmarkActionForm) form ).getBookMark( ) : null;
	if ( bookmarks != null )
	{
		out.print( "<table>\n<tr><th>Bookmark</th><th>Display name</th><th>Element type</th></tr>\n" );
		for ( Object o : bookmarks )
		{
			com.obvivio.schemas.BookMark b = (com.obvivio.schemas.BookMark) o;
			out.print( "<tr><td>" + h( b.getBookMarkValue( ) ) + "</td><td>" + h( b.getDisplayName( ) ) + "</td><td>"
					+ h( b.getElementType( ) ) + "</td></tr>\n" );
		}
		out.print( "</table>\n" );
	}
%>
<% printRequest( out, request ); %>
</body>
</html>
