<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  The query pages (AcCreateQueryAction, AcRunQueryAction): the session form queryForm, the tab shown, its columns, filters and parameters.
--%><html>
<head><title>Query</title></head>
<body>
<h1>Query</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<form method="post" action="<%= h( request.getContextPath( ) + "/query/create.do" ) %>">
<input type="submit" name="back" value="Back"/> <input type="submit" name="next" value="Next"/>
<input type="submit" name="finish" value="Finish"/> <input type="submit" name="cancel" value="Cancel"/>
</form>
<form method="post" action="<%= h( request.getContextPath( ) + "/query/execute.do" ) %>"><input type="submit" name="run" value="Run"/></form>
<form method="post" action="<%= h( request.getContextPath( ) + "/query/submit.do" ) %>"><input type="submit" name="submitQuery" value="Schedule"/></form>
<%= request.getAttribute( "javaScriptCommands" ) == null ? "" : "<script type=\"text/javascript\">" + request.getAttribute( "javaScriptCommands" ) + "</script>" %>
<% printForm( out, request, "/query/create.do", actionForm( request ), new String[] { "__executableName", "__executableId" } ); %>
<% printRequest( out, request ); %>
</body>
</html>
