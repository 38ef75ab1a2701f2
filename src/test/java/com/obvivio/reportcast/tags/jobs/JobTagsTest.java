package com.obvivio.reportcast.tags.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvivio.test.PortalTestBase;

import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/** The job, schedule and notice tags (acjs), as pages that use them (tags/jobs/) run them on the portal. */
public class JobTagsTest extends PortalTestBase {

	private static final String DESIGN = "/Home/Administrator/jobtags.rptdesign";

	private static final String BROKEN = "/Home/Administrator/jobtags-broken.rptdesign";

	private static final String USER_DESIGN = "/Home/user1/jobtags.rptdesign";

	private static final String CHANNEL = "JobTagsChannel";

	@BeforeClass
	public static void putTheDesigns() throws Exception {
		byte[] design;
		try (InputStream in = JobTagsTest.class.getResourceAsStream("/com/obvivio/activeportal/actions/hello.rptdesign")) {
			design = in.readAllBytes();
		}
		upload(DESIGN, design);
		upload(BROKEN, "not a design".getBytes(StandardCharsets.UTF_8));
		upload(volume("user1", "user1"), USER_DESIGN, design);
		login("standin", "Administrator", "admin").post("/createchannel.do", "name", CHANNEL, "description", "Job notices");
	}

	/** Runs a page of tags/jobs/ with the name-value pairs. */
	private static String page(Browser browser, String page, String... nameValues) throws Exception {
		StringBuilder query = new StringBuilder();
		for (int i = 0; i < nameValues.length; i += 2)
			query.append(i == 0 ? "?" : "&").append(nameValues[i]).append('=')
					.append(URLEncoder.encode(nameValues[i + 1], StandardCharsets.UTF_8));
		return browser.get("/tags/jobs/" + page + query).body();
	}

	/** Submits a job (SubmitAsynchronousJob) of the design; returns its id. */
	private static String submit(Browser browser, String name, String design, String... more) throws Exception {
		String[] form = new String[6 + more.length];
		System.arraycopy(new String[] { "name", name, "design", design, "who", name }, 0, form, 0, 6);
		System.arraycopy(more, 0, form, 6, more.length);
		String page = page(browser, "submit.jsp", form);
		Matcher m = Pattern.compile("job: (\\d+) error: null").matcher(page);
		assertTrue(page, m.find());
		return m.group(1);
	}

	private static String line(String page, String start) {
		int from = page.indexOf(start);
		assertTrue(page, from >= 0);
		return page.substring(from, page.indexOf('\n', from));
	}

	@Test
	public void aScheduledJobIsListedAndUpdated() throws Exception {
		String page = page(login("standin", "Administrator", "admin"), "schedules.jsp", "name", "jobtags-sched", "design", DESIGN);
		// a schedule's error stops the job
		assertTrue(page, page.contains("every 0 days: Attribute 'FrequencyInDays' has a valid range of 1 to 999"));
		assertEquals("ran: 0", line(page, "ran:"));
		assertEquals("selected: [jobtags-sched] error: null", line(page, "selected:"));
		assertEquals("searched: [jobtags-sched] error: null", line(page, "searched:"));
		// UpdateScheduledJob, read back with GetJobDetail
		assertEquals("update error: null", line(page, "update error:"));
		assertEquals("name: jobtags-sched-renamed priority: 300", line(page, "name:"));
		assertTrue(page, line(page, "parameters:").contains("name=who, value=second"));
		assertTrue(page, line(page, "schedules:").contains("scheduletype=Weekly"));
		assertTrue(page, line(page, "output rights:").contains("accessright=VR, username=user1"));
		// Set takes the place of the output's permissions, Remove takes a user's away
		assertEquals("set and removed: [{accessright=VR, username=Administrator}]", line(page, "set and removed:"));
		// UpdateJob
		assertEquals("update job error: null", line(page, "update job error:"));
		assertEquals("updated priority: 400", line(page, "updated priority:"));
		assertTrue(page, page.contains("unknown job: The job jobtags-sched-unknown does not exist."));
	}

	@Test
	public void jobsAreSelectedAndSearchedByNameOwnerAndState() throws Exception {
		Browser admin = login("standin", "Administrator", "admin");
		String succeeded = submit(admin, "jobtags-list-a", DESIGN);
		String failed = submit(admin, "jobtags-list-b", BROKEN);
		submit(login("standin", "user1", "user1"), "jobtags-list-u", USER_DESIGN);
		String page = page(admin, "lists.jsp", "name", "jobtags-list", "owner", "user1", "job", succeeded);
		assertEquals("by name: [jobtags-list-u user1 Succeeded][jobtags-list-b Administrator Failed]"
				+ "[jobtags-list-a Administrator Succeeded] error: null", line(page, "by name:"));
		assertEquals("by name and owner: [jobtags-list-u user1 Succeeded] error: null", line(page, "by name and owner:"));
		assertEquals("failed: [jobtags-list-b Administrator Failed] error: null", line(page, "failed:"));
		assertEquals("searched: [jobtags-list-u user1 Succeeded] error: null", line(page, "searched:"));
		// JobSummary
		assertTrue(page, line(page, "summary:").startsWith("summary: jobtags-list-a input: {"));
		assertTrue(page, line(page, "summary:").contains("sendsuccessnotice=true"));
		// RetryJob submits the failed job again
		page(admin, "retry.jsp", "job", failed);
		page = page(admin, "lists.jsp", "name", "jobtags-list-b", "owner", "Administrator");
		assertEquals("by name: [jobtags-list-b Administrator Failed][jobtags-list-b Administrator Failed] error: null",
				line(page, "by name:"));
	}

	@Test
	public void retryingAJobThatDoesNotExistFails() throws Exception {
		String page = page(login("standin", "Administrator", "admin"), "retryfails.jsp", "job", "jobtags-retry-unknown");
		assertEquals("retry failed: true", line(page, "retry failed:"));
	}

	@Test
	public void aScheduledJobAndANoticeAreDeleted() throws Exception {
		Browser admin = login("standin", "Administrator", "admin");
		String schedule = submit(admin, "jobtags-delete-sched", DESIGN, "daily", "true");
		String notified = submit(admin, "jobtags-delete-notice", DESIGN, "notify", "user1");
		String page = page(admin, "delete.jsp", "schedule", schedule, "notice", notified);
		assertEquals("schedule: null", line(page, "schedule:"));
		assertEquals("notice: null", line(page, "notice:"));
		// they are gone: deleting them again gives the server's errors
		page = page(admin, "delete.jsp", "schedule", schedule, "notice", notified);
		assertTrue(page, page.contains("schedule: The job " + schedule + " does not exist."));
		assertTrue(page, page.contains("notice: The notice of the job " + notified + " does not exist."));
	}

	@Test
	public void theNoticesOfAJobAUserAndAChannel() throws Exception {
		Browser admin = login("standin", "Administrator", "admin");
		String notified = submit(admin, "jobtags-notice-1", DESIGN, "notify", "user1", "channel", CHANNEL);
		String other = submit(admin, "jobtags-notice-2", DESIGN);
		String page = page(admin, "notices.jsp", "job", notified, "channel", CHANNEL);
		String mine = "[" + notified + " jobtags-notice-1]";
		assertEquals("of the job: " + mine + " error: null", line(page, "of the job:"));
		assertTrue(page, line(page, "of user1:").contains(mine));
		assertFalse(page, line(page, "of user1:").contains("[" + other + " "));
		assertEquals("of the channel: " + mine + " error: null", line(page, "of the channel:"));
	}
}
