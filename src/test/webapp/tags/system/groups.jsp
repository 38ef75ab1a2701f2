<%@ include file="head.jspf" %>
<ac:CreatePrinter name="h37groups"/>
<ac:SetProperties domainType="Printer" domainName="h37groups" objectType="Printer" objectName="h37groups"><rc:attributes><rc:attribute name="Model" value="L38"/></rc:attributes><rc:attributes><rc:attribute name="Location" value=""/></rc:attributes></ac:SetProperties>
<rc:selectPrinters id="printers" name="h37groups"/><% for (Object o : c(pageContext, "printers")) { Printer p = (Printer) o; %>
printer <%= p.getName() %> <%= p.getModel() %><% } %>
set: <%= e(pageContext, "errorSetProperties") %>
<ac:DeletePrinter name="h37groups"/>
