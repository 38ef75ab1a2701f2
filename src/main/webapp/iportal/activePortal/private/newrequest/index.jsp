<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  The parameter page of a report (AcSubmitJobAction, its input page): the session form AcSubmitJobActionForm holds the executable and its parameter definitions.
--%><html>
<head><title>Run a report</title></head>
<body>
<h1>Run a report</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<% Object submitForm = session.getAttribute( "AcSubmitJobActionForm" ); %>
<h2>Parameters</h2>
<% printValue( out, prop( submitForm, "parameterDefinitions" ), 1 ); %>
<% printForm( out, request, "/executereport.do", session.getAttribute( "AcSubmitJobActionForm" ), new String[] { "__executablename", "__executableid", "jobType", "outputName", "__saveOutput", "__format", "__scheduleType", "__onceDate", "__onceTime" } ); %>
<% printRequest( out, request ); %>
</body>
</html>
