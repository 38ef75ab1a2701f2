package com.obvivio.activeportal.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvivio.test.PortalTestBase;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Channels of the report server stand-in, made by its administrator and subscribed to by user1. */
public class ChannelsTest extends PortalTestBase {

	@Test
	public void aChannelIsCreatedSubscribedToChangedAndDeleted() throws Exception {
		Browser admin = login("standin", "Administrator", "admin");
		assertTrue(admin.post("/createchannel.do", "name", "News", "description", "Daily news", "addroles", "All|R")
				.body().contains("Done: create"));
		Browser user = login("standin", "user1", "user1");
		String channels = user.get("/subscribechannel.do").body();
		assertTrue(channels, channels.contains("<td>News</td><td>Daily news</td>\n<td>no</td>"));
		assertEquals(302, user.post("/subscribechannel.do", "submitState", "done", "checkboxlist", "yes").statusCode());
		assertTrue(admin.post("/updatechannel.do", "name", "News", "description", "Weekly news").body()
				.contains("Done: update"));
		assertTrue(user.get("/selectchannels.do").body().contains("News</a></td>\n<td>Weekly news</td>"));
		assertTrue(admin.get("/deletechannel.do?name=News").body().contains("Done: delete"));
		assertTrue(admin.get("/deletechannel.do?name=News").body().contains("The channel News does not exist."));
	}

	@Test
	public void aNoticeIsDeletedFromItsChannelsList() throws Exception {
		Browser admin = login("standin", "Administrator", "admin");
		admin.post("/createchannel.do", "name", "Alerts", "description", "Job alerts");
		String design = "/Home/Administrator/hello.rptdesign";
		try (InputStream in = ChannelsTest.class.getResourceAsStream("hello.rptdesign")) {
			upload(design, in.readAllBytes());
		}
		String page = admin.get("/executereport.do?__executablename=" + design).body();
		Matcher field = Pattern.compile("name=\"(notifyChannels[^\"]*)\"").matcher(page);
		assertTrue(page, field.find());
		admin.post("/submitjob.do", "postback", "true", "selectedTab", "0", "inputfile", design, "parameters[0].value", "World",
				"jobType", "async", "jobName", "alert", field.group(1), "Alerts");
		String channel = admin.get("/selectjobnotices.do?__channel=Alerts").body();
		Matcher delete = Pattern.compile("href=\"(/deletejobnotice.do[^\"]*)\"").matcher(channel);
		assertTrue(channel, delete.find());
		assertEquals(302, admin.get(delete.group(1).replace("&amp;", "&")).statusCode());
		assertTrue(admin.get("/selectjobnotices.do?__channel=Alerts").body().contains("No notices."));
		assertTrue(admin.get("/selectjobnotices.do").body().contains(">alert</a>"));
	}
}
