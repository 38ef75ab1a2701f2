package com.obvivio.iv.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.obvivio.reportapi.engine.ReportParameter;
import com.obvivio.reportservice.ReportServiceUtil;
import com.obvivio.test.PortalTestBase;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.birt.report.service.api.ParameterDefinition;
import org.eclipse.birt.report.service.api.ParameterGroupDefinition;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The interactive viewer's SOAP requests, posted to /iv as the viewer posts them. IVServlet hands
 * them to the Axis engine, which calls ActuateSoapBindingImpl.getIVUpdatedObjects. For a user of
 * the report server the action handlers run on the server: the request goes to the server
 * stand-in, which serves it in the viewer's server context. orders.rptdesign has a parameter, a
 * label with a bookmark and a table of contents entry, and a table of three cities with the
 * bookmark "orders" (element 10, its first column 11); the data analyzer's sales.rptdesign has a
 * crosstab (element 15).
 */
public class IVServletTest extends PortalTestBase {

	private static final String ORDERS = "/Home/Administrator/orders.rptdesign";

	private static final String SALES = "/Home/Administrator/sales.rptdesign";

	@BeforeClass
	public static void uploadDesigns() throws Exception {
		try (InputStream orders = IVServletTest.class.getResourceAsStream("orders.rptdesign");
				InputStream sales = IVServletTest.class.getResourceAsStream("/com/obvivio/da/sales.rptdesign")) {
			upload(ORDERS, orders.readAllBytes());
			upload(SALES, sales.readAllBytes());
		}
	}

	@Test
	public void dateFormatsOfALocaleComeFromTheReportServer() throws Exception {
		String answer = new Viewer("standin", SALES).send("Document", "Document", "GetDateTimeFormats",
				"<Oprand><Name>language</Name><Value>de</Value></Oprand><Oprand><Name>country</Name><Value>CH</Value></Oprand>");
		assertTrue(answer, answer.contains("<GetIVUpdatedObjectsResponse xmlns=\"http://schemas.eclipse.org/birt\"><IVSessionID>"));
		assertTrue(answer, answer.contains("<Update><UpdateData><Data><Json>{&quot;language&quot;:&quot;de&quot;,&quot;country&quot;:&quot;CH&quot;"));
	}

	@Test
	public void unknownOperatorGetsError51() throws Exception {
		String answer = new Viewer("standin", SALES).send("Document", "Document", "SpinAround", "");
		assertTrue(answer, answer.contains("<faultstring>The operation SPINAROUND is not supported by this component.</faultstring>"));
	}

	@Test
	public void summaryTableBuilderReachesTheTableBuilder() throws Exception {
		String answer = new Viewer("standin", ORDERS).send("Table", "/1.10", "ApplySummaryTableBuilder", "");
		assertFalse(answer, answer.contains("is not supported"));
	}

	@Test
	public void workgroupUserIsRefusedTheLicensedViewer() throws Exception {
		String answer = new Viewer("local", SALES).send("Document", "Document", "GetPage", "");
		assertTrue(answer, answer.contains("<faultstring>The interactive viewer is not licensed.</faultstring>"));
	}

	@Test
	public void designOpensOnItsFirstPage() throws Exception {
		String page = new Viewer("standin", ORDERS).send("Document", "Document", "GetPage", "");
		assertEquals("Bern 30 Athens 10 Cairo 20", cells(page));
		assertTrue(page, page.contains("<Page><Completed>true</Completed><PageNumber>1</PageNumber><TotalPage>1</TotalPage></Page>"));
	}

	@Test
	public void tocBookmarkAndParametersComeFromTheOpenedDesign() throws Exception {
		Viewer viewer = new Viewer("standin", ORDERS).open();
		assertTrue(viewer.send("Document", "Document", "GetToc", ""),
				viewer.answer.contains("<TOC><Child><Bookmark>totals</Bookmark><DisplayName>Totals</DisplayName>"));
		viewer.send("Document", "Document", "GetPage", "<Oprand><Name>bookmark</Name><Value>totals</Value></Oprand>");
		assertTrue(viewer.answer, viewer.answer.contains("<Bookmark>null_totals</Bookmark>"));
		String file = "<Data><Json>{\"fileName\":\"" + ORDERS + "\",\"connectionHandle\":\"\"}</Json></Data>";
		viewer.send("Document", "Document", "GetParameters", file);
		assertTrue(viewer.answer, viewer.answer.contains("{&quot;parameters&quot;:{&quot;Title&quot;:&quot;Orders&quot;}"));
		viewer.send("Document", "Document", "GetBookmarks", file);
		assertTrue(viewer.answer, viewer.answer.contains("{&quot;bookmarks&quot;:[{&quot;Bookmark&quot;:&quot;\\&quot;totals\\&quot;&quot;},{&quot;Bookmark&quot;:&quot;\\&quot;orders\\&quot;&quot;}]}"));
	}

	@Test
	public void parametersOfAMissingDesignAreAnError() throws Exception {
		String answer = new Viewer("standin", ORDERS).open().send("Document", "Document", "GetParameters",
				"<Data><Json>{\"fileName\":\"/Home/Administrator/none.rptdesign\",\"connectionHandle\":\"\"}</Json></Data>");
		assertTrue(answer, answer.contains("<faultstring>The file or folder /Home/Administrator/none.rptdesign was not found.</faultstring>"));
	}

	/** The server's parameters as the viewer's report service (BirtViewerReportService) gives them. */
	@Test
	public void reportServiceGivesTheUngroupedParametersWithTheGroups() throws Exception {
		ReportParameter title = new ReportParameter();
		title.setName("Title");
		ReportParameter city = new ReportParameter();
		city.setName("City");
		city.setGroupName("Place");
		Iterator grouped = ReportServiceUtil.convertJREMParamListToBIRTParamList(Arrays.asList(title, city), true).iterator();
		assertEquals("Title", ((ParameterDefinition) grouped.next()).getName());
		assertEquals("City", ((ParameterDefinition) ((ParameterGroupDefinition) grouped.next()).getParameters().get(0)).getName());
		assertFalse(grouped.hasNext());
		Iterator all = ReportServiceUtil.convertJREMParamListToBIRTParamList(Arrays.asList(title, city), false).iterator();
		assertEquals("Title", ((ParameterDefinition) all.next()).getName());
		assertEquals("Place", ((ParameterDefinition) all.next()).getGroup().getName());
		assertFalse(all.hasNext());
	}

	@Test
	public void twoSortsInARowEachShowOnTheNextPageAndInPdf() throws Exception {
		Viewer viewer = new Viewer("standin", ORDERS).open();
		viewer.sort("/11", "asc");
		assertEquals("Athens 10 Bern 30 Cairo 20", cells(viewer.answer));
		assertEquals("Athens 10 Bern 30 Cairo 20", cells(viewer.send("Document", "Document", "GetPage", "")));
		assertEquals("TotalsCityAmountAthens10Bern30Cairo20", viewer.pdf());
		viewer.sort("/12", "desc");
		assertEquals("Bern 30 Cairo 20 Athens 10", cells(viewer.send("Document", "Document", "GetPage", "")));
		assertEquals("TotalsCityAmountBern30Cairo20Athens10", viewer.pdf());
	}

	@Test
	public void dataExportGivesTheSortedRows() throws Exception {
		Viewer viewer = new Viewer("standin", ORDERS).open();
		viewer.sort("/12", "desc");
		assertEquals("city,amount\nBern,30\nCairo,20\nAthens,10\n", viewer.csv("OrdersTable"));
	}

	@Test
	public void resultSetListNamesTheTableAndItsBookmarkExportsItsRows() throws Exception {
		Viewer viewer = new Viewer("standin", ORDERS).open();
		assertTrue(viewer.send("Document", "Document", "GetMetadata", "<Data><Metadata>ResultSet</Metadata></Data>"),
				viewer.answer.contains("{&quot;ResultSet&quot;:[{&quot;name&quot;:&quot;OrdersTable&quot;,&quot;isCube&quot;:false,&quot;columns&quot;:"
						+ "[{&quot;name&quot;:&quot;city&quot;,&quot;dataType&quot;:5},{&quot;name&quot;:&quot;amount&quot;,&quot;dataType&quot;:2}]}]}"));
		assertEquals("amount,city\n30,Bern\n10,Athens\n20,Cairo\n",
				viewer.browser.get("/iv?__format=csv&__ivsessionid=" + viewer.session + "&__report=" + ORDERS + "&__bookmark=orders").body());
	}

	@Test
	public void extractingATableTheDocumentLacksGetsTheCodesError() throws Exception {
		String answer = new Viewer("standin", ORDERS).open().csv("Customers").replace("&#32;", " ");
		assertTrue(answer, answer.contains("idExceptionErrorPage") && answer.contains("The report engine task failed. Result set not found."));
	}

	@Test
	public void crosstabFontColoursItsAmounts() throws Exception {
		String page = new Viewer("standin", SALES).open().send("Crosstab", "/0.15", "SetFont",
				"<Oprand><Name>ItemId</Name><Value>/0.17</Value></Oprand><Data><Font><Color>#FF0000</Color></Font></Data>");
		assertTrue(page, page.contains(".style_1 { color: rgb(255, 0, 0);}"));
		assertTrue(page, page.contains("birt-data-design style_1&quot;&gt;25&lt;"));
	}

	@Test
	public void fontOnTheWholeCrosstabNamesNoCellAndLeavesThePage() throws Exception {
		String page = new Viewer("standin", SALES).open().send("Crosstab", "/0.15", "SetFont",
				"<Oprand><Name>ItemId</Name><Value>/0.15</Value></Oprand><Data><Font><Color>#FF0000</Color></Font></Data>");
		assertTrue(page, !page.contains("<faultstring>") && page.contains("birt-data-design"));
	}

	@Test
	public void notAnyOfRuleColoursTheOtherCities() throws Exception {
		String page = new Viewer("standin", ORDERS).open().send("Table", "/1.10", "ApplyColumnFormatRule",
				"<Data><ColumnDefs><ColumnDef><Iid>/11</Iid><FormatRuleSet><FormatRule><Condition><ColumnName><Name>city</Name>"
						+ "</ColumnName><FilterOp>!BirtComp.anyOf</FilterOp><FilterOperand><Literal>Athens|Cairo</Literal></FilterOperand>"
						+ "</Condition><Effect><Color>#FF0000</Color></Effect></FormatRule></FormatRuleSet></ColumnDef></ColumnDefs></Data>");
		assertTrue(page, page.contains("color: rgb(255, 0, 0);&quot;&gt;Bern&lt;"));
		assertEquals(page, 1, page.split("rgb\\(255, 0, 0\\)", -1).length - 1);
	}

	@Test
	public void reportExportsAndPrintsAsPdf() throws Exception {
		Viewer viewer = new Viewer("standin", ORDERS).open();
		assertTrue(viewer.send("Document", "Document", "ExportReport", ""),
				viewer.answer.contains("&quot;mimeType&quot;:&quot;application/pdf&quot;,&quot;outputFormat&quot;:&quot;pdf&quot;"));
		for (String command : new String[] { "", "&__ivcmd=print" })
			assertTrue(viewer.browser.get("/iv?__format=pdf&__ivsessionid=" + viewer.session + "&__report=" + ORDERS + command)
					.body().startsWith("%PDF"));
	}

	@Test
	public void completedPageCountEnablesPrintAndExport() throws Exception {
		Viewer viewer = new Viewer("standin", ORDERS).open();
		viewer.send("Document", "Document", "GetPageCount", "<Oprand><Name>totalpage</Name><Value>1</Value></Oprand>");
		assertTrue(viewer.answer, viewer.answer.contains("<Target>actuate.iv.ui.contextmenu.IVContextMenu</Target>"));
		assertTrue(viewer.answer, viewer.answer.contains("&quot;Print&quot;:true"));
	}

	@Test
	public void summaryTableShowsTheDetailItHid() throws Exception {
		Viewer viewer = new Viewer("standin", ORDERS).open();
		String city = "<Oprand><Name>columniid</Name><Value>/11</Value></Oprand>";
		viewer.send("Table", "/1.10", "AddGroup", city);
		assertEquals("Athens Bern Cairo", cells(viewer.send("SummaryTable", "/1.10", "HideDetail", city)));
		assertEquals("Athens 10 Bern 30 Cairo 20", cells(viewer.send("SummaryTable", "/1.10", "ShowDetail", city)));
	}

	/** The text of the data items of a page, in document order. */
	private static String cells(String page) {
		StringBuilder text = new StringBuilder();
		Matcher m = Pattern.compile("birt-data-design&quot;&gt;([^&]+)&lt;").matcher(page);
		while (m.find())
			text.append(text.length() > 0 ? " " : "").append(m.group(1));
		return text.toString();
	}

	/** A viewer of a report, logged in with a volume profile; it keeps the viewer's session. */
	private static class Viewer {
		final Browser browser;

		final String report;

		String session = "";

		String answer;

		Viewer(String profile, String report) throws Exception {
			this.browser = login(profile, "Administrator", "admin");
			this.report = report;
		}

		/** Shows the first page and enables the interactive viewer, which keeps the server's connection. */
		Viewer open() throws Exception {
			send("Document", "Document", "GetPage", "");
			send("Document", "Document", "EnableIV", "");
			return this;
		}

		/** Sorts the orders table on the column. */
		String sort(String column, String direction) throws Exception {
			return send("Table", "/1.10", "SetSort", "<Data><ColumnDefs><ColumnDef><Iid>" + column + "</Iid><SortDir>"
					+ direction + "</SortDir></ColumnDef></ColumnDefs></Data>");
		}

		/** The text of the first page of the report's pdf export. */
		String pdf() throws Exception {
			byte[] pdf = browser.getBytes("/iv?__format=pdf&__ivsessionid=" + session + "&__report=" + report).body();
			return new PdfTextExtractor(new PdfReader(pdf)).getTextFromPage(1);
		}

		/** The viewer's data export of the city and amount columns of a table, as CSV with a header line. */
		String csv(String table) throws Exception {
			return browser.get("/iv?__format=csv&__ivsessionid=" + session + "&__report=" + report + "&__resultsetname=" + table
					+ "&SelectedColumnNumber=2&SelectedColumn0=city&SelectedColumn1=amount&__exportcolumnheader=true").body();
		}

		String send(String type, String id, String operator, String oprandsAndData) throws Exception {
			answer = browser.postBody("/iv?__report=" + report, "text/xml; charset=utf-8",
					"<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
							+ "<GetIVUpdatedObjects xmlns=\"http://schemas.eclipse.org/birt\"><IVSessionID>" + session
							+ "</IVSessionID><Operation><Target><Id>" + id + "</Id><Type>" + type + "</Type></Target><Operator>"
							+ operator + "</Operator>" + oprandsAndData + "</Operation></GetIVUpdatedObjects></soap:Body></soap:Envelope>",
					"request-type", "soap", "SOAPAction", "\"\"").body();
			Matcher m = Pattern.compile("<IVSessionID>([^<]+)<").matcher(answer);
			if (m.find())
				session = m.group(1);
			return answer;
		}
	}
}
