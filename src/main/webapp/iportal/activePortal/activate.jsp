<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  The activation code (ActivateAction, AcCheckActivateStatus, AcSsoLoginAction "activate"): activateActionForm.
--%><html>
<head><title>Activation</title></head>
<body>
<h1>Activation</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<% Object activate = request.getAttribute( "activateActionForm" ); %>
<% if ( prop( activate, "errorMsg" ) != null ) { %><p class="error"><%= h( prop( activate, "errorMsg" ) ) %></p><% } %>
<% printForm( out, request, "/activate.do", request.getAttribute( "activateActionForm" ), new String[] { "activationCode" } ); %>
<% printRequest( out, request ); %>
</body>
</html>
