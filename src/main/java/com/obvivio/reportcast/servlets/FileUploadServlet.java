/*
 * Receives a multipart form upload, gathers the plain form fields that come before the first file
 * part into a Properties map, authenticates with them, and then streams the file bytes to the
 * server as a SOAP multipart/related request. When a "workingfolder" field is present, the request
 * is UploadFile, whose response yields a file id; folder permissions may then be copied onto that
 * file. Without a working folder, the request is ExtractParameterDefinitionsFromFile, whose
 * response yields report parameters. With "expandarchive" set to "expand" and a body that is a
 * zip, each non-directory entry is uploaded by a separate request. Success writes an
 * auto-submitting HTML form to the redirect URL; failure forwards to an error page. The static
 * cache folder path set at init is shared by all instances and holds temporary copies while upload
 * security verifies a file.
 */
package com.obvivio.reportcast.servlets;

import com.obvivio.activeportal.actions.AcBaseAction;
import com.obvivio.activeportal.beans.LinkBean;
import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.idapiadapter.AcAdministrateAdapter;
import com.obvivio.activeportal.idapiadapter.AcGetFileACLAdapter;
import com.obvivio.iportal.security.IUploadSecurityAdapter;
import com.obvivio.iportal.security.UploadSecurityManager;
import com.obvivio.iportal.utils.Utility;
import com.obvivio.reportcast.dstruct.ErrorObject;
import com.obvivio.reportcast.dstruct.Parameter;
import com.obvivio.reportcast.exceptions.HttpException;
import com.obvivio.reportcast.resources.ResourceManager;
import com.obvivio.reportcast.utils.DefaultParamHandler;
import com.obvivio.reportcast.utils.HttpRequest;
import com.obvivio.reportcast.utils.HttpResponse;
import com.obvivio.reportcast.utils.ResetableInputStream;
import com.obvivio.reportcast.utils.SoapBody;
import com.obvivio.reportcast.utils.SoapEnvelope;
import com.obvivio.reportcast.utils.SoapHeader;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.UserMap;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.reportcast.utils.multipart.FormPart;
import com.obvivio.reportcast.utils.multipart.MultiPartFormReader;
import com.obvivio.reportcast.utils.multipart.PartInputStream;
import com.obvivio.schemas.ArrayOfPermission;
import com.obvivio.schemas.GetFileACLResponse;
import com.obvivio.schemas.Permission;
import com.obvivio.schemas.UpdateFile;
import com.obvivio.schemas.UpdateFileOperation;
import com.obvivio.schemas.UpdateFileOperationGroup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * All request handling happens in doPost; the abstract request hooks inherited from AcServlet are
 * implemented as no-ops.
 */
public class FileUploadServlet extends AcServlet
{
	/**
	 * Subfolder name appended to the web application's real path, or to java.io.tmpdir, when
	 * TEMP_FOLDER_LOCATION is missing or invalid.
	 */
	private String sCacheFolder = "temp";
	/**
	 * Static, so it is shared by every instance and set by initializeTempFolder; it stays null
	 * when the folder cannot be created, and isInCacheFolder then returns false.
	 */
	static String sCacheFolderPath = null;

	/**
	 * Paths in this class are built by string concatenation with this separator rather than
	 * through File(parent, child).
	 */
	final static String sSeparator = System.getProperty("file.separator");	
	/**
	 * Keys of the Properties returned by getFileNameProperties; doUpload reads EXTENSION and
	 * BASENAME from it.
	 */
	final static String PROPS_NAME_EXTENSION = "EXTENSION";
	final static String PROPS_NAME_BASENAME = "BASENAME";
	final static String PROPS_NAME_FOLDERNAME = "FOLDERNAME";
	final static String PROPS_NAME_FULLNAME = "FULLNAME";

	public static final String PERMISSION_BUTTON = "permissionButton";

	/**
	 * Form field "permission" is read with this key; FOLDER (also the default when the field is
	 * missing or empty) makes finishUpload copy the folder ACL, while LATEST asks the server to
	 * copy Permissions from the latest version.
	 */
	public static final String PERMISSION = "permission";
	public static final String FOLDER = "folder";
	public static final String TEMPLATE = "template";
	public static final String LATEST = "latest";
	public static final String EXPAND_ARCHIVE = "expandarchive";
	
	public void init(ServletConfig sc) throws ServletException {
		// Initialize the servlet, then the cache folder used for uploads.
		super.init(sc);
		initializeTempFolder(sc);
	}
	
	/**
	 * Chooses the cache folder in this order: TEMP_FOLDER_LOCATION if it names an existing
	 * directory, else the web application's real path plus "temp", else java.io.tmpdir plus
	 * "temp". For example, a real path of /opt/app gives /opt/app/temp with a "/" separator. An
	 * existing directory is used as is; otherwise the folder is created with mkdirs.
	 */
	private void initializeTempFolder(ServletConfig sc) {
		ServletContext sctx = sc.getServletContext();

		// Check if the servlet context knows the path to the folder.
		String sLocation = sctx.getInitParameter("TEMP_FOLDER_LOCATION");

		File folder = null;
		
		// Validate folder location.
		if (sLocation != null) {
			// Trimmed so stray whitespace around the init-parameter value does not make an
			// existing directory look missing.
			sLocation = sLocation.trim();

			folder = new File(sLocation);

			if (!folder.exists() || !folder.isDirectory()) {
				sctx.log("directory " + sLocation + " doesn't exist ");

				// Clearing the location sends control into the default-location branch below.
				sLocation = null;
			}
		}

		if (sLocation == null) {
			// Default implementation. If the servlet context doesn't know the
			// path then assume that the temp folder is in the directory of the
			// application.
			sLocation = sctx.getRealPath("");

			if (sLocation == null) {
				// No real path available, fall back to the system temp folder
				sLocation = System.getProperty("java.io.tmpdir");
				// tmpdir may or may not end with a separator, so one is added only when needed:
				// "/tmp" and "/tmp/" both give "/tmp/temp".
				sLocation = sLocation
						+ (sLocation.endsWith(sSeparator) ? "" : sSeparator)
						+ sCacheFolder;

			} else {
				sLocation = sLocation + sSeparator + sCacheFolder;
			}

			folder = new File(sLocation);
		}

		if (folder.exists()) {
			// check if it is a folder
			if (folder.isDirectory()) {
				// The cache folder is valid. Set the path and return.
				sCacheFolderPath = sLocation;
				return;
			}
			// A file with that name exists, use a unique name instead
			sLocation = StaticFuncs.getUniqueFile(sLocation);
		}

		folder = new File(sLocation);
		// If mkdirs fails, sCacheFolderPath keeps its previous value, which is null on first
		// initialization.
		if (folder.mkdirs()) {
			sCacheFolderPath = sLocation;
		}
	}

	protected void handleServletRequest(HttpServletRequest request,
			HttpServletResponse response, UserMap userMap,
			DefaultParamHandler paramHandler) throws ServletException,
			IOException {
		// Do Nothing
	}

	/**
	 * GET requests take the same path as POST, so both must carry multipart form data.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doPost(request, response);
	}

	/**
	 * Form fields must come before the file part in the multipart body. The loop stops at the
	 * first file part, and later parts are read by uploadFile only while they are files, so fields
	 * placed after the file never reach processors or authentication.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		String sourceFileName = null;
		String contentType = null;

		// Maps lowercased form field names to values; it feeds authentication, request building
		// and error handling, and is re-posted as hidden inputs on the final page.
		Properties processors = new Properties();

		MultiPartFormReader mprr = MultiPartFormReader.getFormReader(request);
		FormPart fp = null;

		while (mprr.nextPart()) {
			// If the form part isn't actually a form part (ie. it is just some
			// other part of the multipart form data) skip on to the next one.
			if (!mprr.isFormPart()) {
				continue;
			}

			fp = mprr.getFormPart();
			// The first file part ends the loop even when its file name is null; fp keeps pointing
			// at it and the reader stays positioned there, so uploadFile can read it and any file
			// parts that follow.
			if (fp.isFile()) {

				sourceFileName = fp.getFileName();

				// If the source file has a name save its content type, then
				// exit the loop at the first file part.
				if (sourceFileName != null) {
					contentType = fp.getContentType();
					if (contentType == null) {
						contentType = "text/plain";
					}
				}
				break;
			} else {
				// The reader's value is re-read as ISO-8859-1 bytes and decoded as UTF-8; for
				// example, the UTF-8 bytes of "é" that arrive as the two characters "Ã©" become
				// "é" again.
				String sUnicode = new String(fp.getValue().getBytes(
						"ISO-8859-1"), "UTF-8");
				// Names are lowercased, so "TargetFile" and "targetfile" share one key and the
				// later part's value wins.
				processors.put(fp.getName().toLowerCase(), sUnicode);
			}
		}

		/* Session Tracking */
		UserMap userMap = authenticate(request, response, processors);

		// Without an authenticated user map, processing stops here and this method writes no
		// response.
		if (userMap == null) {
			StaticFuncs
					.error(
							getClass().getName(),
							"Request Dispatcher for ../filesfolders/uploadnonui.jsp is null; failed to redirect");
			return;
		}

		/* Get Properties */
		String targetFileName = processors.getProperty("targetfile");
		// A non-empty "targetfile" field replaces the client's file name for the rest of the
		// upload.
		if ((targetFileName != null) && (!targetFileName.equals(""))) {
			sourceFileName = targetFileName;
		}
		
		// Only the value "expand", in any case, turns archive expansion on; any other value or a
		// missing field uploads the body as a single file.
		boolean doExpandArchive = "expand".equalsIgnoreCase(processors.getProperty("expandarchive"));
		
		// Created before the try block so the catch block can still report which file was being
		// processed.
		UploadFileResult uploadFileResult = new UploadFileResult();

		try {
				 if (doExpandArchive == true )
				 {
					// isZip reads through the whole stream, so it is wrapped in a stream that can
					// be reset to its start before the real upload reads it.
					ResetableInputStream in = new ResetableInputStream(fp.getInputStream());

					// A body that is not a zip with at least one entry falls back to a normal
					// single-file upload of the rewound stream.
					if (isZip(in))
						uploadFileResult = processZip(sourceFileName, processors, contentType, userMap, in, mprr, request, uploadFileResult);
					else
						uploadFileResult = uploadFile(sourceFileName, processors, contentType, userMap, in, mprr, request, uploadFileResult);
				 }
				 else {
						uploadFileResult = uploadFile(sourceFileName, processors, contentType, userMap, fp.getInputStream(), mprr, request, uploadFileResult);
				 }

			// The result carries an error item only when a step failed; otherwise it may carry
			// extracted report parameters for the final page.
			if (uploadFileResult.getErrorMessageItem() == null) {
				loadUploadFinalPage(response, processors, uploadFileResult
						.getReportParameters());
			} else {
				loadUploadErrorPage(request, response, uploadFileResult
						.getErrorMessageItem());
			}
		} catch (Exception ex) {
			StaticFuncs.error(this.getClass().getName(),
					"An internal exception occurred.", ex);
			// Removes a file with the upload's name from the cache folder, but only when its
			// canonical path lies inside that folder, so a name with ".." segments that resolves
			// elsewhere is not deleted.
			File fphysical = new File(sCacheFolderPath + sSeparator
					+ sourceFileName);
			if (isInCacheFolder(fphysical) && fphysical.exists()) {
				fphysical.delete();
			}

			// clear headers and buffered output before writing the error page
			response.reset();
			// The error shown records the file being processed at the time of failure and the
			// exception text, together with localized strings from the class's resource bundle.
			ErrorObject error = new ErrorObject();
			error.setProperty("item", uploadFileResult.getCurrentFile());
			ResourceManager res = StaticFuncs.getResources(this.getClass(), userMap.getLocale());
			error.setProperty( "class", this.getClass().getName());
			error.setProperty( "errorcode",		StaticFuncs.getErrorCode("JSRVLT_", this.getClass(), "processResponse") );
			error.setProperty( "message", ex.toString());
			error.setProperty( "function", "processResponse");
			error.setProperty( "clienterrsource", "Servlet");
			error.setProperty( "clientrequest", res.getString(17));
			error.setProperty( "operation", res.getString(15));
			error.setClientException(ex);

			//build error message and loadUploadErrorPage
			loadUploadErrorPage(request, response, error);
		}
	}
	
	/**
	 * uploadFile() 
	 * @param sourceFileName - The name of the file being uploaded. 
	 * @param processors - User entered values for metadata inputs.
	 * @param contentType - The contentType of the file being uploaded.
	 * @param userMap - Session based data store.
	 * @param stream - The file to be uploaded.
	 * @param mprr - MultiPart MIME reader. 
	 * @return the upload result, carrying an error item if the upload failed
	 * @throws Exception
	 * 
	 *  Note *** expandArchive and dragAndDrop use the same flow 
	 *  for processing files except expandArchive has a Zip layer that needs to be expanded before processing.
	 *  All uploads of a single file go through this method.
	 * 
	 */
	private UploadFileResult uploadFile(String sourceFileName, Properties processors, String contentType, UserMap userMap, InputStream stream, MultiPartFormReader mprr, HttpServletRequest httpRequest, UploadFileResult uploadFileResult) throws Exception
	{
		// A null result is replaced so the method can be called without a prepared result.
		if (uploadFileResult == null)
		{
			uploadFileResult = new UploadFileResult();
		}

		ErrorObject genericError = null;
		
		// Records the name used in verification error messages and in doPost's catch block;
		// processZip relies on this being overwritten for each entry.
		uploadFileResult.setCurrentFile(sourceFileName);

		// A zip entry arrives as the ZipInputStream itself, which switches to a single doUpload
		// call for this entry instead of walking the remaining form parts.
		boolean bProcessZip = (stream instanceof ZipInputStream);
		// The last path segment names the binary MIME part; for example, zip entry "dir/a.txt"
		// gives "a.txt".
		String targetFileName = sourceFileName.substring(sourceFileName.lastIndexOf("/") + 1);
		
		// Presence of "workingfolder" selects an UploadFile request; its absence selects parameter
		// extraction, and finishUpload later branches on the same test.
		String targetFolderName = processors.getProperty("workingfolder");
		String permissionButton = processors.getProperty(PERMISSION);
		if (permissionButton == null || permissionButton.length() <= 0)
			permissionButton = FOLDER;

		Document requestBody = null;
		if ((targetFolderName != null)) {
			// A trailing slash is ensured so that "/Home" plus "a.txt" gives "/Home/a.txt" as the
			// server-side name.
			if (!targetFolderName.endsWith("/"))
				targetFolderName += "/";

			requestBody = createApiDocumentForUpload(processors, targetFolderName
					+ sourceFileName, contentType, userMap, permissionButton);
		} else {
			requestBody = createApiDocumentForExtractParameters(processors,
					sourceFileName, contentType, userMap, permissionButton);
		}

		SoapEnvelope env = getSoapEnvelope(requestBody, processors, userMap);

		HttpRequest hrq = getConnection(userMap);
		StringBuffer uploadHeader = new StringBuffer();
		String strRequestContentType = null;
		// The first MIME part carries the SOAP XML under Content-ID <request.xml>, which the start
		// parameter of the request content type points at.
		uploadHeader.append("\r\n").append("--MIME_boundary");
		strRequestContentType = "Multipart/Related;charset=utf-8";
		uploadHeader.append("\r\n").append(
				"Content-Type: " + strRequestContentType);
		uploadHeader.append("\r\n").append("Content-Transfer-Encoding:8bit");
		uploadHeader.append("\r\n").append("Content-ID:<request.xml>");
		uploadHeader.append("\r\n").append("\r\n");

		uploadHeader.append(env.createEnvelope());

		// Opens the binary MIME part; its Content-ID, the last path segment, matches the ContentId
		// that createApiDocumentForUpload puts in the XML.
		StringBuffer contentSeparator = new StringBuffer();

		contentSeparator.append("\r\n").append("--MIME_boundary")
				.append("\r\n");

		contentSeparator.append("Content-Transfer-Encoding:binary").append(
				"\r\n");

		contentSeparator.append("Content-ID:");

		contentSeparator.append(targetFileName);

		contentSeparator.append("\r\n").append("\r\n");

		// A boundary followed by "--" closes the multipart body.
		String contentEnd = "\r\n--MIME_boundary--\r\n\r\n";

		// The boundary token MIME_boundary is a literal repeated in the header, separator and tail
		// strings, so all of them must change together.
		hrq.setContentType("Multipart/Related;boundary=MIME_boundary;type=text/xml;start=<request.xml>");
		hrq.setHeader("SOAPAction", "");

		// Only the XML part is written here; doUpload writes the binary separator before the first
		// file's bytes, and only if the file passes its checks.
		OutputStream ostreamRequest = hrq.getOutputStream();
		
		// write the request xml header; the content separator is written
		// by doUpload for the first upload
		ostreamRequest.write(uploadHeader.toString().getBytes("UTF-8"));

		// Only the first doUpload call rejects an empty file and writes the separator, so bytes of
		// any later file parts follow the first file's bytes inside the same MIME part.
		boolean firstUpload = true;

		// For normal uploads the first iteration reads the stream passed in, and later iterations
		// read each following file part until a non-file part or the end. A zip entry is sent with
		// a single call. An early return leaves the request unfinished and the error in the
		// result.
		if (bProcessZip == false) {
			do {
				if (!mprr.getFormPart().isFile())
					break;

				if (doUpload(targetFolderName,
						sourceFileName, firstUpload ? stream : mprr.getFormPart().getInputStream(), ostreamRequest, contentSeparator
								.toString(), httpRequest, processors, firstUpload, uploadFileResult) == false) {
					// report the error
					return uploadFileResult;
				}

				firstUpload = false;
			} while (mprr.nextPart());
		} else if (doUpload(targetFolderName,
				sourceFileName, stream, ostreamRequest, contentSeparator
						.toString(), httpRequest, processors, firstUpload, uploadFileResult) == false) {
			// report the error
			return uploadFileResult;
		}

		// The tail is written and flushed before the response is read, since the server needs the
		// complete multipart body.
		ostreamRequest.write(contentEnd.getBytes("UTF-8")); // write the tail
		// of the multipart request
		ostreamRequest.flush();

		Object objLoader = null;
		LinkedList<Parameter> reportparameters = null;
		String fileId = null;
		// An upload response yields the new file's id. An extraction response yields parameters,
		// which are kept only when no error came back.
		if (targetFolderName != null) {
			FileUploadResponseParser frp = new FileUploadResponseParser();
			frp.processResponse(hrq.getResponse());
			genericError = frp.getError();
			fileId = frp.getFileId();
		} else {
			ExtractParametersParser frp = new ExtractParametersParser();
			frp.processResponse(hrq.getResponse());
			genericError = frp.getError();
			if (genericError == null)
				reportparameters = frp.getParameters();
		}
		// Stays null for uploads to a working folder, so the final page then posts no parameter
		// inputs.
		uploadFileResult.setReportParameter(reportparameters);

		// Permissions are copied only after the server accepted the upload without error.
		if (genericError == null)
			genericError = finishUpload(fileId, processors, reportparameters,
					targetFolderName, permissionButton, userMap, httpRequest);
		if (genericError != null)
			uploadFileResult.setErrorMessageItem(genericError);
		
		return uploadFileResult;
	}
	
	/**
	 * Uploads every non-directory entry of the zip archive, stopping at the
	 * first error.
	 * 
	 * @param sourceFileName
	 * @param stream
	 * @return the upload result
	 * @throws Exception
	 */
	private UploadFileResult processZip(String sourceFileName, Properties processors, String contentType, UserMap userMap, InputStream stream, MultiPartFormReader mprr, HttpServletRequest httpRequest, UploadFileResult uploadFileResult) throws Exception 
	{
		// Set to the archive name first so a failure before the first entry still names the
		// archive; each uploadFile call then overwrites it with the entry's name.
		uploadFileResult.setCurrentFile(sourceFileName);
		
		ZipInputStream zipStream = new ZipInputStream(stream);
		
		ZipEntry entry = zipStream.getNextEntry();
			
		while(entry != null)
		{			
			if(!entry.isDirectory())
			{
				// Each entry goes out as its own request with a fixed binary content type;
				// uploadFile changes the shared result object, so its return value is not needed.
				uploadFile(entry.getName(), processors, "application/octet-stream", userMap, zipStream, mprr, httpRequest, uploadFileResult);

				// closeEntry skips any unread bytes, so the next getNextEntry works even when
				// doUpload returned early for this entry.
				zipStream.closeEntry();
				
				// Stops at the first failed entry; entries uploaded before it remain on the
				// server.
				if (uploadFileResult.getErrorMessageItem() != null)
				{
					break;					
				}
			}
			else
			{
				zipStream.closeEntry();
			}
			
			entry = zipStream.getNextEntry();
		}	

		// Closing the zip stream also closes the wrapped stream, which doUpload left open for zip
		// entries.
		zipStream.close();
		
		return uploadFileResult;
	}

	/**
	 * Copies the folder permissions onto the uploaded file when requested.
	 * Returns an error object, or null on success.
	 */
	private ErrorObject finishUpload(String fileId, Properties processors,
			LinkedList<Parameter> reportparameters, String targetFolderName,
			String permissionButton, UserMap userMap,
			HttpServletRequest httpRequest) throws IOException {
		// Only uploads to a working folder with the FOLDER choice need a follow-up call; LATEST is
		// handled inside the upload request through CopyFromLatestVersion.
		ErrorObject error = null;
		if ((targetFolderName != null)) {
			if (FOLDER.equalsIgnoreCase(permissionButton)) {
				error = copyFolderPermission(fileId, targetFolderName,
						userMap, httpRequest);
			}
		}

		return error;
	}

	/**
	 * Sets permissions from the targetFolderName on the fileId
	 * 
	 * @param fileId
	 * @param targetFolderName
	 * @param userMap
	 * @param httpRequest
	 * @return errorObject
	 */
	private ErrorObject copyFolderPermission(String fileId,
			String targetFolderName, UserMap userMap,
			HttpServletRequest httpRequest) {
		GetFileACLResponse folderACLResponse = null;
		ErrorObject error = null;
		// Reads the ACL of the target folder, whose name carries the trailing slash added in
		// uploadFile.
		AcGetFileACLAdapter gfacla = new AcGetFileACLAdapter();
		gfacla.setHttpRequest(httpRequest);
		gfacla.setServerUrl(userMap.getServerURL());
		gfacla.setVolume(userMap.getVolume());
		gfacla.setAuthId(userMap.getAuthID());
		gfacla.setLocale(userMap.getLocale().getID());
		gfacla.setFileName(targetFolderName);

		Object objFolderACL = gfacla.execute();

		MessageItem errorItem = gfacla.getErrorObj();

		// A failed ACL lookup returns at once, so the uploaded file keeps whatever permissions the
		// server gave it.
		if (errorItem != null) {
			error = new ErrorObject();
			error.setProperty("message", errorItem.getMessage());
			error.setProperty("function", "getFileACL");
			return error;
		} else {
			folderACLResponse = (GetFileACLResponse) objFolderACL;

		}

		ArrayOfPermission permission = folderACLResponse.getACL();

		AcAdministrateAdapter administrateAdapter = new AcAdministrateAdapter();
		UpdateFile updateFile = new UpdateFile();

		UpdateFileOperation updateFileOperation = new UpdateFileOperation();

		// When the folder has no ACL or no permission entries, an empty array is sent, which sets
		// an empty permission list on the file.
		ArrayOfPermission permissions = new ArrayOfPermission();

		Permission[] perm = null;

		if (permission != null)
			perm = permission.getPermission();

		if (perm != null) {
			permissions.setPermission(perm);
		} else {
			Permission[] temparray = new Permission[0];
			permissions.setPermission(temparray);
		}

		updateFileOperation.setSetPermissions(permissions);

		UpdateFileOperationGroup ufopg = new UpdateFileOperationGroup();
		ufopg
				.setUpdateFileOperation(new UpdateFileOperation[] { updateFileOperation });

		updateFile.setUpdateFileOperationGroup(ufopg);

		// The file is addressed by the id parsed from the upload response, not by its path.
		updateFile.setId(fileId);

		administrateAdapter.setUpdateFile(updateFile);
		administrateAdapter.setServerUrl(userMap.getServerURL());
		administrateAdapter.setVolume(userMap.getVolume());
		administrateAdapter.setAuthId(userMap.getAuthID());
		administrateAdapter.setLocale(userMap.getLocale().getID());

		// Errors from this update are reported through getErrorObj rather than thrown, and become
		// the returned error object.
		administrateAdapter.execute();

		errorItem = administrateAdapter.getErrorObj();

		if (errorItem != null) {
			error = new ErrorObject();
			error.setProperty("message", errorItem.getMessage());
			error.setProperty("function", "administrate setFileACL");

		}
		
		return error;
	}

	private Document createApiDocumentForUpload(Properties processors,
			String sourceFileName, String contentType, UserMap userMap,
			String permissionButton) {
		// The document's target name starts as the full server path and gets the extension of the
		// file type that StaticFuncs.getFileType looks up on the server.
		String docFileName = sourceFileName;
		com.obvivio.reportcast.dstruct.FileType fileType = StaticFuncs
				.getFileType(sourceFileName, userMap.getServerURL(), userMap
						.getVolume(), userMap.getAuthID(), userMap.getLocale());
		docFileName = StaticFuncs.changeExtension(docFileName, fileType
				.getName());

		String versioning = processors.getProperty("hiddenreplacementpolicy"); // replacement
		// policy
		String maxVersions = processors.getProperty("hiddenversions"); // version
		// limit

		if (versioning == null)
			versioning = "";
		// Only the exact value "Create" makes a new version; anything else, including a missing
		// field, replaces the latest version.
		boolean bCreateNewVersion = ((versioning.equals("Create")) ? true
				: false);

		Integer iMaxVersions = null;
		// "5" gives MaxVersions 5, a non-numeric value such as "abc" gives 1, and a missing or
		// empty field leaves out the MaxVersions element.
		if (maxVersions != null && !maxVersions.equals("")) {
			try {
				iMaxVersions = new Integer(maxVersions);
			} catch (NumberFormatException exc) {
				iMaxVersions = new Integer(1);
			}
		}

		/* Versioning */
		String newFileName = docFileName;
		// newVersionName is never assigned, so the loop below writes only the Name element and
		// skips VersionName.
		String newVersionName = null;

		Document root = this.createDocument();
		Element uploadFile = this.createRootElement(root, "UploadFile");
		Document requestBody = null;

		// <Name>Group_1/designFiles/testing.txt</Name>
		String[] strArrElement = { "Name",
				"VersionName" };
		String[] variable = {
				newFileName,
				newVersionName };

		// <Content>
		String sourceFileUrl = sourceFileName.substring(sourceFileName
				.lastIndexOf("/") + 1);

		Element newFileElem = this.createChildElement(root, uploadFile,
				"NewFile");
		for (int i = 0; i < strArrElement.length; i++) {
			if (variable[i] != null)
				this.createChildElement(root, newFileElem,
						strArrElement[i], (variable[i]).toString());
		}

		if (bCreateNewVersion) {
			this.createChildElement(root, newFileElem, "Versioning",
					"CreateNewVersion");
		} else {
			// determine if user wants to auto correct dependencies
			boolean bCorrectDependencies = Boolean.valueOf(
					processors.getProperty("migratedependencies")).booleanValue();
			// Boolean.valueOf is true only for "true" in any case, so a missing
			// "migratedependencies" field keeps dependents protected.
			if (bCorrectDependencies) {
				this.createChildElement(root, newFileElem, "Versioning",
						"ReplaceLatestMigrateDependency");
			} else {
				this.createChildElement(root, newFileElem, "Versioning",
						"ReplaceLatestIfNoDependents");
			}
		}

		if (iMaxVersions != null) {
			this.createChildElement(root, newFileElem, "MaxVersions",
					iMaxVersions.toString());
		}

		// CopyFromLatestVersion is written only when at least one of Description, Permissions or
		// ArchiveRules was requested.
		Vector<String> vectString = new Vector<String>(3);

		if (Boolean.valueOf(processors.getProperty("copydescription")).booleanValue()) {
			vectString.addElement("Description");
		}

		if (LATEST.equalsIgnoreCase(permissionButton)) {
			vectString.addElement("Permissions");
		}

		if (Boolean.valueOf(processors.getProperty(
				"copyautoarchiverules")).booleanValue()) {
			vectString.addElement("ArchiveRules");
		}

		if (vectString.size() > 0) {
			Element copyFromLatestVersion = this.createChildElement(root, uploadFile,
					"CopyFromLatestVersion");

			for (int i = 0; i < vectString.size(); i++) {
				this.createChildElement(root, copyFromLatestVersion, "String",
						vectString.elementAt(i));
			}
		}

		// ContentId must equal the Content-ID of the binary MIME part, or the server cannot match
		// the file bytes to this request.
		Element contentHeader = this.createChildElement(root, uploadFile, "Content");
		this.createChildElement(root, contentHeader, "ContentId", sourceFileUrl);

		if (contentType != null) {
			this.createChildElement(root, contentHeader, "ContentType",
					contentType);
		}

		// The locale goes in the body through toString, while the SOAP header carries its getID
		// value.
		this.createChildElement(root, contentHeader, "Locale", userMap
				.getLocale().toString());

		requestBody = root;

		return requestBody;
	}

	/**
	 * Builds an ExtractParameterDefinitionsFromFile request whose ContentId is the whole
	 * sourceFileName; no working-folder name is used.
	 */
	private Document createApiDocumentForExtractParameters(
			Properties processors, String sourceFileName, String contentType,
			UserMap userMap, String permissionButton) {
		Document root = this.createDocument();
		Document requestBody = null;
		// <Content>

		Element rootNode = this.createRootElement(root,
				"ExtractParameterDefinitionsFromFile");
		Element childNode = this
				.createChildElement(root, rootNode, "Content");

		this.createChildElement(root, childNode, "ContentId",
				sourceFileName);

		if (contentType != null) {
			this.createChildElement(root, childNode,
					"ContentType", contentType);
		}

		requestBody = root;

		return requestBody;
	}

	/**
	 * The header carries the session's AuthId, TargetVolume and Locale. ConnectionHandle is added
	 * only when the form supplied a non-blank value.
	 */
	private SoapEnvelope getSoapEnvelope(Document body, Properties processors,
			UserMap userMap) {
		// Create the header with all of the parameters.
		SoapHeader header = new SoapHeader();
		header.addProperty("AuthId", userMap.getAuthID());
		header.addProperty("TargetVolume", userMap.getVolume());
		header.addProperty("Locale", userMap.getLocale().getID());

		String connectionHandle = processors.getProperty( "connectionhandle" );
		if ( connectionHandle != null && connectionHandle.trim( ).length() > 0 )
		{
			header.addProperty( "ConnectionHandle", connectionHandle);
		}

		// Create the body of the call.
		SoapBody sb = new SoapBody();
		sb.setContent(body);

		SoapEnvelope envelope = new SoapEnvelope();
		envelope.setHeader(header);
		envelope.setBody(sb);

		return envelope;
	}

	/**
	 * Writes a page whose form posts the remaining properties and the report
	 * parameters as hidden variables to the redirect URL. Sample output:<br>
	 * 
	 * If Property exists
	 * 
	 * <pre>
	 * &lt;INPUT TYPE=&quot;hidden&quot; NAME=&quot;altcon&quot; VALUE=&quot;on&quot;&gt;
	 * </pre>
	 * 
	 * If Property does not exist
	 * 
	 * <pre>
	 * &lt;INPUT TYPE=&quot;hidden&quot; NAME=&quot;altcon&quot; VALUE=&quot;&quot;&gt;
	 * </pre>
	 * 
	 * 
	 * @param response
	 * @param processors Properties containing additional parameters
	 * @param additionalParams
	 * @throws IOException
	 */
	private void loadUploadFinalPage(HttpServletResponse response,
			Properties processors, LinkedList<Parameter> additionalParams)
			throws IOException {
		// Removing redirecturl from processors below keeps it out of the hidden inputs, so this
		// call changes the caller's map.
		String redirectURL = processors.getProperty("redirecturl");
		// Only a relative URL of this server is posted to; any other value is dropped as if none
		// was given.
		if (redirectURL != null && !AcBaseAction.isLocalRedirect(null, redirectURL)) {
			redirectURL = null;
		}
		processors.remove("redirecturl");

		// Declared as UTF-8 to match the bytes written at the end.
		response.setContentType("text/html;charset=utf-8");
		OutputStream out = response.getOutputStream();

		StringBuffer buf = new StringBuffer();
		buf.append("<HTML>");
		buf.append("\r\n");
		buf.append("<HEAD>");
		buf.append("\r\n");
		buf
				.append(
						"<meta http-equiv=\"Content-Type\" content=\"text/html; charset=unicode\">")
				.append("\r\n");
		buf.append("</HEAD>");
		buf.append("\r\n");
		// The page submits its form on load, so the browser moves on to the redirect URL without
		// user action.
		buf
				.append("<BODY onLoad=\"document.getFolderItemsForm.submit();\">");
		buf.append("\r\n");

		buf.append("<FORM name=\"getFolderItemsForm\" method=\"post\" action=\"")
				.append(StaticFuncs.formValueEncode(redirectURL)).append("\">");
		buf.append("\r\n");

		// Every remaining form field, credentials fields included, is posted back with both name
		// and value encoded.
		Enumeration preservedCollection = processors.keys();
		while (preservedCollection.hasMoreElements()) {
			String key = "";
			String value = "";

			key = (String) preservedCollection.nextElement();
			value = processors.getProperty(key);

			if (value != null) {
				buf.append("<INPUT TYPE=\"hidden\" NAME=\"").append(
						StaticFuncs.formValueEncode(key)).append("\" VALUE=\"")
						.append(StaticFuncs.formValueEncode(value)).append(
								"\">");
				buf.append("\r\n");
			}
		}

		// Each parameter writes the same fixed sequence of hidden inputs, so the receiver gets
		// parallel values per input name; a missing property is sent as an empty value.
		if (additionalParams != null) {
			int isize = additionalParams.size();
			for (int i = 0; i < isize; i++) {
				Parameter paraObj = additionalParams.get(i);
				// Null or empty parameters write nothing, so they take no slot in the parallel
				// lists.
				if (paraObj != null && paraObj.size() > 0) {
					buf.append("<INPUT TYPE=\"hidden\" NAME=\"Group\" VALUE=\"")
							.append(
									StaticFuncs
											.formValueEncode(paraObj
													.doesPropertyExist("group") ? paraObj
													.getProperty("group")
													: "")).append("\">");

					buf.append("<INPUT TYPE=\"hidden\" NAME=\"Name\" VALUE=\"")
							.append(
									StaticFuncs
											.formValueEncode(paraObj
													.doesPropertyExist("name") ? paraObj
													.getProperty("name")
													: "")).append("\">");

					buf.append(
							"<INPUT TYPE=\"hidden\" NAME=\"DataType\" VALUE=\"")
							.append(
									StaticFuncs
											.formValueEncode(paraObj
													.doesPropertyExist("datatype") ? paraObj
													.getProperty("datatype")
													: ""));
					buf.append("\">");

					buf
							.append(
									"<INPUT TYPE=\"hidden\" NAME=\"DefaultValue\" VALUE=\"")
							.append(
									StaticFuncs
											.formValueEncode(paraObj
													.doesPropertyExist("defaultvalue") ? paraObj
													.getProperty("defaultvalue")
													: ""));
					buf.append("\">");

					buf
							.append(
									"<INPUT TYPE=\"hidden\" NAME=\"IsRequired\" VALUE=\"")
							.append(
									StaticFuncs
											.formValueEncode(paraObj
													.doesPropertyExist("isrequired") ? paraObj
													.getProperty("isrequired")
													: ""));
					buf.append("\">");

					buf
							.append(
									"<INPUT TYPE=\"hidden\" NAME=\"IsHidden\" VALUE=\"")
							.append(
									StaticFuncs
											.formValueEncode(paraObj
													.doesPropertyExist("ishidden") ? paraObj
													.getProperty("ishidden")
													: ""));
					buf.append("\">");

					buf
							.append(
									"<INPUT TYPE=\"hidden\" NAME=\"IsPassword\" VALUE=\"")
							.append(
									StaticFuncs
											.formValueEncode(paraObj
													.doesPropertyExist("ispassword") ? paraObj
													.getProperty("ispassword")
													: ""));
					buf.append("\">");

					buf
							.append(
									"<INPUT TYPE=\"hidden\" NAME=\"DisplayName\" VALUE=\"")
							.append(
									StaticFuncs
											.formValueEncode(paraObj
													.doesPropertyExist("displayname") ? paraObj
													.getProperty("displayname")
													: ""));
					buf.append("\">");

					buf.append("<INPUT TYPE=\"hidden\" NAME=\"IsAdHoc\" VALUE=\"")
							.append(
									StaticFuncs
											.formValueEncode(paraObj
													.doesPropertyExist("isadhoc") ? paraObj
													.getProperty("isadhoc")
													: ""));
					buf.append("\">");

					buf
							.append(
									"<INPUT TYPE=\"hidden\" NAME=\"ColumnName\" VALUE=\"")
							.append(
									StaticFuncs
											.formValueEncode(paraObj
													.doesPropertyExist("columnname") ? paraObj
													.getProperty("columnname")
													: ""));
					buf.append("\">");

					buf
							.append(
									"<INPUT TYPE=\"hidden\" NAME=\"ColumnType\" VALUE=\"")
							.append(
									StaticFuncs
											.formValueEncode(paraObj
													.doesPropertyExist("columntype") ? paraObj
													.getProperty("columntype")
													: ""));
					buf.append("\">");
					
					// Pass the select value list: its size, then each value.
					String selectValueListName = paraObj.getName();
					// The list is sent as a count followed by one input per value: values East and
					// West of parameter Region give SelectValueList=2, list_Region_0=East and
					// list_Region_1=West; a null list gives a count of 0.
					String[] values = paraObj.getSelectValueList();
					if (values == null) {
						buf
						.append(
								"<INPUT TYPE=\"hidden\" NAME=\"SelectValueList\" VALUE=\"")
						.append("0")
						.append("\">");
					}
					else
					{
						buf
						.append(
								"<INPUT TYPE=\"hidden\" NAME=\"SelectValueList\" VALUE=\"")
						.append(values.length)
						.append("\">");
						
						for( int j = 0; j < values.length; j++ )
						{
							buf
							.append(
									"<INPUT TYPE=\"hidden\" NAME=\"")
									.append(StaticFuncs.formValueEncode("list_"+selectValueListName + "_" +j))
									.append("\" VALUE=\"")
									.append(StaticFuncs.formValueEncode(values[j]))
									.append(
							"\">");
						}							
					}

					buf.append("<INPUT TYPE=\"hidden\" NAME=\"ControlType\" VALUE=\"")
							.append(
									StaticFuncs
											.formValueEncode(paraObj
													.doesPropertyExist("controltype") ? paraObj
													.getProperty("controltype")
													: ""));
					buf.append("\">");
				}
			}
		}

		buf.append("</FORM>");
		buf.append("\r\n");
		buf.append("</BODY>");
		buf.append("\r\n");
		buf.append("</HTML>");
		buf.append("\r\n");
		byte[] value = buf.toString().getBytes("UTF-8");

		out.write(value);
	}

	/**
	 * Returns null because doPost builds and sends the server request itself.
	 */
	protected HttpResponse submitRequest(HttpServletRequest request,
			DefaultParamHandler paramHandler, UserMap userMap)
			throws ServletException {
		return null;
	}

	/**
	 * Splits a path into FULLNAME, FOLDERNAME, EXTENSION and BASENAME; a null name gives an empty
	 * Properties.
	 */
	private static Properties getFileNameProperties(String sFileName) {
		Properties pTokens = new Properties();

		if (sFileName == null) {
			return pTokens;
		}

		// save this as is
		pTokens.setProperty(PROPS_NAME_FULLNAME, sFileName);

		// save folder name
		int idx = sFileName.lastIndexOf("/");
		// idx > 0 means a name whose only slash is at the start, such as "/a.txt", gets no
		// FOLDERNAME.
		if (idx > 0) {
			pTokens.setProperty(PROPS_NAME_FOLDERNAME, sFileName.substring(0,
					idx));
			// substring(idx) keeps the slash, so "/Home/r/sales.txt" continues as "/sales.txt".
			sFileName = sFileName.substring(idx);
		}

		// strip version number
		sFileName = StaticFuncs.stripVersionNumber(sFileName);

		// save base name
		idx = sFileName.lastIndexOf(".");
		// The extension is taken after the last dot, so "a.tar.gz" gives EXTENSION "gz" and base
		// "a.tar"; a name without a dot gets no EXTENSION key.
		if (idx >= 0) {
			String extension = sFileName.substring(idx + 1);

			pTokens.setProperty(PROPS_NAME_EXTENSION, extension);

			sFileName = sFileName.substring(0, idx);
		}

		pTokens.setProperty(PROPS_NAME_BASENAME, sFileName);

		return pTokens;
	}

	/**
	 * Redirect to an error page.
	 * 
	 * @param request
	 * @param response
	 * @param error Error whose code and message are shown
	 * @throws ServletException
	 * @throws IOException
	 */
	private void loadUploadErrorPage(HttpServletRequest request,
			HttpServletResponse response, ErrorObject error)
			throws ServletException, IOException {
		// The error object's error code becomes the message key, and no arguments are passed.
		loadUploadErrorPage(request, response, error.getErrorCode(), error
				.getMessage(), null);
	}

	/**
	 * Redirect to an error page.
	 * 
	 * @param request
	 * @param response
	 * @param messageKey Message key
	 * @param message Operation message
	 * @param messageArgs Message arguments that will be used by
	 *            RESOURCES.getString()
	 * @throws ServletException
	 * @throws IOException
	 */
	private void loadUploadErrorPage(HttpServletRequest request,
			HttpServletResponse response, String messageKey, String message,
			String[] messageArgs) throws ServletException, IOException {
		// Wraps key, message and arguments in a MessageItem for the item-based overload.
		MessageItem item = new MessageItem();
		item.setKey(messageKey);
		item.setMessage(message);
		item.addArguments(messageArgs);
		loadUploadErrorPage(request, response, item);
	}

	private void loadUploadErrorPage(HttpServletRequest request,
			HttpServletResponse response, MessageItem messageItem)
			throws ServletException, IOException {
		// A null item writes nothing, so the caller's response is left as it was.
		if (messageItem == null) {
			return;
		}

		// The message item is set as a request attribute before redirecting to the upload status
		// page.
		request.setAttribute("__ERROR__MESSAGE", messageItem);
		sendErrorRedirect(request, response,
				"/iportal/activePortal/private/filesfolders/uploadfilestatus.jsp",
				messageItem);

		return;
	}

	/**
	 * Copies one file's bytes into the server request and returns false, with an error item set in
	 * the result, when the first file is empty, its extension is not allowed, or verification
	 * fails. When upload security is enabled, the content passes through a temporary file in the
	 * cache folder so it can be verified before sending.
	 */
	private boolean doUpload(String targetFolderName, String sourceFileName,
			InputStream sourceStream, OutputStream destinationStream,
			String contentSeparator, HttpServletRequest httpRequest,
			Properties processors, boolean firstUpload,
			UploadFileResult uploadFileResult) throws HttpException,
			IOException, ServletException {
		InputStream inputStream = null;

		if (sourceStream instanceof PartInputStream) {
			inputStream = (PartInputStream) sourceStream;
		} else if (sourceStream instanceof ZipInputStream) {
			inputStream = (ZipInputStream) sourceStream;
		} else {
			inputStream = sourceStream;
		}

		// Content is copied in 64 KB chunks.
		final int BUFFERSIZE = 64 * 1024;
		byte[] szBuffer = new byte[BUFFERSIZE];
		// One chunk is read before any check so that an empty first file can be detected; these
		// bytes stay in the buffer and are written first later.
		int iCount = inputStream.read(szBuffer);
		InputStream inputStream2 = null;

		File tempFile = null;

		// An empty first file can't be processed; report an error.
		if ( firstUpload && iCount == -1 )
		{
			MessageItem errorItem = generateErrorMessageItem("error.EmptyFile",
					null, null);
			errorItem.setKey("error.EmptyFile");
			uploadFileResult.setErrorMessageItem(errorItem);
			return false;
		}

		UploadSecurityManager uploadMgr = new UploadSecurityManager(httpRequest);
		IUploadSecurityAdapter uploadSecurityAdapter = uploadMgr.getUploadSecurityAdapter(new MessageItem());
		
		// The file type checked is the extension of sourceFileName; a name without a dot passes a
		// null type to the adapter.
		Properties fileName = getFileNameProperties(sourceFileName);
		String fileType = fileName.getProperty(PROPS_NAME_EXTENSION);

		boolean FileType = uploadSecurityAdapter.isFileTypeAllowed( httpRequest, fileType);

		if (!FileType) {
			// A disallowed upload without an extension gets its own message key; otherwise the
			// adapter's message and the extension are reported.
			if (fileType == null)
				uploadFileResult.setErrorMessageItem(generateErrorMessageItem(
						"error.addfile.nofiletype", null, null));
			else {
				String errorMessage = uploadSecurityAdapter.getErrorMessage(httpRequest);
				uploadFileResult.setErrorMessageItem(generateErrorMessageItem(
						"error.addfile.filetype.notsupported", errorMessage,
						new String[] { fileType }));
			}

			return false;
		}

		try {
			// With security enabled, the already-read chunk and the rest of the source go to a
			// uniquely named file in the cache folder, which is verified and then re-read for
			// sending; otherwise the source is streamed straight through.
			if (uploadMgr.isUploadSecurityEnabled()) {
				// Save the content to a temp file so it can be verified
				// before it is sent.
				String baseName = fileName.getProperty(PROPS_NAME_BASENAME);
				String sTmpFile = sCacheFolderPath + sSeparator + baseName;
				sTmpFile = StaticFuncs.getUniqueFile(sTmpFile, fileType);

				tempFile = new File(sTmpFile);
				// deleteOnExit is a fallback; the finally block deletes the file as soon as this
				// call ends.
				tempFile.deleteOnExit();

				FileOutputStream fos = new FileOutputStream(tempFile);

				while (iCount != -1) {
					fos.write(szBuffer, 0, iCount);

					iCount = inputStream.read(szBuffer);
				}

				fos.close();

				boolean bVerify = uploadSecurityAdapter
						.verifyFile(httpRequest, sTmpFile, targetFolderName);

				if (!bVerify) {
					String errorMessage = uploadSecurityAdapter
							.getErrorMessage(httpRequest);

					uploadFileResult.setErrorMessageItem(generateErrorMessageItem(
							"error.addfile.verification.fail", errorMessage,
							new String[] { uploadFileResult.getCurrentFile() }));

					return false;
				} else {
					// The source stream is exhausted by now, so sending restarts from the first
					// chunk of the verified copy.
					inputStream2 = new FileInputStream(tempFile);
					iCount = inputStream2.read(szBuffer);
				}
			}

			// Only the first file writes the MIME separator; later calls continue inside the same
			// binary part.
			if ( firstUpload )
			{
				destinationStream.write(contentSeparator.toString()
						.getBytes("UTF-8"));
			}

			// Reads from the verified copy when one exists, otherwise from the original source.
			while (iCount != -1) {
				destinationStream.write(szBuffer, 0, iCount);
				if (inputStream2 != null) {
					iCount = inputStream2.read(szBuffer);
				} else {
					iCount = inputStream.read(szBuffer);
				}
			}

		} finally {
			// A zip stream stays open because processZip still reads later entries from it; any
			// other source is closed here.
			if (! (sourceStream instanceof ZipInputStream) )
				sourceStream.close();

			if (inputStream2 != null)
				inputStream2.close();

			// The temporary copy is removed on every path out of the try block, including failed
			// verification.
			if (tempFile != null)
				deleteFile(tempFile);
		}

		return true;
	}

	/**
	 * Compares canonical paths, which resolve ".." and symbolic links; a missing cache path or an
	 * IOException gives false.
	 */
	private static boolean isInCacheFolder(File file) {
		if (sCacheFolderPath == null) {
			return false;
		}
		try {
			String base = new File(sCacheFolderPath).getCanonicalPath();
			// The trailing separator keeps a sibling such as /tmp/temp2/x from matching the base
			// /tmp/temp.
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Builds a MessageItem from a resource key, an optional message and optional arguments.
	 */
	private MessageItem generateErrorMessageItem(String key, String message,
			Object[] arguments) {
		MessageItem messageItem = new MessageItem();
		messageItem.setKey(key);
		messageItem.setMessage(message);
		messageItem.addArguments(arguments);
		return messageItem;
	}

	/**
	 * Deletes the given file, or a folder and everything in it.
	 * 
	 * @param file the file or folder to delete.
	 */
	public final static void deleteFile(File file) {
		if (file == null) {
			return;
		}
		// Children are deleted first because a directory that still has entries cannot be removed;
		// listFiles gives null when it cannot read the folder.
		if (file.isDirectory()) {
			File[] list = file.listFiles();
			if (list != null) {
				for (int i = 0; i < list.length; i++) {
					deleteFile(list[i]);
				}
			}
		}
		// The result of delete is ignored, so a file that cannot be removed stays without any
		// report.
		file.delete();
	}

	/**
	 * Builds breadcrumb links for the user's current folder: the volume label first, then one link
	 * per path segment with the cumulative path, then itemname without a link when given. The list
	 * is stored in the "breadcrumbs" request attribute.
	 */
	public static void setBreadCrumbs(UserInfoBean uib,
			HttpServletRequest request, String itemname) {
		String item = uib.getCurrentfolder();
		// begins with volume name
		Vector<LinkBean> v = new Vector<LinkBean>();
		String link = "";
		String name = "";

		String path = "/";
		String[] elements = StaticFuncs.getArrayFromList(item, "/");
		// The root crumb has no link only when the current folder has no segments and no item name
		// is shown.
		if ((elements.length == 0) && (itemname == null)) {
			link = "";
		} else {
			link = "javascript:gotoFolder('" + path + "','')";
		}

		v.add(new LinkBean(link, Utility.getVolumeProfileLabel(uib)));
		for (int i = 0; i < elements.length; i++) {
			name = elements[i];
			path += name + "/";
			// The last folder segment is left unlinked when it is the page being shown; with
			// itemname set, it links so the user can go back to it.
			if ((i == elements.length - 1) && (itemname == null))
				link = "";
			else
				link = "javascript:gotoFolder('" + StaticFuncs.jsEncode(path)
						+ "','')";

			v.add(new LinkBean(link, name));

		}

		if (itemname != null) {
			v.add(new LinkBean("", itemname));
		}
		uib.setSideBarSelected("/getfolderitems.do");

		request.setAttribute("breadcrumbs", v);
	}

	/**
	 * Determines whether or not the InputStream reads in a zip file with at
	 * least one entry. The stream is reset afterwards.
	 * 
	 * @param a_stream <code>InputStream</code> of a potential zipfile.
	 * @return True if a zipfile by this stream, false otherwise.
	 * @throws IOException
	 */
	private static boolean isZip(InputStream a_stream) throws IOException 
	{
		// Counts entries by walking the whole archive, so the full upload is read once before the
		// real upload starts.
		int iCount = 0;
		
		try 
		{			
			ZipInputStream zis = new ZipInputStream(a_stream);
			
			ZipEntry entry = zis.getNextEntry();
			
			while(entry != null)
			{
				iCount++ ;
				
				zis.closeEntry();
				
				entry = zis.getNextEntry();
			}
		} 
		catch (Throwable ex) 
		{
			// Any failure while reading entries counts as "not a zip"; the finally block still
			// rewinds the stream before returning.
			return false;
		}
		finally
		{
			// Rewinding lets the caller read the stream from its first byte; an IOException from
			// reset propagates to the caller.
			a_stream.reset();
		}
		
		// A stream with no zip entries, such as a plain text file or an empty archive, gives false
		// and is uploaded as a single file.
		return iCount > 0;
	}	
}
