package com.obvivio.reportcast.tags.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.obvivio.ac.schema.AddUserRequest;
import com.obvivio.ac.schema.GetUsersRequest;
import com.obvivio.reportcast.utils.ColumnHandlerBean;
import com.obvivio.schemas.LoginResponse;
import com.obvivio.schemas.SelectUsersResponse;
import com.obvivio.test.PortalTestBase;
import com.obvivio.web.client.ssi.adapter.CreateUserSSIAdapter;
import com.obvivio.web.client.ssi.adapter.LoginSSIAdapter;
import com.obvivio.web.client.ssi.adapter.SelectUsersSSIAdapter;
import com.obvivio.web.client.ssi.adapter.UpdateUserSSIAdapter;
import com.obvivio.web.proxy.idapi.IdapiProxy;
import com.obvivio.web.proxy.idapi.IdapiProxyPool;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.xml.rpc.ServiceException;

import org.junit.Test;

/** The channel, group, role, user and login tags, on pages of the tests (src/test/webapp/tags/users). */
public class UsersTagsTest extends PortalTestBase {

	@Test
	public void channelsAreMadeChangedListedWithTheirGrantsAndSorted() throws Exception {
		String page = login("standin", "Administrator", "admin").get("/tags/users/channels.jsp").body();
		assertTrue(page, page.contains("created: null") && page.contains("updated: null"));
		assertTrue(page, page.contains("name=crewNews, description=News of the crew, expiration=172800")
				&& page.contains("name=crewAlerts, description=Alerts of the crew, id=") && page.contains("pollinginterval=300"));
		assertTrue(page, page.contains("news: [{accessright=VRW, roleid=") && page.contains("usergroupname=Operator}, {accessright=VR, userid=")
				&& page.contains("username=user1}] 2 null"));
		assertTrue(page, page.contains("usergroupname=Operator}] 3 null"));
		assertTrue(page, page.contains("operator: [{rolepermissions=RW, name=crewNews}, {rolepermissions=R, name=crewAlerts}] null"));
		String up = page.substring(page.indexOf("up:"), page.indexOf("down:"));
		String down = page.substring(page.indexOf("down:"));
		assertTrue(page, up.indexOf("crewAlerts") < up.indexOf("crewNews") && down.indexOf("crewNews") < down.indexOf("crewAlerts"));
	}

	@Test
	public void groupsAndRolesAreMadeChangedSelectedAndDeleted() throws Exception {
		String page = login("standin", "Administrator", "admin").get("/tags/users/groups.jsp").body();
		assertTrue(page, page.contains("groups made: null") && page.contains("group changed: null"));
		assertTrue(page, page.contains("selected groups: [{name=crewLeads, description=Leads of the crew, id=")
				&& page.contains("{name=crewHands, description=Hands of the crew, id=") && page.contains("] 2 null"));
		assertTrue(page, page.contains("searched groups: [{name=crewHands, description=Hands of the crew, id=") && !page.contains("name=crewLeads}"));
		assertTrue(page, page.contains("roles made: null") && page.contains("role changed: null"));
		assertTrue(page, page.contains("[crewCooks|Cooks of the crew][crewPilots|Pilots of the crew] null"));
		assertTrue(page, page.contains("searched roles: [crewHands][crewPilots] null null"));
	}

	@Test
	public void aUserLogsInWithThePasswordThatTheTagsGaveAndIsChangedListedAndDeleted() throws Exception {
		String page = login("standin", "Administrator", "admin").get("/tags/users/users.jsp").body();
		assertTrue(page, page.contains("users made: null") && page.contains("user changed: null"));
		assertTrue(page, page.contains("privileges: [{accessright=VR, roleid=") && page.contains("usergroupname=Operator}, {accessright=VRW, userid=")
				&& page.contains("username=crewAndy}] 2 null"));
		assertTrue(page, page.contains("selected users: [{name=crewAnna, emailaddress=anna@ship.example, id=") && page.contains("{name=crewAndy, id="));
		assertFalse(page, page.substring(page.indexOf("selected users:"), page.indexOf("searched users:")).contains("crewBert"));
		String searched = page.substring(page.indexOf("searched users:"));
		assertTrue(page, searched.contains("name=crewAnna") && searched.contains("name=crewBert") && !searched.contains("crewAndy"));
		assertEquals(302, new Browser().post("/login.do", "loginpostback", "true", "__vp", "standin", "userid", "crewBert", "password", "bert1").statusCode());
		assertNotEquals(302, new Browser().post("/login.do", "loginpostback", "true", "__vp", "standin", "userid", "crewBert", "password", "").statusCode());
		assertEquals(302, new Browser().post("/login.do", "loginpostback", "true", "__vp", "standin", "userid", "crewAnna", "password", "anna2").statusCode());
	}

	@Test
	public void aRefusedLoginAndTagsOutOfPlaceOrWithBadValuesGiveTheirMessages() throws Exception {
		String page = new Browser().get("/tags/users/login.jsp?user=user1&password=wrong").body();
		assertTrue(page, page.contains("login error: ") && page.contains("The user name or password is not valid."));
		Browser admin = login("standin", "Administrator", "admin");
		for (String tag : new String[] { "successful", "unsuccessful" }) {
			String outside = admin.get("/tags/users/checks.jsp?tag=" + tag).body();
			assertTrue(outside, outside.contains("ValidateException: The successful and unsuccessful tags must be inside a jobs tag."));
		}
		String notice = admin.get("/tags/users/checks.jsp?tag=completionNotice").body();
		assertTrue(notice, notice.contains("ValidateException: Invalid delete-after value."));
		// an agent's message whose key is not in the bundle, without arguments
		String message = admin.get("/tags/users/message.jsp").body();
		assertTrue(message, message.contains("message: 3009: The crew is not on board."));
	}

	@Test
	public void aMessagesNumberArgumentIsListedWithIt() throws Exception {
		String message = login("standin", "Administrator", "admin").get("/tags/users/message.jsp?count=4").body();
		assertTrue(message, message.contains("message: 3009: The crew is not on board.\nPARAMETER1=4"));
	}

	@Test
	public void aRefusedOperationChangesNothingAndSaysWhy() throws Exception {
		String page = login("standin", "Administrator", "admin").get("/tags/users/refused.jsp").body();
		// the channel's grants are refused, so its creation in the same transaction is undone
		assertTrue(page, page.contains("channel: The user crewNoOne does not exist.") && page.contains("lost: []"));
		assertTrue(page, page.contains("privileges: The channel crewLost does not exist."));
		assertTrue(page, page.contains("group: The user group crewNoGroup does not exist."));
		assertTrue(page, page.contains("role: A group name or id is required."));
	}

	@Test
	public void theUsersColumnsGiveTheirListMapNames() {
		// the mandatory Name (H), then Attach Document (A) and Completion Notices (B), which has two fields
		assertEquals("[Name, AttachDocument, SendNoticeForSuccess, SendNoticeForFailure]",
				Arrays.toString(new ColumnHandlerBean().getListMapCols("users", 6, "AB")));
	}

	@Test
	public void aUserMadeOrChangedForTheAdminPagesGivesEveryProxyItTookBackToThePool() throws Exception {
		volume();
		AddUserRequest request = new AddUserRequest();
		request.setAuthToken(((LoginResponse) new LoginSSIAdapter("Administrator", "admin").execute()).getAuthId());
		request.setUserName("crewPool" + System.nanoTime());
		request.setPassword("pool1");
		List<IdapiProxy> taken = new ArrayList<>();
		new CreateUserSSIAdapter(request, Locale.US) {
			public IdapiProxy getProxy() throws MalformedURLException, ServiceException {
				taken.add(super.getProxy());
				return proxy;
			}
		}.execute();
		HashMap<String, Object> criteria = new HashMap<>();
		criteria.put("userName", request.getUserName());
		request.setUserID(((SelectUsersResponse) new SelectUsersSSIAdapter(new String[] { "Id" }, criteria, Locale.US,
				request.getAuthToken(), new GetUsersRequest()).execute()).getUsers().getUser()[0].getId());
		new UpdateUserSSIAdapter(request, Locale.US) {
			public IdapiProxy getProxy() throws MalformedURLException, ServiceException {
				taken.add(super.getProxy());
				return proxy;
			}
		}.execute();
		// more than the pool keeps idle, so every idle proxy comes out
		List<Object> idle = new ArrayList<>();
		for (int i = 0; i <= 32; i++)
			idle.add(IdapiProxyPool.getInstance().getProxyObject("http://localhost:8000"));
		idle.forEach(IdapiProxyPool.getInstance()::releaseProxyObject);
		assertTrue(taken.size() + " taken", !taken.isEmpty() && idle.containsAll(taken));
	}
}
