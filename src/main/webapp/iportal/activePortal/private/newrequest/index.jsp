<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%--
  The parameter page of a report (AcViewSOIAction and AcSubmitJobAction, their input page): the session form AcSubmitJobActionForm holds the executable and its parameter definitions.
  It posts the values (parameters[i].value) to /submitjob.do, which runs the report (jobType sync) or schedules it (async);
  the schedule goes under the form's names and the names that the action checks (__scheduleType, __onceDate, __onceTime);
  the users and the channels that the job notifies go under the form's names (notifyUsersByName, notifyChannelsByName);
  a parameter of a group posts to /executereport.do (changedParamterName) for the choices of the parameters that follow it;
  the second form saves the definitions with these values as defaults to a file (ExportParametersToFile).
--%><html>
<head><title>Run a report</title></head>
<body>
<h1>Run a report</h1>
<% printNav( out, request ); %>
<% printError( out, request ); %>
<%
	Object submitForm = session.getAttribute( "AcSubmitJobActionForm" );
	Object[] definitions = items( prop( submitForm, "parameterDefinitions" ) );
	Object[] values = items( prop( submitForm, "parameters" ) );
	String query = "?" + com.obvivio.iportal.utils.Utility.getCommonConfigureParam( (com.obvivio.activeportal.beans.UserInfoBean) session.getAttribute( "userinfobean" ) );
%>
<p><%= h( request.getAttribute( "TITLE" ) ) %></p>
<form method="post" action="<%= h( request.getContextPath( ) + "/submitjob.do" + query ) %>">
<input type="hidden" name="postback" value="true"/>
<input type="hidden" name="selectedTab" value="<%= h( prop( submitForm, "selectedTab" ) ) %>"/>
<input type="hidden" name="inputfile" value="<%= h( prop( submitForm, "inputfile" ) ) %>"/>
<table>
<%	for ( int i = 0; i < definitions.length; i++ )
	{
		Object label = prop( definitions[i], "displayName" );
%><tr><td><%= h( label == null ? prop( definitions[i], "name" ) : label ) %><%= Boolean.TRUE.equals( prop( definitions[i], "isRequired" ) ) ? " *" : "" %></td>
<td><input type="text" name="parameters[<%= i %>].value" list="choices<%= i %>" value="<%= h( i < values.length ? prop( values[i], "value" ) : null ) %>"/><datalist id="choices<%= i %>">
<%		Object[] choices = items( prop( prop( definitions[i], "selectNameValueList" ), "nameValuePair" ) );
		for ( int c = 0; c < choices.length; c++ ) { %><option value="<%= h( prop( choices[c], "value" ) ) %>"><%= h( prop( choices[c], "name" ) ) %></option>
<%		} %></datalist><% if ( prop( definitions[i], "group" ) != null ) { %><button type="submit" formaction="<%= h( request.getContextPath( ) + "/executereport.do" + query ) %>" name="changedParamterName" value="parameters[<%= i %>].value">choices of the next</button><% } %></td></tr>
<%	} %>
<tr><td>jobType (sync: run now, async: schedule)</td><td><input type="text" name="jobType" value="<%= h( prop( submitForm, "jobType" ) ) %>"/></td></tr>
<tr><td>jobName</td><td><input type="text" name="jobName" value="<%= h( prop( submitForm, "jobName" ) ) %>"/></td></tr>
<tr><td>stringSaveOutput</td><td><input type="text" name="stringSaveOutput" value="<%= h( prop( submitForm, "stringSaveOutput" ) ) %>"/></td></tr>
<tr><td>outputType</td><td><input type="text" name="outputType" value="rptdocument"/></td></tr>
<tr><td>outputName</td><td><input type="text" name="outputName" value="<%= h( prop( submitForm, "outputName" ) ) %>"/></td></tr>
<tr><td>scheduleType (immediate, once)</td><td><input type="text" name="scheduleType" value="<%= h( prop( submitForm, "scheduleType" ) ) %>" oninput="this.form.__scheduleType.value = this.value"/><input type="hidden" name="__scheduleType" value="<%= h( prop( submitForm, "scheduleType" ) ) %>"/></td></tr>
<tr><td>onceDate</td><td><input type="text" name="onceDate" value="<%= h( prop( submitForm, "onceDate" ) ) %>" oninput="this.form.__onceDate.value = this.value"/><input type="hidden" name="__onceDate" value="<%= h( prop( submitForm, "onceDate" ) ) %>"/></td></tr>
<tr><td>onceTime</td><td><input type="text" name="onceTime" value="<%= h( prop( submitForm, "onceTime" ) ) %>" oninput="this.form.__onceTime.value = this.value"/><input type="hidden" name="__onceTime" value="<%= h( prop( submitForm, "onceTime" ) ) %>"/></td></tr>
<tr><td>notifyUsersByName</td><td><% Object[] users = items( prop( submitForm, "notifyUsersByName" ) ); for ( int n = 0; n < Math.max( 1, users.length ); n++ ) { %><input type="text" name="notifyUsersByName" value="<%= h( n < users.length ? users[n] : null ) %>"/><% } %></td></tr>
<tr><td>notifyChannelsByName</td><td><% Object[] channels = items( prop( submitForm, "notifyChannelsByName" ) ); for ( int n = 0; n < Math.max( 1, channels.length ); n++ ) { %><input type="text" name="notifyChannelsByName" value="<%= h( n < channels.length ? channels[n] : null ) %>"/><% } %></td></tr>
</table>
<input type="submit" value="OK"/>
</form>
<h2>Save the values to a file</h2>
<form method="post" action="<%= h( request.getContextPath( ) + "/servlet/ExportParametersToFile" ) %>">
<input type="hidden" name="fileName" value="<%= h( prop( submitForm, "jobName" ) ) %>"/>
<%	for ( int i = 0; i < definitions.length; i++ )
	{
		Object[][] fields = { { "name", prop( definitions[i], "name" ) },
				{ "type", prop( prop( definitions[i], "dataType" ), "value" ) },
				{ "displayname", prop( definitions[i], "displayName" ) }, { "group", prop( definitions[i], "group" ) },
				{ "defaultvalue", i < values.length ? prop( values[i], "value" ) : null },
				{ "isrequired", prop( definitions[i], "isRequired" ) }, { "ishidden", prop( definitions[i], "isHidden" ) },
				{ "ispassword", prop( definitions[i], "isPassword" ) }, { "isadhoc", prop( definitions[i], "isAdHoc" ) },
				{ "columnname", prop( definitions[i], "columnName" ) }, { "columntype", null }, { "selectvaluelist", "0" },
				{ "controltype", prop( prop( definitions[i], "controlType" ), "value" ) } };
		for ( int f = 0; f < fields.length; f++ )
		{
%><input type="hidden" name="<%= fields[f][0] %>" value="<%= h( fields[f][1] ) %>"/>
<%		}
	} %>
<input type="submit" value="Save"/>
</form>
<% printRequest( out, request ); %>
</body>
</html>
