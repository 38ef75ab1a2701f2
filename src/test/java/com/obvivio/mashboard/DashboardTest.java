package com.obvivio.mashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvivio.activeportal.idapiadapter.ActuateAPIEx;
import com.obvivio.birtviewer.extension.impl.ExtensionManager;
import com.obvivio.schemas.ActuateSoapPort;
import com.obvivio.schemas.Context;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Login;
import com.obvivio.schemas.ObjectIdentifier;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ParameterValue;
import com.obvivio.schemas.ParameterValues;
import com.obvivio.schemas.ReportId;
import com.obvivio.schemas.ReportIdType;
import com.obvivio.test.PortalTestBase;

import java.net.URI;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The dashboards' requests (GetDashboardUpdatedObjects), as the portal sends them to the report
 * server once its licence check (checkBIRT360Licensed) has passed; the server hands them to the
 * portal's server side (ActuateSoapBindingImpl in the dashboards' server context), whose engine
 * processor runs the action handlers and whose gadget operations go to the interactive viewer.
 * Each test starts its own dashboard, which the volume does not have yet.
 */
public class DashboardTest extends PortalTestBase {

	private static final ActuateAPIEx api = new ActuateAPIEx();

	private String design = "/Home/Administrator/board" + System.nanoTime() + ".dashboard";

	private String connection;

	@BeforeClass
	public static void login() throws Exception {
		// as DashboardServerServlet starts on the server, without a configuration folder
		ExtensionManager.initialize((String) null);
		Login login = new Login();
		login.setUser("Administrator");
		login.setPassword("admin");
		api.setAuthId(port().login(login).getAuthId());
		api.setLocale("en_US");
	}

	@Test
	public void startedDashboardGetsTabTitleAndGadgetAndOpensAgainAfterSave() throws Exception {
		assertEquals("{\"NumOfTabs\":\"0\",\"tabs\":[]}", startUp().toString());
		JSONObject tab = addTab("Sales");
		String column = tab.getJSONArray("sections").getJSONObject(1).getString("name");
		engine("SetTitle", "id", tab.getString("name"), "Title", "Regions");
		textGadget(tab.getString("name"), ",\"parentId\":\"" + column + "\",\"positionId\":\"0\"");
		engine("SaveFile");

		JSONObject reopened = startUp().getJSONArray("tabs").getJSONObject(0);
		assertEquals("Regions", reopened.getString("title"));
		JSONObject gadget = reopened.getJSONArray("sections").getJSONObject(1).getJSONArray("gadgets").getJSONObject(0);
		assertEquals("Note", gadget.getString("title"));
		assertEquals("<b>up</b>", gadget.getJSONObject("gadgetContent").getString("TextHandleContent"));
	}

	@Test
	public void tabsAreCopiedReorderedRenamedAndDeleted() throws Exception {
		startUp();
		String a = addTab("A").getString("name");
		String b = addTab("B").getString("name");
		engine("CopyTab", "Id", a, "Title", "C");
		engine("ReorderTab", "OrigPos", "0", "NewPos", "2");
		engine("SetTitle", "id", a, "Title", "A2");
		engine("DeleteTab", "TabId", b);
		engine("SaveFile");
		assertEquals("[C, A2]", titles(startUp()));
	}

	/**
	 * Through the portal's dashboard servlet: without a licence the start-up answers the default
	 * dashboard; a tab that does not exist is answered with the handler's message.
	 */
	@Test
	public void portalStartsTheDefaultDashboardAndAnswersForAMissingTab() throws Exception {
		Browser browser = login("standin", "Administrator", "admin");
		assertTrue(portalSoap(browser, "StartUp", "").contains("<Json>{&quot;tabs&quot;:[]}</Json>"));
		assertTrue(portalSoap(browser, "DeleteTab", "<Data><ParameterValues><ParameterValue><Name>TabId</Name><Value>999</Value>"
				+ "</ParameterValue></ParameterValues></Data>").contains("<Json>{&quot;Message&quot;:&quot;Could not find item to delete&quot;}</Json>"));
	}

	/**
	 * The report server's own servlets (report studio's and the dashboards' server side, the bare
	 * Axis servlet) are no doors of the portal, and the server answers a viewer's request over
	 * HTTP to no one: it comes from the portal through the client only, after the portal's check.
	 */
	@Test
	public void viewerRequestsPastThePortalsCheckAreNotFound() throws Exception {
		Browser browser = new Browser();
		for (String path : new String[] { "/dashboardserver", "/services/ActuateSoapPort", "/wrserver" }) {
			String element = path.equals("/wrserver") ? "GetUpdatedObjects" : "GetDashboardUpdatedObjects";
			assertEquals(path, 404, browser.postBody(path, "text/xml; charset=utf-8", soap(element, "StartUp", ""), "request-type", "soap",
					"SOAPAction", "\"\"").statusCode());
		}
		HttpRequest toServer = HttpRequest.newBuilder(URI.create("http://localhost:8000/")).header("SOAPAction", "\"\"")
				.POST(HttpRequest.BodyPublishers.ofString(soap("GetDashboardUpdatedObjects", "StartUp", ""))).build();
		assertEquals(404, HttpClient.newHttpClient().send(toServer, HttpResponse.BodyHandlers.ofString()).statusCode());
	}

	/** A tab saved as a file of its own is added to a dashboard as a shared tab, and to another one with its template. */
	@Test
	public void tabSharedAsAFileIsAddedAsSharedTabAndAsTemplate() throws Exception {
		startUp();
		String tabId = addTab("Shared").getString("name");
		String file = design.replace(".dashboard", "-tab.dashboard");
		engine("SaveElement", "ArrayOfTabId", "[" + tabId + "]", "Path", file);
		engine("DeleteTab", "TabId", tabId);
		engine("AddSharedTab", "FilePath", file);
		engine("SaveFile");
		assertEquals("[Shared]", titles(startUp()));

		design = design.replace(".dashboard", "-2.dashboard");
		startUp();
		engine("AddTemplate", "Template", file, "Event", "ADD_TAB", "Title", "New");
		assertEquals("[Shared, New]", titles(startUp()));
	}

	/** Deleting the last of several tabs through a template event leaves the tabs before it. */
	@Test
	public void lastOfSeveralTabsIsDeletedThroughATemplateEvent() throws Exception {
		startUp();
		addTab("A");
		addTab("B");
		engine("AddTemplate", "Event", "DELETE_TAB", "Index", "1");
		engine("SaveFile");
		assertEquals("[A]", titles(startUp()));
	}

	@Test
	public void gadgetFloatsAndTheTabTurnsFreeFormWithItsOptions() throws Exception {
		startUp();
		String tabId = addTab("Sales").getString("name");
		String gadgetId = textGadget(tabId, "");
		engine("FloatGadget", "GadgetId", gadgetId, "TabId", tabId, "CoordinateX", "10px", "CoordinateY", "20px", "gadgetZIndex", "3");
		engine("ChangeToFreeFormLayout", "Id", tabId, "GadgetsAttr", "[]");
		engine("SetTabOptions", "id", tabId, "TabOptions", "{\"showHeader\":\"true\",\"headerHTML\":\"<i>top</i>\"}");
		engine("SetGadgetOptions", "Id", gadgetId, "GadgetOptions", "{\"showBorder\":\"false\"}");
		engine("SaveFile");

		JSONObject tab = startUp().getJSONArray("tabs").getJSONObject(0);
		assertEquals("[] true <i>top</i>", tab.getJSONArray("sections") + " " + tab.getBoolean("showHeader") + " " + tab.getString("headerHTML"));
		JSONObject gadget = tab.getJSONObject("floatingGadgets").getJSONArray("gadgets").getJSONObject(0);
		assertEquals("10px false", gadget.getString("x") + " " + gadget.getBoolean("showBorder"));
	}

	/** The interactive viewer finds a dashboard's gadget by the target of the operation. */
	@Test
	public void gadgetIsMovedResizedAndDeletedThroughTheInteractiveViewer() throws Exception {
		startUp();
		String tabId = addTab("Sales").getString("name");
		String gadgetId = textGadget(tabId, "");
		send(ReportIdType.Engine, null, "ChangeLayout", "Id", tabId, "NumberOfColumns", "3", "ArrayOfColumnWidth", "30%,30%,40%");
		send(ReportIdType.Gadget, gadgetId, "MoveGadget", "GadgetId", gadgetId, "TabId", tabId, "Column", "2", "Index", "0");
		send(ReportIdType.Gadget, gadgetId, "ResizeGadget", "gadgetId", gadgetId, "height", "300px");
		engine("SaveFile");
		JSONArray columns = startUp().getJSONArray("tabs").getJSONObject(0).getJSONArray("sections");
		assertEquals("300px", columns.getJSONObject(2).getJSONArray("gadgets").getJSONObject(0).getString("height"));

		send(ReportIdType.Gadget, gadgetId, "DeleteGadget");
		engine("SaveFile");
		assertFalse(startUp().toString().contains("\"title\":\"Note\""));
	}

	/** A gadget imported from a gadget file is answered as the gadget that the tab got. */
	@Test
	public void gadgetImportedFromAGadgetFileIsAnsweredAsAdded() throws Exception {
		startUp();
		String tabId = addTab("Sales").getString("name");
		String file = design.replace(".dashboard", ".gadget");
		engine("SaveElement", "ArrayOfGadgetId", "[" + textGadget(tabId, "") + "]", "Path", file);
		JSONObject imported = engine("NewImportGadget", "Title", "Copy", "Url", file, "GeneralAttr", "{\"tabId\":\"" + tabId + "\"}")
				.getJSONObject("gadget");
		assertEquals("Copy " + tabId, imported.getString("title") + " " + imported.getString("tabId"));
	}

	/** The portal's Google gadget servlet asks the server for a gadget of a saved dashboard. */
	@Test
	public void googleGadgetServletAnswersTheModuleOfAGadget() throws Exception {
		startUp();
		String tabId = addTab("Sales").getString("name");
		String gadgetId = textGadget(tabId, "");
		engine("SaveFile");
		assertEquals("<Module><ModulePrefs title=\"Note\" height=\"250\"><Require feature=\"pubsub\"/></ModulePrefs>"
				+ "<Content type=\"html\"><![CDATA[ <b>up</b> ]]></Content></Module>",
				login("standin", "Administrator", "admin").get("/dashboard/googlegadget?dashboardName=" + design
						+ "&gadgetId=" + gadgetId + "&tabId=" + tabId + "&dashboardSessionId=board").body());
	}

	/** A gadget that subscribes with a script to two gadgets keeps each script on its own gadget's event. */
	@Test
	public void scriptOfASecondSubscriptionStaysWithItsGadget() throws Exception {
		startUp();
		String tabId = addTab("Sales").getString("name");
		String first = textGadget(tabId, ""), second = textGadget(tabId, ""), observer = textGadget(tabId, "");
		Data data = new Data();
		data.setJson("{\"GadgetDependencies\":[" + dependency(first, 1) + "," + dependency(second, 2) + "]}");
		String metadata = send(ReportIdType.Gadget, observer, "ApplyGadgetRelationships", data).getMetadata();
		List<Object> scripts = new ArrayList<Object>();
		for (Object subscriber : ((JSONObject) JSONObject.fromObject(metadata).values().iterator().next()).getJSONArray("Subscribers"))
			scripts.add(((JSONObject) subscriber).opt("script"));
		assertEquals(metadata, "[{\"step\":1}, {\"step\":2}]", scripts.toString());
	}

	private static String dependency(String gadget, int step) {
		return "{\"name\":\"" + gadget + "\",\"eventName\":\"CHANGE_EVENT\",\"semantic\":\"SEMANTIC_step\",\"action\":\"add\","
				+ "\"applyTo\":\"\",\"script\":{\"step\":" + step + "}}";
	}

	private String portalSoap(Browser browser, String operator, String data) throws Exception {
		return browser.postBody("/dashboard", "text/xml; charset=utf-8", soap("GetDashboardUpdatedObjects", operator, data),
				"request-type", "soap", "SOAPAction", "\"\"").body();
	}

	/** A viewer's SOAP request of the element (GetDashboardUpdatedObjects, or GetUpdatedObjects of report studio). */
	private String soap(String element, String operator, String data) {
		return "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><" + element + " xmlns=\"http://schemas.eclipse.org/birt\"><Operation><Target><Id>Engine</Id>"
				+ "<Type>Engine</Type></Target><Operator>" + operator + "</Operator>" + data + "</Operation><Object><Name>" + design
				+ "</Name></Object><DashboardContext><DashboardSessionID>board</DashboardSessionID></DashboardContext>"
				+ "</" + element + "></soap:Body></soap:Envelope>";
	}

	/** Starts the dashboard in a new connection; answers the dashboard. */
	private JSONObject startUp() throws Exception {
		connection = null;
		return engine("StartUp");
	}

	private JSONObject addTab(String title) throws Exception {
		return engine("AddTab", "Title", title, "LayoutId", "2column").getJSONObject("newTab");
	}

	/** Adds a text gadget "Note" to the tab, where the rest of its GeneralAttr puts it; answers its id. */
	private String textGadget(String tabId, String place) throws Exception {
		return engine("NewTextGadget", "Title", "Note", "HTML", "<b>up</b>", "GeneralAttr",
				"{\"tabId\":\"" + tabId + "\"" + place + "}").getJSONObject("gadget").getString("name");
	}

	private static String titles(JSONObject dashboard) {
		List<String> titles = new ArrayList<String>();
		for (Object tab : dashboard.getJSONArray("tabs"))
			titles.add(((JSONObject) tab).getString("title"));
		return titles.toString();
	}

	private JSONObject engine(String operator, String... parameters) throws Exception {
		return send(ReportIdType.Engine, null, operator, parameters);
	}

	/** Sends one operation with its parameters (name, value, ...); answers the JSON of the first update, if any. */
	private JSONObject send(ReportIdType type, String targetId, String operator, String... parameters) throws Exception {
		ParameterValue[] values = new ParameterValue[parameters.length / 2];
		for (int i = 0; i < values.length; i++) {
			values[i] = new ParameterValue();
			values[i].setName(parameters[2 * i]);
			values[i].setValue(parameters[2 * i + 1]);
		}
		Data data = new Data();
		data.setParameterValues(new ParameterValues(values));
		Data answer = send(type, targetId, operator, data);
		if (answer == null)
			return null;
		return JSONObject.fromObject(answer.getJson() != null ? answer.getJson() : answer.getMetadata());
	}

	/** Sends one operation with its data; answers the data of the first update, if any. */
	private Data send(ReportIdType type, String targetId, String operator, Data data) throws Exception {
		ReportId target = new ReportId();
		target.setType(type);
		target.setId(targetId);
		Operation operation = new Operation();
		operation.setTarget(target);
		operation.setOperator(operator);
		operation.setData(data);
		ObjectIdentifier object = new ObjectIdentifier();
		object.setName(design);
		Context context = new Context();
		context.setDashboardSessionID("board");
		GetUpdatedObjects request = new GetUpdatedObjects();
		request.setObject(object);
		request.setDashboardContext(context);
		request.setOperation(new Operation[] { operation });
		api.setConnectionHandle(connection);
		GetUpdatedObjectsResponse response = port().getDashboardUpdatedObjects(request);
		if (response.getConnectionHandle() != null)
			connection = response.getConnectionHandle();
		if (response.getUpdate() == null)
			return null;
		return response.getUpdate()[0].getUpdateData().getData();
	}

	private static ActuateSoapPort port() throws Exception {
		return api.getActuateSoapPort(new URL("http://localhost:8000"));
	}
}
