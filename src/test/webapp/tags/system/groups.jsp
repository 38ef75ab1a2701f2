<%@ include file="head.jspf" %>
<ac:CreatePrinter name="groups"/>
<ac:SetProperties domainType="Printer" domainName="groups" objectType="Printer" objectName="groups"><rc:attributes><rc:attribute name="Model" value="Inkjet"/></rc:attributes><rc:attributes><rc:attribute name="Location" value=""/></rc:attributes></ac:SetProperties>
<rc:selectPrinters id="printers" name="groups"/><% for (Object o : c(pageContext, "printers")) { Printer p = (Printer) o; %>
printer <%= p.getName() %> <%= p.getModel() %><% } %>
set: <%= e(pageContext, "errorSetProperties") %>
<ac:DeletePrinter name="groups"/>
