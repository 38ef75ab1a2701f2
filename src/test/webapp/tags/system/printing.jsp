<%@ include file="head.jspf" %><%
String document = request.getParameter("document");
%>
<ac:CreatePrinter name="laser"/>
<ac:SetProperties domainType="Printer" domainName="laser" objectType="Printer" objectName="laser"><rc:attributes><rc:attribute name="Orientation" value="Landscape"/><rc:attribute name="Model" value="Laser"/></rc:attributes></ac:SetProperties>
<ac:GetPrinterList id="configured"/><% for (Object o : c(pageContext, "configured")) { %>
configured <%= ((PrinterDS) o).getName() %><% } %>
<rc:selectPrinters id="printers" name="laser"/><% for (Object o : c(pageContext, "printers")) { Printer p = (Printer) o; %>
printer <%= p.getName() %> <%= p.getModel() %> <%= p.getOrientation() %> <%= p.getPageSize() %><% } %>
<rc:getPrintingProperties id="volumeOptions"/><% for (Object o : volumeOptions.getCollection()) { PrinterSetting s = (PrinterSetting) o; %>
volume option <%= s.getPrinterName() %> <%= s.getOrientation() %> <%= s.getPageSize() %><% } %>
<rc:updateUser><rc:printerSettingsList name="SetPrinterOptions"><rc:printerProperties name="laser" pageSize="A4" numberOfCopies="2" isDefault="true"/></rc:printerSettingsList><rc:string name="Name" value="user1"/></rc:updateUser>
<rc:selectUserPrinterSettings id="user" userName="user1"/><% for (Object o : c(pageContext, "user")) { PrinterSetting s = (PrinterSetting) o; %>
user option <%= s.getPrinterName() %> <%= s.getPageSize() %> <%= s.getNumberOfCopies() %> default=<%= s.getIsDefaultPrinter() %><% } %>
<rc:printDocument name="<%= document %>"><acjs:PrinterOptions name="laser" orientation="Portrait" pageSize="A4" numberOfCopies="3"/></rc:printDocument>
<rc:printDocument name="<%= document %>"><acjs:PrinterOptions name="NoSuchPrinter"/></rc:printDocument>
printed: <%= e(pageContext, "errorUpdateUser") %> <%= e(pageContext, "errorPrintDocument") %>
<acjs:SelectJobs id="jobs"/><%
String printed = null;
for (Object o : c(pageContext, "jobs")) { Job j = (Job) o; if (document.equals(j.getJobName())) { printed = printed == null && "Succeeded".equals(j.getState()) ? j.getJobID() : printed; %>
job <%= j.getJobType() %> <%= j.getState() %><% } } %>
<acjs:GetJobDetail id="detail" jobID="<%= printed %>"/>
<% if (jobPrinterSetting != null) { %>options <%= jobPrinterSetting.getPrinterName() %> <%= jobPrinterSetting.getOrientation() %> <%= jobPrinterSetting.getPageSize() %> <%= jobPrinterSetting.getNumberOfCopies() %><% } %>
<acjs:RetryJob id="retry" jobID="<%= printed %>"/>
<acjs:SelectJobs id="retried"/><% for (Object o : c(pageContext, "retried")) { Job j = (Job) o; if (document.equals(j.getJobName())) { %>
after retry <%= j.getJobType() %> <%= j.getState() %><% } } %>
<ac:DeletePrinter name="laser"/>
