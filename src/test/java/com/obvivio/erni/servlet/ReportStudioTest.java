package com.obvivio.erni.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.utils.IdapiProxy;
import com.obvivio.activeportal.utils.LoginHandler;
import com.obvivio.common.repository.RepositoryProxy;
import com.obvivio.erni.context.ERNIContextParameterAccessor;
import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.context.ERNIUserSession;
import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.service.ERNIIDAPIService;
import com.obvivio.iportal.license.LicenseManager;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.reportcast.servlets.StartupServlet;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.schemas.ActuateSoapBindingImpl;
import com.obvivio.schemas.AggregateDefinition;
import com.obvivio.schemas.AggregateSetting;
import com.obvivio.schemas.AxisDataBinding;
import com.obvivio.schemas.BRDExpression;
import com.obvivio.schemas.Border;
import com.obvivio.schemas.BorderOptions;
import com.obvivio.schemas.BoundDataColumn;
import com.obvivio.schemas.CategoryChoice;
import com.obvivio.schemas.CategoryChoiceList;
import com.obvivio.schemas.CellDefinition;
import com.obvivio.schemas.ChartProperties;
import com.obvivio.schemas.ColumnDefinitionGroup;
import com.obvivio.schemas.Crosstab;
import com.obvivio.schemas.Cube;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.DimensionView;
import com.obvivio.schemas.DimensionViewList;
import com.obvivio.schemas.FileBrowsing;
import com.obvivio.schemas.Filter;
import com.obvivio.schemas.FilterClause;
import com.obvivio.schemas.FilterExpression;
import com.obvivio.schemas.FilterOperand;
import com.obvivio.schemas.FilterType;
import com.obvivio.schemas.Font;
import com.obvivio.schemas.Format;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.GroupDetail;
import com.obvivio.schemas.LevelView;
import com.obvivio.schemas.LevelViewList;
import com.obvivio.schemas.MeasureView;
import com.obvivio.schemas.MeasureViewList;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ParameterSelection;
import com.obvivio.schemas.ParameterSelections;
import com.obvivio.schemas.Oprand;
import com.obvivio.schemas.ReportId;
import com.obvivio.schemas.ReportIdType;
import com.obvivio.schemas.RepositoryFile;
import com.obvivio.schemas.SortingDirection;
import com.obvivio.schemas.TableColumnDefinition;
import com.obvivio.schemas.Update;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingListener;
import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;
import org.eclipse.birt.report.service.api.ReportServiceException;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.icu.util.ULocale;

/**
 * The report studio as a user works with it, logged in to the report server: ERNIViewerServlet on
 * /wr, the ClassicModels query builder on /oda/ClassicModels, and the studio's SOAP requests handed
 * to ActuateSoapBindingImpl. Report studio is a licensed feature and the server licenses nothing, so
 * each request goes on where the servlet goes after its licence check.
 */
public class ReportStudioTest {

	private static final File WEB = new File("src/main/webapp");
	private static final Map<String, String> SETTINGS = new HashMap<String, String>();
	private static final Map<String, Object> APPLICATION = new HashMap<String, Object>();
	private static final Map<String, Object> SESSION = new HashMap<String, Object>();
	private static ServletContext application;
	private static ERNIViewerServlet studio;
	private static QueryBuilder queryBuilder;
	private static boolean licensed;
	private static final List<String> DESIGN_SESSIONS = new ArrayList<String>();

	@BeforeClass
	public static void startAndLogIn() throws Exception {
		Matcher m = Pattern.compile("<param-name>(.*?)</param-name>\\s*<param-value>(.*?)</param-value>")
				.matcher(new String(Files.readAllBytes(new File(WEB, "WEB-INF/web.xml").toPath()), "UTF-8"));
		while (m.find())
			SETTINGS.put(m.group(1), m.group(2));
		application = proxy(ServletContext.class, (p, method, a) -> {
			switch (method.getName()) {
			case "getRealPath":
				return new File(WEB, (String) a[0]).getAbsolutePath();
			case "getInitParameter":
				return SETTINGS.get(a[0]);
			case "getInitParameterNames":
				return Collections.enumeration(SETTINGS.keySet());
			case "getAttribute":
				return APPLICATION.get(a[0]);
			case "setAttribute":
				return APPLICATION.put((String) a[0], a[1]);
			case "getResource":
				return new File(WEB, (String) a[0]).exists() ? new File(WEB, (String) a[0]).toURI().toURL() : null;
			case "getResourceAsStream":
				return new File(WEB, (String) a[0]).isFile() ? new FileInputStream(new File(WEB, (String) a[0])) : null;
			default:
				return null;
			}
		});
		new StartupServlet().init(config());
		studio = new ERNIViewerServlet();
		studio.init(config());
		queryBuilder = new QueryBuilder();
		queryBuilder.init(config());

		// the servlet's authentication, up to its licence check
		AcRequestHandlerBean bean = new AcRequestHandlerBean();
		bean.setRequest(request("GET", "/wr", "userid=Administrator&password=admin", new HashMap<String, Object>()));
		LoginHandler login = new LoginHandler();
		assertNull(login.authenticate(bean, false));
		iPortalSession portalSession = login.getiPortalSession(bean);
		licensed = LicenseManager.isBRSAllowed(bean.findUserInfoBean(portalSession.getSessionID()).getFeatureOptionsBean(),
				portalSession.isEnterprise());
		ERNISessionInfo.setRepositoryProxy(new RepositoryProxy(portalSession));
	}

	@Test
	public void designSessionOnADataSourceBuildsATableThatSavesOpensAndRenders() throws Exception {
		assertFalse("report studio stays licensed", licensed);
		String ds = designSession();
		table(ds);
		assertTrue(page().contains("CHECKNUMBER"));
		assertTrue(page().contains("HQ336336"));

		soap(ds, op(ReportIdType.Document, null, "SaveFile", save("/Payments")));
		String reopened = designSession();
		soap(reopened, op(ReportIdType.Document, null, "OpenFile", open("/Payments.rptdesign")));
		assertTrue(page().contains("HQ336336"));
	}

	@Test
	public void unknownTargetTypeGetsTheBindingsFault() throws Exception {
		try {
			soap(designSession(), op(ReportIdType.Engine, null, "GetPage", null));
			fail();
		} catch (AxisFault e) {
			assertEquals(new QName("BirtSoapBindingImpl.getUpdatedObjects( )"), e.getFaultCode());
			assertTrue(e.getFaultString().startsWith("No handler can be found for this target."));
		}
	}

	@Test
	public void calculationWithAnUnknownFunctionIsRefused() throws Exception {
		String ds = designSession();
		long table = table(ds);
		Data data = new Data();
		data.setBRDExpression(new BRDExpression());
		data.getBRDExpression().setExpression("TWICE([AMOUNT])");
		BRDExpression result = data(soap(ds, op(ReportIdType.Table, table, "CheckBRDValidity", data, "table", "/0." + table)),
				Data::getBRDExpression);
		assertEquals("TWICE([AMOUNT]) The function name is not valid.", result.getParserError());
	}


	@Test
	public void tableGroupedByCustomerSortsAndSumsItsPayments() throws Exception {
		String ds = designSession();
		long table = table(ds);
		soap(ds, op(ReportIdType.Table, table, "GroupBy", columns(column(0, null))));
		TableColumnDefinition amount = column(3, null);
		amount.setSortDir(SortingDirection.desc);
		soap(ds, op(ReportIdType.Table, table, "SetSort", columns(amount)));
		AggregateDefinition sum = new AggregateDefinition();
		sum.setFunc("SUM");
		sum.setSubTotal(new AggregateSetting(true, true, null));
		sum.setGrandTotal(new AggregateSetting(false, true, null));
		amount = column(3, "AMOUNT");
		amount.setAggregate(new AggregateDefinition[] { sum });
		soap(ds, op(ReportIdType.Table, table, "SetAggregation", columns(amount)));
		// customer 103 paid 6066.78, 14571.44 and 1676.14
		assertTrue(page().indexOf("14571.44") < page().indexOf("6066.78"));
		assertTrue(page().contains("22314.36"));
	}

	@Test
	public void secondGroupGetsTheSubtotalsOfTheFirst() throws Exception {
		String ds = designSession();
		long table = table(ds);
		soap(ds, op(ReportIdType.Table, table, "GroupBy", columns(column(0, null))));
		AggregateDefinition sum = new AggregateDefinition();
		sum.setFunc("SUM");
		sum.setSubTotal(new AggregateSetting(true, true, null));
		sum.setGrandTotal(new AggregateSetting(false, true, null));
		TableColumnDefinition amount = column(3, "AMOUNT");
		amount.setAggregate(new AggregateDefinition[] { sum });
		soap(ds, op(ReportIdType.Table, table, "SetAggregation", columns(amount)));
		soap(ds, op(ReportIdType.Table, table, "GroupBy", columns(column(1, null))));
		// check HQ336336 of customer 103 has one payment: its row and its subtotal
		assertEquals(3, page().split("6066\\.78").length);
		assertTrue(page().contains("22314.36"));
	}

	@Test
	public void fontOfTheGroupHeaderCellShowsOnTheCustomer() throws Exception {
		String ds = designSession();
		long table = table(ds);
		soap(ds, op(ReportIdType.Table, table, "GroupBy", columns(column(0, null))));
		Data font = new Data();
		font.setCellDef(new CellDefinition());
		font.getCellDef().setIsHeader(true);
		font.setFont(new Font());
		font.getFont().setColor("#FF0000");
		soap(ds, op(ReportIdType.Data, table, "SetFontNGetPage", font));
		// the customer's cell of the group header takes the red of its style
		Matcher red = Pattern.compile("\\.(style_\\d+) \\{ color: rgb\\(255, 0, 0\\)").matcher(page());
		assertTrue(red.find());
		assertTrue(page().matches("(?s).*row-type=\"group-header\"[^>]*>\\s*<td class=\"" + red.group(1) + "\".*"));
	}

	@Test
	public void hourGroupsOnTheLastDayOfTheYearShowItsYear() throws Exception {
		String ds = designSession();
		long table = table(ds);
		GroupDetail detail = data(soap(ds, op(ReportIdType.Table, table, "GroupBy", columns(column(2, null)))),
				Data::getGroupDetail);
		detail.setIntervalType(7);
		detail.setIntervalRange("1");
		Data data = new Data();
		data.setGroupDetail(detail);
		soap(ds, op(ReportIdType.Table, table, "ApplyGroupDetail", data));
		assertTrue(page().contains("12/31/2012:00:00 AM"));
		assertFalse(page().contains("12/31/2013"));
	}

	@Test
	public void filterWithoutTheUpdateAggregationFlagFiltersTheTotal() throws Exception {
		String ds = designSession();
		long table = table(ds);
		// another design's filter that leaves its totals unfiltered
		Data keepTotal = amountAbove("100000");
		keepTotal.getFilter().getExpression().getClause().setUpdateAggregation(false);
		soap(ds, op(ReportIdType.Table, table, "SetFilter", keepTotal));

		ds = designSession();
		table = table(ds);
		AggregateDefinition sum = new AggregateDefinition();
		sum.setFunc("SUM");
		sum.setSubTotal(new AggregateSetting(false, true, null));
		sum.setGrandTotal(new AggregateSetting(true, true, null));
		TableColumnDefinition amount = column(3, "AMOUNT");
		amount.setAggregate(new AggregateDefinition[] { sum });
		soap(ds, op(ReportIdType.Table, table, "SetAggregation", columns(amount)));
		soap(ds, op(ReportIdType.Table, table, "SetFilter", amountAbove("120000")));
		// 120166.58 is the only payment above 120000: its row and the total
		assertEquals(3, page().split("120166\\.58").length);
	}

	@Test
	public void formatFontAndBorderShowOnThePage() throws Exception {
		String ds = designSession();
		long table = table(ds);
		CategoryChoice custom = new CategoryChoice();
		custom.setCategory("Custom");
		custom.setPattern("yyyy-MM-dd");
		TableColumnDefinition date = column(2, "PAYMENTDATE");
		date.setFormat(new Format());
		date.getFormat().setDateTimeFormat(new CategoryChoiceList());
		date.getFormat().getDateTimeFormat().setCategoryChoice(new CategoryChoice[] { custom });
		soap(ds, op(ReportIdType.Table, table, "ApplyColumnFormat", columns(date)));
		TableColumnDefinition amount = column(3, "AMOUNT");
		amount.setFont(new Font());
		amount.getFont().setBold(true);
		amount.getFont().setColor("#FF0000");
		soap(ds, op(ReportIdType.Table, table, "SetFont", columns(amount)));
		BorderOptions line = new BorderOptions();
		line.setStyle("solid");
		line.setWidth("2px");
		line.setColor("#0000FF");
		Data border = new Data();
		border.setBorder(new Border());
		border.getBorder().setBorderTop(line);
		border.getBorder().setBorderBottom(line);
		border.getBorder().setBorderLeft(line);
		border.getBorder().setBorderRight(line);
		soap(ds, op(ReportIdType.Table, table, "SetBorder", border));
		assertTrue(page().contains("2012-10-19"));
		assertTrue(page().contains("font-weight: bold; color: rgb(255, 0, 0)"));
		assertTrue(page().contains("border: 2px solid rgb(0, 0, 255)"));
	}

	@Test
	public void parameterSelectsThePaymentsAndTheCheckNumbersLink() throws Exception {
		String ds = designSession();
		long table = table(ds, "11111");
		ParameterSelection minimum = new ParameterSelection();
		minimum.setParameterName("param_test");
		minimum.setParameterValue("100000");
		Data parameters = new Data();
		parameters.setParameterSelections(new ParameterSelections());
		parameters.getParameterSelections().setParameterSelection(new ParameterSelection[] { minimum });
		soap(ds, op(ReportIdType.Document, null, "ChangeParameter", parameters));
		Data link = columns(column(1, "CHECKNUMBER"));
		link.setJson("{\"hyperlinkType\":1,\"hyperlinkDefinition\":{\"location\":\"http://localhost/checks\"}}");
		soap(ds, op(ReportIdType.Table, table, "ApplyHyperlink", link, "column", "1"));
		assertTrue(page().contains("120166.58"));
		assertFalse(page().contains("6066.78"));
		assertTrue(page().contains("<a href=\"http://localhost/checks\""));
	}

	@Test
	public void filterOnTheAmountKeepsTheLargePayments() throws Exception {
		String ds = designSession();
		long table = table(ds);
		soap(ds, op(ReportIdType.Table, table, "SetFilter", amountAbove("100000")));
		assertTrue(page().contains("120166.58"));
		assertFalse(page().contains("6066.78"));
	}

	@Test
	public void calculatedColumnDoublesTheAmount() throws Exception {
		String ds = designSession();
		long table = table(ds);
		TableColumnDefinition twice = column(4, "TWICE");
		twice.setHeader("TWICE");
		twice.getBoundDataColumn().setExpression("[AMOUNT] * 2");
		soap(ds, op(ReportIdType.Table, table, "InsertComputedColumn", columns(twice)));
		// 6066.78 twice
		assertTrue(page().contains("12133.56"));
	}

	@Test
	public void calculatedColumnAddsTheAbsoluteAmount() throws Exception {
		String ds = designSession();
		long table = table(ds);
		TableColumnDefinition sum = column(4, "SUM");
		sum.setHeader("SUM");
		sum.getBoundDataColumn().setExpression("[AMOUNT] + ABS([AMOUNT])");
		soap(ds, op(ReportIdType.Table, table, "InsertComputedColumn", columns(sum)));
		// 6066.78 and its absolute value
		assertTrue(page().contains("12133.56"));
	}

	@Test
	public void barChartInTheTableHeaderShowsThePaymentsOfEachCustomerAndGivesItsHyperlink() throws Exception {
		String ds = designSession();
		long table = table(ds);
		ChartProperties chart = data(soap(ds, op(ReportIdType.Table, table, "GetInsertChartData", null, "tableIid", "/" + table)),
				Data::getChart);
		chart.getChartType().setType("Bar Chart");
		chart.getDataBinding().getXAxis().getColumnData().setHeader("CUSTOMERNUMBER");
		chart.getDataBinding().getXAxis().getColumnData().setDataType(3);
		AxisDataBinding amount = new AxisDataBinding();
		amount.setColumnData(new TableColumnDefinition());
		amount.getColumnData().setHeader("AMOUNT");
		chart.getDataBinding().setYAxis(new AxisDataBinding[] { amount });
		chart.getDataBinding().setTooltipValue(amount);
		Data data = new Data();
		data.setChart(chart);
		soap(ds, op(ReportIdType.Table, table, "ApplyHeaderChartProperties", data));
		String image = page().replaceAll("(?s).*element_type=\"Chart\".*?__imageID=([^\"]+).*", "$1");
		String svg = new String(Files.readAllBytes(new File(ERNIContextParameterAccessor.getInstance().getImageFolder() + image).toPath()),
				"UTF-8");
		// customer 103 and one of its payments
		assertTrue(svg.contains(">103<"));
		assertTrue(svg.contains(">6066.78<"));
		// the chart's hyperlink names the saved design
		soap(ds, op(ReportIdType.Document, null, "SaveFile", save("/ChartLink")));
		String hyperlink = data(soap(ds, op(ReportIdType.Chart, table, "GetHyperlink", null, "tableIid", "/" + table)), Data::getJson);
		assertTrue(hyperlink.contains("ChartLink"));
	}

	@Test
	public void studioSessionsThatEndedLeaveRoomForNewOnes() throws Exception {
		for (int i = 0; i <= ERNIContextParameterAccessor.getInstance().getMaxUserSession(); i++)
			((HttpSessionBindingListener) ERNIUserSession.createUserSession(new UserInfoBean(), ULocale.US)).valueUnbound(null);
	}

	@Test
	public void downloadThatFailsGivesNoFile() throws Exception {
		iPortalSession server = new iPortalSession(null) {
			private static final long serialVersionUID = 1L;

			@Override
			public IdapiProxy getProxy() {
				try {
					return new IdapiProxy("http://127.0.0.1:1");
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}

			@Override
			public void releaseProxy(IdapiProxy proxy) {
			}
		};
		assertNull(new ERNIIDAPIService(server).downloadIOFile("1", File.createTempFile("download", ".data")));
	}

	@Test
	public void meterChartOfFiveValuesInTheTableHeaderIsDrawn() throws Exception {
		String ds = designSession();
		long table = table(ds);
		ChartProperties chart = data(soap(ds, op(ReportIdType.Table, table, "GetInsertChartData", null, "tableIid", "/" + table)),
				Data::getChart);
		chart.getChartType().setType("Meter Chart");
		chart.getChartType().setSubType("Standard Meter Chart");
		chart.getDataBinding().getXAxis().getColumnData().setHeader("CUSTOMERNUMBER");
		chart.getDataBinding().getXAxis().getColumnData().setDataType(3);
		AxisDataBinding[] values = new AxisDataBinding[5];
		for (int i = 0; i < values.length; i++) {
			values[i] = new AxisDataBinding();
			values[i].setColumnData(new TableColumnDefinition());
			values[i].getColumnData().setHeader("AMOUNT");
		}
		chart.getDataBinding().setYAxis(values);
		chart.getDataBinding().setTooltipValue(values[0]);
		Data data = new Data();
		data.setChart(chart);
		soap(ds, op(ReportIdType.Table, table, "ApplyHeaderChartProperties", data));
		assertTrue(page().contains("element_type=\"Chart\""));
	}

	@Test
	public void crosstabOfTheTemplateCubeSumsThePaymentsOfEachCustomer() throws Exception {
		String ds = designSession();
		long placeholder = template(ds, "Standard/Crosstab.rpttemplate");
		LevelView level = new LevelView();
		level.setLevelName("CUSTOMERNUMBER");
		DimensionView customer = new DimensionView();
		customer.setDimension("Customer");
		customer.setLevels(new LevelViewList());
		customer.getLevels().setLevelView(new LevelView[] { level });
		MeasureView amount = new MeasureView();
		amount.setMeasureName("AMOUNT");
		Data data = new Data();
		data.setCrosstab(new Crosstab());
		data.getCrosstab().setRows(new DimensionViewList());
		data.getCrosstab().getRows().setDimensionView(new DimensionView[] { customer });
		data.getCrosstab().setMeasures(new MeasureViewList());
		data.getCrosstab().getMeasures().setMeasureView(new MeasureView[] { amount });
		data.setCube(new Cube());
		data.getCube().setName("Payments");
		data.setJson("{}");
		soap(ds, op(ReportIdType.Crosstab_T, placeholder, "ApplyCrosstabBuilder", data));
		assertTrue(page().contains("element_type=\"Crosstab\""));
		assertTrue(page().contains("22314.36"));
	}

	/** The user closes the test's designs, as the studio allows ten at a time. */
	@After
	public void releaseDesignSessions() throws Exception {
		for (String ds : DESIGN_SESSIONS)
			soap(ds, op(ReportIdType.Document, null, "ReleaseSession", null));
		DESIGN_SESSIONS.clear();
	}

	/** A new design session of /wr: the id that the servlet's redirect gives it. */
	private static String designSession() throws Exception {
		String redirect = get("/wr", "").redirect;
		String ds = redirect.substring(redirect.indexOf('?') + 1);
		DESIGN_SESSIONS.add(ds);
		return ds;
	}

	private static long table(String ds) throws Exception {
		return table(ds, "11110");
	}

	/**
	 * The table template, bound to the data set that the user makes in the query builder (the
	 * selection of its columns and parameter), with the data set's columns; returns the table's id.
	 */
	private static long table(String ds, String selection) throws Exception {
		long placeholder = template(ds, "Standard/Table.rpttemplate");

		String builder = get("/wr", ds + "&__odaSessionState=start&__odaType=ClassicModels").redirect;
		assertEquals("/bizRD/oda/sample/ClassicModelQueryBuilder.jsp",
				get("/oda/ClassicModels", builder.substring(builder.indexOf('?') + 1)).forwardedTo);
		String ok = builder.substring(builder.indexOf("sessionId="));
		assertEquals("/bizRD/oda/cleanup.jsp", get("/oda/ClassicModels", "inedit=true&state=ok&selection=" + selection + "&" + ok).forwardedTo);

		long dataSet = data(soap(ds, op(ReportIdType.Table_T, placeholder, "BindOda", null)), Data::getDataSets).getDataSet()[0]
				.getId();
		String[] fields = { "CUSTOMERNUMBER", "CHECKNUMBER", "PAYMENTDATE", "AMOUNT" };
		TableColumnDefinition[] columns = new TableColumnDefinition[fields.length];
		for (int i = 0; i < fields.length; i++) {
			columns[i] = new TableColumnDefinition();
			columns[i].setExpr(dataSet + "." + fields[i]);
			columns[i].setIndex(-1);
		}
		return data(soap(ds, op(ReportIdType.Table_T, placeholder, "AddColumn", columns(columns))), Data::getEditableItemList)
				.getElement()[0].getId();
	}

	/** The first editable item of the template, once the design session has loaded it. */
	private static long template(String ds, String path) throws Exception {
		soap(ds, op(ReportIdType.Document, null, "GetRptTemplates", null, "category", "t__ct_0"));
		return data(soap(ds, op(ReportIdType.Document, null, "LoadTemplate", open(path))), Data::getEditableItemList).getElement()[0]
				.getId();
	}

	/** The column at this index of the table, and its binding when named. */
	private static TableColumnDefinition column(int index, String binding) {
		TableColumnDefinition column = new TableColumnDefinition();
		column.setIndex(index);
		if (binding != null) {
			column.setBoundDataColumn(new BoundDataColumn());
			column.getBoundDataColumn().setName(binding);
		}
		return column;
	}

	private static Data columns(TableColumnDefinition... columns) {
		Data data = new Data();
		data.setColumnDefs(new ColumnDefinitionGroup(columns));
		return data;
	}

	/** A simple filter that keeps the payments whose amount is greater than the minimum. */
	private static Data amountAbove(String minimum) {
		FilterOperand operand = new FilterOperand();
		operand.setLiteral(minimum);
		Data data = new Data();
		data.setFilter(new Filter());
		data.getFilter().setType(FilterType.Simple);
		data.getFilter().setExpression(new FilterExpression());
		data.getFilter().getExpression().setClause(new FilterClause());
		data.getFilter().getExpression().getClause().setColumnName(column(3, "AMOUNT").getBoundDataColumn());
		data.getFilter().getExpression().getClause().setFilterOp("gt");
		data.getFilter().getExpression().getClause().setFilterOperand(new FilterOperand[] { operand });
		return data;
	}

	/** The first of the response's updates that carries this data. */
	private static <T> T data(GetUpdatedObjectsResponse response, Function<Data, T> part) {
		for (Update update : response.getUpdate())
			if (update.getUpdateData() != null && part.apply(update.getUpdateData().getData()) != null)
				return part.apply(update.getUpdateData().getData());
		return null;
	}

	/** The page that the last request rendered. */
	private static String page() throws Exception {
		return new String(ERNISessionInfo.getHTMLPage(), "UTF-8");
	}

	private static Data open(String path) {
		Data data = new Data();
		data.setFileBrowsing(new FileBrowsing());
		data.getFileBrowsing().setPath(path);
		return data;
	}

	private static Data save(String path) {
		Data data = new Data();
		data.setFile(new RepositoryFile());
		data.getFile().setName(path);
		return data;
	}

	/** One SOAP request of the design session, as ERNIViewerServlet hands it to ActuateSoapBindingImpl. */
	private static GetUpdatedObjectsResponse soap(String ds, Operation... operations) throws Exception {
		IERNIContext context = studio.__getContext(request("POST", "/wr", ds, new HashMap<String, Object>()), new Response().proxy);
		if (context.getException() != null)
			throw context.getException();
		studio.__doPost(context);
		GetUpdatedObjects request = new GetUpdatedObjects();
		request.setOperation(operations);
		return new ActuateSoapBindingImpl().getUpdatedObjects(request);
	}

	private static Operation op(ReportIdType type, Long element, String operator, Data data, String... oprands) {
		ReportId target = new ReportId();
		target.setType(type);
		target.setId(element == null ? "Document" : "/" + element);
		target.setRptElementId(element);
		Oprand[] list = new Oprand[oprands.length / 2];
		for (int i = 0; i < list.length; i++) {
			list[i] = new Oprand();
			list[i].setName(oprands[2 * i]);
			list[i].setValue(oprands[2 * i + 1]);
		}
		return new Operation(target, operator, list, data);
	}

	/** A GET, handled by the servlet of the path as it does after its licence check. */
	private static Response get(String path, String query) throws Exception {
		Response response = new Response();
		serve(request("GET", path, query, new HashMap<String, Object>()), response);
		return response;
	}

	private static void serve(HttpServletRequest request, Response response) throws Exception {
		String path = request.getServletPath();
		if ("/oda/ClassicModels".equals(path)) {
			queryBuilder.doGet(request, response.proxy);
		} else if ("/wr".equals(path)) {
			IERNIContext context = studio.__getContext(request, response.proxy);
			if (context.getException() != null)
				throw context.getException();
			studio.__doGet(context);
		} else {
			response.forwardedTo = path;
		}
	}

	private static ServletConfig config() {
		return proxy(ServletConfig.class, (p, m, a) -> {
			switch (m.getName()) {
			case "getServletContext":
				return application;
			case "getServletName":
				return "servlet";
			case "getInitParameterNames":
				return Collections.emptyEnumeration();
			default:
				return null;
			}
		});
	}

	private static HttpServletRequest request(String method, String path, String query, Map<String, Object> attributes) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (String pair : query.split("&"))
			if (pair.indexOf('=') > 0)
				params.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1)));
		HttpSession session = proxy(HttpSession.class, (p, m, a) -> {
			switch (m.getName()) {
			case "getAttribute":
				return SESSION.get(a[0]);
			case "setAttribute":
				return SESSION.put((String) a[0], a[1]);
			case "removeAttribute":
				return SESSION.remove(a[0]);
			case "getId":
				return "studio";
			case "getServletContext":
				return application;
			default:
				return null;
			}
		});
		return proxy(HttpServletRequest.class, (p, m, a) -> {
			switch (m.getName()) {
			case "getParameter":
				return params.get(a[0]);
			case "getParameterValues":
				return params.containsKey(a[0]) ? new String[] { params.get(a[0]) } : null;
			case "getParameterNames":
				return Collections.enumeration(params.keySet());
			case "getAttribute":
				return attributes.get(a[0]);
			case "setAttribute":
				return attributes.put((String) a[0], a[1]);
			case "getSession":
				return session;
			case "getMethod":
				return method;
			case "getServletPath":
			case "getRequestURI":
				return path;
			case "getRequestURL":
				return new StringBuffer("http://localhost" + path);
			case "getQueryString":
				return query;
			case "getContextPath":
				return "";
			case "getScheme":
				return "http";
			case "getServerName":
				return "localhost";
			case "getRemoteAddr":
				return "127.0.0.1";
			case "getLocale":
				return Locale.US;
			case "getHeaderNames":
			case "getLocales":
				return Collections.emptyEnumeration();
			case "getRequestDispatcher":
				return dispatcher((String) a[0], attributes);
			default:
				return null;
			}
		});
	}

	/** A forward or include goes to the servlet or page of the path, with the caller's attributes. */
	private static RequestDispatcher dispatcher(String to, Map<String, Object> attributes) {
		return proxy(RequestDispatcher.class, (p, m, a) -> {
			String path = to.startsWith("/") ? to : "/" + to;
			int q = path.indexOf('?');
			serve(request("GET", q < 0 ? path : path.substring(0, q), q < 0 ? "" : path.substring(q + 1), attributes),
					RESPONSES.get(a[1]));
			return null;
		});
	}

	private static final Map<Object, Response> RESPONSES = new IdentityHashMap<Object, Response>();

	/** A response that keeps where the servlet sends the user. */
	private static final class Response {
		String redirect;
		String forwardedTo;
		final HttpServletResponse proxy = ReportStudioTest.proxy(HttpServletResponse.class, (p, m, a) -> {
			if ("sendRedirect".equals(m.getName()))
				redirect = (String) a[0];
			return null;
		});

		Response() {
			RESPONSES.put(proxy, this);
		}
	}

	/** The query builder's servlet, whose doGet the container calls. */
	private static final class QueryBuilder extends com.obvivio.erni.oda.ClassicModels.SampleServlet {
		private static final long serialVersionUID = 1L;

		@Override
		public void doGet(HttpServletRequest request, HttpServletResponse response) throws javax.servlet.ServletException,
				java.io.IOException {
			super.doGet(request, response);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, InvocationHandler handler) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			Object result = handler.invoke(p, m, a);
			if (result == null && m.getReturnType() == boolean.class)
				return false;
			if (result == null && (m.getReturnType() == int.class || m.getReturnType() == long.class))
				return m.getReturnType() == int.class ? (Object) 0 : (Object) 0L;
			return result;
		});
	}
}
