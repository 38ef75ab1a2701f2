<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  The tables of a table parameter (TableParamEditorAction, forward "tableParamList"): the rows of
  the table, then its form.
--%><html>
<head><title>Table parameters</title></head>
<body>
<h1>Table parameters</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<table id="rows"><% Object listForm = actionForm( request );
java.util.List rows = listForm instanceof com.obvivio.activeportal.forms.TableParamListActionForm
		? ( (com.obvivio.activeportal.forms.TableParamListActionForm) listForm ).getRows( ) : null;
for ( int r = 0; rows != null && r < rows.size( ); r++ ) {
	com.obvivio.schemas.FieldValue[] values = ( (com.obvivio.schemas.Record) rows.get( r ) ).getFieldValue( ); %>
<tr><% for ( int c = 0; values != null && c < values.length; c++ ) { %><td><%= h( values[c].getValue( ) ) %></td><% } %></tr><% } %>
</table>
<% printForm( out, request, "/tableList.do", actionForm( request ), new String[] { "id", "name", "parameterName", "save", "deleteRow" } ); %>
<% printRequest( out, request ); %>
</body>
</html>
