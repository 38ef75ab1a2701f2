/*
 * Manual driver that sends a stored XML request file through HttpRequest, writes the reply to
 * out.txt and echoes each chunk through StaticFuncs.dbgln. The request body is read fully into
 * memory and written to the request's output stream. The response stream is then read until end of
 * stream.
 */
package com.obvivio.reportcast.utils;

import com.obvivio.common.util.LocaleManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UnitTests {
	public static void main(String[] args) throws Exception {
		UnitTests.simulateViewEmbeddedObject();
	}

	private static void simulateViewEmbeddedObject() throws Exception {
		String sReq[] = {
				"\\jspadmin\\xml-api\\viewing\\request\\Demo_SelectPage.txt",
				"\\jspadmin\\xml-api\\viewing\\request\\Demo_GetEmbeddedComponent_GetStaticData.txt",
				"\\jspadmin\\xml-api\\viewing\\request\\Demo_GetEmbeddedComponent_GetDynamicData.txt",
				"\\jspadmin\\xml-api\\viewing\\request\\Demo_GetEmbeddedComponent_GetStyleSheet.txt",
				"\\jspadmin\\xml-api\\jobs\\request\\SelectJobs_completed.xml",
				"\\jspadmin\\xml-api\\filesfolders\\request\\Demo_GetFileOrFolderDetails.xml",
				"\\jspadmin\\xml-api\\jobs\\request\\submitJob.xml",
				"d:\\updateuser.xml"
				};
		// These bounds select only entry 7 of sReq; widen them to replay the other files in order.
		for (int i = 7; i < 8; i++) {
			StaticFuncs.dbgln("\n<<<=== SUBMITTING REQUEST - " + i + "\n");
			String xmlReq = sReq[i];
			File f = new File(xmlReq);
			long length = f.length();
			FileInputStream in = new FileInputStream(xmlReq);
			// The buffer and the Content-Length both come from the file size, narrowed to int.
			byte[] bytes = new byte[(int)length];
			LocaleManager localeManager = LocaleManager.instance();
			HttpRequest httpRequest = HttpRequest.instance(new UnitTests(),
					localeManager.getDefaultLocale(), "http://testhost.example:2000");
			httpRequest.setContentType("text/xml");
			httpRequest.setContentLength((int) length);
			OutputStream os = null;
			try {
				// load the request file into the buffer before sending it
				int off = 0;
				// read may return fewer bytes than asked, so this loops until the buffer is full
				// or end of stream is reached.
				while (off < bytes.length) {
					int n = in.read(bytes, off, bytes.length - off);
					if (n < 0)
						break;
					off += n;
				}
				os = httpRequest.getOutputStream();
				os.write(bytes);
			} catch (IOException ioe) {
				throw ioe;
			} finally {
				// The request body is flushed here, before getResponse is called below.
				if (os != null)
					os.flush();
				if (in != null)
					in.close();
			}

			StaticFuncs.dbgln("\n<<<=== PROCESSING RESPONSE\n");
			HttpResponse response = httpRequest.getResponse();

			int nRead = 0;
			FileOutputStream out = null;
			try {
				out = new FileOutputStream("out.txt");
				InputStream isis = response.getInputStream();
				while (true) {
					// A new 3076-byte buffer is used for each read; a negative count ends the loop
					// and a count of zero writes nothing.
					byte[] bytes2 = new byte[3076];
					nRead = isis.read(bytes2, 0, bytes2.length);
					StaticFuncs.dbgln("nRead = " + nRead);

					if (nRead < 0)
						break;
					if (nRead > 0) {
						out.write(bytes2, 0, nRead);
						String st = new String(bytes2, 0, nRead);
						StaticFuncs.dbgln(st);
					}
				}
			} catch (IOException ioe) {
				throw ioe;
			} finally {
				if (out != null) {
					out.flush();
					out.close();
				}
			}
			StaticFuncs.dbgln("<<<=== Finished parsing response");
		}
	}
}
