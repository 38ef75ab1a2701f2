package com.obvivio.activeportal.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvivio.test.PortalTestBase;

import java.io.File;
import java.net.http.HttpResponse;

import org.junit.Test;

/**
 * A user's files and folders through the portal's actions and servlets, in the running portal:
 * on the report server stand-in each test works in a new folder of Administrator's home folder;
 * the local repository (WEB-INF/repository) is left as the tests found it.
 */
public class FilesAndFoldersTest extends PortalTestBase {

	static final String HOME = "/Home/Administrator/";

	/** A new folder in the home folder of the browser's user on the server, with a text file in it. */
	public static String folderWithFile(Browser browser, String file, String text) throws Exception {
		String name = "f" + System.nanoTime();
		assertEquals(302, browser.post("/createfolder.do", "command", "createFolder", "workingFolderName", HOME,
				"name", name).statusCode());
		assertFalse(upload(browser, HOME + name, file, text).contains("Error:"));
		return HOME + name + "/";
	}

	/** Uploads a text file into the folder with the upload form of the folder page. */
	public static String upload(Browser browser, String folder, String file, String text) throws Exception {
		String b = "b" + System.nanoTime();
		String body = "--" + b + "\r\nContent-Disposition: form-data; name=\"workingfolder\"\r\n\r\n" + folder + "\r\n--" + b
				+ "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + file
				+ "\"\r\nContent-Type: text/plain\r\n\r\n" + text + "\r\n--" + b + "--\r\n";
		return browser.postBody("/servlet/FileUpload", "multipart/form-data; boundary=" + b, body).body();
	}

	static String list(Browser browser, String folder) throws Exception {
		return browser.get("/getfolderitems.do?folder=" + folder).body();
	}

	@Test
	public void anUploadedFileIsListedAndDownloaded() throws Exception {
		Browser admin = login("standin", "Administrator", "admin");
		String folder = folderWithFile(admin, "a.txt", "alpha");
		assertTrue(list(admin, folder).contains(">a.txt</a>"));
		assertEquals("alpha", admin.get("/servlet/DownloadFile?name=" + folder + "a.txt").body());
	}

	@Test
	public void aFileEndingJustBeforeTheFormReadersChunkSizeIsUploadedWhole() throws Exception {
		Browser admin = login("standin", "Administrator", "admin");
		String text = "a".repeat(65530);
		String folder = folderWithFile(admin, "long.txt", text);
		assertEquals(text, admin.get("/servlet/DownloadFile?name=" + folder + "long.txt").body());
	}

	@Test
	public void theUploadPostsOnOnlyToAPageOfThePortal() throws Exception {
		Browser admin = login("standin", "Administrator", "admin");
		String b = "b" + System.nanoTime();
		String body = "--" + b + "\r\nContent-Disposition: form-data; name=\"workingfolder\"\r\n\r\n" + folderWithFile(admin, "a.txt", "alpha")
				+ "\r\n--" + b + "\r\nContent-Disposition: form-data; name=\"redirecturl\"\r\n\r\nhttps://example.com/getfolderitems.do\r\n--"
				+ b + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"b.txt\"\r\nContent-Type: text/plain\r\n\r\nbeta\r\n--"
				+ b + "--\r\n";
		String page = admin.postBody("/servlet/FileUpload", "multipart/form-data; boundary=" + b, body).body();
		assertTrue(page, page.contains("action=\"\""));
	}

	@Test
	public void aFileOfATypeNotInTheUploadListIsRefused() throws Exception {
		Browser admin = login("standin", "Administrator", "admin");
		String folder = folderWithFile(admin, "a.txt", "alpha");
		assertTrue(upload(admin, folder, "run.exe", "x").contains("Files of the type exe cannot be uploaded."));
	}

	@Test
	public void anEmptyFolderNameGetsTheCodesMessage() throws Exception {
		String page = login("standin", "Administrator", "admin").post("/createfolder.do", "command", "createFolder",
				"workingFolderName", HOME, "name", "").body();
		assertTrue(page, page.contains("Enter a value for the required parameter name."));
	}

	@Test
	public void aFolderIsRenamed() throws Exception {
		Browser admin = login("standin", "Administrator", "admin");
		String folder = folderWithFile(admin, "a.txt", "alpha");
		String name = folder.substring(HOME.length(), folder.length() - 1);
		String form = admin.get("/renamefolder.do?name=" + HOME + name).body();
		String id = form.replaceAll("(?s).*name=\"folderId\" value=\"([^\"]*)\".*", "$1");
		assertEquals(302, admin.post("/renamefolder.do", "action", "Submit", "folderId", id, "name", name,
				"newName", name + "r", "description", "", "newDescription", "renamed").statusCode());
		assertTrue(list(admin, HOME).contains(">" + name + "r/</a>"));
	}

	@Test
	public void aFileIsCopiedAndMoved() throws Exception {
		Browser admin = login("standin", "Administrator", "admin");
		String folder = folderWithFile(admin, "a.txt", "alpha");
		String form = admin.get("/movefilefolder.do?command=copy&fileType=txt&name=" + folder + "a.txt").body();
		String id = form.replaceAll("(?s).*name=\"fileFolderId\" value=\"([^\"]*)\".*", "$1");
		String[] common = { "action", "Submit", "destinationFolder", folder, "file", "true", "fileExtenstion", "txt",
				"fileFolderId", id, "name", "a", "replacementPolicy", "false" };
		assertEquals(302, admin.post("/movefilefolder.do", concat(common, "command", "copy", "newName", "b")).statusCode());
		assertEquals(302, admin.post("/movefilefolder.do", concat(common, "command", "move", "newName", "c")).statusCode());
		String page = list(admin, folder);
		assertTrue(page, page.contains(">b.txt</a>") && page.contains(">c.txt</a>") && !page.contains(">a.txt</a>"));
	}

	@Test
	public void aFileWithoutExtensionOpensTheMoveForm() throws Exception {
		upload(HOME + "plain", "plain".getBytes());
		String form = login("standin", "Administrator", "admin").get("/movefilefolder.do?command=copy&name=" + HOME + "plain").body();
		assertTrue(form, form.contains("name=\"fileExtenstion\" value=\"\"") && form.contains("name=\"fileFolderId\""));
	}

	private static String[] concat(String[] a, String... b) {
		String[] all = java.util.Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}

	@Test
	public void aDeletedFileLeavesItsFolder() throws Exception {
		Browser admin = login("standin", "Administrator", "admin");
		String folder = folderWithFile(admin, "a.txt", "alpha");
		admin.get("/deletefile.do?name=" + folder + "a.txt&parentname=" + folder);
		assertFalse(list(admin, folder).contains(">a.txt</a>"));
	}

	@Test
	public void deletingAMissingFileGetsTheErrorPage() throws Exception {
		HttpResponse<String> r = login("standin", "Administrator", "admin").get("/deletefile.do?name=" + HOME
				+ "nothing-here.txt&parentname=" + HOME);
		assertEquals(r.body(), 200, r.statusCode());
		assertTrue(r.body(), r.body().contains("<h1>Error</h1>")
				&& r.body().contains(HOME + "nothing-here.txt was not found."));
	}

	@Test
	public void aFileSharedWithAllCanBeReadByAnotherUser() throws Exception {
		Browser admin = login("standin", "Administrator", "admin");
		String file = folderWithFile(admin, "a.txt", "alpha") + "a.txt";
		Browser user1 = login("standin", "user1", "user1");
		assertTrue(user1.get("/servlet/DownloadFile?name=" + file).body().contains("was not found"));
		assertEquals(302, admin.post("/filefoldersprivilege.do", "name", file, "privilege", "role|All|VR", "shared", "true",
				"postback", "true").statusCode());
		assertTrue(admin.get("/filefoldersprivilege.do?name=" + file).body().contains("<li>{accessright=VR, usergroupname=All}</li>"));
		assertEquals("alpha", user1.get("/servlet/DownloadFile?name=" + file).body());
	}

	@Test
	public void searchFindsFilesInSubfoldersByTheStartOfTheirName() throws Exception {
		Browser admin = login("standin", "Administrator", "admin");
		String folder = folderWithFile(admin, "quarterly.txt", "q");
		admin.get("/getfolderitems.do?folder=" + HOME);
		String page = admin.get("/searchfiles.do?applyfilter=true&filter=quarter&recursive=true&showdocuments=true"
				+ "&showexecutables=true&showfolders=true").body();
		assertTrue(page, page.contains("<td>" + folder + "quarterly.txt</td>"));
	}

	@Test
	public void searchWithEveryTypeUncheckedFindsNothing() throws Exception {
		HttpResponse<String> r = login("standin", "Administrator", "admin").get("/searchfiles.do?applyfilter=true&filter=a");
		assertEquals(r.body(), 200, r.statusCode());
		assertTrue(r.body(), r.body().contains("<h2>Documents</h2>"));
	}

	@Test
	public void theDetailsOfAFileComeFromTheActionAndFromTheReportcastTag() throws Exception {
		Browser admin = login("standin", "Administrator", "admin");
		String file = folderWithFile(admin, "a.txt", "alpha") + "a.txt";
		String page = admin.get("/getfiledetails.do?name=" + file).body();
		assertTrue(page, page.contains("name: " + file) && page.contains("<tr><th>Size</th><td>5 B</td></tr>"));
	}

	@Test
	public void theTreeAndTheFileChooserShowTheFolders() throws Exception {
		Browser admin = login("standin", "Administrator", "admin");
		String folder = folderWithFile(admin, "a.txt", "alpha");
		String tree = admin.get("/treebrowser.do?action=expandPath&path=" + folder).body();
		assertTrue(tree, tree.contains("Documents") && tree.contains("gotoFolder('" + folder.substring(0, folder.length() - 1) + "')"));
		String chooser = admin.get("/browsefile.do?workingFolder=" + folder + "&searchTypeOfFile=txt").body();
		assertTrue(chooser, chooser.contains("name: a.txt"));
	}

	@Test
	public void aLocalFolderIsCreatedListedAndDeleted() throws Exception {
		Browser local = login("local", "Administrator", "admin");
		String name = "f" + System.nanoTime();
		File dir = new File("src/main/webapp/WEB-INF/repository" + HOME + name);
		assertEquals(302, local.post("/createfolder.do", "command", "createFolder", "workingFolderName", HOME, "name",
				name).statusCode());
		assertTrue(dir.isDirectory());
		assertTrue(local.get("/browsefile.do?workingFolder=" + HOME + "&searchTypeOfFile=Directory").body()
				.contains("id: " + HOME + name));
		local.get("/deletefile.do?name=" + HOME + name + "/");
		assertFalse(dir.exists());
	}

	@Test
	public void aLocalFileIsDownloaded() throws Exception {
		assertEquals("The home folder of Administrator in the local repository.\n",
				login("local", "Administrator", "admin").get("/servlet/DownloadFile?name=" + HOME + "notes.txt").body());
	}

	@Test
	public void anUploadedSkinFileThatCannotBeWrittenGivesTheErrorPage() throws Exception {
		Browser admin = login("standin", "Administrator", "admin");
		// a file where the folder of the skin files goes
		File tmp = new File("target/upload-tmp" + System.nanoTime());
		assertTrue(tmp.mkdirs() && new File(tmp, "skincustomization").createNewFile());
		String old = System.getProperty("java.io.tmpdir");
		System.setProperty("java.io.tmpdir", tmp.getAbsolutePath());
		try {
			String b = "b" + System.nanoTime();
			String page = admin.postBody("/fileupload.do", "multipart/form-data; boundary=" + b, "--" + b
					+ "\r\nContent-Disposition: form-data; name=\"theFile\"; filename=\"s.css\"\r\nContent-Type: text/plain\r\n\r\nbody {}\r\n--"
					+ b + "--\r\n").body();
			assertTrue(page, page.contains("<h1>Error</h1>") && page.contains("Error:"));
		} finally {
			System.setProperty("java.io.tmpdir", old);
		}
	}
}
