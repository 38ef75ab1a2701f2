package com.obvivio.activeportal.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvivio.activeportal.idapiadapter.ActuateAPIEx;
import com.obvivio.iportal.session.iPortalRepository;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.reportapi.engine.IReportGenerationTask;
import com.obvivio.reportapi.engine.ReportParameterValue;
import com.obvivio.reportapi.engine.TaskInfo;
import com.obvivio.reportapi.enginemanager.ReportEngineManager;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportservice.ReportGenerationEventHandler;
import com.obvivio.reportservice.SessionInfo;
import com.obvivio.schemas.ActuateSoapPort;
import com.obvivio.schemas.AdminOperation;
import com.obvivio.schemas.Administrate;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.Attachment;
import com.obvivio.schemas.Login;
import com.obvivio.schemas.NewFile;
import com.obvivio.schemas.UpdateFile;
import com.obvivio.schemas.UpdateFileOperation;
import com.obvivio.schemas.UpdateFileOperationGroup;
import com.obvivio.schemas.UploadFile;
import com.obvivio.test.PortalTestBase;
import com.obvivio.transientstore.TransientManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Running a report from its parameter page (/executereport.do, then /submitjob.do), and the jobs
 * and notices that follow, as user1 against the report server stand-in, which runs the design with
 * BIRT; and against the local repository, whose report service runs the design only with a licence.
 */
public class RunReportTest extends PortalTestBase {

	private static final String DESIGN = "/Home/user1/hello.rptdesign";

	private static final String DOCUMENT = "/Home/user1/hello.rptdocument";

	private static final File LOCAL_DESIGN = new File("src/main/webapp/WEB-INF/repository" + DESIGN);

	@BeforeClass
	public static void putTheDesignOnBothVolumes() throws Exception {
		ActuateSoapPort port = volume("user1", "user1");
		byte[] design;
		try (InputStream in = RunReportTest.class.getResourceAsStream("hello.rptdesign")) {
			design = in.readAllBytes();
		}
		upload(port, DESIGN, design);
		// a document of the design
		UpdateFileOperation link = new UpdateFileOperation();
		link.setAddDependentFilesById(new ArrayOfString(new String[] { upload(port, DOCUMENT, new byte[1]) }));
		UpdateFile update = new UpdateFile();
		update.setName(DESIGN);
		update.setUpdateFileOperationGroup(new UpdateFileOperationGroup(new UpdateFileOperation[] { link }));
		AdminOperation operation = new AdminOperation();
		operation.setUpdateFile(update);
		Administrate administrate = new Administrate();
		administrate.setAdminOperation(new AdminOperation[] { operation });
		port.administrate(administrate);
		try (InputStream in = RunReportTest.class.getResourceAsStream("hello.rptdesign")) {
			Files.copy(in, LOCAL_DESIGN.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	@AfterClass
	public static void removeTheLocalDesign() {
		LOCAL_DESIGN.delete();
	}

	/** The parameter page of the design (/executereport.do), and a post of it with the value of who. */
	private static HttpResponse<String> run(Browser browser, String vp, String who, String... more) throws Exception {
		return submit(browser, "/executereport.do?__executablename=" + DESIGN + "&__vp=" + vp, vp, who, more);
	}

	private static HttpResponse<String> submit(Browser browser, String entry, String vp, String who, String... more) throws Exception {
		String page = browser.get(entry).body();
		assertTrue(page, page.contains("who *"));
		Matcher tab = Pattern.compile("name=\"selectedTab\" value=\"(\\d)\"").matcher(page);
		assertTrue(page, tab.find());
		String[] form = { "postback", "true", "selectedTab", tab.group(1), "inputfile", DESIGN, "parameters[0].value", who };
		for (int i = 0; i < more.length; i += 2)
			assertTrue(more[i], page.contains("name=\"" + more[i] + "\""));
		String[] all = new String[form.length + more.length];
		System.arraycopy(form, 0, all, 0, form.length);
		System.arraycopy(more, 0, all, form.length, more.length);
		return browser.post("/submitjob.do?__vp=" + vp, all);
	}

	private static String jobId(String page, String name) {
		Matcher m = Pattern.compile("jobid=(\\d+)\">\\1</a></td>\\s*<td>" + name + "<").matcher(page);
		assertTrue(page, m.find());
		return m.group(1);
	}

	@Test
	public void aRequiredParameterLeftEmptyIsAskedFor() throws Exception {
		String page = submit(login("standin", "user1", "user1"), "/viewsoi.do?__executablename=" + DESIGN, "standin", "",
				"jobType", "sync").body();
		assertTrue(page, page.contains("Enter a value for the required parameter who."));
	}

	@Test
	public void anSOIRunsNowEvenWhenAScheduleIsAsked() throws Exception {
		upload(volume("user1", "user1"), "/Home/user1/now.soi", new byte[1]);
		String page = login("standin", "user1", "user1").get("/viewsoi.do?__executablename=/Home/user1/now.soi&jobType=async").body();
		assertTrue(page, page.contains("<li>jobType: sync</li>") && page.contains("<li>selectedTab: 0</li>"));
	}

	@Test
	public void theParameterValuesAreSavedToAFile() throws Exception {
		HttpResponse<String> file = login("standin", "user1", "user1").post("/servlet/ExportParametersToFile", "fileName",
				"hello", "name", "who", "type", "String", "displayname", "", "group", "", "defaultvalue", "World",
				"isrequired", "true", "ishidden", "false", "ispassword", "false", "isadhoc", "false", "columnname", "",
				"columntype", "", "selectvaluelist", "0", "controltype", "");
		assertEquals("attachment; filename=hello.rop", file.headers().firstValue("Content-Disposition").get());
		assertTrue(file.body(), file.body().contains("<DefaultValue>World</DefaultValue>") && file.body().contains("<Name>who</Name>"));
	}

	@Test
	public void aDocumentRunsItsDesignAgain() throws Exception {
		String page = login("standin", "user1", "user1").get("/executedocument.do?name=" + DOCUMENT).body();
		assertTrue(page, page.contains("Run hello (version 1)") && page.contains("who *"));
	}

	/** The page of a viewer: the report page of its frame. */
	private static String framed(Browser browser, String viewer) throws Exception {
		Matcher frame = Pattern.compile("<iframe src=\"([^\"]+)\"").matcher(viewer);
		assertTrue(viewer, frame.find());
		return browser.get(frame.group(1).replace("&amp;", "&")).body();
	}

	@Test
	public void aReportRunNowShowsItsPageAndItsRunIsDone() throws Exception {
		Browser browser = login("standin", "user1", "user1");
		String viewer = run(browser, "standin", "World", "jobType", "sync").headers().firstValue("Location").get();
		String page = framed(browser, browser.get(viewer.replace(portal(), "")).body());
		assertTrue(page, page.contains("Hello World"));
		String id = jobId(browser.get("/selectjobs.do").body(), "TRANSCIENT_JOB");
		assertTrue(framed(browser, browser.get("/waitforexecutereport.do?id=" + id).body()).contains("Hello World"));
		assertTrue(browser.get("/cancelreport.do?id=" + id).body().contains("Status: <b>InActive</b>"));
	}

	@Test
	public void cancellingAnUnknownReportShowsTheServersMessage() throws Exception {
		String page = login("standin", "user1", "user1").get("/cancelreport.do?id=nosuch").body();
		assertTrue(page, page.contains("The job nosuch does not exist."));
	}

	@Test
	public void aReportRunNowKeepsItsOutputWhenAsked() throws Exception {
		Browser browser = login("standin", "user1", "user1");
		String viewer = run(browser, "standin", "Moon", "jobType", "sync", "stringSaveOutput", "true", "outputName", "kept",
				"outputType", "rptdocument").headers().firstValue("Location").get();
		assertTrue(framed(browser, browser.get(viewer.replace(portal(), "")).body()).contains("Hello Moon"));
		assertTrue(browser.get("/getfolderitems.do?folder=/Home/user1").body().contains(">kept.rptdocument</a>"));
		assertTrue(browser.get("/executedocument.do?name=/Home/user1/kept.rptdocument").body().contains("Run hello"));
	}

	@Test
	public void aRunNowAfterAScheduleKeepsTheValuesTypedOnThePage() throws Exception {
		Browser browser = login("standin", "user1", "user1");
		assertTrue(run(browser, "standin", "World", "jobType", "async", "jobName", "first").body().contains("Job submitted"));
		String viewer = run(browser, "standin", "Sun", "jobType", "sync").headers().firstValue("Location").get();
		assertTrue(framed(browser, browser.get(viewer.replace(portal(), "")).body()).contains("Hello Sun"));
	}

	@Test
	public void aScheduleOnceWithoutItsDateIsRefused() throws Exception {
		String page = run(login("standin", "user1", "user1"), "standin", "World", "jobType", "async", "scheduleType", "once",
				"__scheduleType", "once", "onceDate", "", "__onceDate", "", "onceTime", "10:00 AM", "__onceTime", "10:00 AM").body();
		assertTrue(page, page.contains("Enter the date of the schedule."));
	}

	/** places.rptdesign, with its cascading pair country -> city, uploaded for user1. */
	private static String places() throws Exception {
		String design = "/Home/user1/places.rptdesign";
		try (InputStream in = RunReportTest.class.getResourceAsStream("places.rptdesign")) {
			upload(volume("user1", "user1"), design, in.readAllBytes());
		}
		return design;
	}

	@Test
	public void theParameterPageOffersTheChoicesOfACascadingGroupsFirstParameter() throws Exception {
		String page = login("standin", "user1", "user1").get("/executereport.do?__executablename=" + places()).body();
		assertTrue(page, page.contains("<datalist id=\"choices1\">\n<option value=\"France\">France</option>\n"
				+ "<option value=\"Italy\">Italy</option>\n</datalist>") && page.contains("<datalist id=\"choices2\">\n</datalist>"));
	}

	@Test
	public void aCascadingParameterOffersTheChoicesThatFollowTheOneBeforeIt() throws Exception {
		String design = places();
		Browser browser = login("standin", "user1", "user1");
		String page = browser.get("/executereport.do?__executablename=" + design).body();
		assertTrue(page, page.contains("name=\"changedParamterName\" value=\"parameters[1].value\""));
		page = browser.post("/executereport.do", "postback", "true", "selectedTab", "0", "inputfile", design,
				"parameters[0].value", "Trip", "parameters[1].value", "France", "jobType", "sync", "changedParamterName",
				"parameters[1].value").body();
		assertTrue(page, page.contains("<option value=\"Lyon\">Lyon</option>") && !page.contains("Rome"));
	}

	@Test
	public void aScheduledJobIsListedDetailedAndDeleted() throws Exception {
		Browser browser = login("standin", "user1", "user1");
		assertTrue(run(browser, "standin", "World", "jobType", "async", "jobName", "later", "scheduleType", "once",
				"onceDate", "12/31/30", "onceTime", "10:00 AM").body().contains("is scheduled (once)."));
		String id = jobId(browser.get("/selectjobs.do?subpage=_scheduled").body(), "later");
		assertTrue(browser.get("/getjobdetails.do?jobid=" + id).body().contains("Status: <b>Scheduled</b>"));
		assertEquals(302, browser.get("/deletejobschedule.do?id=" + id).statusCode());
		assertTrue(browser.get("/selectjobs.do?subpage=_scheduled").body().contains("No jobs."));
	}

	@Test
	public void aScheduledJobKeepsTheExpirationDateOfItsOutput() throws Exception {
		Browser browser = login("standin", "user1", "user1");
		String page = browser.get("/executereport.do?__executablename=" + DESIGN).body();
		Matcher tab = Pattern.compile("name=\"selectedTab\" value=\"(\\d)\"").matcher(page);
		assertTrue(page, tab.find());
		assertTrue(browser.post("/submitjob.do", "postback", "true", "selectedTab", tab.group(1), "inputfile", DESIGN,
				"parameters[0].value", "World", "jobType", "async", "jobName", "expiring", "scheduleType", "once", "onceDate",
				"12/31/30", "onceTime", "10:00 AM", "archivePolicy", "date", "expireDate", "6/30/31").body()
				.contains("is scheduled (once)."));
		String id = jobId(browser.get("/selectjobs.do?subpage=_scheduled").body(), "expiring");
		String details = browser.get("/getjobdetails.do?jobid=" + id).body();
		assertEquals(302, browser.get("/deletejobschedule.do?id=" + id).statusCode());
		assertTrue(details, details.contains("<li>expirationDate: 2031-06-30 00:00:00 UTC</li>"));
	}

	@Test
	public void aJobScheduledOnceRunsWhenDueIntoADocumentWithANotice() throws Exception {
		Browser browser = login("standin", "user1", "user1");
		run(browser, "standin", "Planet", "jobType", "async", "jobName", "due", "scheduleType", "once", "onceDate", "01/01/20",
				"onceTime", "10:00 AM", "outputName", "greeting");
		String notices = browser.get("/selectjobnotices.do").body();
		assertTrue(notices, notices.contains(">due</a></td>\n<td></td><td>Succeeded</td>\n<td>/Home/user1/greeting.ROI<"));
		assertTrue(browser.get("/getfolderitems.do?folder=/Home/user1").body().contains(">greeting.ROI</a>"));
		String viewer = browser.get("/servlet/Home/user1/greeting.ROI").headers().firstValue("Location").get();
		assertTrue(framed(browser, browser.get(viewer.replace(portal(), "")).body()).contains("Hello Planet"));
	}

	@Test
	public void aJobRunNowLeavesANoticeAndIsCancelledOrDeletedOnlyOnce() throws Exception {
		Browser browser = login("standin", "user1", "user1");
		assertTrue(run(browser, "standin", "World", "jobType", "async", "jobName", "now").body().contains("Job submitted"));
		String id = jobId(browser.get("/selectjobs.do").body(), "now");
		assertEquals(302, browser.get("/deletejobnotice.do?jobid=" + id).statusCode());
		assertTrue(browser.get("/canceljob.do?jobid=" + id).body().contains("Status: <b>Failed</b>"));
		assertEquals(302, browser.get("/deletejob.do?id=" + id).statusCode());
		assertTrue(browser.get("/deletejob.do?id=" + id).body().contains("The job " + id + " does not exist."));
	}

	@Test
	public void aJobNotifiesTheMembersOfItsGroups() throws Exception {
		Browser browser = login("standin", "user1", "user1");
		browser.get("/executereport.do?__executablename=" + DESIGN);
		browser.post("/submitjob.do", "postback", "true", "selectedTab", "0", "inputfile", DESIGN, "parameters[0].value", "World",
				"jobType", "async", "jobName", "reportForAdmins", "notifyGroupsByName", "Administrator");
		assertTrue(login("standin", "Administrator", "admin").get("/selectjobnotices.do").body().contains(">reportForAdmins</a>"));
	}

	@Test
	public void theLocalReportServiceRunsTheDesignOnlyWithALicence() throws Exception {
		String page = run(login("local", "user1", "user1"), "local", "World", "jobType", "sync").body();
		assertTrue(page, page.contains("No licence is installed: the feature BIRTReport is not licensed."));
	}

	@Test
	public void behindTheLicenceCheckTheLocalDesignRunsIntoADocument() throws Exception {
		Properties props = new Properties();
		props.setProperty("jcrRepositoryClass", "com.obvivio.iportal.repository.jcr.fs.FileSystemRepository");
		props.setProperty("RootFolder", new File("src/main/webapp/WEB-INF/repository").getAbsolutePath());
		props.setProperty("HomeFolder", "/Home");
		iPortalSession session = iPortalRepository.getRepository("Workgroup", props).login("user1", "", props);
		// what ReportServiceLocal.runReport does once LicenseManager.checkExeorViewLicensed has let it
		IReportGenerationTask task = (IReportGenerationTask) ReportEngineManager.getInstance()
				.newTask(new TaskInfo(1, "rptdesign"));
		task.setUserName(session.getUserID());
		task.setLocale(Locale.ENGLISH);
		task.setSessionInfo(new SessionInfo(session));
		task.setWorkspace(TransientManager.getInstance().getNewWorkspace());
		ReportParameterValue who = new ReportParameterValue();
		who.setName("who");
		who.setValue("World");
		task.setParameters(Collections.singletonList(who));
		task.setOutputFile(session.createTransientFile("rptdocument"));
		task.setExecutableFile(session.getFile(DESIGN));
		ReportGenerationEventHandler handler = new ReportGenerationEventHandler(task);
		task.setTaskEventHandler(handler);
		task.submit();
		handler.waitForGeneration();
		assertEquals(IReportGenerationTask.STATUS_DONE, task.getExecutionStatus());
	}
}
