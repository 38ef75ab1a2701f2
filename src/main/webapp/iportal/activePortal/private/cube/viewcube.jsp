<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  The cube viewer (AcViewCubeAction, forward "success"): listOfCubeParam and the URLs of its helpers.
--%><html>
<head><title>Cube</title></head>
<body>
<h1>Cube</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<% printTable( out, request.getAttribute( "listOfCubeParam" ), new String[] { "paramName", "paramValue" } ); %>
<% printRequest( out, request ); %>
</body>
</html>
