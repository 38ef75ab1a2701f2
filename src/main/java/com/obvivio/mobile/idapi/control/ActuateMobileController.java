package com.obvivio.mobile.idapi.control;

import com.obvivio.activeportal.utils.IdapiProxy;
import com.obvivio.iportal.repository.encyc.IDAPIAdapter;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.mobile.SubscriptionManager;
import com.obvivio.repository.file.RepositoryFilePermissionException;
import com.obvivio.schemas.ActuateSoapPort;
import com.obvivio.schemas.ArrayOfFile;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.Attachment;
import com.obvivio.schemas.DownloadFile;
import com.obvivio.schemas.DownloadFileResponse;
import com.obvivio.schemas.ExecuteReport;
import com.obvivio.schemas.ExecuteReportResponse;
import com.obvivio.schemas.File;
import com.obvivio.schemas.FileCondition;
import com.obvivio.schemas.FileField;
import com.obvivio.schemas.FileSearch;
import com.obvivio.schemas.GetFolderItems;
import com.obvivio.schemas.GetFolderItemsResponse;
import com.obvivio.schemas.LoginResponse;
import com.obvivio.schemas.NewFile;
import com.obvivio.schemas.SelectFiles;
import com.obvivio.schemas.SelectFilesResponse;
import com.obvivio.schemas.UploadFile;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.rpc.ServiceException;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

public class ActuateMobileController implements Serializable {

	private static final long serialVersionUID = -191118569182206299L;
	private String authenticationId = null;
	
	private String m_sUsername = "";
	private String m_sPassword = "";
	private String m_sVolume = "";
	private String m_sUserID = "";
	private String currentDirectory = "/";
	private String connectionHandle = null;
	private iPortalSession session = null;
	
	private IDAPIAdapter adapter;
	
	/**
	 * Creates a fresh adapter. Credentials must be set and login() called before the other methods
	 * have an auth id.
	 */
	public ActuateMobileController(String soap_Url, String requestScheme) throws MalformedURLException, ServiceException{
		adapter = new IDAPIAdapter(soap_Url);
		adapter.setRequestScheme(requestScheme);
	}
	
	/**
	 * Takes the adapter, auth id and user details from a session that is already logged in, so
	 * login() is not needed before use. The password stays empty.
	 */
	public ActuateMobileController(iPortalSession _session) throws MalformedURLException, ServiceException{
		session = _session;
		adapter = session.getAdapter();
		authenticationId = session.getAuthId();
		m_sUserID = session.getLoginResponse().getUser().getId();
		m_sUsername = session.getUserID();
		m_sVolume = session.getVolume();
	}
	
	public IdapiProxy getProxy(){
		return adapter.getProxy();
	}
	
	public void releaseProxy(IdapiProxy proxy){
		adapter.releaseProxy(proxy);
	}
	
	/**
	 * set iServer credentials
	 * @param name
	 */
	public void setUser(String name)
	{
		m_sUsername = name;
	}
	/**
	 * set iServer credentials
	 * @param pw
	 */
	public void setPW(String pw)
	{
		m_sPassword = pw;
	}

	/**
	 * set iServer credentials
	 * @return m_sUsername
	 */
	public String getUser()
	{
		return m_sUsername;
	}
	
	
	public String getUserID()
	{
		return m_sUserID;
	}
	
	/**
	 * Perform user log in with the stored credentials
	 * 
	 * @return true of false to indicate success
	 */
	public boolean login()
	{
		boolean bRet = false;
		adapter.setUsername(m_sUsername);
		adapter.setPassword(m_sPassword);
		// A null volume leaves the adapter's volume setting untouched. The default empty string is
		// still passed on.
		if(m_sVolume != null)
		{
			adapter.setVolume(m_sVolume);
		}
		try{
			LoginResponse resp = adapter.login();
			authenticationId  = resp.getAuthId();
			// An empty auth id means the server refused the login, even though no exception was
			// raised.
			if(authenticationId.length() > 0)
			{
				bRet = true;
				// The user id is kept from the previous value when the response carries no user
				// object.
				if(resp.getUser() != null)
					m_sUserID = resp.getUser().getId();
			} else
			{
				bRet = false;
				Logger.getLogger(ActuateMobileController.class.getName()).warning("ActuateMobileController: login failed user=" + m_sUsername);
			}
		}
		catch (RepositoryFilePermissionException e) {
			Logger.getLogger(ActuateMobileController.class.getName()).warning("iServer log in failed " + e.getLocalizedMessage());
			bRet = false;
		}
		
		return bRet;

	}
	public void setTargetVol(String vol)
	{
		m_sVolume = vol;	
	}
	/**
	 * Check to see if sFileName exists in iServer directory sParentPath
	 */
	public boolean CheckFile(String sFileName,String sParentPath)
	{
		boolean bRet = false;
		SelectFiles Search = new SelectFiles();
		Search.setName(sFileName);
		Search.setWorkingFolderName(sParentPath);
		Search.setResultDef(new ArrayOfString(new String[] {"Id", "Name"}));
		IdapiProxy proxy = null;
		try{
			proxy = getProxy();
			ActuateSoapPort soap_service = (proxy != null) ? proxy.getProxyPort() : null;
			SelectFilesResponse resp = soap_service.selectFiles(Search);
			String fetchHandle = resp.getFetchHandle();
			// A non-null fetch handle is taken as proof that at least one match exists. The result
			// list itself is not examined.
			if(fetchHandle != null)
			{
				bRet = true;
			}
		} catch (RemoteException e) {
			Logger.getLogger(ActuateMobileController.class.getName()).warning("selectFiles RemoteException " + sFileName + " " + e.getLocalizedMessage());
		} finally{
			// Every getProxy is paired with releaseProxy in finally, so the proxy goes back to the
			// adapter on every exit path.
			if(proxy != null) releaseProxy(proxy);proxy = null;
		}

		return bRet;

	}


	public boolean ExecuteReport(String sInputReportName, String sOutputName) 
	{
		boolean bRet = true;
		ExecuteReport params = new ExecuteReport();
		params.setInputFileName(sInputReportName);
		params.setJobName("MobilizationRequest");
		// An empty output name runs the report without saving output. The name must not be null,
		// since equals is called on it.
		Boolean bSave = new Boolean(!sOutputName.equals(""));
		params.setSaveOutputFile(bSave);
		if(bSave){
			NewFile file = new NewFile();
			file.setName(sOutputName);
			// The output file overwrites any existing file with the same name.
			file.setReplaceExisting(true);
			params.setRequestedOutputFile(file);
		}
		IdapiProxy proxy = null;
		try{
			proxy = getProxy();
			ActuateSoapPort soap_service = (proxy != null) ? proxy.getProxyPort() : null;
			ExecuteReportResponse resp = soap_service.executeReport(params);
			System.out.println("Status " + resp.getStatus());
		} catch (RemoteException e) {
			Logger.getLogger(ActuateMobileController.class.getName()).warning("executeReport error " + sInputReportName + " " + e.getLocalizedMessage());
			bRet = false;
		} finally{
			if(proxy != null) releaseProxy(proxy);proxy = null;
		}


		return bRet;
		
	}
	/**
	 * Fill out File based upon iServer file ID
	 * 
	 * @param sID iServer ID
	 * @return File object/null on a remote error
	 * @throws FileNotFoundException file not found
	 */
	private File GetFileDetailsFromID(String sID) throws FileNotFoundException 
	{
		SelectFiles Search = new SelectFiles();
		Search.setId(sID);
		Search.setWorkingFolderName("/");
		Search.setLatestVersionOnly(true);
		Search.setRecursive(true);
		Search.setResultDef(new ArrayOfString(new String[] {"Id", "Name"}));
		IdapiProxy proxy = null;
		try{
			proxy = getProxy();
			ActuateSoapPort soap_service = (proxy != null) ? proxy.getProxyPort() : null;
			SelectFilesResponse resp = soap_service.selectFiles(Search);
			File[] ar_files = resp.getItemList().getFile();
			// Only the first hit is used. Latest-version-only and a recursive search from "/" are
			// meant to make an id match a single file.
			if(ar_files == null)throw new FileNotFoundException("The search for file ID " + sID + " failed to produce a hit");
			return ar_files[0];
		} catch (RemoteException e) {
			Logger.getLogger(ActuateMobileController.class.getName()).warning("GetFileDetailsFromID " + sID + e.getLocalizedMessage());
		} finally{
			if(proxy != null) releaseProxy(proxy);proxy = null;
		}
		return null;
	}
	/**
	 * Return simple name of file from ID
	 * 
	 * @param sID iServer ID
	 * @return file name
	 */
	public  String GetNamefromID(String sID)
	{
		try {
			// FileNotFoundException maps to an empty name. A remote error makes
			// GetFileDetailsFromID return null instead of throwing.
			File f = GetFileDetailsFromID(sID);
			return (f != null) ? f.getName() : "";
		} catch (FileNotFoundException e) {
			return "";
		}
	}
	/**
	 * Get content of an iServer file by its name as given
	 * @param sFileName File to download
	 * @return File contents
	 */
	public byte[] GetOldFileContent(String sFileName)
	{
		DownloadFile params = new DownloadFile();
		params.setFileName(sFileName);
		// Asks the server to split compound documents and to include embedded files in the
		// download.
		params.setDecomposeCompoundDocument(new Boolean(true));
		params.setDownloadEmbedded(new Boolean(true));
		DownloadFileResponse df_response = null;
		IdapiProxy proxy = null;
		byte[] ret_bytes = null;
		try{
			proxy = getProxy();
			ActuateSoapPort soap_service = (proxy != null) ? proxy.getProxyPort() : null;
			if(soap_service != null)
				df_response = soap_service.downloadFile(params);
			ret_bytes = df_response.getContent().getContentData();
		} catch (RemoteException e) {
			Logger.getLogger(ActuateMobileController.class.getName()).warning("GetOldFileContent RemoteException " + sFileName + " " + e.getLocalizedMessage());
		} finally{
			if(proxy != null) releaseProxy(proxy);proxy = null;
		}


		return ret_bytes;
	}
	
	/**
	 * Get iServer file, the remote path is derived from the given name
	 * 
	 * @param sFileName
	 * @return iServer File
	 */
	public byte[] GetFileContent(String sFileName)
	{
		DownloadFile params = new DownloadFile();
		String sRemoteFileName = SubscriptionManager.getMobileFilePath(sFileName);
		params.setFileName(sRemoteFileName);
		params.setDecomposeCompoundDocument(Boolean.valueOf(true));
		params.setDownloadEmbedded(Boolean.valueOf(true));
		DownloadFileResponse df_response = null;
		IdapiProxy proxy = null;
		byte[] ret_bytes = null;
		try{
			proxy = getProxy();
			ActuateSoapPort soap_service = (proxy != null) ? proxy.getProxyPort() : null;
			if(soap_service != null)
				df_response = soap_service.downloadFile(params);
			ret_bytes = df_response.getContent().getContentData();
		} catch (RemoteException e) {
			Logger.getLogger(ActuateMobileController.class.getName()).warning("GetFileContent RemoteException " + sRemoteFileName + " " + e.getLocalizedMessage());
		} finally{
			if(proxy != null) releaseProxy(proxy);proxy = null;
		}


		return ret_bytes;
	}
	
	/**
	 * @param sLocalFileName : File Name to store in request
	 * @param sRemoteFileName : Base name to use
	 * @param bReplace : replace ?
	 * @param sContentType : HTTP content type
	 */
	public  boolean  uploadFile(String sLocalFileName, String sRemoteFileName, boolean bReplace, String sContentType) 
	{
		boolean bRet = true;
		IdapiProxy proxy = null;
		
		try 
		{
			proxy = getProxy();
			ActuateSoapPort soap_service = (proxy != null) ? proxy.getProxyPort() : null;
			// Uses the same path mapping as GetFileContent, so a file uploaded here is found by
			// GetFileContent with the same base name.
			String sFullRemoteFileName = SubscriptionManager.getMobileFilePath(sRemoteFileName);
			NewFile nm = new NewFile();
			nm.setName(sFullRemoteFileName);
			nm.setReplaceExisting(bReplace);
			
			Attachment content = new Attachment();
			// The local file name doubles as the attachment content id.
			content.setContentId(sLocalFileName);
			java.io.File f = new java.io.File(sLocalFileName);
			byte[] binData = getBytesFromFile(f);
			content.setContentData(binData);
			// Only the empty string is replaced by the generic binary type. A null content type is
			// passed through as is.
			if("".equals(sContentType))
				sContentType = "application/octet-stream";
			content.setContentType(sContentType);
			content.setContentEncoding("UTF-8");
			
			UploadFile params = new UploadFile();
			params.setNewFile(nm);
			params.setContent(content);
			soap_service.uploadFile(params);
			
			
		} catch (RemoteException e) {
			Logger.getLogger(ActuateMobileController.class.getName()).warning("uploadFile RemoteException: " + e.getLocalizedMessage());
			bRet = false;
		}
		catch (IOException e) {
			Logger.getLogger(ActuateMobileController.class.getName()).warning("uploadFile IOException: " + e.getLocalizedMessage());
			bRet = false;
		}
		finally{
			if(proxy != null) releaseProxy(proxy);
			proxy = null;
		}

		return bRet;
	}
	
    /**
     * Returns the local file as a byte array
     *
     * @param file The local file
     * @return A byte array of the file
     * @throws IOException if failure accessing local system
     */
    private byte[] getBytesFromFile(java.io.File file) throws IOException
    {
        InputStream is = new FileInputStream(file);

        // Get the size of the file
        long length = file.length();
        // The buffer is sized from the length at the time of the call. Bytes added later are not
        // read.
        byte[] bytes = new byte[(int)length];

        // Read in the bytes
        int offset = 0;
        int numRead = 0;
        // read may return fewer bytes than requested, so the loop continues until the buffer is
        // full. It stops early when read returns -1 at end of stream.
        while (offset < bytes.length && (numRead = is.read(bytes, offset, bytes.length-offset)) >= 0) {
            offset += numRead;
        }
        // A file that shrank while being read would leave the tail unfilled. It is reported
        // instead of returning a partly zeroed buffer.
        if (offset < bytes.length) {
            throw new IOException("Could not completely read file " + file.getName());
        }

        //close this
        is.close();

        return bytes;
    }
	
    /**
     * Get all of the report files found in an iServer directory and generate an XML node
     * for that directory tree 
	 * <br><br>
     * @param sFolderPath iServer directory 
     * @param sPattern *.rptdesign or *.rptdocument
     * @param sName Name of directory : e.g. MyFolder
     * @param doc XML Document to add node to
     * @param bRecursive Should search all sub-folders inside the sFolderPath directory
     * @param sID  the iServer ID tag to  be used for this node if this is  a directory
      * @return XML DocumentFragment 
     */
	@SuppressWarnings("unused")
	private DocumentFragment  GetFolderItems(String sFolderPath, String sPattern, String sName, Document doc, boolean bRecursive, 
			String sID) 
	{
		
		// Get Items in the current folder
		GetFolderItemsResponse res = null;
		// A missing or empty pattern means design files only.
		if((sPattern == null) || (sPattern.equals(""))) sPattern = "*.rptdesign";
		IdapiProxy proxy = null;
		
		try {
			proxy = getProxy();
			ActuateSoapPort soap_service = (proxy != null) ? proxy.getProxyPort() : null;
			FileSearch fileSearch = new FileSearch();
			
			fileSearch.setCondition(new FileCondition(FileField.FileType, sPattern));
			GetFolderItems getItems = new GetFolderItems();
			getItems.setResultDef(new ArrayOfString(new String[] {"Id", "Name", "FileType"}));

			getItems.setFolderName(sFolderPath);

			getItems.setSearch(fileSearch);
			res = soap_service.getFolderItems(getItems);
			
		} catch (RemoteException e) {
			Logger.getLogger(ActuateMobileController.class.getName()).warning("GetFolderItems RemoteException  " + e.getLocalizedMessage());
			// A remote failure gives null. Callers treat null as no node rather than as an error.
			return null;
		}finally{
			if(proxy != null) releaseProxy(proxy);
			proxy = null;
		}
		DocumentFragment docFrag;
		
		try
		{
			docFrag = doc.createDocumentFragment();
			// get a handle on the returned file array  
			ArrayOfFile foldarray = res.getItemList();
	
	
			//Actually returned some files
			if(res.getTotalCount().intValue() > 0)
			{
				//Create a folder node for this folder and add this doctree below it
				Element IFolderElement =  doc.createElement("folder");
				//use the Folder name for the text 
				IFolderElement.setTextContent(sName);
				// Is this an iServer folder ?
				if(sID.length() > 0) IFolderElement.setAttribute("id", sID);
	
				// Enum all the files in the iserver directory
				for (int i = 0; i < res.getTotalCount().intValue(); i++)
				{
					String reportType = "Directory";
					File f = foldarray.getFile(i);
					String sRptName = f.getName();
					// sID is overwritten for each item. The caller's value was already used for
					// the enclosing folder element above.
					sID = f.getId();
					//Is this a folder
					if(f.getFileType().equalsIgnoreCase(reportType))
					{
						// iServer folder node
						if(bRecursive)
						{
							// The child path is built by appending the name and "/", so
							// sFolderPath must already end in "/". Otherwise the segments run
							// together.
							DocumentFragment childNode = GetFolderItems(sFolderPath + sRptName + "/",sPattern,sRptName,doc, true,sID);
							if(childNode != null)
							{
								IFolderElement.appendChild(childNode);
							}else
							{
								// A subfolder whose search failed or matched nothing still appears
								// as an empty folder node with its id. This keeps it reachable in
								// the tree.
								Element recurseElement =  doc.createElement("folder");
								recurseElement.setTextContent(sRptName);
								recurseElement.setAttribute("id", sID);
								IFolderElement.appendChild(recurseElement);
								
							}
						}else
						{
							Element rptElement =  doc.createElement("folder");
							rptElement.setTextContent(sRptName);
							rptElement.setAttribute("id", sID);
							IFolderElement.appendChild(rptElement);
						}
					}else  //File node as it must be one
					{
						//Remove the extension :e.g. .rptdesign to display file name
						String sDisplayRptName = "";
						// Cuts at the first dot, so "sales.q1.rptdesign" is shown as "sales". A
						// leading dot (index 0) keeps the whole name.
						if(sRptName.indexOf(".") > 0)
						{
							sDisplayRptName = sRptName.substring(0,sRptName.indexOf("."));
						}else
						{
							sDisplayRptName = sRptName;
						}
						Element rptElement =  doc.createElement("report");
						// text -> base file name
						rptElement.setTextContent(sDisplayRptName);
						// complete name
						rptElement.setAttribute("name", sRptName);
						// iServer ID
						rptElement.setAttribute("id", sID);
						IFolderElement.appendChild(rptElement);
						
					}
				}
				//add folder node / doc tree to doc fragment
				docFrag.appendChild(IFolderElement);
	
				// A folder with a total count of zero falls through to null, so it contributes no
				// node of its own.
				return docFrag; 
			}//folder items count
		}
		catch(Exception ex)
		{
			Logger.getLogger(ActuateMobileController.class.getName()).warning("getBytesFromFile " + ex.getLocalizedMessage());
		}
		return null;
	}

	/*
	 * Upload a file to the iServer 
	 */
	public boolean SaveMobileData(String sXMLFileName, boolean bReplace)
	{
		
		// Mobile data is stored under the user id as the base name. ReadMobileData reads the same
		// name back, so each user has one data file.
		return ( uploadFile(sXMLFileName, m_sUserID, bReplace, "text/xml"));
	}
	
	/*
	 * Read a remote file. 
	 */
	public Document ReadMobileData()
	{
		Document doc = null;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try{
			// Same base name and path mapping as SaveMobileData. Null bytes from a failed download
			// end in the generic Exception branch and give a null Document.
			byte[] inBytes = GetFileContent(m_sUserID);
			// do not resolve external entities in the downloaded XML
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Entity references stay as nodes rather than being replaced with their content.
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputStream is = new ByteArrayInputStream(inBytes);
			doc =  db.parse(is);
			// normalizeDocument merges adjacent text nodes, so callers see one text node per
			// element.
			doc.normalizeDocument();
		}catch(ParserConfigurationException ex)
		{
			Logger.getLogger(ActuateMobileController.class.getName()).warning("ReadMobileData ParserConfigurationException " + ex.getLocalizedMessage());
		}
		catch(IOException ex)
		{
			Logger.getLogger(ActuateMobileController.class.getName()).warning("ReadMobileData IOException " + ex.getLocalizedMessage());
		}
		catch(Exception ex)
		{
			Logger.getLogger(ActuateMobileController.class.getName()).warning("ReadMobileData Exception " + ex.getLocalizedMessage());
		}
		return doc;
	}
		
	/**
	 * This method wraps the call to GetFolderItems
	 *
	 * @param rootIFolder The starting directory
	 * @param rootIFolderName  The name of the root folder to be used in the doc tree
	 * @param FileTypePattern e.g. *.rptdesign
	 * @param recurse - recurse ?
	 * @param sRootTag : Tag for the very root doc node
	 * @return doc tree containing all iServer files in this folder
	 */
	public Document  BuildContentTree(String rootIFolder, String rootIFolderName, String FileTypePattern, boolean recurse, String sRootTag)
	{
		Document doc = null;
		DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
		try {
			builder = domFactory.newDocumentBuilder();
			doc = builder.newDocument();
			Element rootNode =  doc.createElement(sRootTag);
			
			DocumentFragment docFrag = GetFolderItems(rootIFolder,FileTypePattern, rootIFolderName, doc, recurse, "");
			if(docFrag != null) rootNode.appendChild(docFrag);
			doc.appendChild(rootNode);

		} catch (ParserConfigurationException e) {
			Logger.getLogger(ActuateMobileController.class.getName()).warning("BuildContentTree ParserConfigurationException " + e.getLocalizedMessage());
			return null;
		}
		return doc;
		
	}
	/**
	 * This method wraps the call to GetFolderItems
	 *
	 * @param rootIFolder The starting directory
	 * @param FileTypePattern e.g. *.rptdesign
	 * @param recurse - recurse ?
	 * @param sRootTag : Tag for the very root doc node
	 * @return doc tree containing all iServer files in this folder
	 */
	public Document  BuildContentTree(String rootIFolder, String FileTypePattern, boolean recurse, String sRootTag)
	{
		String sRootFolderName = "";
		// Only the exact root "/" (case ignored) is labelled "Root". Every other path is named
		// from its last segment.
		if(!rootIFolder.equalsIgnoreCase("/"))
		{
			String sFolder = rootIFolder;
			//strip off trailing /
			if(sFolder.length() > 1 && sFolder.lastIndexOf('/') == sFolder.length()-1)
				sFolder = sFolder.substring(0,sFolder.length()-1);
			//get folder name
			int iSlash = sFolder.lastIndexOf('/');
			// substring(iSlash) keeps the leading slash. For example, "/Home/Reports/" is trimmed
			// to "/Home/Reports" and becomes "/Reports". Text without any slash is used unchanged.
			sRootFolderName = (iSlash >= 0) ? sFolder.substring(iSlash) : sFolder;
		}else sRootFolderName = "Root"; 
		// The derived name is only the label text of the top folder node. The search still uses
		// rootIFolder unchanged.
		return  BuildContentTree(rootIFolder,sRootFolderName, FileTypePattern, recurse, sRootTag);
	}
	
	/**
	 * Save attachment to local file
	 * 
	 * @param a Attachment to save
	 * @param sPath Path to save to
	 * @return name of file name created
	 */
	public static  String saveAttachment(Attachment a, String sPath)
	{
		if(null == a)return null;
		// A null target folder means the process working directory.
		if(null == sPath)sPath = ".";
		byte[] attachData = a.getContentData();
		if (attachData != null)
		{	
			// The content id becomes part of the local path and may contain "../" or an absolute
			// path, so the resolved target is checked before any file is opened. A name that
			// escapes sPath returns null and nothing is written.
			String sAttachmentName = a.getContentId();
			String sPathInitUrl = sPath + "/" + sAttachmentName; 
			if(!isWithinFolder(sPath + "/", sPathInitUrl))
			{
				Logger.getLogger(ActuateMobileController.class.getName()).warning("saveAttachment attachment name outside of target folder " + sAttachmentName);
				return null;
			}
			// als attachmentname ook gebruiken voor naam van file
			FileOutputStream fos = null; 
			try
			{
				fos =  new FileOutputStream(sPathInitUrl);     
				fos.write(attachData);
			}
			catch(Exception ex)
			{
				Logger.getLogger(ActuateMobileController.class.getName()).warning("saveAttachment Exception " + ex.getLocalizedMessage());
			}
			finally
			{
				if(fos != null)	
					try {
						fos.close();

					} catch (IOException e) {
						e.printStackTrace();
					}
			}
			// Returns the bare content id, not the full path that was written.
			return sAttachmentName;
		}

		return null;

	}

	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved before the prefix
	 * test. Any IOException while resolving counts as outside the folder.
	 */
	private static boolean isWithinFolder(String sFolder, String sFilePath)
	{
		try {
			String sBase = new java.io.File(sFolder).getCanonicalPath();
			String sTarget = new java.io.File(sFilePath).getCanonicalPath();
			// The trailing separator keeps a sibling with a longer name from passing the prefix
			// test. For example, "/data/out" must not accept "/data/output/x".
			if(!sBase.endsWith(java.io.File.separator))
				sBase = sBase + java.io.File.separator;
			return sTarget.startsWith(sBase);
		} catch (IOException e) {
			return false;
		}
	}

	public void setCurrentDirectory(String currentDirectory) {
		// Null keeps the previous directory. The result always ends in "/", so names can be
		// appended directly.
		if(currentDirectory!=null){
			this.currentDirectory = currentDirectory;
		}
		if(!this.currentDirectory.endsWith("/")){
			this.currentDirectory = this.currentDirectory+"/";
		}
	}

	public String getAuthenticationId() {
		return authenticationId;
	}

	public String getCurrentDirectory() {
		return currentDirectory;
	}

	public String getConnectionHandle() {
		return connectionHandle;
	}

	public void setConnectionHandle(String connectionHandle) {
		this.connectionHandle = connectionHandle;
	}
}
