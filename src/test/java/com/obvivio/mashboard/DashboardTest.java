package com.obvivio.mashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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

import java.net.URL;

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
		JSONObject tab = send(ReportIdType.Engine, null, "AddTab", "Title", "Sales", "LayoutId", "2column", "Active", "true")
				.getJSONObject("newTab");
		String tabId = tab.getString("name");
		String column = tab.getJSONArray("sections").getJSONObject(1).getString("name");
		send(ReportIdType.Engine, null, "SetTitle", "id", tabId, "Title", "Regions");
		send(ReportIdType.Engine, null, "NewTextGadget", "Title", "Note", "HTML", "<b>up</b>", "GeneralAttr",
				"{\"tabId\":\"" + tabId + "\",\"parentId\":\"" + column + "\",\"positionId\":\"0\"}");
		send(ReportIdType.Engine, null, "SaveFile");

		JSONObject reopened = startUp().getJSONArray("tabs").getJSONObject(0);
		assertEquals("Regions", reopened.getString("title"));
		JSONObject gadget = reopened.getJSONArray("sections").getJSONObject(1).getJSONArray("gadgets").getJSONObject(0);
		assertEquals("Note", gadget.getString("title"));
		assertEquals("<b>up</b>", gadget.getJSONObject("gadgetContent").getString("TextHandleContent"));
	}

	@Test
	public void deletingATabThatDoesNotExistIsAnsweredWithTheHandlersMessage() throws Exception {
		startUp();
		assertEquals("Could not find item to delete", send(ReportIdType.Engine, null, "DeleteTab", "TabId", "999").getString("Message"));
	}

	/** The interactive viewer finds a dashboard's gadget by the target of the operation, and drops it. */
	@Test
	public void gadgetIsDeletedThroughTheInteractiveViewer() throws Exception {
		startUp();
		String tabId = send(ReportIdType.Engine, null, "AddTab", "Title", "Sales").getJSONObject("newTab").getString("name");
		String gadgetId = send(ReportIdType.Engine, null, "NewTextGadget", "Title", "Note", "GeneralAttr", "{\"tabId\":\"" + tabId + "\"}")
				.getJSONObject("gadget").getString("name");
		send(ReportIdType.Gadget, gadgetId, "DeleteGadget");
		send(ReportIdType.Engine, null, "SaveFile");
		assertFalse(startUp().toString().contains("\"title\":\"Note\""));
	}

	/** A tab saved as a file of its own is added to a dashboard as a shared tab, which it shows after a new start. */
	@Test
	public void tabSharedAsAFileIsAddedAndOpensWithTheDashboard() throws Exception {
		startUp();
		String tabId = send(ReportIdType.Engine, null, "AddTab", "Title", "Shared").getJSONObject("newTab").getString("name");
		String file = design.replace(".dashboard", "-tab.dashboard");
		send(ReportIdType.Engine, null, "SaveElement", "ArrayOfTabId", "[" + tabId + "]", "Path", file);
		send(ReportIdType.Engine, null, "DeleteTab", "TabId", tabId);
		send(ReportIdType.Engine, null, "AddSharedTab", "FilePath", file);
		send(ReportIdType.Engine, null, "SaveFile");
		assertEquals("Shared", startUp().getJSONArray("tabs").getJSONObject(0).getString("title"));
	}

	/** A gadget imported from a gadget file is answered as the gadget that the tab got. */
	@Test
	public void gadgetImportedFromAGadgetFileIsAnsweredAsAdded() throws Exception {
		startUp();
		String tabId = send(ReportIdType.Engine, null, "AddTab", "Title", "Sales").getJSONObject("newTab").getString("name");
		String place = "{\"tabId\":\"" + tabId + "\"}";
		String gadgetId = send(ReportIdType.Engine, null, "NewTextGadget", "Title", "Note", "GeneralAttr", place)
				.getJSONObject("gadget").getString("name");
		String file = design.replace(".dashboard", ".gadget");
		send(ReportIdType.Engine, null, "SaveElement", "ArrayOfGadgetId", "[" + gadgetId + "]", "Path", file);
		JSONObject imported = send(ReportIdType.Engine, null, "NewImportGadget", "Title", "Copy", "Url", file, "GeneralAttr", place)
				.getJSONObject("gadget");
		assertEquals("Copy " + tabId, imported.getString("title") + " " + imported.getString("tabId"));
	}

	/** The portal's Google gadget servlet asks the server for a gadget of a saved dashboard. */
	@Test
	public void googleGadgetServletAnswersTheModuleOfAGadget() throws Exception {
		startUp();
		String tabId = send(ReportIdType.Engine, null, "AddTab", "Title", "Sales").getJSONObject("newTab").getString("name");
		String gadgetId = send(ReportIdType.Engine, null, "NewTextGadget", "HTML", "<b>up</b>", "GeneralAttr", "{\"tabId\":\"" + tabId + "\"}")
				.getJSONObject("gadget").getString("name");
		send(ReportIdType.Engine, null, "SaveFile");
		assertEquals("<Module><ModulePrefs title=\"\" height=\"250\"><Require feature=\"pubsub\"/></ModulePrefs>"
				+ "<Content type=\"html\"><![CDATA[ <b>up</b> ]]></Content></Module>",
				login("standin", "Administrator", "admin").get("/dashboard/googlegadget?dashboardName=" + design
						+ "&gadgetId=" + gadgetId + "&tabId=" + tabId + "&dashboardSessionId=board").body());
	}

	/** Starts the dashboard in a new connection; answers the dashboard. */
	private JSONObject startUp() throws Exception {
		connection = null;
		return send(ReportIdType.Engine, null, "StartUp");
	}

	/** Sends one operation with its parameters (name, value, ...); answers the JSON of the first update, if any. */
	private JSONObject send(ReportIdType type, String targetId, String operator, String... parameters) throws Exception {
		ReportId target = new ReportId();
		target.setType(type);
		target.setId(targetId);
		ParameterValue[] values = new ParameterValue[parameters.length / 2];
		for (int i = 0; i < values.length; i++) {
			values[i] = new ParameterValue();
			values[i].setName(parameters[2 * i]);
			values[i].setValue(parameters[2 * i + 1]);
		}
		Data data = new Data();
		data.setParameterValues(new ParameterValues(values));
		Operation operation = new Operation();
		operation.setTarget(target);
		operation.setOperator(operator);
		operation.setData(data);
		ObjectIdentifier object = new ObjectIdentifier();
		object.setName(design);
		GetUpdatedObjects request = new GetUpdatedObjects();
		request.setObject(object);
		Context context = new Context();
		context.setDashboardSessionID("board");
		request.setDashboardContext(context);
		request.setOperation(new Operation[] { operation });
		api.setConnectionHandle(connection);
		GetUpdatedObjectsResponse response = port().getDashboardUpdatedObjects(request);
		if (response.getConnectionHandle() != null)
			connection = response.getConnectionHandle();
		if (response.getUpdate() == null)
			return null;
		Data answer = response.getUpdate()[0].getUpdateData().getData();
		return JSONObject.fromObject(answer.getJson() != null ? answer.getJson() : answer.getMetadata());
	}

	private static ActuateSoapPort port() throws Exception {
		return api.getActuateSoapPort(new URL("http://localhost:8000"));
	}
}
