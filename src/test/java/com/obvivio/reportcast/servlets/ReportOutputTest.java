package com.obvivio.reportcast.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvivio.reportapi.enginemanager.ReportEngineManager;
import com.obvivio.test.PortalTestBase;

import java.io.File;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IRunTask;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The servlets that send a document of the volume, or a part of it, to the browser, against the
 * report server stand-in. pages.rptdesign has two pages: a blue label, then an embedded image and
 * a label with the bookmark "second".
 */
public class ReportOutputTest extends PortalTestBase {

	private static final String DOC = "?name=%2FHome%2FAdministrator%2Fpages.rptdocument";

	@BeforeClass
	public static void uploadFiles() throws Exception {
		File document = File.createTempFile("pages", ".rptdocument");
		IReportEngine engine = ReportEngineManager.getInstance().getReportEngine();
		IRunTask run = engine.createRunTask(engine.openReportDesign(
				ReportOutputTest.class.getResource("pages.rptdesign").getPath()));
		run.run(document.getPath());
		run.close();
		upload("/Home/Administrator/pages.rptdocument", Files.readAllBytes(document.toPath()));
		upload("/Home/Administrator/notes.txt", "some notes".getBytes());
		upload("/Home/Administrator/plan.rptdesign", "<report/>".getBytes());
	}

	private static String type(HttpResponse<String> r) {
		return r.headers().firstValue("Content-Type").orElse("");
	}

	@Test
	public void aPageIsShownWithItsImages() throws Exception {
		Browser browser = login("standin", "Administrator", "admin");
		String page = browser.get("/servlet/ViewPage" + DOC + "&page=2").body();
		Matcher image = Pattern.compile("src=\"(ViewEmbeddedObject\\?[^\"]+)\"").matcher(page);
		assertTrue(page, page.contains("Second page") && !page.contains("First page") && image.find());
		assertEquals("image/png", type(browser.get("/servlet/" + image.group(1).replace("&amp;", "&"))));
		HttpResponse<String> pdf = browser.get("/servlet/ViewPage" + DOC + "&format=pdf");
		assertTrue(type(pdf).equals("application/pdf") && pdf.body().startsWith("%PDF"));
	}

	@Test
	public void theContentComesInTheFormatAskedFor() throws Exception {
		Browser browser = login("standin", "Administrator", "admin");
		HttpResponse<String> xls = browser.get("/servlet/GetReportData" + DOC + "&format=ExcelDataDump");
		assertEquals("application/vnd.ms-excel", type(xls));
		assertTrue(xls.headers().firstValue("Content-Disposition").get().endsWith("pages\".xls"));
		String item = browser.get("/servlet/GetReportData" + DOC + "&format=html&componentname=second").body();
		assertTrue(item, item.contains("Second page") && !item.contains("First page"));
	}

	@Test
	public void styleSheetStaticAndDynamicDataOfADocument() throws Exception {
		Browser browser = login("standin", "Administrator", "admin");
		HttpResponse<String> css = browser.get("/servlet/GetStyleSheet" + DOC);
		assertTrue(css.body(), type(css).equals("text/css") && css.body().contains("color: rgb(0, 0, 255)"));
		assertEquals("image/png", type(browser.get("/servlet/GetStaticData" + DOC + "&streamname=dot.png&embed=true")));
		String item = browser.get("/servlet/GetDynamicData" + DOC + "&componentid=second").body();
		assertTrue(item, item.contains("Second page") && !item.contains("First page"));
	}

	@Test
	public void aRefusedOrIncompleteRequestShowsWhy() throws Exception {
		Browser browser = login("standin", "Administrator", "admin");
		assertTrue(browser.get("/servlet/ViewPage?name=%2FHome%2FAdministrator%2Fnotes.txt").body()
				.contains("/Home/Administrator/notes.txt is not a report document."));
		assertTrue(browser.get("/servlet/GetStaticData" + DOC + "&streamname=dot.png").body()
				.contains("The required parameter embed is missing."));
	}

	@Test
	public void theRedirectorSendsEachCommandToItsPage() throws Exception {
		Browser browser = login("standin", "Administrator", "admin");
		assertEquals("/servlet/ViewPage?command=viewpage&name=/a.rptdocument&page=2#b1", location(browser,
				"/servlet/GenericRedirector?command=viewpage&name=/a.rptdocument&page=2&__clientbookmark=b1"));
		assertTrue(location(browser, "/servlet/GenericRedirector?command=saveas&name=/Home")
				.endsWith("/getfolderitems.do?command=saveas&name=/Home&folder=/Home"));
		assertEquals("/servlet/ViewPage?name=/a.rptdocument", location(browser, "/servlet/GenericRedirector?name=/a.rptdocument"));
	}

	@Test
	public void aFileOfTheVolumeGoesToItsDownloadOrIsRun() throws Exception {
		Browser browser = login("standin", "Administrator", "admin");
		String download = location(browser, "/servlet/Home/Administrator/notes.txt");
		assertTrue(download, download.startsWith("/servlet/DownloadFile?name=%2FHome%2FAdministrator%2Fnotes.txt&type=txt"));
		assertEquals("some notes", browser.get(download).body());
		// a design without parameters runs at once, into the viewer
		assertTrue(location(browser, "/servlet/Home/Administrator/plan.rptdesign").startsWith("/iportal/activePortal/viewer/viewframeset.jsp?id="));
		assertTrue(browser.get("/servlet/Home/Administrator/notes.zz").body().contains("item=/Home/Administrator/notes.zz"));
	}

	@Test
	public void theRequestsValuesGoOnToTheDownloadAsTheyWere() throws Exception {
		Browser browser = login("standin", "Administrator", "admin");
		String download = location(browser, "/servlet/Home/Administrator/notes.txt?title=Q%26A");
		assertTrue(download, download.endsWith("&title=Q%26A"));
	}

	/** The address a response redirects to, without the portal's address. */
	private static String location(Browser browser, String path) throws Exception {
		return browser.get(path).headers().firstValue("Location").get().replace(portal(), "");
	}
}
