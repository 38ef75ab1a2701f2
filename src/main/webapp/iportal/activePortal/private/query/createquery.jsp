<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  The query pages (AcCreateQueryAction, AcRunQueryAction; their input and "success" page): the session bean
  createQueryBean holds the query and its columns; the form of the tab shown (loadTab) posts back to the action
  that showed it, with the transaction token: the columns chosen (selectedColumns, the names joined by the
  character 7), the query's name (the finish tab) and the buttons (run and executeQuery run the query, save saves it).
--%><html>
<head><title>Query</title></head>
<body>
<h1>Query</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<%
	Object form = actionForm( request );
	Object bean = session.getAttribute( "createQueryBean" );
	Object mapping = request.getAttribute( Globals.MAPPING_KEY );
	String path = mapping instanceof ActionMapping ? ( (ActionMapping) mapping ).getPath( ) : "/query/create";
	Object[] selected = items( prop( bean, "selectedColumns" ) );
	Object[] available = items( prop( bean, "availableColumns" ) );
%>
<p><%= h( request.getAttribute( "TITLE" ) ) %> (<%= h( prop( form, "loadTab" ) ) %>)</p>
<form method="post" action="<%= h( request.getContextPath( ) + path + ".do" ) %>"
 onsubmit="var v = [ ]; for ( var i = 0; i &lt; this.elements.length; i++ ) if ( this.elements[i].name == 'column' &amp;&amp; this.elements[i].checked ) v.push( this.elements[i].value ); this.selectedColumns.value = v.join( '\u0007' );">
<input type="hidden" name="<%= h( Globals.TOKEN_KEY ) %>" value="<%= h( session.getAttribute( Globals.TRANSACTION_TOKEN_KEY ) ) %>"/>
<input type="hidden" name="saveTab" value="<%= h( prop( form, "saveTab" ) ) %>"/>
<input type="hidden" name="selectedColumns"/>
<p>Columns:
<%	for ( int i = 0; i < selected.length + available.length; i++ )
	{
		Object name = prop( i < selected.length ? selected[i] : available[i - selected.length], "name" );
%> <label><input type="checkbox" name="column" value="<%= h( name ) %>"<%= i < selected.length ? " checked" : "" %>/><%= h( name ) %></label>
<%	} %></p>
<p>queryName <input type="text" name="queryName" value="<%= h( prop( form, "queryName" ) ) %>"/>
 jobName <input type="text" name="jobName" value="<%= h( prop( form, "jobName" ) ) %>"/></p>
<input type="submit" name="back" value="Back"/> <input type="submit" name="next" value="Next"/>
<input type="submit" name="finish" value="Finish"/> <input type="submit" name="save" value="Save"/>
<input type="submit" name="<%= path.equals( "/query/create" ) ? "run" : "executeQuery" %>" value="Run"/>
<input type="submit" name="cancel" value="Cancel"/>
</form>
<%= request.getAttribute( "javaScriptCommands" ) == null ? "" : request.getAttribute( "javaScriptCommands" ) %>
<% printRequest( out, request ); %>
</body>
</html>
