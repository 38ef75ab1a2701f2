<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  The skins (AcSkinManagerAction, forward "success").
--%><html>
<head><title>Skins</title></head>
<body>
<h1>Skins</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<% Object skinForm = actionForm( request ); if ( skinForm != null ) printValue( out, ( (com.obvivio.activeportal.forms.SkinManagerActionForm) skinForm ).getSkins( ), 1 ); %>
<% printForm( out, request, "/customize.do", actionForm( request ), new String[] { "operation", "skin1", "skin2" } ); %>
<% printRequest( out, request ); %>
</body>
</html>
