<%@ page contentType="text/plain; charset=UTF-8" import="java.util.*,com.obvivio.reportcast.dstruct.*" %><%@
taglib uri="http://www.obvivio.com/tags/reportcast" prefix="rc" %><%
ErrorObject connectError = null;
%>
<rc:createUser name="crewAnna" password="anna1" email="anna@crew.example"/>
<rc:createUser name="crewAndy" password="andy1"/>
<rc:createUser name="crewBert" password="bert1"/>
users made: <%= errorCreateUser %>
<rc:updateUser email="anna@ship.example" password="anna2"><rc:string name="Name" value="crewAnna"/><rc:privilegeList action="Add"><rc:privilege roleName="Operator" permissions="VR"/><rc:privilege userName="crewAndy" permissions="VRW"/></rc:privilegeList></rc:updateUser>
user changed: <%= errorUpdateUser %>
<rc:getUserPrivileges id="privileges" name="crewAnna"/>
privileges: <%= privileges.getCollection() %> <%= totalcount %> <%= errorGetUserPrivileges %>
<rc:selectUsers id="selected" filter="crewA*"><rc:stringList name="ResultDef" items="<%= new String[] { \"Name\", \"EmailAddress\" } %>"/></rc:selectUsers>
selected users: <%= selected.getCollection() %> <%= errorSelectUsers %>
<rc:deleteUser><rc:stringList name="NameList" items="<%= new String[] { \"crewAndy\" } %>"/></rc:deleteUser>
<rc:searchUsers id="searched"><rc:search><rc:condition name="Name" value="crew*"/></rc:search></rc:searchUsers>
searched users: <%= searched.getCollection() %> <%= errorDeleteUser %> <%= errorSearchUsers %>
