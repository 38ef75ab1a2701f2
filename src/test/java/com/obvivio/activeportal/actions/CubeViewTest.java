/*
 * Before the tests, a cube profile and a cube are uploaded, and an administrate call adds the cube
 * to the profile as a dependent file. The tests then log in and read the cube viewer's pages and
 * servlets. They check the helper addresses, storing and listing views through CubeStore by the
 * profile's ID, the error texts for a missing name or ID, the drill to detail that leaves a failed
 * transient job, and the experience levels of each user.
 */
package com.obvivio.activeportal.actions;

import static org.junit.Assert.assertTrue;

import com.obvivio.schemas.AdminOperation;
import com.obvivio.schemas.Administrate;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.UpdateFile;
import com.obvivio.schemas.UpdateFileOperation;
import com.obvivio.schemas.UpdateFileOperationGroup;
import com.obvivio.test.PortalTestBase;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The cube viewer's page (/viewcube.do) and the helpers that it names: the experience levels, the
 * cube store of the views, and the drill to detail, which the server runs with BIRT. The cube
 * sales.cb4 is built from the cube profile sales.dp4, so it depends on it.
 */
public class CubeViewTest extends PortalTestBase {

	/**
	 * Stored view record. It is used as old_report in the overwrite and as the prefix that the
	 * tests append a rows= definition to.
	 */
	private static final String VIEW = "U|001bNME/Home/Administrator/east";

	/**
	 * ID that upload returned for the profile. CubeStore and drilltodetail.do address the profile
	 * by it.
	 */
	private static String profile;

	@BeforeClass
	public static void uploadCube() throws Exception {
		profile = upload("/Home/Administrator/sales.dp4", "profile".getBytes());
		UpdateFileOperation dependency = new UpdateFileOperation();
		// The cube is uploaded here, and its ID becomes the dependent file that is added to the
		// profile.
		dependency.setAddDependentFilesById(new ArrayOfString(new String[] { upload("/Home/Administrator/sales.cb4", "cube".getBytes()) }));
		UpdateFileOperationGroup group = new UpdateFileOperationGroup();
		group.setUpdateFileOperation(new UpdateFileOperation[] { dependency });
		UpdateFile update = new UpdateFile();
		update.setId(profile);
		update.setUpdateFileOperationGroup(group);
		AdminOperation operation = new AdminOperation();
		operation.setUpdateFile(update);
		Administrate administrate = new Administrate();
		administrate.setAdminOperation(new AdminOperation[] { operation });
		// A single administrate request carrying one operation: update the profile file with this
		// group of operations.
		volume().administrate(administrate);
	}

	@Test
	public void aCubeOpensWithTheAddressesOfItsHelpers() throws Exception {
		String page = login("standin", "Administrator", "admin").get("/viewcube.do?name=/Home/Administrator/sales.cb4").body();
		// The viewer's parameters appear as a name and value table. The cube path is URL-encoded
		// and the ampersand is HTML-escaped.
		assertTrue(page, page.contains("<td>cb4file</td><td>/servlet/DownloadFile?&amp;name=%2FHome%2FAdministrator%2Fsales.cb4</td>"));
		assertTrue(page, page.contains("<td>cgi-program-storage</td><td>servlet/CubeStore?&amp;id=" + profile + "</td>"));
		assertTrue(page.contains("<td>experiencelevelsfilename</td><td>/servlet/AnalyticsExpLevel</td>"));
	}

	@Test
	public void aViewIsStoredListedAndOpened() throws Exception {
		Browser browser = login("standin", "Administrator", "admin");
		String store = "/servlet/CubeStore?id=" + profile;
		// overwrite_report replaces old_report with new_report. The answer lists the stored view
		// as east.cvw in the administrator's home folder.
		assertTrue(browser.post(store + "&comm=overwrite_report", "new_report", VIEW + "rows=region", "old_report", VIEW)
				.body().contains("200 OK\neast.cvw|/Home/Administrator/east.cvw|[1]"));
		// A second view with the same name is refused, even though its definition differs.
		assertTrue(browser.post(store + "&comm=add_report", "value", VIEW + "rows=city").body()
				.contains("[A cube view of that name exists already.]"));
		// The listing shows the view as the overwrite stored it, with rows=region.
		assertTrue(browser.get(store + "&comm=get_reports").body().contains("NME/Home/Administrator/eastrows=region"));
		assertTrue(browser.get("/viewcube.do?name=/Home/Administrator/east.cvw").body()
				.contains("<td>startReportName</td><td>/Home/Administrator/east</td>"));
	}

	@Test
	public void aRequestWithoutItsCubeOrProfileGetsTheReason() throws Exception {
		Browser browser = login("standin", "Administrator", "admin");
		assertTrue(browser.get("/viewcube.do").body().contains("No cube name is given."));
		assertTrue(browser.get("/viewcube.do?name=/Home/Administrator/none.cvw").body()
				.contains("/Home/Administrator/none.cvw was not found."));
		assertTrue(browser.get("/servlet/CubeStore?comm=get_reports").body().contains("No profile is given for the cube store."));
		// The profile exists, but without parameters the drill to detail stops before running
		// anything.
		assertTrue(browser.get("/drilltodetail.do?id=" + profile).body().contains("The drill-through has no parameters."));
	}

	@Test
	public void theDrillToDetailRunsTheProfileOnTheServerWhereBirtRefusesIt() throws Exception {
		Browser browser = login("standin", "Administrator", "admin");
		// With the CSV data source format the profile is run on the server, where it fails.
		String page = browser.get("/drilltodetail.do?datasourceformat=csv&id=" + profile).body();
		assertTrue(page, page.contains("The report could not be run."));
		// Finds a TRANSIENT_JOB row whose link text repeats the job ID; the backreference \1
		// requires the two to match.
		Matcher job = Pattern.compile("jobid=(\\d+)\">\\1</a></td>\\s*<td>TRANSIENT_JOB<").matcher(browser.get("/selectjobs.do").body());
		assertTrue(job.find());
		// The job's details give the server's reason for the failure.
		assertTrue(browser.get("/getjobdetails.do?jobid=" + job.group(1)).body()
				.contains("The design file /Home/Administrator/sales.dp4 has error and can not be run."));
	}

	@Test
	public void theExperienceLevelsAreThoseOfTheUsersRoles() throws Exception {
		String admin = login("standin", "Administrator", "admin").get("/servlet/AnalyticsExpLevel").body();
		// The administrator gets three levels, including the Advanced skin. user1 gets two levels
		// and no Advanced.
		assertTrue(admin, admin.contains("NUMBER_OF_LEVELS=\"3\"") && admin.contains("<SKIN_NAME>Advanced</SKIN_NAME>"));
		String user = login("standin", "user1", "user1").get("/servlet/AnalyticsExpLevel").body();
		assertTrue(user, user.contains("NUMBER_OF_LEVELS=\"2\"") && !user.contains("Advanced"));
	}
}
