package com.obvivio.reportcast.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obvivio.activeportal.utils.Utility;
import com.obvivio.reportcast.forms.EditConnectionPropertiesActionForm;
import com.obvivio.schemas.PropertyValue;
import com.obvivio.test.PortalTestBase;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * The system console against the report server stand-in: the server's settings after the system
 * login, the cache's database connection and its properties, information object caches, and the
 * licence terms.
 */
public class SystemConsoleTest extends PortalTestBase {

	private static final String GENERAL = "/system/settingsedit.do?objectType=System&objectName=localhost&categoryName=General";

	private static final String CONNECTION = "/system/getconnectiondefinition.do?fileName=%2F%24%24%24Connections%2Fcacheconnection.dcd";

	private static Browser systemLogin(String password) throws Exception {
		Browser browser = new Browser();
		browser.post("/system/advancednav.do", "serverURL", "http://localhost:8000", "password", password, "forceLogin", "true");
		return browser;
	}

	@Test
	public void aSettingIsChangedAndSetBackToItsDefault() throws Exception {
		Browser browser = systemLogin("system");
		assertTrue(browser.get("/system/advancednav.do?refresh=true").body().contains("categoryName=General"));
		assertTrue(browser.get(GENERAL).body().contains("name=\"sections[0].attribute[1].currentValue\" value=\"3600\""));
		assertTrue(browser.post("/system/settingsedit.do", "sections[0].attribute[1].currentValue", "600", "action", "Apply")
				.body().contains("value=\"600\""));
		assertEquals(302, browser.post("/system/settingsedit.do", "sections[0].attribute[1].currentValue", "", "action", "OK")
				.statusCode());
		assertTrue(browser.get(GENERAL).body().contains("value=\"3600\""));
	}

	@Test
	public void aListItemIsChangedWithoutLosingTheItemsAfterIt() throws Exception {
		Browser browser = systemLogin("system");
		browser.get(GENERAL.replace("General", "Notification"));
		String item = "sections[0].list[0].listItem[";
		browser.post("/system/settingsedit.do", item + "1]", "ops@localhost", "action", "Apply");
		String page = browser.post("/system/settingsedit.do", item + "0]", "root@localhost", "action", "Apply").body();
		assertTrue(page, page.contains("value=\"root@localhost\"") && page.contains("value=\"ops@localhost\""));
		browser.post("/system/settingsedit.do", item + "0]", "admin@localhost", item + "1]", "", "action", "Apply");
	}

	@Test
	public void theConsoleNeedsTheSystemPasswordAndAKnownObject() throws Exception {
		assertTrue(systemLogin("wrong").get("/system/advancednav.do").body().contains("System password"));
		assertTrue(systemLogin("system").get("/system/settingsedit.do?objectType=Printer&categoryName=General").body()
				.contains("The configuration object Printer does not exist."));
	}

	@Test
	public void theCacheConnectionIsCreatedChangedAndDeleted() throws Exception {
		Browser admin = login("standin", "Administrator", "admin");
		admin.post("/system/createupdateconnection.do", "IsCacheConnectionShown", "true", "cctype", "");
		admin.post("/system/createupdateconnection.do", "IsCacheConnectionShown", "true", "ccoperation", "create",
				"cctype", "Oracle", "ccusername", "scott", "ccparameters", "Host\u0006db.example\u0007");
		String page = admin.get(CONNECTION).body();
		assertTrue(page, page.contains("name=\"ccoperation\" value=\"update\"") && page.contains("value=\"db.example\""));
		admin.post("/system/createupdateconnection.do", "IsCacheConnectionShown", "true", "ccoperation", "update",
				"cctype", "DB2", "ccusername", "db2inst1");
		assertTrue(admin.get(CONNECTION).body().contains("name=\"ccusername\" value=\"db2inst1\""));
		admin.post("/system/createupdateconnection.do", "IsCacheConnectionShown", "true", "cctype", "");
		assertTrue(admin.get(CONNECTION).body().contains("name=\"ccoperation\" value=\"create\""));
	}

	@Test
	public void connectionPropertiesAreKeptForARole() throws Exception {
		Browser admin = login("standin", "Administrator", "admin");
		admin.post("/system/createupdateconnection.do", "IsCacheConnectionShown", "true", "ccoperation", "create", "cctype", "DB2");
		String properties = "/system/editconnectionproperties.do?fileName=%2F%24%24%24Connections%2Fcacheconnection.dcd&roleName=All";
		admin.get(properties + "&operation=create&propertyName=schema&propertyValue=sales");
		assertTrue(admin.get(properties).body().contains("<td>schema</td><td>sales</td>"));
		assertTrue(admin.get(properties + "&operation=create").body().contains("propertyName"));
	}

	@Test
	public void thePropertiesFormReadsBackOnlyConnectionProperties() throws Exception {
		EditConnectionPropertiesActionForm form = new EditConnectionPropertiesActionForm();
		form.setProperties(new PropertyValue[] { new PropertyValue("schema", "sales") });
		form.setSerializedProperties(form.getSerializedProperties());
		assertEquals("sales", form.getProperties()[0].getValue());
		form.setSerializedProperties(Utility.serializeForHtml(new java.util.Date()));
		assertNull(form.getProperties());
	}

	@Test
	public void aCacheIsMadeShownAndDeleted() throws Exception {
		upload("/Home/Administrator/orders.iob", "<orders/>".getBytes());
		Browser admin = login("standin", "Administrator", "admin");
		admin.post("/system/createupdateconnection.do", "IsCacheConnectionShown", "true", "ccoperation", "create", "cctype", "DB2");
		admin.post("/system/createcache.do", "process", "true", "workingfolder", "/Home/Administrator", "filename",
				"orders.cache", "sourcefilename", "/Home/Administrator/orders.iob");
		String cache = "/system/getcachedefinition.do?filename=%2FHome%2FAdministrator%2Forders.cache";
		assertTrue(admin.get(cache).body().contains("cacheState: DEFAULT"));
		assertEquals(302, admin.get("/system/deleteiocache.do?fwd=system/createcache.do&name=%2FHome%2FAdministrator%2Forders.cache")
				.statusCode());
		assertTrue(admin.get(cache).body().contains("/Home/Administrator/orders.cache was not found."));
		assertTrue(admin.get("/system/getcachedefinition.do").body().contains("filename/sourcename"));
	}

	@Test
	public void theServerTakesNoLicenceFile() throws Exception {
		String boundary = "b0undary";
		String form = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"serverurl\"\r\n\r\nhttp://localhost:8000\r\n--"
				+ boundary + "\r\nContent-Disposition: form-data; name=\"licensefile\"; filename=\"licence.xml\"\r\n"
				+ "Content-Type: text/xml\r\n\r\n<licence/>\r\n--" + boundary + "--\r\n";
		HttpResponse<String> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(portal() + "/servlet/SetLicenseTerms"))
				.header("Content-Type", "multipart/form-data; boundary=" + boundary)
				.POST(HttpRequest.BodyPublishers.ofString(form, StandardCharsets.UTF_8)).build(), HttpResponse.BodyHandlers.ofString());
		assertTrue(r.body(), r.body().contains("The license terms cannot be set from the file licence.xml"));
	}
}
