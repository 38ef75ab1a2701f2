<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  The server settings (SettingsEditAction): a section of each category, an input of each setting
  and list item (emptied, a setting goes back to its default); Apply stays here, OK goes back to
  the console.
--%><html>
<head><title>Settings</title></head>
<body>
<h1>Settings</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<form method="post" action="<%= h( request.getContextPath( ) + "/system/settingsedit.do" ) %>">
<%
	Object[] sections = items( prop( actionForm( request ), "sectionList" ) );
	for ( int i = 0; i < sections.length; i++ )
	{
%><h2><%= h( prop( sections[i], "displayName" ) ) %></h2>
<table>
<%
		Object[] attributes = items( prop( sections[i], "attributeList" ) );
		for ( int j = 0; j < attributes.length; j++ )
		{
%><tr><td><%= h( prop( attributes[j], "displayName" ) ) %></td><td><input type="text" name="sections[<%= i %>].attribute[<%= j %>].currentValue" value="<%= h( prop( attributes[j], "currentValue" ) ) %>"/></td><td>default: <%= h( prop( attributes[j], "defaultValue" ) ) %></td></tr>
<%
		}
		Object[] lists = items( prop( sections[i], "listList" ) );
		for ( int k = 0; k < lists.length; k++ )
		{
			Object[] values = items( prop( prop( lists[k], "listItems" ), "string" ) );
%><tr><td><%= h( prop( lists[k], "displayName" ) ) %></td><td><%
			for ( int m = 0; m < values.length; m++ )
			{
%><input type="text" name="sections[<%= i %>].list[<%= k %>].listItem[<%= m %>]" value="<%= h( values[m] ) %>"/> <%
			}
%></td></tr>
<%
		}
%></table>
<% } %>
<input type="submit" name="action" value="Apply"/> <input type="submit" name="action" value="OK"/>
</form>
<% printRequest( out, request ); %>
</body>
</html>
