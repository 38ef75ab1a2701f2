package com.obvivio.activeportal.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obvivio.iportal.IPortalInfoBean;
import com.obvivio.schemas.ActuateSoapPort;
import com.obvivio.schemas.ArrayOfNameValuePair;
import com.obvivio.schemas.NameValuePair;
import com.obvivio.schemas.SetUserPreference;
import com.obvivio.test.PortalTestBase;

import java.net.http.HttpResponse;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Logging in and out of the running portal, through the login form, the login servlet and the
 * single sign-on actions, against the report server stand-in ("standin") and the local
 * repository ("local") of WEB-INF/volumeProfile.xml.
 */
public class LoginTest extends PortalTestBase {

	@Test
	public void theLoginFormOffersBothVolumeProfiles() throws Exception {
		String page = new Browser().get("/login.do").body();
		assertTrue(page, page.contains("value=\"standin\" selected") && page.contains("value=\"local\""));
		assertTrue(new Browser().get("/selectServerVolume.do").body().contains("/login.do?__vp=local"));
	}

	@Test
	public void aUserOfTheServerLogsInToHisHomeFolder() throws Exception {
		Browser browser = new Browser();
		HttpResponse<String> r = browser.post("/login.do", "loginpostback", "true", "__vp", "standin",
				"userid", "user1", "password", "user1");
		assertTrue(r.headers().firstValue("Location").get().contains("/getfolderitems.do"));
		assertTrue(browser.get("/getfolderitems.do").body().contains("Folder: <b>/Home/user1/"));
	}

	@Test
	public void theCookiesOfALoginHoldForTheWholePortal() throws Exception {
		HttpResponse<String> r = new Browser().post("/login.do", "loginpostback", "true", "__vp", "standin",
				"userid", "user1", "password", "user1");
		String skin = r.headers().allValues("Set-Cookie").stream().filter(c -> c.startsWith("skin=")).findFirst().get();
		assertTrue(skin, skin.contains("; Path=/;") || skin.endsWith("; Path=/"));
	}

	private static void preferences(ActuateSoapPort port, String... nameValues) throws Exception {
		NameValuePair[] pairs = new NameValuePair[nameValues.length / 2];
		for (int i = 0; i < pairs.length; i++) {
			pairs[i] = new NameValuePair();
			pairs[i].setName(nameValues[2 * i]);
			pairs[i].setValue(nameValues[2 * i + 1]);
		}
		SetUserPreference set = new SetUserPreference();
		set.setUserName("user1");
		set.setPreference(new ArrayOfNameValuePair(pairs));
		port.setUserPreference(set);
	}

	@Test
	public void aUserWithHisOwnAutoSaveSettingsAndNoLoadedProfileLogsIn() throws Exception {
		ActuateSoapPort port = volume("user1", "user1");
		// the profile is read and written back at the next login
		preferences(port, "userProfileLoaded", null, "dashboardDefaultAutoSaveDelay", "false", "dashboardIsAutoSave", "true",
				"dashboardAutoSaveDelay", "60");
		try {
			assertTrue(login("standin", "user1", "user1").get("/getfolderitems.do").body().contains("Folder: <b>/Home/user1/"));
		} finally {
			preferences(port, "dashboardDefaultAutoSaveDelay", "true");
		}
	}

	@Test
	public void theLocalRepositoryLogsInAndItsFolderViewNeedsALicence() throws Exception {
		String page = login("local", "user1", "user1").get("/getfolderitems.do").body();
		assertTrue(page, page.contains("The folder view is not available with the installed licence."));
	}

	@Test
	public void aWrongPasswordOrAnUnknownLocalUserIsRefusedWithTheReason() throws Exception {
		assertTrue(new Browser().post("/login.do", "loginpostback", "true", "__vp", "standin", "userid", "user1",
				"password", "wrong").body().contains("The user name or password is not valid."));
		assertTrue(new Browser().post("/login.do", "loginpostback", "true", "__vp", "local", "userid", "nobody",
				"password", "x").body().contains("nobody authentication failed!"));
	}

	@Test
	public void theLoginServletAnswersSucceededOrFailed() throws Exception {
		String ok = new Browser().post("/servlet/Login", "__vp", "standin", "userid", "Administrator",
				"password", "admin").body();
		assertTrue(ok, ok.contains("<Status>Succeeded</Status>") && ok.contains(">Enterprise<"));
		String local = new Browser().post("/servlet/Login", "__vp", "local", "userid", "user1", "password", "").body();
		assertTrue(local, local.contains("<Status>Succeeded</Status>") && local.contains(">Workgroup<"));
		String failed = new Browser().post("/servlet/Login", "__vp", "standin", "userid", "Administrator",
				"password", "x").body();
		assertTrue(failed, failed.contains("<Message>The user name or password is not valid.</Message><Status>Failed"));
	}

	@Test
	public void theLoginServletLoadsTheVolumePropertiesForTheUser() throws Exception {
		String ok = new Browser().post("/servlet/Login", "__vp", "standin", "userid", "user1", "password", "user1").body();
		Matcher id = Pattern.compile("\"httpSessionId\">([^<]+)<").matcher(ok);
		assertTrue(ok, id.find());
		IPortalInfoBean info = (IPortalInfoBean) webapp().getSessionHandler().getSession(id.group(1)).getAttribute("acportalinfobean");
		assertNotNull(info.getLatestUIB().getVolumeProperty());
		assertEquals("Administrator", info.getLatestUIB().getProperty("TranslatedRoleName_Admin"));
	}

	@Test
	public void withoutRedirectAnExpiredSessionGetsOnlyTheFailedReply() throws Exception {
		HttpResponse<String> r = new Browser().get("/getfolderitems.do?__tredirect=false");
		assertEquals(200, r.statusCode());
		assertTrue(r.body(), r.body().endsWith("<Message>Session expired</Message><Status>failed</Status></IPortalLoginResponse>"));
	}

	@Test
	public void loggingOutEndsTheSession() throws Exception {
		Browser browser = login("standin", "Administrator", "admin");
		HttpResponse<String> r = browser.get("/logout.do");
		assertTrue(r.headers().firstValue("Location").get().contains("/login.do?logout=true"));
		assertTrue(browser.get("/getfolderitems.do").body().contains("<h1>Log in</h1>"));
	}

	@Test
	public void singleSignOnWithoutASignInServiceLogsInWithTheForm() throws Exception {
		Browser browser = new Browser();
		assertTrue(browser.get("/ssologin.do").body().contains("<h1>Log in</h1>"));
		assertEquals(302, browser.post("/ssologin.do", "loginpostback", "true", "__vp", "standin", "userid",
				"user1", "password", "user1").statusCode());
		assertTrue(browser.get("/getfolderitems.do").body().contains("/Home/user1/"));
		assertEquals(302, browser.get("/ssologout.do").statusCode());
		assertTrue(browser.get("/getfolderitems.do").body().contains("<h1>Log in</h1>"));
		// the sign-in service's answer: none, so single sign-on is off for the session
		assertEquals(302, browser.get("/servlet/SamlSso").statusCode());
	}
}
