/*
 * Wraps a remote SOAP repository service behind plain Java calls for login, folder creation and
 * listing, file lookup, update, delete, upload and download. Most operations build a request bean,
 * borrow an IdapiProxy through getProxy, call the proxy's port, and hand the proxy back to the
 * shared IdapiProxyPool in a finally block. getProxy stamps each borrowed proxy with this
 * adapter's volume and its current authenticationId, so login has to succeed before other calls
 * carry a session. Remote faults become RepositoryFileException or
 * RepositoryFilePermissionException with a numeric error code and, where one can be parsed, the
 * fault's Description message and parameters. When the connection itself fails, login marks the
 * server as failed in the Manager and loops, so the next pass can resolve a different server.
 */
package com.obvivio.iportal.repository.encyc;

import com.obvivio.activeportal.functionality.FeatureManager;
import com.obvivio.activeportal.idapiadapter.ActuateAPIEx;
import com.obvivio.activeportal.mds.Manager;
import com.obvivio.activeportal.utils.IdapiProxy;
import com.obvivio.activeportal.utils.IdapiProxyPool;
import com.obvivio.reportcast.utils.Base64Encode;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageBean;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.reportcast.utils.blowfish.BlowfishECB;
import com.obvivio.reportservice.ReportServiceUtil;
import com.obvivio.repository.file.RepositoryFileException;
import com.obvivio.repository.file.RepositoryFilePermissionException;
import com.obvivio.schemas.ActuateSoapBindingStub;
import com.obvivio.schemas.ActuateSoapPort;
import com.obvivio.schemas.AdminOperation;
import com.obvivio.schemas.Administrate;
import com.obvivio.schemas.AdministrateResponse;
import com.obvivio.schemas.ArrayOfFile;
import com.obvivio.schemas.ArrayOfFileCondition;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.Attachment;
import com.obvivio.schemas.CreateFolder;
import com.obvivio.schemas.DeleteFile;
import com.obvivio.schemas.DownloadFile;
import com.obvivio.schemas.DownloadFileResponse;
import com.obvivio.schemas.File;
import com.obvivio.schemas.FileCondition;
import com.obvivio.schemas.FileField;
import com.obvivio.schemas.FileSearch;
import com.obvivio.schemas.GetFileDetails;
import com.obvivio.schemas.GetFolderItems;
import com.obvivio.schemas.GetFolderItemsResponse;
import com.obvivio.schemas.Login;
import com.obvivio.schemas.LoginClientVersion;
import com.obvivio.schemas.LoginResponse;
import com.obvivio.schemas.UpdateFile;
import com.obvivio.schemas.UpdateFileOperation;
import com.obvivio.schemas.UpdateFileOperationGroup;
import com.obvivio.schemas.UploadFile;
import com.obvivio.schemas.UploadFileResponse;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;
import javax.xml.soap.SOAPException;

import org.apache.axis.AxisFault;
import org.apache.axis.attachments.AttachmentPart;
import org.apache.axis.client.Call;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Holds one user's connection settings and session id. Each public operation borrows its own
 * pooled proxy and does not keep it past the call.
 */
public class IDAPIAdapter implements Serializable {

	private static final long serialVersionUID = 3932804138136088209L;
	
	private static transient Logger log = Logger.getLogger(IDAPIAdapter.class.getName());
    
    /**
     * Null until login stores the AuthId from the response. getProxy copies it onto every borrowed
     * proxy, and updateFileFolder calls login first while it is still null.
     */
    public String authenticationId = null;
    
	/**
	 * Defaults used by login when no setter is called. A non-null password is encrypted before it
	 * is sent.
	 */
	private String username = "anonymous";
	private String password = "";
	private String volume = "";
	/**
	 * Passed unchanged into the Login request.
	 */
	private byte [] credentials = null;		
	private String serverURL = "";
	/**
	 * Sent to the stub on login and parsed by getLocaleObj, which expects a "language_COUNTRY"
	 * form such as "en_US".
	 */
	private String locale = "";
	private String runAsUser = null;
	/**
	 * Built lazily and cached by getLocaleObj. setLocale does not clear it, so a locale set after
	 * the first call to getLocaleObj has no effect on it.
	 */
	private Locale localeObj = null;
	/**
	 * Only read by getMDSUrl, which passes it on when resolving the server address.
	 */
	private String requestScheme = null;
	
    /**
     * The given URL is the cluster address. It is used to resolve a server for each login pass,
     * and getProxy falls back to it when resolution fails.
     */
    public IDAPIAdapter(String url) {
    	serverURL = url;
    	
        localeObj = null;
    }
    
    /**
     * Resolves the server address for iServerURL through StaticFuncs, using requestScheme. A null
     * result is logged here. login turns it into a CLUSTER_OFFLINE error, while getProxy falls
     * back to serverURL.
     */
    private String getMDSUrl(String iServerURL) {
    	String mdsUrl = StaticFuncs.getMDSUrlWithReqScheme( iServerURL, requestScheme);
		if ( null == mdsUrl ) {
				log.severe("Cannot connect to iServer cluster to get a proper MDS" +
							" (using " + iServerURL + ")" );
		}
		return mdsUrl;
    }
    
    public void setUsername(String username) {
    	this.username = username;
    }
    
    public String getUsername() { return username; }
    
    public String getRunAsUser() {
    	return runAsUser;
    }
    
    public void setRunAsUser(String runAs)
    {
    	runAsUser = runAs;
    }
    
    public void setVolume(String volume) {
    	this.volume = volume;
    }
    
    public String getVolume() { return volume; }
    
    public void setPassword(String password) {
    	this.password = password;
    }
    
    public String getPassword() { return password; }
    
    public void setCredentials(byte [] credentials) {
    	this.credentials = credentials;
    }
    
    public byte [] getCredentials() { return credentials; }
    
    public void setLocale(String locale) {
    	this.locale = locale;
    }
    
    public String getLocale() { return locale; }

	/**
	 * Turns a RemoteException into display text. It first tries the fault's Description details.
	 * If that yields an empty string, it uses the exception's localized message instead.
	 */
	private String generateErrorStringFromException( RemoteException e ) 
	{
		String errorDesc = "";
		AxisFault axisFault = AxisFault.makeFault( e ); 
		errorDesc = generateErrorString( axisFault );
		if( errorDesc.length() <= 0)	{
			errorDesc = e.getLocalizedMessage();
		}
		return errorDesc;
	}

	/**
	 * Builds text from SOAP fault details. It uses the Description element's first Message child,
	 * then appends Parameter1 to Parameter4 where each has a text child. For example, Message "Not
	 * found" with Parameter1 "/a.rox" and Parameter2 "3" gives "Not found Parameter1 =/a.rox ,
	 * Parameter2 =3". If no detail tag contains "Description", the result is "".
	 */
	private String generateErrorString( AxisFault axisFault ){

		Element descriptionElement = null;
		String errorDesc = "";
		org.w3c.dom.Element[] faultDetails = axisFault.getFaultDetails();
		int i;
		// There is no break, so if several detail tags contain "Description", the last one is
		// used.
		for ( i = 0; i < faultDetails.length; i++) {
				Element detailElement = faultDetails[i];
				String str = detailElement.getTagName();
				int j = str.indexOf("Description");
				if (j == -1)
					continue;
				descriptionElement = detailElement;
		}
		
		if (descriptionElement != null) {
				NodeList messageNL 		= descriptionElement.getElementsByTagNameNS( descriptionElement.getNamespaceURI(), "Message");
				// Every lookup uses the Description element's own namespace, so children in
				// another namespace are not found.
				NodeList param1NL 		= descriptionElement.getElementsByTagNameNS( descriptionElement.getNamespaceURI(), "Parameter1");
				NodeList param2NL 		= descriptionElement.getElementsByTagNameNS( descriptionElement.getNamespaceURI(), "Parameter2");
				NodeList param3NL 		= descriptionElement.getElementsByTagNameNS( descriptionElement.getNamespaceURI(), "Parameter3");
				NodeList param4NL 		= descriptionElement.getElementsByTagNameNS( descriptionElement.getNamespaceURI(), "Parameter4");
				
				if (messageNL != null && messageNL.getLength() > 0)
					errorDesc = messageNL.item(0).getFirstChild().getNodeValue();
				// A missing or empty parameter is skipped silently, and the later ones are still
				// appended.
				if (param1NL != null && param1NL.getLength() > 0 && param1NL.item(0).getFirstChild() != null)
					errorDesc += " Parameter1 =" + param1NL.item(0).getFirstChild().getNodeValue();
				if (param2NL != null && param2NL.getLength() > 0 && param2NL.item(0).getFirstChild() != null)
					errorDesc += " , Parameter2 =" + param2NL.item(0).getFirstChild().getNodeValue();
				if (param3NL != null && param3NL.getLength() > 0 && param3NL.item(0).getFirstChild() != null)
					errorDesc += " , Parameter3 =" + param3NL.item(0).getFirstChild().getNodeValue();
				if (param4NL != null && param4NL.getLength() > 0 && param4NL.item(0).getFirstChild() != null)
					errorDesc += " , Parameter4 =" + param4NL.item(0).getFirstChild().getNodeValue();
		}

		return errorDesc;
	}
	
	/**
	 * Decides whether login should loop again after a fault with no numeric key. Only a refused
	 * connect, a connection reset, or a fault code whose local part is "HTTP" count. These mark
	 * mds_url as failed in the Manager, so the next getMDSUrl can choose another server. Any other
	 * fault returns false and leaves the Manager untouched.
	 */
	private boolean shouldRetry( Manager mds_manager,
								 AxisFault axis_fault,
								 MessageItem msg,
								 String mds_url,
								 int retry ) {
		boolean retValue = false;
		String fault_string = axis_fault.getFaultString();
		QName  fault_code = axis_fault.getFaultCode();
		if ( fault_string.equals( "java.net.ConnectException: Connection refused: connect") ||
			 fault_string.equals( "java.net.SocketException: Connection reset") ||
			 "HTTP".equals( fault_code.getLocalPart() )) {

			// Current Machine is unreachable.  This could be because the
			//  machine is down, or its network availability has been
			//  reduced.  Mark it as disabled, and try again accordingly.
			//
			mds_manager.setFailure( mds_url, true );

			// When Manager reports it is disabled, a retry is allowed only while retry is below
			// StaticFuncs.getMaximumRetry(). If that maximum were 3, passes 0, 1 and 2 would retry
			// and pass 3 would not. Otherwise a retry is always allowed.
			if ( Manager.isDisabled() ) {
				// There is no place left to go, so retry only up to
				//  the maximum retry count
				//
				retValue = retry < StaticFuncs.getMaximumRetry();
			} else {
				// There is still a place to go, recycle now...
				//
				retValue = true;
			}
		}
		
		return retValue;
	}

    /**
     * Logs in to the server, retrying on connection failures.
     * @return the login response, or null if no user information was returned
     */  
    public LoginResponse login() throws RepositoryFilePermissionException
    {
     
          Login login = new Login();
          
          String s = null;
          
      	  // The password goes through Blowfish and then Base64 and is sent as EncryptedPwd. If
      	  // Base64 encoding throws, or the password is null, s stays null and setPassword is used
      	  // instead.
      	  if (null != password)
      	  {
      		  byte [] bytepass = BlowfishECB.instance().encryptAnyString(password.getBytes());
      			 try {
      					 s = Base64Encode.encode( bytepass );
      			 }
      			 catch ( java.io.IOException ioe ){
      					// fall back to the plain password below
      			}
      	 }
      	 
      	 
      	 if (null != s)
      		 login.setEncryptedPwd(s);
      	 else
      		 login.setPassword(password);
      	 
          login.setUser(username);
          login.setUserSetting(Boolean.TRUE);
          login.setCredentials(credentials);
          
          if (null != runAsUser)
        	  login.setRunAsUser(runAsUser);
          
          ArrayOfString groups = new ArrayOfString();
         	// The role names known to FeatureManager are sent so the server can check the user's
         	// group membership.
         	groups.setString(FeatureManager.getDefaultInstance().getRoleNames());
          	login.setValidateUserGroups(groups);
          
          LoginResponse response = null;
          
          // A shared singleton, so failure marks set here affect server resolution for every
          // caller.
          Manager mds_manager = Manager.getInstance();
          
  		boolean bRetry = false;

   	    // retry is advanced only at the bottom of the loop, when bRetry is set. Every other path
   	    // either breaks or throws. Each pass resolves the URL again, so a server marked failed on
   	    // the previous pass can be skipped.
   	    for (int retry = 0; ; ) {  // Retries if/when using MDS
  			bRetry = false;

  			String mds_url = getMDSUrl( serverURL );
  			// This throw happens outside the try, so the generic catch below does not rewrap it.
  			// It carries code 19044 and the adapter's own locale.
  			if ( null == mds_url ) {
  				MessageItem msg = new MessageItem();
  				msg.setKey("CLUSTER_OFFLINE");
  				msg.setMessage("");
  				msg.addArgument( serverURL );
  				String message = MessageBean.getMessage( "com.obvivio.activeportal.resources.ActivePortalResources", msg );
  			      throw (new RepositoryFilePermissionException (  
				        		19044,message, 
				        		getLocaleObj() )); 
  			}

  			// A fresh proxy is borrowed on each pass. The finally block returns it to the pool on
  			// success, on a throw and before a retry.
  			IdapiProxy proxy = getProxy( mds_url );  			
  			ActuateAPIEx stub = proxy.getActuateAPI();
  			
          // The volume and locale are set on the stub before the login request, so the request
          // goes to the right volume.
          stub.setTargetVolume(volume);
          stub.setLocale(locale);
          
          try {  
        	  // Hard-coded the version to 3 (i.e. BIRT iHub V3).  
        	  //
        	  login.setClientVersion(LoginClientVersion.ihub3);

        	  response = null;
        	  
        	  response = proxy.getProxyPort().login( login );
        	  
        	  //Access Id for subsequent requests
        	  authenticationId = response.getAuthId();
        	  
        	  // The session id is stored both on the adapter, for later getProxy calls, and on
        	  // this proxy's stub.
        	  stub.setAuthId(authenticationId);
        	  
        	  // A successful call clears any earlier failure mark for this server.
        	  mds_manager.setFailure( mds_url, false );
        	  // A response without user data makes login return null instead of throwing.
        	  // authenticationId has already been set by this point.
        	  if (response.getUser() == null)
        	  {
        		  log.severe("Could not retrieve user information during login operation");
        		  response = null;
        	  }
          
          } catch (RemoteException e) {
        	  // The fault's MessageItem key decides the error code. A key that is not an integer
        	  // becomes 0, and 0 is treated as a possible connection failure.
        	  AxisFault axis_fault = AxisFault.makeFault( e );
        	  Locale myLocale = getLocaleObj();
        	  MessageItem msg = new MessageItem( axis_fault, myLocale );
        	  
        	  int iKey = 0;
        	  try
        	  {
        		  iKey = Integer.parseInt(msg.getKey());
        	  }  
        	  catch ( NumberFormatException nfe )
        	  {
        		  iKey = 0;
        	  }
        	  String message = msg.generateErrorString( );
				int errorType = -1 ;
				
				generateErrorStringFromException( e );
				log.info("Login Exception: " + message );
        		
				// Code 19044 is the default. Key 3009 maps to 19057 and key 8007 maps to 19059.
				// Key 0 goes through the retry and connection checks, and any other key keeps
				// 19044.
				errorType = 19044;
			  	  
				  if (iKey == 3009)
				  {  
					  errorType = 19057;		
				  }
				  else if (iKey == 8007)
				  {  
					  errorType = 19059;		
				  }
				  else
				  {
					  if (iKey == 0)
					  {
					     // Possible Connection Error
					  	 if ( shouldRetry( mds_manager, axis_fault, msg, mds_url, retry) ) {
							// Retry
							bRetry = true;
					  	 }
					  	 else {		 
					  	     // Not Working... Return Error
		        	 	       	 
					  	     //If this is a HTTP error occurred then generate simple error
					  	     //string.
					  	     if ( msg.isHttpError() )	{
					  	    	 // For an HTTP error the code stays 19044. An empty message is
					  	    	 // replaced with the resource-bundle text for the MessageItem.
					  	    	 errorType = 19044;
						  	    	 if( message == null || (message != null && message.length() == 0))	{
										message = MessageBean.getMessage( "com.obvivio.activeportal.resources.ActivePortalResources", msg );
						  	    	 }
							}
					  	    else {
								// The fault text is searched for known failures.
								// UnknownHostException gives 19058. A refused connect gives 19060
								// and the ERR_MSG_HTTP_UNKNOWN_ERROR text. An out-of-range port
								// gives 19061. Otherwise 19044 stays.
								if (message != null && message.length() > 0)      	  	  
								{
							  	     if( message.indexOf( "UnknownHostException" ) != -1 ) { 
										// Unknown Host 
							  	    	errorType = 19058;
									}
									else if( message.indexOf( "Connection refused: connect" ) != -1 ) { 
											//Connection Refused
											errorType = 19060;
											msg.setKey( "ERR_MSG_HTTP_UNKNOWN_ERROR" );
											message = MessageBean.getMessage( "com.obvivio.activeportal.resources.ActivePortalResources", msg );
									}															
					  	     		else if( message.indexOf( "IllegalArgumentException: port out of range" ) != -1 ) { 
					  	     			// generate appropriate error message if illegal port number
					  	     		errorType = 19061;
					  	     		
					  	     		}  
								}
					  	    }
					  	 	}
					 } // 0
			  	} // Other than 3009/8007
				// When a retry was chosen, the fault is swallowed and the loop continues after the
				// finally block.
				if ( !bRetry ) {
		        throw (new RepositoryFilePermissionException ( 
        		errorType, 
        		message, 
        		e,
        		java.util.Locale.getDefault() ) ); 
				}
          } catch (Exception e) {
        	  // Any other exception raised inside the try, including a runtime one, is wrapped
        	  // with code 19008 and the default locale.
        	  throw (new RepositoryFilePermissionException ( 
        		19008,
        		e,
        		java.util.Locale.getDefault() ) );
          }
          finally {
        	  releaseProxy( proxy );
        	  proxy = null;
          }

          if ( bRetry ) {
        	  retry++;  //increment by 1
        	  continue;
          }
          
          break;
 	    }	// for
   	    
          return response;
    }
    
    /**
     * Creates one folder named after folder under the parent path, with duplicate ignoring turned
     * off. It goes through runAdminOperation, and the response is discarded.
     */
    public void createFolder(String parent, File folder)
    throws RepositoryFileException {
    
    	log.info("Creating folder " + folder.getName());
		
		CreateFolder create_folder = new CreateFolder();
		create_folder.setWorkingFolderName( parent );
		create_folder.setFolderName( folder.getName() );
		create_folder.setDescription( folder.getDescription() );
	    create_folder.setIgnoreDup(Boolean.FALSE);        
				
		AdminOperation admin_op = new AdminOperation();
		admin_op.setCreateFolder(create_folder);
         	   
		runAdminOperation(admin_op);
     }

    /**
     * Sends a single admin operation in an Administrate request through a proxy from the default
     * server. A remote fault becomes code 19045 with the parsed fault text.
     */
    public AdministrateResponse runAdminOperation(AdminOperation adminOp)
    throws RepositoryFileException {
        
        Administrate administer = new Administrate();
        
 	   	administer.setAdminOperation(new AdminOperation[]{adminOp});
			   
        AdministrateResponse response = null;
        IdapiProxy proxy = null;
        try {
          	proxy = getProxy();
          	response = proxy.getProxyPort().administrate(administer);
			
        } catch (RemoteException e) {
			throw new RepositoryFileException( 
				19045,
				generateErrorStringFromException( e ),
				null,
	        	java.util.Locale.getDefault() );
        }
        finally {
        	releaseProxy( proxy );
        	proxy = null;
        }
        
        
        return response;
    }
    
    /**
     * Lists one level of a folder as a raw List of File. The server is asked to filter by name
     * pattern and by type (folders only, or everything but folders) and to cap the count. When
     * readPerm is set, the list is also filtered locally by permission.
     */
    public List getFolderItems(String folder,
                               String nameMatch,
                               int countLimit,
                               boolean foldersOnly,
                               boolean readPerm)
    throws RepositoryFileException {
    
    	String [] defaultResults = null;
    	// UserPermissions is requested only when readPerm is set, because the local filter below
    	// reads it.
    	if( readPerm ) {
				defaultResults = new java.lang.String[] {
				"Name",
				"FileType",
				"Version",
				"VersionName",
				"Description",
				"Timestamp",
				"Size",
				"PageCount",
				"UserPermissions"
				};    		
    	} else {	
    			String [] defaultResults2 = new java.lang.String[] {
				"Name",
				"FileType",
				"Version",
				"VersionName",
				"Description",
				"Timestamp",
				"Size",
				"PageCount"
				};
    			defaultResults = defaultResults2;
    	}
		
		GetFolderItems get_folder_items = new GetFolderItems();
		
		ArrayOfString aos = new ArrayOfString();
		aos.setString( defaultResults );
		get_folder_items.setResultDef( aos );
		
		get_folder_items.setFolderName( folder );
		
		FileCondition fc1 = new FileCondition();
		fc1.setField( FileField.Name );
		if (nameMatch == null) {
			// A null pattern matches every name.
			nameMatch = "*";
		}
		fc1.setMatch( nameMatch );
		
		FileCondition fc2 = new FileCondition();
		fc2.setField( FileField.FileType );
		if (foldersOnly) {
			fc2.setMatch( "Directory" );
		} else {
			fc2.setMatch( "!Directory" );
		}
		
		ArrayOfFileCondition aofc = new ArrayOfFileCondition();
		
		FileCondition [] fc_array = new FileCondition[]{ fc1, fc2 };		
		aofc.setFileCondition( fc_array );
		
		FileSearch fs = new FileSearch();
		fs.setConditionArray( aofc );
		fs.setCountLimit( countLimit );
		get_folder_items.setSearch( fs );
		
        IdapiProxy proxy = null;
        try {
        	proxy = getProxy();
        	
		    List reps = new ArrayList();
			
			GetFolderItemsResponse return_items = proxy.getProxyPort().getFolderItems(get_folder_items);
		    // A missing response, item list or file array gives an empty list, not an error.
		    if(return_items == null)
		    {
		        return reps;
		    }
			
		    ArrayOfFile aof = return_items.getItemList();
		    if(aof == null)
		    {
		        log.info("GetFolderItems response didn't contain an itemList.");
		        return reps;
		    }
		    File afile[] = aof.getFile();
		    if(afile == null)
		    {
		        log.info("GetFolderItems response didn't return any files");
		        return reps;
		    }
			
		    for(int t = 0; t < afile.length; t++)
		    {
		    	// An item is kept when its lowercased permissions contain r, s or v. For example,
		    	// "VS" becomes "vs" and is kept because it contains "s", while "W" is dropped.
		    	// Items with null permissions are always dropped.
		    	if( readPerm ) {
		    		String sPermissions = afile[ t ].getUserPermissions();
					if( sPermissions != null ) { 
						sPermissions = sPermissions.toLowerCase();
						if( sPermissions != null && sPermissions.indexOf("r") > -1 ) { 
							//if file has "r"  permission
				            reps.add(afile[t]);
						}
						else if( sPermissions != null && sPermissions.indexOf("s") > -1 ) {
							 //if file has "s" permission 
				            reps.add(afile[t]);
						}
						else if( sPermissions != null && sPermissions.indexOf("v") > -1 ) {
							 //if file has "v" permission 
				            reps.add(afile[t]);
						}
					}
		        }
		        else {
		        	//permissions are not checked
		            reps.add(afile[t]);		        	
		        }
		    		
		    }
		    return reps;
        } catch (RemoteException e) {
            // A remote fault becomes code 19046 naming the folder.
            throw new RepositoryFileException(
        		19046, 
	        	folder,
	        	e,
	        	java.util.Locale.getDefault() );
        } 
        finally
        {
        	releaseProxy( proxy );
        	proxy = null;
        }
   }

    /**
     * Fetches details for one file by name, with the listed fields. A null file in the response
     * gives code 19007, and a remote fault gives 19047 with the parsed fault text.
     */
    public File getItem( String id )
    throws RepositoryFileException {
        
        File file;
        
        GetFileDetails getdetails = new GetFileDetails();
        getdetails.setFileName( id );
        
        String [] defaultResults = new java.lang.String[] {
        	"Id",
        	"Name",
        	"FileType",
	    	"TimeStamp",
	    	"Version",
            "Owner",
            "UserPermissions",
            "ACL",
            "AccessType",
            "Description"
	    };
        
        ArrayOfString aos = new ArrayOfString();
		aos.setString( defaultResults );
		
		getdetails.setResultDef( aos );
		
        IdapiProxy proxy = null;
        try {
          	proxy = getProxy();

            file = proxy.getProxyPort().getFileDetails(getdetails).getFile();

            if (file == null)
            {
    	        throw new RepositoryFileException( 
    	        	19007,
    	        	id,
    	        	java.util.Locale.getDefault() );
            }
        } catch (RemoteException e) {
	        throw new RepositoryFileException( 
	        	19047,
	        	id,
	        	generateErrorStringFromException( e ),
	        	null,
	        	java.util.Locale.getDefault() );
        } finally {
          	releaseProxy( proxy );
          	proxy = null;
        }
        
       return file;
    }

   
    /**
     * Sets attributes on one item inside the parent folder, using the nesting Administrate,
     * AdminOperation, UpdateFile, operation group and operation. It calls login first when no
     * session exists yet, so that getProxy stamps a valid AuthId. A remote fault becomes code
     * 19048.
     */
    public void updateFileFolder(String id, String parent, File attributes)
    throws RepositoryFileException {
        
		Administrate admin = new Administrate();

        AdminOperation adminop = new AdminOperation();

        UpdateFile upfile = new UpdateFile();
	   
	    UpdateFileOperationGroup ufog = new UpdateFileOperationGroup();
	   
	    UpdateFileOperation uf_ope = new UpdateFileOperation();
	    if(null == authenticationId)
	      {
	        	login();
	      }
	    ufog.setUpdateFileOperation( new UpdateFileOperation[] { uf_ope } );
	   
		upfile.setUpdateFileOperationGroup( ufog );

		adminop.setUpdateFile( upfile );

		admin.setAdminOperation( new AdminOperation[] {adminop} );
	   
		upfile.setWorkingFolderName( parent );
	   
		ArrayOfString aos = new ArrayOfString( new String[] {id} );
	   
		upfile.setIdList( aos );	   
	   
		uf_ope.setSetAttributes(attributes);
         
        IdapiProxy proxy = null;
        try {
          	proxy = getProxy();
    
			proxy.getProxyPort().administrate(admin);
        } catch (RemoteException e) {
	        throw new RepositoryFileException( 
	        	19048,
	        	id,
	        	generateErrorStringFromException( e ),
	        	null,
	        	java.util.Locale.getDefault() );
        } finally {
          	releaseProxy( proxy );
          	proxy = null;
        }
    }

    /**
     * id2 is the working folder and id is the single item removed. Recursive is set, so deleting a
     * folder is requested together with its contents.
     */
    public void deleteFile( String id,  String id2 )
    throws RepositoryFileException {
		
		DeleteFile delete_file = new DeleteFile();
		delete_file.setWorkingFolderName( id2 );
		ArrayOfString aos = new ArrayOfString( new String[] {id} );
		delete_file.setIdList( aos );
		delete_file.setRecursive( Boolean.TRUE );
		
		AdminOperation admin_op = new AdminOperation();
		admin_op.setDeleteFile( delete_file );
		runAdminOperation(admin_op);
		
    }
    
    /**
     * Builds an Axis Call by hand so the attachment can be added to the request. The Call is set
     * to document style with an empty SOAPAction, and multi-refs and xsi types are switched off.
     * The type mapping is registered inside synchronized(this).
     */
    public UploadFileResponse uploadFile (  UploadFile params, 
        				AttachmentPart attachment ) 
    throws RepositoryFileException 
    {
        try {
        	
    	    Call _call = createCall();
    	       
    	    javax.xml.namespace.QName _operationName = new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UploadFile");
		    _call.addParameter(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UploadFile"),
						   	new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UploadFile"), com.obvivio.schemas.UploadFile.class, javax.xml.rpc.ParameterMode.IN);
		    _call.setReturnType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UploadFileResponse"), com.obvivio.schemas.UploadFileResponse.class);   	   	    	   	   
		    _call.setUseSOAPAction(true);
		    _call.setSOAPActionURI("");
		    _call.setEncodingStyle(null);
		    _call.setProperty("sendMultiRefs", Boolean.FALSE);
		    _call.setProperty("sendXsiTypes", Boolean.FALSE);
		    _call.setOperationStyle("document");
		    _call.setOperationName(_operationName);
		    
		    synchronized (this) {
					 _call.registerTypeMapping(
					 com.obvivio.schemas.UploadFile.class, 
					 _operationName, 
					 new org.apache.axis.encoding.ser.BeanSerializerFactory(com.obvivio.schemas.UploadFile.class, _operationName),
					 new org.apache.axis.encoding.ser.BeanDeserializerFactory(com.obvivio.schemas.UploadFile.class, _operationName),false);

	    	}
	    	
	    	_call.addAttachmentPart(attachment);
	   	    Object _resp = _call.invoke(new Object[] {params});

    	    // Axis can return a RemoteException as a value. It is rethrown here so the catch below
    	    // maps it to code 19049.
    	    if (_resp instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException)_resp;
            }
            else {
            
                try {
                    // If the direct cast fails, Axis JavaUtils.convert tries to coerce the result
                    // to UploadFileResponse.
                    return (com.obvivio.schemas.UploadFileResponse) _resp;
                } catch (Exception _exception) {
                    return (com.obvivio.schemas.UploadFileResponse) org.apache.axis.utils.JavaUtils.convert(_resp, com.obvivio.schemas.UploadFileResponse.class);
                }
            }
} catch (javax.xml.rpc.ServiceException serviceEx) {
	// A ServiceException from createCall also maps to 19049, but with its own message.
	throw new RepositoryFileException(
						19049,
						serviceEx.getLocalizedMessage(),
						serviceEx,
						java.util.Locale.getDefault() );
} catch ( java.rmi.RemoteException re ) {
	throw new RepositoryFileException(
						19049,
						generateErrorStringFromException( re ),
						null,
						java.util.Locale.getDefault() );
}
    }

    /**
     * @param fileName
     * @param version
     * @param targetFileName
     * @param connHandle
     * @return fileId for the downloaded file
     */
    public String downloadFile( String fileName, Long version, String targetFileName, String connHandle )
    throws RepositoryFileException 
    {
        DownloadFile download_file = new DownloadFile();
		
		// For a transient path, the id is taken from between the last '/' and the last '.', so
		// "/$$$Transient/12345.rox" sends "12345". Such a name must contain a '.' after its last
		// '/'.
		if(fileName.startsWith("/$$$Transient/"))
		{
		    download_file.setFileId(fileName.substring(fileName.lastIndexOf('/') + 1, fileName.lastIndexOf('.')));
		} else
		{
		    // Only a positive version is appended after ';'. For example, "/a/b.rox" with version
		    // 2 becomes "/a/b.rox;2". A null or zero version sends the bare name.
		    if(version != null && version.longValue() > 0L)
		        fileName = fileName + ";" + version;
		    download_file.setFileName(fileName);
		}
		download_file.setDecomposeCompoundDocument(Boolean.FALSE);
		download_file.setDownloadEmbedded(Boolean.FALSE);
		
		DownloadFileResponse download_file_response = null;
		
		IdapiProxy proxy = null;
		proxy = getProxy();
		
		// The connection handle is set before the call, so the download uses that handle.
		proxy.getActuateAPI().setConnectionHandle(connHandle);
                
		try {
		    
		    // download and write the SOAP attachment to the target file
			ActuateSoapPort port = proxy.getProxyPort();
		    download_file_response = port.downloadFile( download_file );
			java.io.File soapFile = new java.io.File( targetFileName );
		    FileOutputStream soapFileOut = new FileOutputStream( soapFile );
				
			// The attachment is read back from the port's last response and written to
			// targetFileName.
			ReportServiceUtil.extractDataFromSoapAttachment ((ActuateSoapBindingStub) port, soapFileOut);
			soapFileOut.close(); // close the target file
		}
		catch ( RemoteException re ) {
            throw new RepositoryFileException(
        		19051, 
	        	generateErrorStringFromException( re ),
	        	null,
	        	java.util.Locale.getDefault() );
		}
		catch (FileNotFoundException fe) {
            // A target file that cannot be opened gives code 19007. A SOAP error gives 19051 and
            // any other I/O error gives 19050, each naming the file.
            throw new RepositoryFileException(
	        	19007, 
	        	fileName,
	        	fe,
	        	java.util.Locale.getDefault() );
		}
		catch (SOAPException se) {
            throw new RepositoryFileException(
	        	19051, 
	        	fileName,
	        	se,
	        	java.util.Locale.getDefault() );
		}
		catch (IOException ie) {
            throw new RepositoryFileException(
	        	19050, 
	        	fileName,
	        	ie,
	        	java.util.Locale.getDefault() );
		} finally {
        	releaseProxy( proxy );
        	proxy = null;
		}

		// The returned id is the content id of the response's attachment.
		Attachment content = download_file_response.getContent();
		return content.getContentId();
    }

 /**
  * Writes an attachment's bytes to targetFile and returns its content id. A null attachment, null
  * data or any write failure returns null.
  */
 public static String saveAttachment(Attachment attachment, String targetFile)
   {
       String fileId = null;
       if(null == attachment)
       {
           return fileId;
       } else
       {
           byte attData[] = attachment.getContentData();
           if(attData != null)
           {
               fileId = attachment.getContentId();
               try (FileOutputStream saveattOut = new FileOutputStream(targetFile))
               {
                   saveattOut.write(attData);
               }
               catch(Exception e)
               {
				   System.out.println("Failed to save file");
				   fileId = null;
               }
               return fileId;
           } else
           {
               return null;
           }
       }
   }

    /**
     * Borrows a proxy only to create a Call and point it at that proxy's server URL. The proxy
     * goes back to the pool before the Call is returned and used.
     */
    private Call createCall() throws ServiceException 
    {
    	Call call = null;
    	IdapiProxy proxy = null;
        try {
              proxy = getProxy();
              call = (Call) proxy.getActuateAPI().createCall();
              call.setTargetEndpointAddress(proxy.getServerURL());
        
        } finally {
        	if ( proxy != null ) {
        		releaseProxy( proxy );
        		proxy = null;
        	}
        }
      	return call;
    }
        

     /**
      * Each character in perms must appear in the item's permissions, with case counting. For
      * example, perms "rw" against "r" throws the unchecked SecurityException for 'w'. An empty
      * perms string always passes.
      */
     public void checkPermission(String id, String perms) throws RepositoryFileException {

         File item = getItem(id);
         
         // check all of supplied permission flags
         //
         String actualPerms = item.getUserPermissions();
         for (int i = 0; i < perms.length(); i++){
         	char c = perms.charAt(i);
			 if (actualPerms.indexOf(c) < 0) {
			 	throw new SecurityException("Missing permission " + c + " on " + id);
			 }	
         }    	
     }
     
     public void checkHomeFolderPermission()
         throws RepositoryFileException {
         // nothing to check at the moment.						
     }
    
    /**
     * Does nothing for null, so finally blocks can call it even when getProxy never ran.
     */
    public void releaseProxy( IdapiProxy proxy ) {
		if ( proxy != null ) {
			IdapiProxyPool.getInstance().releaseProxyObject( proxy );
			proxy = null;
		}
    }

    /**
     * Only borrows a proxy and hands it straight back. No request is sent, and authenticationId
     * keeps its value.
     */
    public void logout()
    {
        releaseProxy( this.getProxy() );
    }
    
    /**
     * A null or empty URL is resolved through getMDSUrl, with serverURL as the fallback. Pooled
     * proxies are shared, so each one is stamped again with this adapter's volume and AuthId.
     * Every caller must pass the proxy to releaseProxy.
     */
    public IdapiProxy getProxy( String mds_url ) {
    	
    	if ( mds_url == null || mds_url.length() <= 0 ) {
    		mds_url = getMDSUrl( serverURL );
    		if ( mds_url == null ) {
    			mds_url = serverURL;
    		}
    	}
    
    	IdapiProxy proxy = (IdapiProxy) IdapiProxyPool.getInstance().getProxyObject( mds_url );
    	proxy.getActuateAPI().setTargetVolume(volume);
    	proxy.getActuateAPI().setAuthId(authenticationId);
    	return proxy;
    }
    
    public IdapiProxy getProxy() {
    	return getProxy( null );
    }
    
    public String getServerURL() {
    	return serverURL;
    }
  
    
    /**
     * Parses locale on first use and caches the result. For example, "en_us" becomes language "en"
     * and country "US". A string with no underscore, including "", gives the JVM default locale.
     */
    public synchronized Locale getLocaleObj() {
    	if (null == localeObj) {
    		String strLocale = locale;
    		
        	int underscoreIndex = strLocale.indexOf("_");
        	 
        	if ( null == localeObj){
        		
        		if (underscoreIndex > -1) {
            		
            		String language = strLocale.substring(0, underscoreIndex);
            		if (language == null) {
            			
            			language = "";
            		}
            		language = language.toLowerCase();
            		String country = strLocale.substring(underscoreIndex + 1);
            		if (country == null) {
            			country = "";
            		}
            		country = country.toUpperCase();
            		localeObj = new Locale(language, country);    
            	}
        		
            	else{
            		localeObj = Locale.getDefault();
            	}
        	}
    	}
    	
    	return localeObj;
    }

	/**
	 * Used only by getMDSUrl when a server address is resolved.
	 */
	public void setRequestScheme( String reqScheme ) {
		requestScheme = reqScheme;
	}
}
