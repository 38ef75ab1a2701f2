<%--
  The report studio's error page for a request that is not a SOAP request: shows the exception
  that the servlet put into the request attribute "error".
--%><%@ page pageEncoding="UTF-8" %><%!
	private static String html( String s )
	{
		if ( s == null )
		{
			return "";
		}
		return s.replace( "&", "&amp;" ).replace( "<", "&lt;" ).replace( ">", "&gt;" ).replace( "\"", "&quot;" );
	}
%><%
	Throwable error = (Throwable) request.getAttribute( "error" );
	String message = error == null ? null : error.getLocalizedMessage( );
	if ( message == null && error != null )
	{
		message = error.getClass( ).getName( );
	}
%><div class="error" id="idExceptionErrorPage"><%= html( message ) %></div>
