<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%-- AcServlet's page for an error in a pop-up window: the message, and the window closes on OK. --%><html>
<head><title>Error</title></head>
<body>
<% printError( out, request ); %>
<form><input type="button" value="OK" onclick="window.close()"/></form>
</body>
</html>
