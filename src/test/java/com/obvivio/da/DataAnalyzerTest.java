package com.obvivio.da;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obvivio.activeportal.idapiadapter.ActuateAPIEx;
import com.obvivio.schemas.ActuateSoapBindingStub;
import com.obvivio.schemas.ActuateSoapPort;
import com.obvivio.schemas.Attachment;
import com.obvivio.schemas.Context;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.LevelView;
import com.obvivio.schemas.Login;
import com.obvivio.schemas.NewFile;
import com.obvivio.schemas.ObjectIdentifier;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Oprand;
import com.obvivio.schemas.ReportId;
import com.obvivio.schemas.ReportIdType;
import com.obvivio.schemas.UploadFile;

import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.axis.AxisFault;
import org.apache.axis.attachments.AttachmentPart;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The data analyzer's requests (GetDAUpdatedObjects), as the portal sends them to the report server,
 * which hands them to the portal's server side (ActuateSoapBindingImpl in the analyzer's server
 * context). They start behind the portal's licence check (DAServlet, checkDALicense). The design
 * sales.rptdesign has a cube of five sales rows (region and city, year, amount) and a crosstab of
 * the amount by region and year.
 */
public class DataAnalyzerTest {

	private static final String DESIGN = "/Home/Administrator/sales.rptdesign";

	private static final Pattern CELL = Pattern.compile("class=\"birt-data-design\">([^<\\s]+)<");

	private static final ActuateAPIEx api = new ActuateAPIEx();

	private static String page;

	@BeforeClass
	public static void uploadDesign() throws Exception {
		Login login = new Login();
		login.setUser("Administrator");
		login.setPassword("admin");
		api.setAuthId(port().login(login).getAuthId());
		NewFile file = new NewFile();
		file.setName(DESIGN);
		file.setReplaceExisting(true);
		Attachment content = new Attachment();
		try (InputStream in = DataAnalyzerTest.class.getResourceAsStream("sales.rptdesign")) {
			content.setContentData(in.readAllBytes());
		}
		UploadFile upload = new UploadFile();
		upload.setNewFile(file);
		upload.setContent(content);
		port().uploadFile(upload);
	}

	@Test
	public void crosstabIsComputedAfterStartUpDrillsAndPivot() throws Exception {
		String connection = send(null, ReportIdType.Document, "StartUp", null).getConnectionHandle();
		assertEquals("2020 2021 East 10 25 West 7 1", cells());

		send(connection, ReportIdType.Crosstab, "ShowDetail", level("Region/REGION"));
		assertEquals("2020 2021 East Albany 5 Boston 10 20 West Denver 7 Reno 1", cells());

		send(connection, ReportIdType.Crosstab, "Pivot", null);
		assertEquals("East West Albany Boston Denver Reno 2020 10 7 2021 5 20 1", cells());

		send(connection, ReportIdType.Crosstab, "HideDetail", level("Region/REGION"));
		assertEquals("East West 2020 10 7 2021 25 1", cells());
	}

	@Test
	public void targetWithoutProcessorIsLeftOut() throws Exception {
		assertNull(send(null, ReportIdType.Chart, "StartUp", null).getUpdate());
	}

	@Test
	public void unknownOperationIsRefused() throws Exception {
		try {
			send(null, ReportIdType.Document, "Rotate", null);
		} catch (AxisFault e) {
			assertEquals("The operation Rotate is not supported for this element.", e.getFaultString());
			return;
		}
		throw new AssertionError("Rotate was done");
	}

	private static Data level(String name) {
		LevelView level = new LevelView();
		level.setLevelName(name);
		Data data = new Data();
		data.setLevelView(level);
		return data;
	}

	/** The text of the crosstab's cells on the last page, in document order. */
	private static String cells() {
		StringBuilder text = new StringBuilder();
		Matcher m = CELL.matcher(page);
		while (m.find())
			text.append(text.length() > 0 ? " " : "").append(m.group(1));
		return text.toString();
	}

	/**
	 * Sends one operation on the design's crosstab (element 15) or document, in the connection of
	 * the design that an earlier StartUp opened; keeps the page that comes back.
	 */
	private static GetUpdatedObjectsResponse send(String connection, ReportIdType type, String operator, Data data)
			throws Exception {
		ReportId target = new ReportId();
		target.setType(type);
		if (type == ReportIdType.Crosstab)
			target.setRptElementId(15L);
		Oprand reportlet = new Oprand();
		reportlet.setName("isReportletDocument");
		reportlet.setValue("true");
		Operation operation = new Operation();
		operation.setTarget(target);
		operation.setOperator(operator);
		operation.setOprand(new Oprand[] { reportlet });
		operation.setData(data);
		ObjectIdentifier design = new ObjectIdentifier();
		design.setName(DESIGN);
		Context context = new Context();
		context.setDASessionID("analysis");
		GetUpdatedObjects request = new GetUpdatedObjects();
		request.setObject(design);
		request.setDAContext(context);
		request.setOperation(new Operation[] { operation });

		api.setConnectionHandle(connection);
		ActuateSoapPort port = port();
		GetUpdatedObjectsResponse response = port.getDAUpdatedObjects(request);
		for (Object part : ((ActuateSoapBindingStub) port).getAttachments())
			page = new String(((AttachmentPart) part).getDataHandler().getInputStream().readAllBytes(), "UTF-8");
		return response;
	}

	private static ActuateSoapPort port() throws Exception {
		return api.getActuateSoapPort(new URL("http://localhost:8000"));
	}
}
