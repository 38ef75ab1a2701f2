package com.obvivio.activeportal.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvivio.test.PortalTestBase;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A query on a data source of the report server stand-in (a table in CSV) made with a sort and a filter, saved as
 * a query file, run (its rows of the chosen columns shown in the viewer) and scheduled (its job's
 * document opened) through the query pages, as user1; the pages post their transaction token.
 * A search of a document (also a table in CSV) saved, read again and its results downloaded.
 */
public class QueryTest extends PortalTestBase {

	private static final String TOKEN = "org.apache.struts.taglib.html.TOKEN";

	@BeforeClass
	public static void putADataSourceOnTheVolume() throws Exception {
		byte[] table = "REGION,CITY,AMOUNT\nEast,Boston,10\nWest,Reno,7\n".getBytes(StandardCharsets.UTF_8);
		upload(volume("user1", "user1"), "/Home/user1/sales.dox", "REGION,CITY,AMOUNT\nEast,Albany,12\nEast,Boston,10\nWest,Reno,7\n"
				.getBytes(StandardCharsets.UTF_8));
		upload(volume("user1", "user1"), "/Home/user1/sales.roi", table);
	}

	private static String token(String page) {
		Matcher m = Pattern.compile("name=\"" + TOKEN + "\" value=\"(\\w+)\"").matcher(page);
		assertTrue(page, m.find());
		return m.group(1);
	}

	@Test
	public void aQueryIsMadeSavedRunAndScheduled() throws Exception {
		Browser browser = login("standin", "user1", "user1");
		String page = browser.get("/query/create.do?__executableName=/Home/user1/sales.dox").body();
		assertTrue(page, page.contains("Create a query on sales (content)") && page.contains(">CITY</label>"));
		page = browser.post("/query/create.do", TOKEN, token(page), "saveTab", "content", "selectedColumns",
				"REGION\u0007AMOUNT", "finish", "Finish").body();
		page = browser.post("/query/create.do", TOKEN, token(page), "saveTab", "sorting", "name", "AMOUNT", "sortOrder",
				"Ascending", "finish", "Finish").body();
		page = browser.post("/query/create.do", TOKEN, token(page), "saveTab", "filters", "filters[0].name", "REGION",
				"filters[0].operation", "<>", "filters[0].value", "West", "filters[0].promptFilterCriteria", "false", "finish",
				"Finish").body();
		browser.post("/query/create.do", TOKEN, token(page), "saveTab", "finish", "queryName", "salesq", "save", "Save");
		page = browser.get("/query/execute.do?dataSourceName=/Home/user1/salesq.dov").body();
		assertTrue(page, page.contains("Run the query salesq") && page.contains("value=\"AMOUNT\" checked")
				&& !page.contains("value=\"CITY\" checked"));
		page = browser.post("/query/execute.do", TOKEN, token(page), "executeQuery", "Run").body();
		Matcher viewer = Pattern.compile("openPopupWindow\\('([^']+)'").matcher(page);
		assertTrue(page, viewer.find());
		Matcher frame = Pattern.compile("<iframe src=\"([^\"]+)\"").matcher(browser.get(viewer.group(1).replace("\\u0026", "&")).body());
		assertTrue(frame.find());
		page = browser.get(frame.group(1).replace("&amp;", "&")).body();
		assertTrue(page, page.contains(">AMOUNT<") && page.indexOf("<div>10</div>") < page.indexOf("<div>12</div>")
				&& !page.contains("CITY") && !page.contains("Boston") && !page.contains("West"));
		page = browser.get("/query/submit.do?dataSourceName=/Home/user1/salesq.dov").body();
		browser.post("/query/submit.do", TOKEN, token(page), "executeQuery", "Run");
		String jobs = browser.get("/selectjobs.do").body();
		assertTrue(jobs, jobs.contains("<td>salesq</td><td>/Home/user1/salesq.dov</td>\n<td>Succeeded</td><td>/Home/user1/salesq.doi</td>"));
		page = browser.get("/servlet/ViewPage?name=/Home/user1/salesq.doi").body();
		assertTrue(page, page.contains("<div>East</div>") && !page.contains("Boston") && !page.contains("West"));
	}

	@Test
	public void aSearchIsSavedReadAgainAndItsResultsDownloaded() throws Exception {
		Browser browser = login("standin", "user1", "user1");
		String search = "name=/Home/user1/sales.roi&REGION:include=East&CITY:select=";
		assertTrue(browser.get("/servlet/SmartSearch?" + search).body()
				.contains("/servlet/DownloadSearchResult?" + search.replace("&", "&amp;") + "&amp;format=csv"));
		browser.get("/viewer/savesearch.do?basedOnFileName=/Home/user1/sales.roi&REGION:include=East&CITY:select=");
		browser.post("/viewer/savesearch.do", "saveSearch", "Save", "searchFileName", "east", "searchFileLocation", "/Home/user1");
		String page = browser.get("/viewer/getsavedsearch.do?RosFileName=/Home/user1/east.ros&BasedOnFileName=/Home/user1/sales.roi")
				.body();
		Matcher m = Pattern.compile("href=\"(/servlet/DownloadSearchResult[^\"]*)\"").matcher(page);
		assertTrue(page, m.find());
		assertEquals("REGION,CITY\r\nEast,Boston\r\n", browser.get(m.group(1).replace("&amp;", "&")).body());
	}

	@Test
	public void aScheduleWithAnUnreadableDeleteDateIsRefused() throws Exception {
		String page = login("standin", "user1", "user1").get("/query/submit.do?dataSourceName=/Home/user1/sales.dox"
				+ "&jobType=async&__archivePolicy=date&__dateToDelete=soon&__timeToDelete=1:00%20PM").body();
		assertTrue(page, page.contains("The date does not have the expected format."));
	}

	@Test
	public void aScheduleKeepingVersionsWithoutTheirNumberIsRefused() throws Exception {
		String page = login("standin", "user1", "user1").get("/query/submit.do?dataSourceName=/Home/user1/sales.dox"
				+ "&jobType=async&__limit=true&__limitNumber=").body();
		assertTrue(page, page.contains("The number of versions is not valid."));
	}

	@Test
	public void aQueryJobNotifiesTheMembersOfItsGroups() throws Exception {
		Browser browser = login("standin", "user1", "user1");
		String page = browser.get("/query/submit.do?dataSourceName=/Home/user1/sales.dox").body();
		browser.post("/query/submit.do", TOKEN, token(page), "saveTab", "content", "selectedColumns", "REGION", "jobType",
				"async", "__jobname", "forAdmins", "__groups", "Administrator");
		String notices = login("standin", "Administrator", "admin").get("/selectjobnotices.do").body();
		assertTrue(notices, notices.contains(">forAdmins</a>"));
	}

	@Test
	public void aRunWithoutADataSourceSaysTheQueryIsMissing() throws Exception {
		String page = login("standin", "user1", "user1").get("/query/execute.do").body();
		assertTrue(page, page.contains("The query is missing."));
	}

	@Test
	public void theLocalRepositoryHasNoQueries() throws Exception {
		assertTrue(login("local", "user1", "user1").get("/query/create.do?__vp=local&__executableName=/Home/user1/notes.txt")
				.body().contains("This operation needs a connection to the report server."));
	}
}
