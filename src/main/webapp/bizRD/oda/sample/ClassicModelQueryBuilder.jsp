<%--
  Query builder of the ClassicModels sample data source (SampleServlet forwards here while a
  design session is open): the user picks the columns of CLASSICMODELS.PAYMENTS and whether the
  query takes an AMOUNT parameter. OK sends the selection to the servlet as five flags (the four
  columns, then the parameter), Cancel ends the session unchanged.
--%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%
	// the servlet that forwarded here, to which the answer goes
	String servlet = (String) request.getAttribute( "javax.servlet.forward.servlet_path" );
	if ( servlet == null )
	{
		servlet = "/oda/ClassicModels";
	}
	String action = request.getContextPath( ) + servlet;
	String sessionId = request.getParameter( "sessionId" );
	if ( sessionId == null )
	{
		sessionId = "";
	}
	sessionId = sessionId.replace( "&", "&amp;" ).replace( "<", "&lt;" ).replace( "\"", "&quot;" );
%><!DOCTYPE html>
<html>
<head><title>Classic Models: CLASSICMODELS.PAYMENTS</title></head>
<body>
<h1>CLASSICMODELS.PAYMENTS</h1>
<form id="queryBuilder" method="get" action="<%= action.replace( "\"", "&quot;" ) %>" onsubmit="return buildSelection( );">
<input type="hidden" name="inedit" value="true">
<input type="hidden" name="sessionId" value="<%= sessionId %>">
<input type="hidden" name="state" id="state" value="ok">
<input type="hidden" name="selection" id="selection" value="">
<fieldset>
<legend>Columns</legend>
<label><input type="checkbox" id="col0" checked> CUSTOMERNUMBER</label><br>
<label><input type="checkbox" id="col1" checked> CHECKNUMBER</label><br>
<label><input type="checkbox" id="col2" checked> PAYMENTDATE</label><br>
<label><input type="checkbox" id="col3" checked> AMOUNT</label>
</fieldset>
<p><label><input type="checkbox" id="param"> Only payments with AMOUNT greater than a parameter</label></p>
<p id="message"></p>
<input type="submit" value="OK">
<input type="submit" value="Cancel" onclick="document.getElementById( 'state' ).value = 'cancel';">
</form>
<script type="text/javascript">
	function buildSelection( )
	{
		var state = document.getElementById( "state" );
		var selection = "";
		for ( var i = 0; i < 4; i++ )
		{
			selection += document.getElementById( "col" + i ).checked ? "1" : "0";
		}
		if ( state.value == "ok" && selection == "0000" )
		{
			document.getElementById( "message" ).innerHTML = "Choose at least one column.";
			return false;
		}
		selection += document.getElementById( "param" ).checked ? "1" : "0";
		document.getElementById( "selection" ).value = selection;
		return true;
	}
</script>
</body>
</html>
