<%@ page contentType="text/javascript; charset=UTF-8" pageEncoding="UTF-8"
         import="java.util.Enumeration,java.util.Locale,java.util.ResourceBundle" %><%--
  The portal's localized strings for scripts (WSServlet with __localizedstrings=<locale>): the
  resources of the portal as a JavaScript object.
--%><%
	String localeName = request.getParameter( "__localizedstrings" );
	Locale locale = ( localeName == null || localeName.length( ) == 0 ) ? Locale.getDefault( )
			: new Locale( localeName.split( "[_-]" )[0], localeName.indexOf( '_' ) > 0 ? localeName.substring( localeName.indexOf( '_' ) + 1 ) : "" );
	ResourceBundle bundle = ResourceBundle.getBundle( "com.obvivio.activeportal.resources.ActivePortalResources", locale );
	out.print( "var localizedStrings = {\n" );
	boolean first = true;
	for ( Enumeration<String> keys = bundle.getKeys( ); keys.hasMoreElements( ); )
	{
		String key = keys.nextElement( );
		String value = bundle.getString( key );
		StringBuilder sb = new StringBuilder( );
		for ( int i = 0; i < value.length( ); i++ )
		{
			char c = value.charAt( i );
			if ( c == '"' || c == '\\' ) sb.append( '\\' ).append( c );
			else if ( c == '\n' ) sb.append( "\\n" );
			else if ( c == '<' ) sb.append( "\\u003c" );
			else sb.append( c );
		}
		out.print( ( first ? "" : ",\n" ) + "\"" + key.replace( "\"", "" ) + "\": \"" + sb + "\"" );
		first = false;
	}
	out.print( "\n};\n" );
%>
