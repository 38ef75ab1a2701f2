package com.obvivio.infoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvivio.test.PortalTestBase;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The info app sales in the report server's /Applications: its screen design has the screens
 * cities (a list of the data view amounts) and about (a button), and the data view amounts of
 * three rows. For a user of the report server the screen request of /infoapp runs on the server,
 * whose report service runs the app with the report engine's application tasks.
 */
public class InfoAppTest extends PortalTestBase {

	private static final String SCREENS = "/infoapp?__appname=sales&__design=sales.screendesign";

	@BeforeClass
	public static void putApp() throws Exception {
		Browser admin = login("standin", "Administrator", "admin");
		admin.post("/createfolder.do", "command", "createFolder", "workingFolderName", "/", "name", "Applications");
		admin.post("/createfolder.do", "command", "createFolder", "workingFolderName", "/Applications", "name", "sales");
		try (InputStream design = InfoAppTest.class.getResourceAsStream("sales.screendesign")) {
			upload("/Applications/sales/sales.screendesign", design.readAllBytes());
		}
	}

	@Test
	public void screenDesignGivesThePageThatOpensTheApp() throws Exception {
		String page = login("standin", "Administrator", "admin").get("/apps/sales/sales.screendesign").body();
		assertTrue(page, page.contains("actuate.screen.createInfoApp(\"sales\", \"sales.screendesign\");"));
	}

	@Test
	public void screenRequestAnswersTheScreensWithTheDataViewsRows() throws Exception {
		JSONObject json = new JSONObject(login("standin", "Administrator", "admin").get(SCREENS).body());
		JSONObject list = json.getJSONObject("items").getJSONObject("cities").getJSONObject("items").getJSONObject("cityList");
		assertEquals("AcListWidget amounts 300", list.get("type") + " " + list.get("listData") + " " + list.get("width"));
		assertEquals("screen", json.getJSONObject("items").getJSONObject("about").get("type"));
		JSONArray rows = json.getJSONObject("dataviews").getJSONObject("amounts").getJSONArray("data");
		assertEquals("[{\"CITY\":\"Bern\",\"AMOUNT\":30},{\"CITY\":\"Athens\",\"AMOUNT\":10},{\"CITY\":\"Cairo\",\"AMOUNT\":20}]",
				rows.toString());
	}

	@Test
	public void widgetWithoutPositionOrSizeIsAnswered() throws Exception {
		upload("/Applications/sales/plain.screendesign", ("{\"screens\": {\"home\": {\"contents\": {\"back\": {\"type\": \"widget\", "
				+ "\"extension\": {\"type\": \"AcButtonWidget\", \"text\": \"Back\"}}}}}, \"dataviews\": {}}").getBytes(StandardCharsets.UTF_8));
		JSONObject json = new JSONObject(login("standin", "Administrator", "admin")
				.get("/infoapp?__appname=sales&__design=plain.screendesign").body());
		assertEquals("Back", json.getJSONObject("items").getJSONObject("home").getJSONObject("items").getJSONObject("back").get("text"));
	}

	@Test
	public void appsFolderItselfIsNotFound() throws Exception {
		assertEquals(404, login("standin", "Administrator", "admin").get("/apps/").statusCode());
	}

	@Test
	public void screenThatTheAppLacksCannotBeRendered() throws Exception {
		String answer = login("standin", "Administrator", "admin").get(SCREENS + "&__screenname=nowhere").body();
		assertTrue(answer, answer.startsWith("({\"success\":0,\"description\":\"The operation failed: The request to the report server failed: "
				+ "The report service failed: The screen could not be rendered.\""));
	}
}
