/*
 * Calls the MyFiles console's ajax operations with a token taken once from the admin console's
 * Login operation, and checks their JSON answers. The browser and the token are static, set before
 * any test and shared by all of them. Every request goes through call, which wraps the token and
 * the given fields into the data parameter.
 */
package com.obvivio.myfiles.ajax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvivio.test.PortalTestBase;

import net.sf.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The MyFiles console's operations from their URL, /myfiles/ajax?operation=...&data=..., with the
 * token of an administrator of the report server stand-in.
 */
public class MyFilesOperationsTest extends PortalTestBase {

	private static Browser browser;
	private static String token;

	@BeforeClass
	public static void logIn() throws Exception {
		// The token comes from the admin console's Login, not from MyFiles, and this logged-in
		// browser also makes every later call.
		browser = login("standin", "Administrator", "admin");
		token = JSONObject.fromObject(browser.post("/admin/ajax", "operation", "Login", "data",
				"{\"userName\":\"Administrator\",\"password\":\"admin\"}").body()).getString("token");
	}

	@Test
	public void theVolumeOperationsAnswer() throws Exception {
		// Each of the four operations must answer responseCode 0 for volume v1, and GetVolumes
		// must still give an empty list afterwards.
		for (String operation : new String[] { "AddVolume", "SetVolumeAccess", "UpdateVolumeStatus", "DeleteVolume" })
			assertEquals(operation, 0, call(operation, "\"volumeName\":\"v1\"").getInt("responseCode"));
		assertEquals("[]", call("GetVolumes", "\"service\":\"iserver\"").getJSONArray("items").toString());
	}

	@Test
	public void myFilesListsTheFolderOfTheServer() throws Exception {
		JSONObject home = call("GetMyFiles", "\"service\":\"iserver\"").getJSONArray("items").getJSONObject(0);
		assertEquals("Home", home.getString("name"));
		assertEquals("Directory", home.getString("type"));
	}

	@Test
	public void myFilesWithoutItsServiceGetsTheFilesError() throws Exception {
		// The same call without the service field answers an exception object with errorCode 80003
		// instead of items.
		assertEquals("80003", call("GetMyFiles", "").getJSONObject("exception").getString("errorCode"));
	}

	@Test
	public void userGroupsComeFromTheAdminConsole() throws Exception {
		JSONObject all = call("GetUserGroups", "\"userGroupName\":\"All\"").getJSONArray("userGroups").getJSONObject(0);
		assertEquals("Every user", all.getString("description"));
	}

	@Test
	public void theConsolesScriptAndStringsAreServed() throws Exception {
		assertTrue(browser.get("/myfiles/jsapi").body().contains("/myfiles/ajax?operation="));
		assertTrue(browser.get("/myfiles/myfilesresource?__localizedstrings=myfiles").body().contains("{\"myfiles\":{}}"));
	}

	private static JSONObject call(String operation, String fields) throws Exception {
		// Empty fields add no comma, so call("GetMyFiles", "") sends {"authToken":"t"}, which is
		// still valid JSON. Other fields are appended exactly as written, with no escaping.
		return JSONObject.fromObject(browser.post("/myfiles/ajax", "operation", operation, "locale", "en_US", "data",
				"{\"authToken\":\"" + token + "\"" + (fields.isEmpty() ? "" : "," + fields) + "}").body());
	}
}
