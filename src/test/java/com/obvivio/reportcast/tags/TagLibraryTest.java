package com.obvivio.reportcast.tags;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obvivio.common.util.AcLocale;
import com.obvivio.common.util.LocaleManager;
import com.obvivio.reportcast.tags.common.ComponentTagBase;
import com.obvivio.test.PortalTestBase;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The tag library's requests, as a page that uses the tags sends them to the report server stand-in. */
public class TagLibraryTest extends PortalTestBase {

	@Test
	public void theServerReadsTheShapesThatTheTagsSend() throws Exception {
		Browser admin = login("standin", "Administrator", "admin");
		admin.post("/createfolder.do", "command", "createFolder", "workingFolderName", "/Home/Administrator", "name", "tagged");
		for (String name : new String[] { "ha.txt", "hb.txt", "hc.rptdesign", "x.txt" })
			upload("/Home/Administrator/tagged/" + name, name.getBytes(StandardCharsets.UTF_8));
		admin.post("/createchannel.do", "name", "Tagged", "description", "Made for the tags");
		String page = admin.get("/tags/groundwork.jsp?folder=/Home/Administrator/tagged&channel=Tagged").body();
		// conditions as ConditionArray/Condition items, written with the tag's xsd:arrayType
		String searched = page.substring(page.indexOf("searched:"), page.indexOf("selected:"));
		assertTrue(page, searched.contains("tagged/ha.txt") && searched.contains("tagged/hb.txt"));
		assertFalse(page, searched.contains("x.txt") || searched.contains("hc.rptdesign"));
		String selected = page.substring(page.indexOf("selected:"), page.indexOf("channel error:"));
		assertTrue(page, selected.contains("name=ha.txt") && selected.contains("name=hb.txt"));
		assertFalse(page, selected.contains("x.txt") || selected.contains("hc.rptdesign"));
		// UpdateChannel/SetAttributes without its operation group
		assertTrue(page, page.contains("channel error: null") && page.contains("description=Changed by a tag"));
		assertTrue(page, page.contains("name=Administrator") && page.contains("name=user1"));
	}

	@Test
	public void aHandlerKeepsNoStateOfAnEarlierUse() throws Exception {
		Browser admin = login("standin", "Administrator", "admin");
		String wrong = admin.get("/tags/system.jsp?password=wrong&description=Not+set").body();
		assertTrue(wrong, wrong.contains("login error: The system password is not valid."));
		// the same page again: its handlers are new, and SetSystemProperties' Attribute items are read
		String right = admin.get("/tags/system.jsp?password=system&description=Set+by+a+tag").body();
		assertTrue(right, right.contains("login error: null") && right.contains("Description=Set by a tag"));
	}

	@Test
	public void aComponentTagKeepsTheLocaleOfThePageThroughItsStart() throws Exception {
		final AcLocale[] seen = new AcLocale[1];
		ComponentTagBase tag = new ComponentTagBase() {
			public int doEndTag() {
				seen[0] = getLocale();
				return EVAL_PAGE;
			}
		};
		AcLocale locale = LocaleManager.instance().getDefaultLocale();
		tag.setLocale(locale);
		tag.doStartTag();
		tag.doEndTag();
		assertSame(locale, seen[0]);
	}
}
