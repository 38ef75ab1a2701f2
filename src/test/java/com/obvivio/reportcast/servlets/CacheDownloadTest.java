package com.obvivio.reportcast.servlets;

import static org.junit.Assert.assertEquals;

import com.obvivio.activeportal.actions.FilesAndFoldersTest;
import com.obvivio.test.PortalTestBase;

import org.junit.Test;

/**
 * CacheDownloadServlet in the running portal: the files that the skin manager leaves in the
 * temporary folder, and the files of the volume that it hands on to the download servlet.
 */
public class CacheDownloadTest extends PortalTestBase {

	@Test
	public void aSkinImageUploadedWithTheUploadActionIsServedFromTheCache() throws Exception {
		Browser admin = login("standin", "Administrator", "admin");
		String b = "b" + System.nanoTime();
		String body = "--" + b + "\r\nContent-Disposition: form-data; name=\"theFile\"; filename=\"logo.png\"\r\n"
				+ "Content-Type: image/png\r\n\r\n" + b + "\r\n--" + b + "--\r\n";
		String page = admin.postBody("/fileupload.do", "multipart/form-data; boundary=" + b, body).body();
		String path = page.replaceAll("(?s).*filePath: [^<]*[/\\\\]skincustomization[/\\\\]([^<]*)<.*", "$1");
		assertEquals(b, admin.get("/servlet/CacheDownload/skincustomization/" + path).body());
	}

	@Test
	public void aFileThatIsNotCachedComesFromTheVolume() throws Exception {
		Browser admin = login("standin", "Administrator", "admin");
		String folder = FilesAndFoldersTest.folderWithFile(admin, "a.txt", "alpha");
		String location = admin.get("/servlet/CacheDownload/none?name=" + folder + "a.txt").headers()
				.firstValue("Location").get();
		assertEquals("alpha", admin.get(location.substring(location.indexOf("/servlet/DownloadFile?"))).body());
	}
}
