package com.obvivio.ac.ajax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obvivio.test.PortalTestBase;

import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The admin console's operations from their URL, /admin/ajax?operation=...&data=..., in the running
 * portal after logging in at /login.do as an administrator, against the report server stand-in.
 */
public class AdminOperationsTest extends PortalTestBase {

	private static Browser admin;

	@BeforeClass
	public static void logIn() throws Exception {
		admin = login("standin", "Administrator", "admin");
	}

	@Test
	public void administratorAddsListsUpdatesAndDeletesAUserGroup() throws Exception {
		String token = login("Administrator", "admin");
		String name = "Sales" + System.nanoTime();
		assertFalse(call("AddUserGroup", data(token).element("userGroupName", name).element("description", "first")
				.element("listOfUsersToAdd", new String[] { "user1" })).has("exception"));

		JSONObject group = onlyGroup(token, name);
		assertEquals("first", group.getString("description"));
		assertEquals("[\"user1\"]", group.getJSONArray("users").toString());

		call("UpdateUserGroup", data(token).element("userGroupID", group.getString("userGroupID"))
				.element("userGroupName", name).element("description", "second"));
		assertEquals("second", onlyGroup(token, name).getString("description"));

		call("DeleteUserGroups", data(token).element("userGroups", new String[] { name }));
		assertEquals(0, groups(token, name).size());
	}

	@Test
	public void administratorAddsListsUpdatesAndDeletesAUser() throws Exception {
		String token = login("Administrator", "admin");
		String name = "clerk" + System.nanoTime();
		assertFalse(call("AddUser", data(token).element("userName", name).element("password", "pw1")).has("exception"));

		JSONObject user = onlyUser(token, name);
		// The edit form sends back the placeholder that GetUsers gives for the password.
		call("UpdateUser", data(token).element("userID", user.getString("userID")).element("userName", name)
				.element("password", user.getString("password")).element("description", "clerk of the volume"));
		assertEquals("clerk of the volume", onlyUser(token, name).getString("description"));
		assertNotNull("the placeholder keeps the password", login(name, "pw1"));

		call("DeleteUsers", data(token).element("users", new String[] { name }));
		assertEquals(0, call("GetUsers", data(token).element("userName", name)).getJSONArray("users").size());
	}

	@Test
	public void addingAUserWhoseNameIsTakenKeepsTheExistingUser() throws Exception {
		String token = login("Administrator", "admin");
		String name = "clerk" + System.nanoTime();
		assertFalse(call("AddUser", data(token).element("userName", name).element("password", "pw1")).has("exception"));
		assertTrue(call("AddUser", data(token).element("userName", name).element("password", "pw2")).has("exception"));
		onlyUser(token, name);
		call("DeleteUsers", data(token).element("users", new String[] { name }));
	}

	@Test
	public void administratorReadsAndUpdatesTheUserManagementSettings() throws Exception {
		String token = login("Administrator", "admin");
		// The volume's own security keeps no settings of an external user directory.
		assertEquals("null", admin.post("/admin/ajax", "operation", "GetUserManagementSettings", "data",
				data(token).toString()).body());
		assertEquals(0, call("UpdateUserManagementSetting", data(token).element("securityType", "internal"))
				.getInt("responseCode"));
	}

	@Test
	public void administratorReadsTheVolumesPropertiesLicenceTermsAndSystemInfo() throws Exception {
		String token = login("Administrator", "admin");
		assertEquals("/Resources", call("GetVolumeProperties", data(token)).getJSONObject("volumeProperties")
				.getString("resourcePath"));
		JSONObject terms = call("GetLicenseTerms", data(token));
		assertFalse(terms.toString(), terms.getBoolean("isDevelopment") || terms.getBoolean("applyWatermark"));
		assertEquals(java.util.TimeZone.getDefault().getID(), call("GetSystemInfo", data(token)).getString("timeZone"));
	}

	@Test
	public void securityTypeIsTheVolumesOwn() throws Exception {
		JSONObject result = call("GetSecurityType", data(login("Administrator", "admin")));
		assertEquals("false", result.getJSONObject("volumeProperties").getString("authorizationIsExternal"));
	}

	@Test
	public void theConsolesScriptAndStringsAreServed() throws Exception {
		assertTrue(admin.get("/admin/jsapi").body().contains("/admin/ajax?operation="));
		assertTrue(admin.get("/admin/acresource?__localizedstrings=ac").body().contains("{\"ac\":{}}"));
	}

	@Test
	public void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
		JSONObject result = call("Login", new JSONObject().element("userName", "Administrator").element("password", "wrong"));
		assertFalse(result.has("token"));
		assertEquals("The user name or password is not valid.", result.getJSONObject("exception").getString("description"));
	}

	@Test
	public void theServersFaultKeepsTheParametersOfItsMessage() throws Exception {
		JSONObject exception = call("Login", new JSONObject().element("userName", "nobody").element("password", "x"))
				.getJSONObject("exception");
		assertEquals("[\"nobody\"]", exception.getJSONArray("parameters").toString());
	}

	@Test
	public void groupsToEditAreListedWithTheirUsersWithoutAFilter() throws Exception {
		JSONObject result = call("GetUserGroups", data(login("Administrator", "admin")).element("editUserGroup", true));
		assertFalse(result.toString(), result.has("exception"));
		assertTrue(result.toString(), result.getJSONArray("userGroups").size() > 0);
	}

	@Test
	public void groupsWithoutTheDefaultGroupAllLeaveItOut() throws Exception {
		JSONArray groups = call("GetUserGroups", data(login("Administrator", "admin"))
				.element("showDefaultUserGroupAll", "false")).getJSONArray("userGroups");
		assertFalse(groups.isEmpty());
		assertFalse(groups.toString(), groups.toString().contains("\"userGroupName\":\"All\""));
	}

	@Test
	public void anUnknownOperationGetsAnErrorStatus() throws Exception {
		assertEquals(500, admin.post("/admin/ajax", "operation", "NoSuchOperation", "data", "{}").statusCode());
	}

	@Test
	public void requestWithoutTokenIsRefusedAfterAnAdministratorsCall() throws Exception {
		call("GetUsers", data(login("Administrator", "admin")));
		JSONObject result = call("GetUsers", new JSONObject());
		assertFalse(result.has("users"));
		assertEquals("6001", result.getJSONObject("exception").getString("errorCode"));
	}

	@Test
	public void deleteWithoutGroupNamesGetsTheRemoveError() throws Exception {
		JSONObject exception = call("DeleteUserGroups", data(login("Administrator", "admin")))
				.getJSONObject("exception");
		assertEquals("70004", exception.getString("errorCode"));
		assertEquals("The selected items could not be deleted.", exception.getString("description"));
	}

	@Test
	public void markupInTheDataIsRefused() throws Exception {
		JSONObject exception = call("AddUserGroup", data(login("Administrator", "admin"))
				.element("userGroupName", "<script>x</script>")).getJSONObject("exception");
		assertEquals("70001", exception.getString("errorCode"));
		assertEquals("userGroupName", exception.getJSONArray("parameters").getString(0));
	}

	@Test
	public void aSessionWithoutAdministratorRightsIsRefusedAndEnded() throws Exception {
		assertEquals("16", sessionLostCode(new Browser()));
		Browser user = login("standin", "user1", "user1");
		assertEquals("16", sessionLostCode(user));
		assertTrue(user.get("/getfolderitems.do").body().contains("<h1>Log in</h1>"));
	}

	@Test
	public void logoutEndsTheSession() throws Exception {
		Browser browser = login("standin", "Administrator", "admin");
		browser.post("/admin/ajax", "operation", "Logout", "data", "{}");
		assertEquals("16", sessionLostCode(browser));
	}

	@Test(expected = UnknownOperationException.class)
	public void requestWithoutOperationIsRejected() throws Exception {
		new Processor((HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (p, m, a) -> null), null);
	}

	private static String sessionLostCode(Browser browser) throws Exception {
		return JSONObject.fromObject(browser.get("/admin/ajax?operation=GetSystemInfo&data=%7B%7D").body())
				.getJSONObject("exception").getString("errorCode");
	}

	private String login(String user, String password) throws Exception {
		JSONObject result = call("Login", new JSONObject().element("userName", user).element("password", password));
		return result.optString("token", null);
	}

	private static JSONObject data(String token) {
		return new JSONObject().element("authToken", token);
	}

	private JSONArray groups(String token, String name) throws Exception {
		return call("GetUserGroups", data(token).element("userGroupName", name).element("editUserGroup", true))
				.getJSONArray("userGroups");
	}

	private JSONObject onlyGroup(String token, String name) throws Exception {
		JSONArray groups = groups(token, name);
		assertEquals(1, groups.size());
		return groups.getJSONObject(0);
	}

	private JSONObject onlyUser(String token, String name) throws Exception {
		JSONArray users = call("GetUsers", data(token).element("userName", name)).getJSONArray("users");
		assertEquals(1, users.size());
		return users.getJSONObject(0);
	}

	/** Posts one operation with its JSON data to /admin/ajax, and returns the JSON that it answered. */
	private JSONObject call(String operation, JSONObject data) throws Exception {
		String body = admin.post("/admin/ajax", "operation", operation, "locale", "en_US", "data", data.toString()).body();
		assertFalse(operation + " answered nothing", body.isEmpty());
		return JSONObject.fromObject(body);
	}
}
