package com.obvivio.ac.ajax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obvivio.ac.schema.AddUserRequest;
import com.obvivio.web.client.ssi.adapter.CreateUserSSIAdapter;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;

/**
 * The admin console's operations, each sent into Processor as AdminServletDispatcher hands on a
 * request to /admin/ajax?operation=..., against the report server at its default address.
 */
public class AdminOperationsTest {

	private final Map<String, Object> session = new HashMap<String, Object>();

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
	public void administratorListsUpdatesAndDeletesAUser() throws Exception {
		String token = login("Administrator", "admin");
		String name = "clerk" + System.nanoTime();
		// AddUser creates the user through this adapter.
		AddUserRequest add = new AddUserRequest();
		add.setAuthToken(token);
		add.setUserName(name);
		add.setPassword("pw1");
		new CreateUserSSIAdapter(add, Locale.US).execute();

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
	public void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
		JSONObject result = call("Login", new JSONObject().element("userName", "Administrator").element("password", "wrong"));
		assertFalse(result.has("token"));
		assertEquals("The user name or password is not valid.", result.getJSONObject("exception").getString("description"));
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
	public void securityTypeIsTheVolumesOwn() throws Exception {
		JSONObject result = call("GetSecurityType", data(login("Administrator", "admin")));
		assertEquals("false", result.getJSONObject("volumeProperties").getString("authorizationIsExternal"));
	}

	@Test
	public void logoutEndsTheSession() throws Exception {
		session.put("userinfobean", "administrator");
		call("Logout", new JSONObject());
		assertTrue(session.isEmpty());
	}

	@Test(expected = UnknownOperationException.class)
	public void requestWithoutOperationIsRejected() throws Exception {
		new Processor(request(new HashMap<String, String>()), null);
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

	/** Sends one operation with its JSON data, and returns the JSON that the handler wrote. */
	private JSONObject call(String operation, JSONObject data) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("operation", operation);
		params.put("locale", "en_US");
		params.put("data", data.toString());
		final ByteArrayOutputStream body = new ByteArrayOutputStream();
		HttpServletResponse response = proxy(HttpServletResponse.class, (p, m, a) -> "getOutputStream".equals(m.getName())
				? new ServletOutputStream() {
					@Override
					public void write(int b) {
						body.write(b);
					}
				} : null);
		new Processor(request(params), response).processRequest();
		assertTrue(operation + " answered nothing", body.size() > 0);
		return JSONObject.fromObject(body.toString("UTF-8"));
	}

	private HttpServletRequest request(Map<String, String> params) {
		HttpSession httpSession = proxy(HttpSession.class, (p, m, a) -> {
			if ("getAttribute".equals(m.getName()))
				return session.get(a[0]);
			if ("setAttribute".equals(m.getName()))
				session.put((String) a[0], a[1]);
			if ("invalidate".equals(m.getName()))
				session.clear();
			return null;
		});
		return proxy(HttpServletRequest.class, (p, m, a) -> {
			switch (m.getName()) {
			case "getParameter":
				return params.get(a[0]);
			case "getSession":
				return httpSession;
			case "getRemoteAddr":
				return "127.0.0.1";
			default:
				return null;
			}
		});
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, InvocationHandler handler) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler);
	}
}
