<%@ page contentType="text/plain; charset=UTF-8" import="java.util.*,com.obvivio.reportcast.dstruct.*" %><%@
taglib uri="http://www.obvivio.com/tags/reportcast" prefix="rc" %><%
ErrorObject connectError = null;
%>
<rc:createGroup name="crewLeads" description="Leads of the crew"/>
<rc:createGroup name="crewHands"/>
groups made: <%= errorCreateGroup %>
<rc:updateGroup description="Hands of the crew"><rc:string name="Name" value="crewHands"/></rc:updateGroup>
group changed: <%= errorUpdateGroup %>
<rc:selectGroups id="selected" filter="crew*"><rc:stringList name="ResultDef" items="<%= new String[] { \"Name\", \"Description\" } %>"/></rc:selectGroups>
selected groups: <%= selected.getCollection() %> <%= recordCount %> <%= errorSelectGroups %>
<rc:deleteGroup name="crewLeads"/>
<rc:searchGroups id="searched"><rc:search><rc:condition name="Name" value="crew*"/></rc:search></rc:searchGroups>
searched groups: <%= searched.getCollection() %> <%= errorDeleteGroup %> <%= errorSearchGroups %>
<rc:createRole name="crewCooks" description="Cooks of the crew"/>
<rc:createRole name="crewPilots"/>
roles made: <%= errorCreateRole %>
<rc:updateRole description="Pilots of the crew"><rc:string name="Name" value="crewPilots"/></rc:updateRole>
role changed: <%= errorUpdateRole %>
<rc:selectRoles id="roles" filter="crew*"/>
selected roles: <% for (Object r : roles.getCollection()) { %>[<%= ((Role) r).getName() %>|<%= ((Role) r).getDescription() %>]<% } %> <%= errorSelectRoles %>
<rc:deleteRole><rc:string name="Name" value="crewCooks"/></rc:deleteRole>
<rc:searchRoles id="searchedRoles"><rc:search><rc:condition name="Name" value="crew*"/></rc:search></rc:searchRoles>
searched roles: <% for (Object r : searchedRoles.getCollection()) { %>[<%= ((Role) r).getName() %>]<% } %> <%= errorDeleteRole %> <%= errorSearchRoles %>
