<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
         import="java.util.List,
                 com.obvivio.activeportal.forms.LoginForm,
                 com.obvivio.iportal.VolumeProfileManager" %><%@ include file="/iportal/activePortal/private/common/common.jspf" %><%
	// The login form of AcLoginAction (forward "loginform"): the form bean loginForm holds what
	// the action prepared (user, volume, server, repository type, target page).
	LoginForm loginForm = (LoginForm) request.getAttribute( "loginForm" );
	if ( loginForm == null )
		loginForm = new LoginForm( );
	List<String> profiles = VolumeProfileManager.getProfileNameArray( );
	String selected = loginForm.get__vp( );
	if ( selected == null )
		selected = request.getParameter( "__vp" );
	if ( selected == null )
		selected = VolumeProfileManager.getDefaultProfileName( );
%><html>
<head><title>Log in</title></head>
<body>
<h1>Log in</h1>
<% printError( out, request ); %>
<% if ( "true".equalsIgnoreCase( loginForm.getLogout( ) ) ) { %><p>You are logged out.</p><% } %>
<% if ( request.getSession( ).getAttribute( "systemname" ) != null ) { %><p>System: <%= h( request.getSession( ).getAttribute( "systemname" ) ) %></p><% } %>
<form method="post" action="<%= h( request.getContextPath( ) + "/login.do" ) %>">
<input type="hidden" name="loginpostback" value="true"/>
<input type="hidden" name="targetpage" value="<%= h( loginForm.getTargetpage( ) ) %>"/>
<input type="hidden" name="locale" value="<%= h( loginForm.getLocale( ) ) %>"/>
<input type="hidden" name="timezone" value="<%= h( loginForm.getTimezone( ) ) %>"/>
<table>
<tr><td>User name</td><td><input type="text" name="userid" value="<%= h( loginForm.getUserid( ) ) %>"/></td></tr>
<tr><td>Password</td><td><input type="password" name="password" value=""/></td></tr>
<% if ( profiles != null && !profiles.isEmpty( ) ) { %>
<tr><td>Volume profile</td><td><select name="__vp">
<%	for ( String p : profiles ) { %>
<option value="<%= h( p ) %>"<%= p.equalsIgnoreCase( selected == null ? "" : selected ) ? " selected=\"selected\"" : "" %>><%= h( p ) %></option>
<%	} %>
</select></td></tr>
<% } else { %>
<tr><td>Repository</td><td><select name="repositorytype">
<option value="Enterprise"<%= "Enterprise".equalsIgnoreCase( loginForm.getRepositorytype( ) ) ? " selected=\"selected\"" : "" %>>Report server (Enterprise)</option>
<option value="Workgroup"<%= "Workgroup".equalsIgnoreCase( loginForm.getRepositorytype( ) ) ? " selected=\"selected\"" : "" %>>Local repository (Workgroup)</option>
</select></td></tr>
<tr><td>Server URL</td><td><input type="text" name="serverurl" value="<%= h( loginForm.getServerurl( ) == null || loginForm.getServerurl( ).length( ) == 0 ? com.obvivio.reportcast.utils.StaticFuncs.getDefaultServerUrl( ) : loginForm.getServerurl( ) ) %>"/></td></tr>
<tr><td>Volume</td><td><input type="text" name="volume" value="<%= h( loginForm.getVolume( ) == null || loginForm.getVolume( ).length( ) == 0 ? com.obvivio.reportcast.utils.StaticFuncs.getDefaultVolume( ) : loginForm.getVolume( ) ) %>"/></td></tr>
<% } %>
</table>
<input type="submit" value="Log in"/>
</form>
</body>
</html>
