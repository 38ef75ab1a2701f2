package com.obvivio.reportcast.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvivio.test.PortalTestBase;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The tags of files, folders, file types and the volume, and the upload's parameter extraction, on test pages. */
public class FileTagsTest extends PortalTestBase {

	/** A new folder of Administrator's with a.txt, b.txt and fleet.rptdesign (parameters owner, default Ann, and trips). */
	private static String folder() throws Exception {
		String folder = "/Home/Administrator/ft" + System.nanoTime();
		login("standin", "Administrator", "admin").post("/createfolder.do", "command", "createFolder", "workingFolderName",
				"/Home/Administrator", "name", folder.substring(folder.lastIndexOf('/') + 1));
		upload(folder + "/a.txt", "alpha".getBytes(StandardCharsets.UTF_8));
		upload(folder + "/b.txt", "beta".getBytes(StandardCharsets.UTF_8));
		upload(folder + "/fleet.rptdesign", design());
		return folder;
	}

	private static byte[] design() throws Exception {
		try (InputStream in = FileTagsTest.class.getResourceAsStream("fleet.rptdesign")) {
			return in.readAllBytes();
		}
	}

	/** The properties of the listed item of the name; "" when none is listed. */
	private static String item(String list, String name) {
		Matcher m = Pattern.compile("\\{[^}]*\\bname=" + Pattern.quote(name) + "[,}][^}]*").matcher(list);
		return m.find() ? m.group() : "";
	}

	@Test
	public void filesAreCopiedMovedAndDeletedByTheirWorkingFolderAndAFolderIsShared() throws Exception {
		String folder = folder();
		String page = login("standin", "Administrator", "admin").get("/tags/files/folders.jsp?folder=" + folder).body();
		assertTrue(page, page.contains("create: none") && page.contains("copy: none") && page.contains("move: none")
				&& page.contains("delete: none"));
		String top = page.substring(page.indexOf("top:"), page.indexOf("shared:"));
		assertTrue(page, item(top, "shared").contains("accesstype=Shared") && !item(top, "a.txt").isEmpty());
		assertTrue(page, item(top, "b.txt").isEmpty());
		String shared = page.substring(page.indexOf("shared:"));
		assertTrue(page, !item(shared, "b2.txt").isEmpty() && item(shared, "a.txt").isEmpty());
	}

	@Test
	public void aMissingFileIsSkippedOnlyWhenTheTagSaysSo() throws Exception {
		String folder = folder();
		Browser admin = login("standin", "Administrator", "admin");
		assertTrue(admin.get("/tags/files/missing.jsp?ignore=true&folder=" + folder).body().contains("delete: none"));
		String page = admin.get("/tags/files/missing.jsp?ignore=false&folder=" + folder).body();
		assertTrue(page, page.contains("delete: The file or folder " + folder + "/nothere.txt was not found."));
	}

	@Test
	public void aDeleteThatCannotReachTheServerSaysSo() throws Exception {
		String page = login("standin", "Administrator", "admin")
				.get("/tags/files/missing.jsp?ignore=true&server=http://localhost:9&folder=/Home/Administrator").body();
		assertTrue(page, page.contains("delete: ") && page.contains("http://localhost:9") && !page.contains("delete: none"));
	}

	@Test
	public void aFileGetsItsDescriptionAPrivilegeAndAnArchiveRule() throws Exception {
		String folder = folder();
		String page = login("standin", "Administrator", "admin").get("/tags/files/properties.jsp?file=a.txt&folder=" + folder)
				.body();
		assertTrue(page, page.contains("set: none") && page.contains("description: Described by a tag"));
		assertTrue(page, page.contains("username=user1") && page.contains("accessright=VR"));
		assertTrue(page, page.contains("filetype=txt") && page.contains("expirationage=3600"));
		assertEquals("alpha", login("standin", "user1", "user1").get("/servlet/DownloadFile?name=" + folder + "/a.txt").body());
	}

	@Test
	public void aFilesDetailGivesItsArchiveRulesPrivilegesAndDependencies() throws Exception {
		String page = login("standin", "Administrator", "admin").get("/tags/files/properties.jsp?file=a.txt&folder=" + folder())
				.body();
		int at = page.indexOf("detail archives:");
		assertTrue(page, at >= 0);
		String detail = page.substring(at, page.indexOf('\n', at));
		assertTrue(page, detail.contains("expirationage=3600") && detail.contains("accessright=VR") && detail.contains("dependencies: []"));
	}

	@Test
	public void filePropertiesNeedTheFilesNamed() throws Exception {
		String page = login("standin", "Administrator", "admin").get("/tags/files/properties.jsp?folder=" + folder()).body();
		assertTrue(page, page.contains("refused: No files or folders are given"));
	}

	@Test
	public void aDesignsDefaultIsChangedAndItsValuesAreSavedToAFile() throws Exception {
		String folder = folder();
		Browser admin = login("standin", "Administrator", "admin");
		String page = admin.get("/tags/files/parameters.jsp?folder=" + folder).body();
		assertTrue(page, page.contains("set: none") && page.contains("values: none"));
		assertTrue(page, item(page, "owner").contains("defaultvalue=Bea"));
		assertTrue(page, item(page, "fleet.rov").contains("versionname=weekly"));
		String values = admin.get("/servlet/DownloadFile?name=" + folder + "/fleet.rov").body();
		assertTrue(values, values.contains("<Name>owner</Name>") && values.contains("<DefaultValue>Bea</DefaultValue>"));
		assertTrue(values, values.contains("<Name>trips</Name>") && values.contains("<DefaultValue>7</DefaultValue>"));
	}

	@Test
	public void aFileTypeIsMadeChangedGivenParametersAndIconsAndDeleted() throws Exception {
		String type = "ft" + System.nanoTime() % 100000;
		String page = login("standin", "Administrator", "admin").get("/tags/files/filetypes.jsp?type=" + type).body();
		assertTrue(page, page.contains("create: none") && !item(page.substring(page.indexOf("listed:")), type).isEmpty());
		String found = page.substring(page.indexOf("found:"), page.indexOf("parameters:"));
		assertTrue(page, found.contains("shortdescription=Changed by a tag") && found.contains("smallwebicon=aWNvbg=="));
		assertFalse(page, found.contains("name=rptdesign"));
		assertTrue(page, item(page.substring(page.indexOf("parameters:")), "pages").contains("defaultvalue=12"));
		assertTrue(page, page.contains("deleted: [] ") && page.contains("The file type " + type + " does not exist."));
	}

	@Test
	public void theVolumeRunsTheCommandsItKnowsAndListsItsSchedules() throws Exception {
		Browser admin = login("standin", "Administrator", "admin");
		String page = admin.get("/tags/files/volume.jsp?command=PurgeDeletedFiles&archive=true").body();
		assertTrue(page, page.contains("status: Succeeded error: none"));
		assertTrue(page, page.contains("scheduletype=Daily") && page.contains("onceaday=01:30:00"));
		page = admin.get("/tags/files/volume.jsp?command=Defragment&archive=false").body();
		assertTrue(page, page.contains("status: null error: The volume command Defragment is not known."));
		assertTrue(page, page.contains("runon=Sun") && page.contains("runon=Wed") && !page.contains("scheduletype=Daily"));
	}

	/** Posts the file to the upload without a working folder: its parameter definitions go on to the redirect URL. */
	private static String extract(Browser browser, String file, byte[] content) throws Exception {
		String b = "b" + System.nanoTime();
		String body = "--" + b + "\r\nContent-Disposition: form-data; name=\"redirecturl\"\r\n\r\n/next.do\r\n--" + b
				+ "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + file
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n" + new String(content, StandardCharsets.UTF_8)
				+ "\r\n--" + b + "--\r\n";
		return browser.postBody("/servlet/FileUpload", "multipart/form-data; boundary=" + b, body).body();
	}

	@Test
	public void theUploadReadsTheParameterDefinitionsOfAParameterFileAndOfADesign() throws Exception {
		Browser admin = login("standin", "Administrator", "admin");
		String rop = admin.post("/servlet/ExportParametersToFile", "fileName", "fleet", "name", "owner", "type", "String",
				"displayname", "", "group", "", "defaultvalue", "Ann", "isrequired", "true", "ishidden", "false", "ispassword",
				"false", "isadhoc", "false", "columnname", "", "columntype", "", "selectvaluelist", "0", "controltype", "").body();
		byte[][] files = { rop.getBytes(StandardCharsets.UTF_8), design() };
		for (int i = 0; i < files.length; i++) {
			String page = extract(admin, i == 0 ? "fleet.rop" : "fleet.rptdesign", files[i]);
			assertTrue(page, page.contains("action=\"/next.do\"") && page.contains("NAME=\"Name\" VALUE=\"owner\"")
					&& page.contains("NAME=\"DefaultValue\" VALUE=\"Ann\""));
		}
		String page = extract(admin, "notes.txt", "just text".getBytes(StandardCharsets.UTF_8));
		assertTrue(page, page.contains("The parameter definitions of notes.txt cannot be read"));
	}
}
