package com.obvivio.reportcast.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvivio.test.PortalTestBase;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The system administration tags (actuate.tld) and printing, on the server stand-in's cluster and printers. */
public class SystemTagsTest extends PortalTestBase {

	private static String page(String path) throws Exception {
		return login("standin", "Administrator", "admin").get("/tags/system/" + path).body();
	}

	@Test
	public void theServersAndVolumesAreListedAndTheirSettingsChanged() throws Exception {
		String page = page("servers.jsp");
		assertTrue(page, page.contains("server localhost ONLINE master=true owns=true"));
		assertTrue(page, page.contains("volume Default Volume ONLINE primary=localhost"));
		assertTrue(page, page.contains("volume of the server Default Volume") && page.contains("volume names [Default Volume] of localhost"));
		assertTrue(page, page.contains("message distribution localhost at localhost:8000"));
		assertTrue(page, page.contains("set: null null null null null"));
		assertTrue(page, page.contains("systemSettings Description=Changed system") && page.contains("serverSettings Description=Changed server")
				&& page.contains("volumeSettings Description=Changed volume") && page.contains("volumeSettings PrimaryServer=localhost"));
		assertTrue(page, page.contains("serverList DiagnosticLogOptions=[Viewing, Caching]")
				&& page.contains("volumeList VolumeInfoLogOptions=[Files]") && page.contains("systemList AdministratorAddresses=["));
		assertTrue(page, page.contains("no list: The configuration list NoSuchList does not exist."));
	}

	@Test
	public void aServersPropertiesAreThePagesVariableOfTheTagsId() throws Exception {
		String page = page("propertiesvariable.jsp");
		assertTrue(page, page.contains("settings empty=false"));
	}

	@Test
	public void aServersPropertyListIsThePagesVariableOfTheTagsId() throws Exception {
		String page = page("listvariable.jsp");
		assertTrue(page, page.contains("list empty=false"));
	}

	@Test
	public void aServerWithoutAVolumeTypeIsAddedAsASecondaryServer() throws Exception {
		String page = page("secondary.jsp");
		assertTrue(page, page.contains("set: null") && page.contains("secondary of localhost: spare"));
	}

	@Test
	public void objectsAreAddedJoinedAndRemoved() throws Exception {
		String page = page("objects.jsp");
		String added = page.substring(0, page.indexOf("after:"));
		assertTrue(page, added.contains("added: null null null null") && added.contains("joined: null null null"));
		assertTrue(page, added.contains("again: The configuration object Printer office exists already."));
		assertTrue(page, added.contains("no printer: The configuration object Printer NoSuchPrinter does not exist."));
		for (String listed : new String[] { "server annex", "volume archive", "partition storage", "printer office" }) {
			assertTrue(page, added.contains(listed + "\n"));
			assertFalse(page, page.substring(page.indexOf("after:")).contains(listed + "\n"));
		}
		assertTrue(page, added.contains("partition of the server storage at /data")
				&& added.contains("partition of the volume storage Online") && added.contains("printer of the server office at /dev/lp office.ppd"));
		assertTrue(page, added.contains("path: null") && added.contains("no path: The path /no/such/folder is not a folder of the server localhost."));
		assertTrue(page, added.contains("own volume: The configuration object Volume Default Volume is the system's own"));
		assertTrue(page, page.contains("removed: null null null"));
		// the printers' settings of the servers: a page that leaves out their PPD names and spool commands is refused
		String incomplete = login("standin", "Administrator", "admin").get("/tags/system/incomplete.jsp").body();
		assertTrue(incomplete, incomplete.contains("is mandatory for tag [SetServerPrinters]"));
	}

	@Test
	public void serversAndVolumesStopAndStartAndTheDaemonTellsTheSystemsState() throws Exception {
		String page = page("states.jsp");
		assertTrue(page, page.contains("stopped: OFFLINE null") && page.contains("offline: Default Volume OFFLINE"));
		assertTrue(page, page.contains("no primary server: The volume Default Volume has no primary server that is online."));
		assertTrue(page, page.contains("started: ONLINE null") && page.contains("online: Default Volume ONLINE"));
		assertTrue(page, page.contains("system stopped: OFFLINE null") && page.contains("system started: ONLINE"));
		assertTrue(page, page.contains("wrong password: The system password is not valid."));
		assertTrue(page, page.contains("no daemon: Unable to connect to the server"));
		// and a user logs in to the portal
		login("standin", "user1", "user1");
	}

	@Test
	public void theSystemsOperationsGiveTheirResults() throws Exception {
		String page = page("operations.jsp");
		assertTrue(page, page.contains("and the system has no licence for any."));
		assertTrue(page, page.contains("counter 2 Jobs=") && page.contains("counter 4 Servers online="));
		assertTrue(page, page.contains("offline master: The server master is not online: it cannot be the master."));
		assertTrue(page, page.contains("server localhost ONLINE Cluster master=false")
				&& page.contains("server master ONLINE Cluster master=true services=[M, null, V, C, I, null]"));
		assertTrue(page, page.contains("cluster again: The system localhost is a cluster already."));
		assertTrue(page, page.contains("primary of master: failover") && page.contains("failover: null null null"));
		assertTrue(page, page.contains("new password: null"));
		Browser admin = login("standin", "Administrator", "admin");
		assertTrue(admin.get("/tags/system/password.jsp?password=system").body().contains("login: The system password is not valid."));
		assertTrue(admin.get("/tags/system/password.jsp?password=secret").body().contains("login: null"));
		assertTrue(admin.get("/tags/system/password.jsp?password=system").body().contains("login: null"));
	}

	@Test
	public void settingsInSeveralAttributesGroupsAreSetBesideABlankOne() throws Exception {
		String page = page("groups.jsp");
		assertTrue(page, page.contains("printer groups Inkjet") && page.contains("set: null"));
	}

	@Test
	public void aPrinterPrintsADocumentAsAJobThatCanBeRetried() throws Exception {
		String document = "/Home/Administrator/print" + System.nanoTime() + ".txt";
		upload(document, "to print".getBytes(StandardCharsets.UTF_8));
		String page = page("printing.jsp?document=" + document);
		assertTrue(page, page.contains("configured laser") && page.contains("printer laser Laser Landscape Letter"));
		assertTrue(page, page.contains("volume option laser Landscape Letter"));
		assertTrue(page, page.contains("user option laser A4 2 default=true") && page.contains("printed: null null"));
		assertTrue(page, page.contains("job PrintReport Failed") && page.contains("job PrintReport Succeeded"));
		assertTrue(page, page.contains("options laser Portrait A4 3"));
		assertEquals(page, 2, page.split("after retry PrintReport Succeeded", -1).length - 1);
	}
}
