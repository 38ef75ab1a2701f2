<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  The cache's database connection definition (GetConnectionDefinitionAction): its type, users and
  parameters, posted to CreateUpdateConnectionAction as the "cc" parameters it reads (the
  parameters joined into ccparameters); an empty type deletes the connection.
--%><html>
<head><title>Database connection</title></head>
<body>
<h1>Database connection</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<% Object form = actionForm( request ); %>
<p>Types: <% Object[] types = items( prop( form, "types" ) ); for ( int i = 0; i < types.length; i++ ) { %><a href="<%= h( request.getContextPath( ) + "/system/getconnectiondefinition.do?fileName=" + u( (String) prop( form, "fileName" ) ) + "&type=" + u( (String) types[i] ) ) %>"><%= h( types[i] ) %></a> <% } %></p>
<form method="post" action="<%= h( request.getContextPath( ) + "/system/createupdateconnection.do" ) %>"
 onsubmit="var p = ''; for ( var i = 0; i < this.elements.length; i++ ) if ( this.elements[i].name.indexOf( 'param.' ) == 0 ) p += this.elements[i].name.substring( 6 ) + '\u0006' + this.elements[i].value + '\u0007'; this.ccparameters.value = p;">
<input type="hidden" name="IsCacheConnectionShown" value="true"/>
<input type="hidden" name="ccoperation" value="<%= h( prop( form, "operation" ) ) %>"/>
<input type="hidden" name="ccparameters" value=""/>
<table>
<tr><td>Type</td><td><input type="text" name="cctype" value="<%= h( prop( form, "type" ) ) %>"/></td></tr>
<tr><td>User name</td><td><input type="text" name="ccusername" value="<%= h( prop( form, "userName" ) ) %>"/></td></tr>
<tr><td>Password</td><td><input type="password" name="ccpassword" value=""/></td></tr>
<tr><td>Load path</td><td><input type="text" name="ccloadpath" value="<%= h( prop( form, "loadPath" ) ) %>"/></td></tr>
<tr><td>Administrator</td><td><input type="text" name="ccdbadminusername" value="<%= h( prop( form, "adminUserName" ) ) %>"/></td></tr>
<tr><td>Administrator password</td><td><input type="password" name="ccdbadminpassword" value=""/></td></tr>
<% Object[] parameters = items( prop( form, "parameters" ) ); for ( int i = 0; i < parameters.length; i++ ) { %><tr><td><%= h( prop( parameters[i], "displayName" ) ) %></td><td><input type="text" name="param.<%= h( prop( parameters[i], "name" ) ) %>" value="<%= h( prop( parameters[i], "defaultValue" ) ) %>"/></td></tr>
<% } %>
</table>
<input type="submit" value="OK"/>
</form>
<% printRequest( out, request ); %>
</body>
</html>
