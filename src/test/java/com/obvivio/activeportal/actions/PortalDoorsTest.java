package com.obvivio.activeportal.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvivio.test.PortalTestBase;

import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Doors of the portal called from their URLs as Administrator on the report server stand-in: a
 * run asked for by URL, the table row editor, ping, a privilege update, and the messages of
 * activation, the tree browser, the cube viewer's experience levels and the viewers' resources.
 */
public class PortalDoorsTest extends PortalTestBase {

	@Test
	public void aRunAskedForByUrlTakesTheValuesOfTheUrl() throws Exception {
		String design = "/Home/Administrator/doors.rptdesign";
		upload(design, Files.readAllBytes(Paths.get("src/test/resources/com/obvivio/activeportal/actions/hello.rptdesign")));
		Browser admin = login("standin", "Administrator", "admin");
		String viewer = admin.get("/executereport.do?__executablename=" + design + "&invokeSubmit=true&who=Sun").headers()
				.firstValue("Location").get();
		Matcher frame = Pattern.compile("<iframe src=\"([^\"]+)\"").matcher(admin.get(viewer.replace(portal(), "")).body());
		assertTrue(frame.find());
		assertTrue(admin.get(frame.group(1).replace("&amp;", "&")).body().contains("Hello Sun"));
		// without invokeSubmit the parameter page shows the value
		String page = admin.get("/executereport.do?__executablename=" + design + "&who=Moon").body();
		assertTrue(page, page.contains("name=\"parameters[0].value\" list=\"choices0\" value=\"Moon\""));
	}

	@Test
	public void aRowPostedInTheRowEditorIsAddedToTheTable() throws Exception {
		Browser admin = login("standin", "Administrator", "admin");
		String list = "/tableList.do?id=doors&parameterName=Table0";
		admin.get(list);
		admin.get("/tableRowEditor.do");
		String close = admin.post("/tableRowEditor.do", "postback", "true", "mode", "insert", "value[0]", "first", "value[1]",
				"second", "value[2]", "third", "value[3]", "fourth").body();
		assertTrue(close, close.contains("\n<SCRIPT>window.opener.location.reload();window.opener.focus();</SCRIPT>\n"));
		assertTrue(admin.get(list).body().contains("<tr><td>first</td><td>second</td><td>third</td><td>fourth</td></tr>"));
	}

	@Test
	public void pingAnswersForEachDestination() throws Exception {
		Browser admin = login("standin", "Administrator", "admin");
		for (String destination : new String[] { "MDS", "EE", "FS", "VS", "OSD", "ACS", "AIS" }) {
			String page = admin.get("/ping.do?destination=" + destination).body();
			assertTrue(page, page.contains("<pre>Reply from " + destination + " of "));
		}
	}

	@Test
	public void pingOfTheMetadataServerAtTheDefaultUrlAsksToLogIn() throws Exception {
		assertTrue(new Browser().get("/ping.do?destination=MDS").body().contains("<h1>Log in</h1>"));
	}

	@Test
	public void aTableWithoutItsReportIsShownAgain() throws Exception {
		Browser admin = login("standin", "Administrator", "admin");
		admin.get("/tableList.do?parameterName=Table0");
		HttpResponse<String> again = admin.get("/tableList.do?parameterName=Table0");
		assertEquals(again.body(), 200, again.statusCode());
		assertTrue(again.body().contains("<h1>Table parameters</h1>"));
	}

	@Test
	public void aPrivilegeUpdateNamingAnUnknownUserLeavesThePrivileges() throws Exception {
		String file = "/Home/Administrator/doors.txt";
		upload(file, "doors".getBytes());
		Browser admin = login("standin", "Administrator", "admin");
		assertEquals(302, admin.post("/filefoldersprivilege.do", "name", file, "privilege", "role|All|VR", "shared", "true",
				"postback", "true").statusCode());
		String error = admin.post("/filefoldersprivilege.do", "name", file, "privilege", "user|nobody|VR", "shared", "true",
				"postback", "true").body();
		assertTrue(error, error.contains("The user nobody does not exist."));
		assertTrue(admin.get("/filefoldersprivilege.do?name=" + file).body().contains("<li>{accessright=VR, usergroupname=All}</li>"));
	}

	@Test
	public void theDoorsShowTheTextsOfTheirMessages() throws Exception {
		Browser admin = login("standin", "Administrator", "admin");
		assertTrue(admin.get("/checkactivatestatus.do?activationCode=code").body()
				.contains("<p class=\"error\">The activation service cannot be reached.</p>"));
		assertTrue(admin.get("/treebrowser.do").body().contains(">Mobile subscriptions</A>"));
		HttpResponse<String> levels = new Browser().get("/servlet/AnalyticsExpLevel");
		assertTrue(levels.body(), levels.body().contains("Log in to view the cube."));
		for (String resources : new String[] { "/ivresource", "/dashboardresource" }) {
			HttpResponse<String> missing = admin.get(resources + "?__localizedstrings=module::nothing");
			assertEquals(200, missing.statusCode());
			assertTrue(missing.body(), missing.body().contains("{\"x\":\"y\"}"));
		}
	}
}
