package com.obvivio.activeportal.actions;

import static org.junit.Assert.assertTrue;

import com.obvivio.test.PortalTestBase;

import org.junit.Test;

/**
 * The cube viewer's page (/viewcube.do) and the helpers that it names: the experience levels, the
 * cube store, the drill to detail and the OLAP tunnel.
 */
public class CubeViewTest extends PortalTestBase {

	@Test
	public void theExperienceLevelsAreThoseOfTheUsersRoles() throws Exception {
		String admin = login("standin", "Administrator", "admin").get("/servlet/AnalyticsExpLevel").body();
		assertTrue(admin, admin.contains("NUMBER_OF_LEVELS=\"3\"") && admin.contains("<SKIN_NAME>Advanced</SKIN_NAME>"));
		String user = login("standin", "user1", "user1").get("/servlet/AnalyticsExpLevel").body();
		assertTrue(user, user.contains("NUMBER_OF_LEVELS=\"2\"") && !user.contains("Advanced"));
	}
}
