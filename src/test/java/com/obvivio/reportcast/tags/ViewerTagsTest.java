package com.obvivio.reportcast.tags;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvivio.reportapi.enginemanager.ReportEngineManager;
import com.obvivio.test.PortalTestBase;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IRunTask;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The viewer tags, a document's bookmarks and drill to detail, on a document of viewer.rptdesign:
 * a title (bookmark vtitle), then 12 rows grouped by region (East, North, West: 4 rows and a page
 * each), with a contents entry for each region and row.
 */
public class ViewerTagsTest extends PortalTestBase {

	private static final String DOC = "/Home/Administrator/viewertags.rptdocument";

	private static String design;

	@BeforeClass
	public static void uploadFiles() throws Exception {
		File document = File.createTempFile("viewertags", ".rptdocument");
		IReportEngine engine = ReportEngineManager.getInstance().getReportEngine();
		IRunTask run = engine.createRunTask(engine.openReportDesign(ViewerTagsTest.class.getResource("viewer.rptdesign").getPath()));
		run.run(document.getPath());
		run.close();
		upload(DOC, Files.readAllBytes(document.toPath()));
		design = upload("/Home/Administrator/viewertags.rptdesign",
				Files.readAllBytes(new File(ViewerTagsTest.class.getResource("viewer.rptdesign").toURI()).toPath()));
	}

	@Test
	public void thePageCountAndTheContentsToTheDepthAsked() throws Exception {
		Browser browser = login("standin", "Administrator", "admin");
		String top = browser.get("/tags/viewer/contents.jsp?doc=" + DOC).body();
		assertTrue(top, top.contains("pages: 3 complete: true") && top.contains("entry __TOC_0 [Viewer Title] at vtitle")
				&& top.contains("entry __TOC_2 [Region North] at __TOC_2 under null +") && !top.contains("VCity"));
		String deep = browser.get("/tags/viewer/contents.jsp?depth=2&doc=" + DOC).body();
		assertTrue(deep, deep.contains("entry __TOC_3_3 [VCity12] at __TOC_3_3 under __TOC_3\n"));
		String node = browser.get("/tags/viewer/contents.jsp?node=__TOC_2&doc=" + DOC).body();
		assertTrue(node, node.contains("entry __TOC_2_0 [VCity5]") && node.contains("[VCity8]") && !node.contains("Region"));
		String none = browser.get("/tags/viewer/contents.jsp").body();
		assertTrue(none, none.contains("pages: null complete: null error: The document name or ID is missing.")
				&& none.contains("contents error: The document name or ID is missing."));
	}

	@Test
	public void theFormatsOfADocumentAndTheErrorOfAMissingOne() throws Exception {
		Browser browser = login("standin", "Administrator", "admin");
		String formats = browser.get("/tags/viewer/formats.jsp?doc=" + DOC).body();
		assertTrue(formats, formats.contains("pdf") && formats.contains("html") && formats.contains("error: none"));
		String missing = browser.get("/tags/viewer/formats.jsp?doc=/Home/Administrator/viewertags-none.rptdocument").body();
		assertTrue(missing, missing.contains("formats: [] error: The file or folder /Home/Administrator/viewertags-none.rptdocument was not found."));
	}

	@Test
	public void aSearchGivesTheMatchingRowsAsCsvOrXml() throws Exception {
		Browser browser = login("standin", "Administrator", "admin");
		String csv = browser.get("/tags/viewer/search.jsp?format=analysis&region=East&doc=" + DOC).body();
		assertTrue(csv, csv.contains("analysis: city,amount\r\nVCity1,10\r\nVCity2,20\r\nVCity3,30\r\nVCity4,40\r\n")
				&& !csv.contains("VCity5"));
		String xml = browser.get("/tags/viewer/search.jsp?format=XMLDisplay&region=West&doc=" + DOC).body();
		assertTrue(xml, xml.contains("hits: 4 columns: [{value=city}, {value=amount}] cells: [{}, {value=VCity9}, {value=90}, {}")
				&& xml.contains("{value=VCity12}, {value=120}]") && xml.contains("error: none"));
	}

	@Test
	public void theReportletShowsTheAskedOrTheLastPage() throws Exception {
		Browser browser = login("standin", "Administrator", "admin");
		String second = browser.get("/tags/viewer/reportlet.jsp?page=2&doc=" + DOC).body();
		assertTrue(second, second.contains(">VCity5<") && !second.contains(">VCity1<") && second.contains("reportlet error: none"));
		String last = browser.get("/tags/viewer/reportlet.jsp?mode=last&doc=" + DOC).body();
		assertTrue(last, last.contains(">VCity12<") && !last.contains(">VCity5<"));
		String missing = browser.get("/tags/viewer/reportlet.jsp?doc=/Home/Administrator/viewertags-none.rptdocument").body();
		assertTrue(missing, missing.contains("reportlet error: The file or folder /Home/Administrator/viewertags-none.rptdocument was not found."));
	}

	@Test
	public void theBookmarksOfADocumentAreListed() throws Exception {
		String page = login("standin", "Administrator", "admin").get("/mobileselectbookmark.do?fileName=" + DOC).body();
		assertTrue(page, page.contains("<tr><td>vtitle</td><td></td><td>Label</td></tr>")
				&& page.contains("<tr><td>region_North</td><td></td><td>Data</td></tr>") && page.contains("<tr><td>vtable</td>"));
	}

	@Test
	public void theDrillToDetailOpensItsDocument() throws Exception {
		Browser browser = login("standin", "Administrator", "admin");
		Matcher link = Pattern.compile("href=\"(/servlet/ViewPage[^\"]*)\"")
				.matcher(browser.get("/drilltodetail.do?datasourceformat=csv&id=" + design).body());
		assertTrue(link.find());
		String document = browser.get(link.group(1).replace("&amp;", "&")).body();
		assertTrue(document, document.contains(">VCity1<"));
		assertFalse(document, document.contains("not a report document"));
	}
}
