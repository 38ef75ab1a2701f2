package com.obvivio.activeportal.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvivio.test.PortalTestBase;

import net.sf.json.JSONObject;

import org.junit.Test;

/**
 * A logged-in user's options and preferences (the options action, UserProfileServlet) and the
 * skin manager, in the running portal.
 */
public class OptionsAndSkinsTest extends PortalTestBase {

	private static final String DENIED = "You are not permitted to use the function Customization.";

	@Test
	public void savedOptionsReachTheServer() throws Exception {
		Browser browser = login("standin", "user1", "user1");
		browser.get("/options.do");
		String email = "u" + System.nanoTime() + "@example.com";
		assertEquals(302, browser.post("/options/save.do", "email", email, "currentView", "Icon").statusCode());
		String profile = browser.get("/servlet/UserProfile?operation=GetData").body();
		assertTrue(profile, profile.contains(email));
	}

	@Test
	public void savingWithOnlyTheCurrentPasswordKeepsIt() throws Exception {
		String name = "opt" + System.nanoTime();
		Browser admin = login("standin", "Administrator", "admin");
		String token = JSONObject.fromObject(admin.post("/admin/ajax", "operation", "Login", "data",
				"{\"userName\":\"Administrator\",\"password\":\"admin\"}").body()).getString("token");
		admin.post("/admin/ajax", "operation", "AddUser", "data", new JSONObject().element("authToken", token)
				.element("userName", name).element("password", "current").toString());
		Browser browser = login("standin", name, "current");
		browser.get("/options.do");
		assertEquals(302, browser.post("/options/save.do", "oldKey", "current", "newKey", "", "confirmKey", "").statusCode());
		login("standin", name, "current");
	}

	@Test
	public void savingGoesOnToAPageOfThePortalOnly() throws Exception {
		Browser browser = login("standin", "user1", "user1");
		browser.get("/options.do");
		String next = browser.post("/options/save.do", "currentView", "Icon", "redirect", "/selectjobs.do").headers()
				.firstValue("Location").orElse("");
		assertTrue(next, next.endsWith("/selectjobs.do"));
		browser.get("/options.do");
		next = browser.post("/options/save.do", "currentView", "Icon", "redirect", "https://example.com/jobs").headers()
				.firstValue("Location").orElse("");
		assertTrue(next, next.contains("/getfolderitems.do"));
	}

	@Test
	public void localOptionsStayWithTheSession() throws Exception {
		Browser browser = login("local", "user1", "user1");
		browser.get("/options.do");
		assertEquals(302, browser.post("/options/save.do", "currentView", "Icon").statusCode());
		assertTrue(browser.get("/options.do?reload=true").body().contains("name=\"currentView\" value=\"Icon\""));
	}

	@Test
	public void userProfileServletUpdatesThePreferences() throws Exception {
		Browser browser = login("standin", "Administrator", "admin");
		assertTrue(browser.post("/servlet/UserProfile", "operation", "UpdateData", "data",
				"{\"email\":\"admin@example.com\",\"language\":\"en_US\",\"timeZone\":\"Europe/Paris\"}")
				.body().contains("success"));
		String profile = browser.get("/servlet/UserProfile?operation=GetData").body();
		assertTrue(profile, profile.contains("\"timeZone\":\"Europe/Paris\""));
		assertTrue(new Browser().get("/servlet/UserProfile?operation=GetData").body().contains("\"authenticated\":false"));
	}

	@Test
	public void onlyAnAdministratorOfTheServerManagesSkins() throws Exception {
		Browser admin = login("standin", "Administrator", "admin");
		String page = admin.get("/customize.do").body();
		assertTrue(page, page.contains("<h1>Skins</h1>") && page.contains("name: classic"));
		page = admin.get("/skineditor.do?name=classic").body();
		assertTrue(page, page.contains("<h1>Skin</h1>") && page.contains("name=\"description\" value=\"Classic\""));
		assertTrue(login("standin", "user1", "user1").get("/customize.do").body().contains(DENIED));
		assertTrue(login("local", "Administrator", "admin").get("/customize.do").body().contains(DENIED));
	}
}
