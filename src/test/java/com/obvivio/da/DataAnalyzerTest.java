package com.obvivio.da;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obvivio.activeportal.idapiadapter.ActuateAPIEx;
import com.obvivio.common.controller.dataconversion.ConditionFunction;
import com.obvivio.common.controller.dataconversion.FilterOperandConvertor;
import com.obvivio.common.util.DocumentConversions;
import com.obvivio.da.datatype.NumberCategoryChoiceConverter;
import com.obvivio.da.servlet.DAServlet;
import com.obvivio.schemas.ActuateSoapBindingStub;
import com.obvivio.schemas.ActuateSoapPort;
import com.obvivio.schemas.ArrayOfColumnSchema;
import com.obvivio.schemas.ArrayOfNameValuePair;
import com.obvivio.schemas.ArrayOfResultSetSchema;
import com.obvivio.schemas.ColumnSchema;
import com.obvivio.schemas.Context;
import com.obvivio.schemas.CrosstabAggregation;
import com.obvivio.schemas.CrosstabDriller;
import com.obvivio.schemas.CrosstabDrillerType;
import com.obvivio.schemas.CrosstabFilter;
import com.obvivio.schemas.CrosstabFilterCondition;
import com.obvivio.schemas.CrosstabFilterConditionValue;
import com.obvivio.schemas.CrosstabFilterList;
import com.obvivio.schemas.CrosstabFormatRule;
import com.obvivio.schemas.CrosstabFormatRuleList;
import com.obvivio.schemas.CrosstabMemberValue;
import com.obvivio.schemas.CrosstabMemberValueList;
import com.obvivio.schemas.CrosstabSorter;
import com.obvivio.schemas.CrosstabSorterList;
import com.obvivio.schemas.CrosstabTotal;
import com.obvivio.schemas.CrosstabTotalList;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.DataType;
import com.obvivio.schemas.FileBrowsing;
import com.obvivio.schemas.FilterOperand;
import com.obvivio.schemas.Font;
import com.obvivio.schemas.GetMetaDataResponse;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.GrandTotal;
import com.obvivio.schemas.LevelView;
import com.obvivio.schemas.Login;
import com.obvivio.schemas.MeasureView;
import com.obvivio.schemas.NameValuePair;
import com.obvivio.schemas.ObjectIdentifier;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Oprand;
import com.obvivio.schemas.ParameterDefinition;
import com.obvivio.schemas.ParameterValue;
import com.obvivio.schemas.ReportId;
import com.obvivio.schemas.ReportIdType;
import com.obvivio.schemas.ResultSetSchema;
import com.obvivio.schemas.SortingDirection;
import com.obvivio.test.PortalTestBase;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Types;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.axis.AxisFault;
import org.apache.axis.attachments.AttachmentPart;
import org.eclipse.birt.report.model.api.DesignConfig;
import org.eclipse.birt.report.model.api.DesignEngine;
import org.eclipse.birt.report.model.api.elements.structures.NumberFormatValue;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The data analyzer's requests (GetDAUpdatedObjects), as the portal sends them to the report server,
 * which hands them to the portal's server side (ActuateSoapBindingImpl in the analyzer's server
 * context). They start behind the portal's licence check (DAServlet, checkDALicense); an export runs
 * in the portal, from the servlet's request on (BehindTheLicenceCheck). The design
 * sales.rptdesign has a cube of five sales rows (region and city, year, amount) and a crosstab of
 * the amount by region and year.
 */
public class DataAnalyzerTest extends PortalTestBase {

	/** What DAServlet does with a request once its licence check has let the user in. */
	public static class BehindTheLicenceCheck extends DAServlet {
		private static final long serialVersionUID = 1L;

		@Override
		public void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
			req.setCharacterEncoding("ISO-8859-1");
			if (_authenticate(req, resp))
				handleRequest(req, resp);
		}
	}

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
		try (InputStream in = DataAnalyzerTest.class.getResourceAsStream("sales.rptdesign")) {
			upload(DESIGN, in.readAllBytes());
		}
	}

	@Test
	public void crosstabIsComputedAfterStartUpDrillsAndPivot() throws Exception {
		String connection = startUp();
		assertEquals("2020 2021 East 10 25 West 7 1", cells());

		send(connection, ReportIdType.Crosstab, "ShowDetail", level("Region/REGION"));
		assertEquals("2020 2021 East Albany 5 Boston 10 20 West Denver 7 Reno 1", cells());

		send(connection, ReportIdType.Crosstab, "Pivot", null);
		assertEquals("East West Albany Boston Denver Reno 2020 10 7 2021 5 20 1", cells());

		send(connection, ReportIdType.Crosstab, "HideDetail", level("Region/REGION"));
		assertEquals("East West 2020 10 7 2021 25 1", cells());
	}

	@Test
	public void aSavedDesignOpensAsItWasSaved() throws Exception {
		String connection = startUp();
		send(connection, ReportIdType.Crosstab, "Pivot", null);
		FileBrowsing file = new FileBrowsing();
		file.setPath("/Home/Administrator/pivoted.rptdesign");
		Data data = new Data();
		data.setFileBrowsing(file);
		send(connection, ReportIdType.Document, "SaveFile", data);
		send(null, "/Home/Administrator/pivoted.rptdesign", ReportIdType.Document, "StartUp", null);
		assertEquals("East West 2020 10 7 2021 25 1", cells());
	}

	@Test
	public void chartViewDrawsTheAmountsOfTheRegions() throws Exception {
		Data data = new Data();
		data.setJson("{\"viewType\":\"CHART\"}");
		send(startUp(), ReportIdType.Crosstab, "SwitchView", data);
		Matcher chart = Pattern.compile("element_type=\"Chart\"[^>]* src=\"([^\"]+)\"").matcher(page);
		assertTrue(page, chart.find());
		String svg = new String(Files.readAllBytes(Paths.get(new URI(chart.group(1)))), StandardCharsets.UTF_8);
		assertTrue(svg.contains(">East<") && svg.contains(">West<") && svg.contains(">25<"));
	}

	@Test
	public void sortDescendingPutsWestFirst() throws Exception {
		CrosstabSorter sorter = new CrosstabSorter();
		sorter.setLevelName("Region/REGION");
		sorter.setSortDir(SortingDirection.desc);
		CrosstabSorterList sorters = new CrosstabSorterList();
		sorters.setCrosstabSorter(new CrosstabSorter[] { sorter });
		Data data = new Data();
		data.setCrosstabSorterList(sorters);
		send(startUp(), ReportIdType.Crosstab, "ApplySort", data);
		assertEquals("2020 2021 West 7 1 East 10 25", cells());
	}

	@Test
	public void filterOnARegionKeepsItsRow() throws Exception {
		send(startUp(), ReportIdType.Crosstab, "ApplyFilter", filter("Region/REGION", null, "eq", "East"));
		assertEquals("2020 2021 East 10 25", cells());
	}

	@Test
	public void headerFilterOnAYearsAmountReplacesTheCellFilter() throws Exception {
		String connection = startUp();
		send(connection, ReportIdType.Crosstab, "ApplyFilter", yearFilter("5", null));
		assertEquals("2020 2021 East 10 25", cells());
		send(connection, ReportIdType.Crosstab, "ApplyFilter", yearFilter("0", "CrosstabHeader"));
		assertEquals("2020 2021 East 10 25 West 7 1", cells());
	}

	@Test
	public void topNOnTheAmountKeepsTheLargestCells() throws Exception {
		String connection = startUp();
		send(connection, ReportIdType.Crosstab, "ShowDetail", level("Region/REGION"));
		// on the aggregation cell (element 17): the amount
		send(connection, ReportIdType.Crosstab, "ApplyFilter", filter(null, "/0.17", "top-n", "2"));
		assertEquals("2020 2021 East Boston 10 20", cells());
	}

	@Test
	public void grandTotalSumsEachRegion() throws Exception {
		CrosstabTotal total = new CrosstabTotal();
		total.setEnabled(true);
		total.setAggregationFunction("SUM");
		GrandTotal grandTotal = new GrandTotal();
		grandTotal.setAxisType(1);
		grandTotal.setTotal(new CrosstabTotal[] { total });
		CrosstabTotalList totals = new CrosstabTotalList();
		totals.setGrandTotal(new GrandTotal[] { grandTotal });
		Data data = new Data();
		data.setCrosstabTotalList(totals);
		send(startUp(), ReportIdType.Crosstab, "SetTotals", data);
		assertEquals("2020 2021 East 10 25 35 West 7 1 8", cells());
	}

	@Test
	public void conditionalFormatColoursTheAmountsAboveNine() throws Exception {
		CrosstabFilterConditionValue amount = new CrosstabFilterConditionValue();
		amount.setExpression("data[\"AMOUNT_Region/REGION_Year/YEAR\"]");
		CrosstabFilterCondition condition = new CrosstabFilterCondition();
		condition.setKey(amount);
		condition.setOperator("gt");
		condition.setValue(new String[] { "9" });
		Font red = new Font();
		red.setColor("#FF0000");
		CrosstabFormatRuleList rules = new CrosstabFormatRuleList();
		rules.setFormatRule(new CrosstabFormatRule[] { new CrosstabFormatRule(condition, red) });
		Data data = new Data();
		data.setFormatRuleList(rules);
		send(startUp(), ReportIdType.Crosstab, "SetFormatRules", data, oprand("CellIid", "/0.17"));
		StringBuilder coloured = new StringBuilder();
		Matcher m = Pattern.compile("color: rgb\\(255, 0, 0\\);\">(\\d+)<").matcher(page);
		while (m.find())
			coloured.append(m.group(1)).append(' ');
		assertEquals("10 25 ", coloured.toString());
	}

	@Test
	public void formatRulesAreClearedOnTheMeasureHeader() throws Exception {
		CrosstabFormatRuleList rules = new CrosstabFormatRuleList();
		rules.setFormatRule(new CrosstabFormatRule[0]);
		Data data = new Data();
		data.setFormatRuleList(rules);
		// on the header cell of the amount (element 29), which holds its label
		send(startUp(), ReportIdType.Crosstab, "SetFormatRules", data, oprand("CellIid", "/0.29"));
		assertEquals("2020 2021 East 10 25 West 7 1", cells());
	}

	@Test
	public void computedMeasureDoublesTheAmount() throws Exception {
		send(startUp(), ReportIdType.Crosstab, "AddComputedMeasure", twice());
		assertEquals("2020 2021 East 10 20 25 50 West 7 14 1 2", cells());
	}

	@Test
	public void computedMeasureInsertedFirstTakesTheStyleOfTheAmount() throws Exception {
		String connection = startUp();
		Font red = new Font();
		red.setColor("#FF0000");
		Data font = new Data();
		font.setFont(red);
		send(connection, ReportIdType.Crosstab, "SetFont", font, oprand("CellIid", "/0.17"));
		Data first = twice();
		first.getMeasureView().setIndex(0);
		send(connection, ReportIdType.Crosstab, "AddComputedMeasure", first);
		StringBuilder coloured = new StringBuilder();
		Matcher m = Pattern.compile("birt-data-design (style_\\d+)\">(\\d+)<").matcher(page);
		while (m.find())
			if (page.contains("." + m.group(1) + " { color: rgb(255, 0, 0);}"))
				coloured.append(m.group(2)).append(' ');
		assertEquals("20 10 50 25 14 7 2 1 ", coloured.toString());
	}

	@Test
	public void filterOnTheComputedMeasureKeepsItsLargeCells() throws Exception {
		String connection = startUp();
		send(connection, ReportIdType.Crosstab, "AddComputedMeasure", twice());
		// on the computed measure's aggregation cell (element 32)
		send(connection, ReportIdType.Crosstab, "ApplyFilter", filter(null, "/0.32", "gt", "30"));
		assertEquals("2021 East 25 50", cells());
	}

	@Test
	public void drillByMemberShowsTheCitiesOfThatRegionOnly() throws Exception {
		CrosstabMemberValue east = new CrosstabMemberValue();
		east.setLevelName("Region/REGION");
		east.setValue("East");
		CrosstabDriller driller = new CrosstabDriller();
		driller.setDimension("Region");
		driller.setType(CrosstabDrillerType.DrillDown);
		driller.setMembers(new CrosstabMemberValueList());
		driller.getMembers().setMember(new CrosstabMemberValue[] { east });
		Data data = new Data();
		data.setCrosstabDriller(driller);
		send(startUp(), ReportIdType.Crosstab, "DrillDimensionN", data);
		assertEquals("2020 2021 East Albany 5 Boston 10 20 West 7 1", cells());
	}

	@Test
	public void moreValuesOfALevelComeFromTheCube() throws Exception {
		Data data = new Data();
		data.setJson("{\"dimensionName\":\"Region\",\"levelName\":\"REGION\"}");
		GetUpdatedObjectsResponse response = send(startUp(), ReportIdType.Crosstab, "MoreValuesFilter", data,
				oprand("target", "filterDialog"));
		assertEquals("{\"hasMore\":false,\"start\":0,\"cubeValues\":[[\"East\",\"East\"],[\"West\",\"West\"]]}",
				response.getUpdate()[0].getUpdateData().getData().getJson());
	}

	@Test
	public void exportToExcelHasTheCrosstabsCells() throws Exception {
		String connection = startUp();
		webapp().addServlet(BehindTheLicenceCheck.class, "/test/da");
		String xls = login("standin", "Administrator", "admin")
				.get("/test/da?__report=" + DESIGN + "&__format=xls&connectionHandle=" + connection).body();
		StringBuilder cells = new StringBuilder();
		Matcher m = Pattern.compile("<Data ss:Type=\"\\w+\">([^<]*)</Data>").matcher(xls);
		while (m.find())
			cells.append(m.group(1)).append(' ');
		assertEquals(xls, "2020 2021 Amount Amount East 10 25 West 7 1 ", cells.toString());
	}

	@Test
	public void logoutAsTheFirstParameterIsLeftOutOfTheRedirect() throws Exception {
		webapp().addServlet(BehindTheLicenceCheck.class, "/test/dalogout");
		String location = login("standin", "Administrator", "admin")
				.get("/test/dalogout?__dacmd=logout&__report=" + DESIGN).headers().firstValue("Location").get();
		assertTrue(location, location.endsWith("/test/dalogout?__report=" + DESIGN));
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

	@Test
	public void aHighlightAgainstAReportParameterIsGivenBackWithTheParameter() throws Exception {
		FilterOperand operand = new FilterOperandConvertor("params[\"limit\"]", ConditionFunction.getCondFuncByOp("gt"),
				Types.INTEGER, Locale.US).toFilterOperand();
		assertEquals("limit", operand.getParameter().getName());
	}

	@Test
	public void everyChildOfACascadingParentGetsTheColumnsOfItsTable() {
		ParameterDefinition[] children = new ParameterDefinition[2];
		for (int i = 0; i < 2; i++) {
			children[i] = new ParameterDefinition();
			children[i].setName("column" + i);
			children[i].setDataType(DataType.String);
		}
		ColumnSchema region = new ColumnSchema();
		region.setName("REGION");
		ResultSetSchema table = new ResultSetSchema();
		table.setResultSetName("SALES");
		table.setArrayOfColumnSchema(new ArrayOfColumnSchema(new ColumnSchema[] { region }));
		GetMetaDataResponse metaData = new GetMetaDataResponse();
		metaData.setArrayOfResultSetSchema(new ArrayOfResultSetSchema(new ResultSetSchema[] { table }));
		HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpSession.class }, (proxy, method, args) -> metaData);
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpServletRequest.class }, (proxy, method, args) -> session);
		ParameterValue parent = new ParameterValue();
		parent.setValue("SALES");
		assertNull(DocumentConversions.populateCascadingConversion("table", null, children, children,
				new ParameterValue[] { parent }, request, null));
		assertEquals("REGION", children[1].getDefaultValue());
	}

	@Test
	public void aPercentFormatKeepsItsRoundingMode() {
		new DesignEngine(new DesignConfig()).getMetaData();
		NumberFormatValue format = new NumberFormatValue();
		format.setCategory("Percent");
		format.setPattern("###0.00%{RoundingMode=HALF_UP}");
		NumberFormatValue back = new NumberFormatValue();
		NumberCategoryChoiceConverter.to(NumberCategoryChoiceConverter.from(format), back);
		assertEquals("###0.00%{RoundingMode=HALF_UP}", back.getPattern());
	}

	/** Opens the design in a new connection and renders its first page. */
	private static String startUp() throws Exception {
		return send(null, ReportIdType.Document, "StartUp", null).getConnectionHandle();
	}

	/** The computed measure TWICE: the amount times two. */
	private static Data twice() {
		MeasureView twice = new MeasureView();
		twice.setMeasureName("TWICE");
		twice.setIndex(1);
		twice.setAggregation(new CrosstabAggregation());
		twice.getAggregation().setFunction("PRODUCT");
		twice.getAggregation().setParameterList(new ArrayOfNameValuePair(new NameValuePair[] {
				new NameValuePair("arg1", "[AMOUNT_Region/REGION_Year/YEAR]"), new NameValuePair("arg2", "2") }));
		Data data = new Data();
		data.setMeasureView(twice);
		return data;
	}

	private static Data level(String name) {
		LevelView level = new LevelView();
		level.setLevelName(name);
		Data data = new Data();
		data.setLevelView(level);
		return data;
	}

	private static Data filter(String level, String cell, String operator, String value) {
		CrosstabFilterConditionValue key = new CrosstabFilterConditionValue();
		key.setLevelName(level);
		key.setCellId(cell);
		CrosstabFilterCondition condition = new CrosstabFilterCondition();
		condition.setKey(key);
		condition.setOperator(operator);
		condition.setValue(new String[] { value });
		CrosstabFilter filter = new CrosstabFilter();
		filter.setLevelName(level);
		filter.setCondition(condition);
		CrosstabFilterList filters = new CrosstabFilterList();
		filters.setCrosstabFilter(new CrosstabFilter[] { filter });
		Data data = new Data();
		data.setCrosstabFilterList(filters);
		return data;
	}

	/** Regions whose 2021 amount (aggregation cell 17) is above the minimum, set on the target. */
	private static Data yearFilter(String minimum, String target) {
		CrosstabMemberValue year = new CrosstabMemberValue();
		year.setLevelName("Year/YEAR");
		year.setValue("2021");
		Data data = filter(null, "/0.17", "gt", minimum);
		CrosstabFilterConditionValue key = data.getCrosstabFilterList().getCrosstabFilter()[0].getCondition().getKey();
		key.setAxisType(1);
		key.setLevelValue(year);
		data.getCrosstabFilterList().setTarget(target);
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
	private static GetUpdatedObjectsResponse send(String connection, ReportIdType type, String operator, Data data,
			Oprand... oprands) throws Exception {
		return send(connection, DESIGN, type, operator, data, oprands);
	}

	private static GetUpdatedObjectsResponse send(String connection, String file, ReportIdType type, String operator,
			Data data, Oprand... oprands) throws Exception {
		ReportId target = new ReportId();
		target.setType(type);
		if (type == ReportIdType.Crosstab)
			target.setRptElementId(15L);
		Operation operation = new Operation();
		operation.setTarget(target);
		operation.setOperator(operator);
		operation.setOprand(Arrays.copyOf(oprands, oprands.length + 1));
		operation.getOprand()[oprands.length] = oprand("isReportletDocument", "true");
		operation.setData(data);
		ObjectIdentifier design = new ObjectIdentifier();
		design.setName(file);
		Context context = new Context();
		context.setDASessionID("analysis");
		context.setNumberOfFilterValues("10");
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

	private static Oprand oprand(String name, String value) {
		Oprand oprand = new Oprand();
		oprand.setName(name);
		oprand.setValue(value);
		return oprand;
	}

	private static ActuateSoapPort port() throws Exception {
		return api.getActuateSoapPort(new URL("http://localhost:8000"));
	}
}
