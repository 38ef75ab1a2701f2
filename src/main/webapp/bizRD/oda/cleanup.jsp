<%--
  End of a data source's query builder: ERNIViewerServlet has taken the data set design from the
  ODA design session (request attribute "OdaSession") into the design; this page tells the user
  how the query builder ended.
--%><%@ page pageEncoding="UTF-8" import="org.eclipse.datatools.connectivity.oda.design.OdaDesignSession,org.eclipse.datatools.connectivity.oda.design.DesignSessionResponse" %><%
	OdaDesignSession odaSession = (OdaDesignSession) request.getAttribute( "OdaSession" );
	DesignSessionResponse odaResponse = odaSession == null ? null : odaSession.getResponse( );
	String status = odaResponse == null || odaResponse.getSessionStatus( ) == null ? "none"
			: odaResponse.getSessionStatus( ).getLiteral( );
	String dataSet = odaResponse == null || odaResponse.getDataAccessDesign( ) == null
			|| odaResponse.getDataAccessDesign( ).getDataSetDesign( ) == null ? null
			: odaResponse.getDataAccessDesign( ).getDataSetDesign( ).getName( );
%><!DOCTYPE html>
<html>
<head><title>Data set</title></head>
<body>
<p>Query builder ended: <span id="odaSessionStatus"><%= status.replace( "<", "&lt;" ) %></span></p>
<% if ( dataSet != null ) { %><p>Data set: <span id="odaDataSet"><%= dataSet.replace( "&", "&amp;" ).replace( "<", "&lt;" ) %></span></p><% } %>
</body>
</html>
