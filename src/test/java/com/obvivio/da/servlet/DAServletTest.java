package com.obvivio.da.servlet;

import static org.junit.Assert.assertTrue;

import com.obvivio.test.PortalTestBase;

import org.junit.Test;

/**
 * The data analyzer's servlets in the running portal, for a user of the report server stand-in,
 * which reports no licensed options.
 */
public class DAServletTest extends PortalTestBase {

	@Test
	public void theAnalyzerIsRefusedWithoutALicence() throws Exception {
		Browser browser = login("standin", "user1", "user1");
		for (String path : new String[] { "/da", "/dapopup" }) {
			String page = browser.get(path + "?__report=/Home/user1/sales.rptdesign").body();
			assertTrue(path + ": " + page, page.contains("The feature is not licensed."));
		}
	}

	@Test
	public void theResourcesAreServedToAUserWhoHasLoggedIn() throws Exception {
		String page = login("standin", "user1", "user1").get("/daresource").body();
		assertTrue(page, page.contains("DAResourceFragment") && !page.contains("user1"));
	}
}
