package com.obvivio.iportal.utils;

import com.obvivio.activeportal.beans.CreateQueryBean;
import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.forms.SubmitJobActionForm;
import com.obvivio.activeportal.idapiadapter.AcGetVolumesAdapter;
import com.obvivio.activeportal.idapiadapter.AcSelectFilesAdapter;
import com.obvivio.activeportal.idapiadapter.IPortalGetFileDetailsAdapter2;
import com.obvivio.activeportal.utils.Parameter;
import com.obvivio.common.breparser.api.BirtExpressionParserFactory;
import com.obvivio.common.breparser.api.IBirtExpressionParser;
import com.obvivio.common.breparser.api.Util;
import com.obvivio.common.breparser.impl.ExpressionTreeNode;
import com.obvivio.common.paramvalueparser.paramvalues.IParameterValue;
import com.obvivio.common.paramvalueparser.paramvalues.ParameterUtil;
import com.obvivio.common.paramvalueparser.parsers.ParseException;
import com.obvivio.common.paramvalueparser.parsers.ParserManager;
import com.obvivio.common.paramvalueparser.parsers.TokenMgrError;
import com.obvivio.common.resource.CommonResources;
import com.obvivio.common.util.AcLocale;
import com.obvivio.common.util.ExceptionUtil;
import com.obvivio.common.util.LocaleManager;
import com.obvivio.iportal.VolumeProfileManager;
import com.obvivio.iportal.common.IPortalConsts;
import com.obvivio.iportal.license.LicenseManager;
import com.obvivio.iportal.security.iPortalSecurityAdapter;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.reportcast.dstruct.FileType;
import com.obvivio.reportcast.dstruct.JobInput;
import com.obvivio.reportcast.dstruct.ResourceBundleHandlerStruts;
import com.obvivio.reportcast.dstruct.ScheduleDetail;
import com.obvivio.reportcast.idapiadapter.GetLicenseTermsAdapter;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.BaseRequestHandlerBean;
import com.obvivio.reportcast.utils.DefaultParamHandler;
import com.obvivio.reportcast.utils.ParamHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.UserMap;
import com.obvivio.reportcast.utils.beans.message.MessageBean;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.repository.file.IRepositoryFile;
import com.obvivio.repository.file.IRepositoryFileFolder;
import com.obvivio.repository.file.IRepositoryFileIterator;
import com.obvivio.repository.file.IRepositoryFolder;
import com.obvivio.repository.file.IRepositoryFolderIterator;
import com.obvivio.repository.file.RepositoryFileException;
import com.obvivio.repository.file.RepositoryFileInvalidItemException;
import com.obvivio.repository.file.RepositoryFilePermissionException;
import com.obvivio.schemas.AdministrateResponse;
import com.obvivio.schemas.ArrayOfFile;
import com.obvivio.schemas.ArrayOfNameValuePair;
import com.obvivio.schemas.ArrayOfPermission;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.DataType;
import com.obvivio.schemas.File;
import com.obvivio.schemas.FileCondition;
import com.obvivio.schemas.FileSearch;
import com.obvivio.schemas.GetFileDetails;
import com.obvivio.schemas.GetFileDetailsResponse;
import com.obvivio.schemas.GetFolderItems;
import com.obvivio.schemas.GetFolderItemsResponse;
import com.obvivio.schemas.GetLicenseTermsResponse;
import com.obvivio.schemas.GetSystemInfoResponse;
import com.obvivio.schemas.JobScheduleDetail;
import com.obvivio.schemas.LoginResponse;
import com.obvivio.schemas.LoginResponseAdminRights;
import com.obvivio.schemas.NameValuePair;
import com.obvivio.schemas.ParameterDefinition;
import com.obvivio.schemas.ParameterValue;
import com.obvivio.schemas.SelectFilesResponse;
import com.obvivio.schemas.User;
import com.obvivio.schemas.UserViewPreference;
import com.obvivio.web.StartupUtil;
import com.obvivio.web.extension.WebExtensionManager;
import com.obvivio.web.extension.helper.webxml.HelpDocBaseUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.beanutils.BeanUtilsBean;
import org.apache.commons.beanutils.ConversionException;
import org.apache.commons.beanutils.Converter;
import org.apache.struts.util.MessageResources;
import org.eclipse.birt.core.data.DataTypeUtil;
import org.eclipse.birt.core.exception.BirtException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Utility {

   /**
    * Bundle base name for MessageBean lookups: it is the fallback bundle in getLocalizedMessage,
    * the bundle for the conversion error text in breakdownAndConvertDefaultValue, and the resource
    * name that getCustomTitle passes to the title extension.
    */
   public static final String RESOURCES = "com.obvivio.activeportal.resources.ActivePortalResources";
   
    //Over-ride the desired default value programmatically.
   private static long lLoginTimeOut = 3600L;

   //Default repository to use when the value is not set in the properties file or is invalid
   private static transient String defaultRepositoryType = "Workgroup";

   //Default Workgroup skin
   private static transient String workgroupSkin = "classic";
   
 //Default functionality role used when connecting to iServer Workgroup
   private static transient String workgroupRole = IPortalConsts.DEFAULT_WORKGROUP_ROLE;

   /**
    * Plain static setting, read and written only through getWorkgroupHostname and
    * setWorkgroupHostname.
    */
   private static transient String workgroupHostname = "Workgroup";
   
   private static transient String installMode = "standalone";
   
   /**
    * Read through useDefaultDashboard() and replaced through setUseDefaultDashboard; it starts
    * false.
    */
   private static transient boolean useDefaultDashboard = false;
   
   //BRS link flag
   private static transient boolean enableBRSLink = true;

   //Autosuggest values
   private static transient Integer autoSuggestFetchSize = -1;
   /**
    * Boxed Integers, so the JS API setters can store null, and the getters hand back whatever was
    * stored without any range check.
    */
   private static transient Integer autoSuggestDelay = 500;
   private static transient Integer autoSuggestListSize = -1;

   /**
    * Map key in the result of getReportInfo; its value is the dependent file type string found for
    * the posted DependentFileName.
    */
   public static final String DEPENDENT_FILE_TYPE = "DependentFileType";
   /**
    * Map key in the result of getReportInfo; its value is the map built by
    * createDateTimeParameterMap, and it is stored only when that map is non-empty.
    */
   public static final String DATE_TIME_MAP = "DateTimeMap";
   public static final String xmlTag = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
   public static final String xmlNameSpace = "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"";
   public static final String AP_ADMINISTRATOR_ROLE = "Active Portal Administrator";
   public static final String AP_ADVANCED_ROLE = "Active Portal Advanced";
   public static final String AP_INTERMEDIATE_ROLE = "Active Portal Intermediate";
   public static final String HEADER_UPDATE_FORM = "ac-update-form";
   /**
    * Marker placed first in the two-element list that getEncodedDynamicFilterParamValue returns
    * when a built filter expression fails validation; the second element is that filter's name.
    */
   public static final String INVALID_BRE_EXPRESSION = "InvalidBreExpression";
   /**
    * Marker placed first in a select value list when breakdownAndConvertDefaultValue cannot
    * convert a default value; the second element is the localized error text.
    */
   public static final String PARAMETER_ERROR = "ParameterError";
   
   /**
    * Suffix added by getWeekGroupBindName, so a group named "Sales" gets the binding name
    * "Sales__binding_for_firstDayOfWeek".
    */
   public static final String WEEK_GROUP_TAIL = "__binding_for_firstDayOfWeek";

   // Shared parser factory used for dynamic filter expressions
   private static BirtExpressionParserFactory birtExpressionParserFactory = null;

   private static final String LOCALE_NEUTRAL_DATE_FORMAT = "Y-m-d";
   private static final String LOCALE_NEUTRAL_TIME_FORMAT = "H:i:s.u";
   private static final String LOCALE_NEUTRAL_DATETIME_FORMAT = "Y-m-d H:i:s.u";

   /**
    * This method gets the file extension from a path. paramPath path to a
    * document returns extension. If no file extension is available, an empty
    * string is returned.
    * 
    */
   public static String getExtensionFromPath(final String paramPath) {
      // Looks for the last dot in the whole string and returns what follows it. For example
      // "reports/q1.rptdesign" gives "rptdesign", while "report." gives "" because nothing follows
      // the dot, and null or a name without a dot also gives "".
      if (paramPath != null) {
         final int position = paramPath.lastIndexOf(".");
         if (position > -1 && position + 1 < paramPath.length()) {
            return paramPath.substring(position + 1);
         }
      }
      return "";
   }

   /**
    * This method gets a sub set of the parameters that store page settings
    */
   public static Map<String, String> getParamPageSettings(
         AcRequestHandlerBean bean) {

      // Copies only the request parameters whose names start with the page-settings prefix; the
      // caller gets null, never an empty map, both when the bean has no parameter names and when
      // none of them match.
      final String[] names = bean.getParameterNames();
      if (names == null) {
         return null;
      }
      final Map<String, String> map = new HashMap<String, String>();
      for (int i = 0; i < names.length; i++) {
         final String name = names[i];
         final String value = bean.getParameter(name);
         // if its a page setting add for posting to server
         if (name.indexOf("__pagesettings_") == 0) {
            map.put(name, value);
         }
      }
      // Folding the empty case into null lets callers use a single null check to decide whether
      // there is anything to post.
      return map.size() > 0 ? map : null;
   }
   
   /**
    * Probes existence by fetching the item through the session. On any repository exception it
    * stores a MessageItem with the exception's localized text under the "__ERROR__MESSAGE" request
    * attribute, so the page can show why, and returns false.
    */
   public static boolean isFileExist(HttpServletRequest req, String filename,
		   iPortalSession iportal_pm) {
	   MessageItem e = new MessageItem();

       try {
          iportal_pm.getFileItem(filename);
          return true;
       } catch (RepositoryFileInvalidItemException ex) {
          e.setMessage(ex.getLocalizedMessage());
          req.setAttribute("__ERROR__MESSAGE", e);
       } catch (RepositoryFilePermissionException ex) {
          e.setMessage(ex.getLocalizedMessage());
          req.setAttribute("__ERROR__MESSAGE", e);
       } catch (RepositoryFileException ex) {
          e.setMessage(ex.getLocalizedMessage());
          req.setAttribute("__ERROR__MESSAGE", e);
       }
       return false;
   }
   
   public static AdministrateResponse deleteRepositoryFileItem(String sFileId,
           iPortalSession iportal_pm)
	  		throws RepositoryFileInvalidItemException, RepositoryFileException {

	   // A null or empty id returns null without touching the repository. Otherwise the file is
	   // fetched and deleted, and exceptions from either call reach the caller; success gives a
	   // new, empty AdministrateResponse.
	   if(sFileId != null && sFileId.length() > 0 ){
	   IRepositoryFile file = null;
	   file = iportal_pm.getFile(sFileId);
	   file.delete();
	   return new AdministrateResponse();
	   } else
		   return null;
   }
   
   public static GetFileDetailsResponse getRepositoryFileDetails(
           GetFileDetails getFileDetailsBody, iPortalSession iportal_pm )
           throws RemoteException {
	   
	   // A trailing slash marks the request as a folder. One trailing slash is removed unless the
	   // name is just "/", so "/Home/" is looked up as folder "/Home" and "/" stays the root.
	   String parent = getFileDetailsBody.getFileName();
	   boolean directory = false;
       String type = "";

       if (parent.endsWith("/")) {
          type = "Directory";
          directory = true;
          if (parent.length() > 1) {
             parent = parent.substring(0, parent.length() - 1);
          }
       }

       GetFileDetailsResponse fileDetailsResponse = null;

       try {
          // Size, page count and version start as null so that folders leave them unset; they are
          // filled only for files and turned back into Long values when the File bean is filled
          // below.
          String size = null;
          String pageCount = null;
          String versionName = "";
          String version = null;
          
          IRepositoryFileFolder item = null;
          File f = new File();
    	  if (directory) {
    		  item = iportal_pm.getFolderItem(parent);
    	  } else {  
    		  item = iportal_pm.getFileItem(parent);
    		  type = ((IRepositoryFile) item).getFileType();
    		  size = Long.toString(((IRepositoryFile) item).getSize());
    		  pageCount = Long.toString(((IRepositoryFile) item).getPageCount());
    		  
    		  // Version number and version name are read only for enterprise sessions; otherwise
    		  // version stays null and versionName stays the empty string.
    		  if (iportal_pm.isEnterprise()) {
    			  versionName = ((IRepositoryFile) item).getVersionName();
    			  version = Long.toString(((IRepositoryFile) item).getVersion());
    		  }
    	  }
    	  
          f.setName(item.getLogicalPath());
          f.setId(item.getObjectID());
          f.setFileType(type);
          f.setSize( (size==null)? null : Long.valueOf(size));
          f.setPageCount( (pageCount==null)? null : Long.valueOf(pageCount));
          f.setOwner(item.getOwnerID());
          f.setDescription(item.getDescription());
          f.setTimeStamp(item.getLastModificationTime());
          f.setUserPermissions(item.getUserPermissions());
          f.setVersion( (version==null)? null: Long.valueOf(version));
          f.setVersionName(versionName);

          fileDetailsResponse = new GetFileDetailsResponse();
          // The response always carries an empty permission list; the caller's permission flags
          // come through setUserPermissions on the File bean instead.
          fileDetailsResponse.setACL(new ArrayOfPermission());
          fileDetailsResponse.setFile(f);

       } catch (RepositoryFileInvalidItemException e) {
          e.printStackTrace();
       } catch (RepositoryFileException e) {
          // Repository failures are only printed, so the caller gets null instead of an exception
          // and must check for it.
          e.printStackTrace();
       }

       return fileDetailsResponse;
    }
   
   public static GetFolderItemsResponse getRepositoryFolderItems(
           GetFolderItems getFolderItemsBody, iPortalSession iportal_pm,
           String currentPath )
           throws RemoteException
    {
       FileSearch search = null;

       // Resolves the folder to list: null means the root, names starting with "/" or "~" are used
       // unchanged, and anything else is joined to the trimmed current path. For example "reports"
       // with current path " /Home/me " gives "/Home/me/reports", and with a null current path it
       // gives "/reports".
       String folder = getFolderItemsBody.getFolderName();

       if (folder == null) {
          folder = "/";
       } else if (!folder.startsWith("/") && !folder.startsWith("~")) {
          if (currentPath == null) {
             currentPath = "";
          } else {
             currentPath = currentPath.trim();
          }

          folder = currentPath + "/" + folder;

       }

       search = getFolderItemsBody.getSearch();

       StringBuffer sbFiles = new StringBuffer();
       StringBuffer sbDirs = new StringBuffer();
       int maxCount = 0;

       boolean fetchDir = true;
       boolean fetchFiles = false;

       // Turns the search conditions into three things: whether folders are listed, a
       // comma-separated list of file name patterns, and an optional comma-separated list of
       // folder patterns. The condition array must be present whenever a search object is given.
       if (search != null) {
          Integer intMaxCount = search.getFetchSize();
          maxCount = intMaxCount != null ? intMaxCount.intValue() : 0;
          FileCondition[] conditionArray = search.getConditionArray()
                .getFileCondition();
          // bTrue is needed if file name filter patterns are specified
          // comma-delimitted
          boolean bTrue = false;

          for (int i = 0; i < conditionArray.length; i++) {
             String match = conditionArray[i].getMatch();
             String fieldName = conditionArray[i].getField().getValue();

             // A FileType condition whose match is "!Directory" turns off the folder listing and
             // adds no pattern.
             if ("FileType".equalsIgnoreCase(fieldName)
                   && "!Directory".equalsIgnoreCase(match)) {
                fetchDir = false;
             } else if ("*".equalsIgnoreCase(match)) {
                sbFiles.append(match); // If filter is '*,subdir1', this too
                // should be applied for subdirs
                bTrue = true;
                fetchFiles = true;
             } else if ("FileType".equalsIgnoreCase(fieldName)
                   && match != null && match.startsWith("Directory,")) {
                String[] args = match.split(",");
                for (int j = 1; j < args.length; j++) {
                   sbDirs.append("*");
                   sbDirs.append(args[j].trim());
                   if (j != args.length - 1) {
                      sbDirs.append(",");
                   }
                }
             } else {
                // Any other condition turns on file listing, but only a Name condition adds its
                // match to the patterns. For example two Name conditions "*.rptdesign" and
                // "*.rptdocument" give "*.rptdesign,*.rptdocument".
                fetchFiles = true;

                if ("Name".equalsIgnoreCase(fieldName)) {
                   if (bTrue) {
                      sbFiles.append(",");
                   }
                   sbFiles.append(match);
                   bTrue = true;
                }
             }

          }
       }

       // A missing, zero or negative fetch size falls back to 100 items.
       if (maxCount <= 0) {
          maxCount = 100;
       }

       // With no name pattern collected, every item matches "*".
       if (sbFiles.length() == 0) {
          sbFiles.append("*");
       }

       int items = 0;
       List<File> found = new ArrayList<File>();

       // Folders are fetched first and use the file name pattern as their name filter; the count
       // of folders found becomes the starting value of items.
       if (fetchDir) {
          items = Utility.getFolderList(folder, maxCount, sbFiles.toString(),
                0, iportal_pm, found);
       }

       if (fetchFiles) {

          // Folder patterns, when given, replace the file patterns for the file query. Files get
          // only the budget the folders left, so with a limit of 100 and 30 folders found, at most
          // 70 files are asked for.
          if (sbDirs.length() > 0) {
             sbFiles = sbDirs;
          }
          items += Utility.getFileList(folder, maxCount - items,
                sbFiles.toString(), items, iportal_pm, found);
       }

       // The output array is sized to the smaller of the limit and the combined count. Entries
       // whose name is null or empty are skipped, and copying stops once the array is full.
       if (items < maxCount) {
          maxCount = items;
       }
       ArrayOfFile fileList = new ArrayOfFile();
       File[] fileCollection = new File[maxCount];
       int t = 0;
       for (int i = 0; i < found.size(); i++) {
          String name = found.get(i).getName();

          if (!(name == null || name.length() == 0)) {
             if (t < maxCount) {// If the total number of items is greater
                // than the max count, only the first max count items are added.
                fileCollection[t++] = found.get(i);
             } else {
                break;
             }
          }
       }
       fileList.setFile(fileCollection);

       GetFolderItemsResponse folderItems = new GetFolderItemsResponse();
       folderItems.setItemList(fileList);
       // The total count reports every item found, folders plus files, not the number of entries
       // copied into the array.
       folderItems.setTotalCount(Long.valueOf(Long.toString(items)));
       return folderItems;
    }
   
   /**
    * Returns only the number of folders found; the File beans go into a throwaway list.
    */
   protected static int getFolderList( String sPath, int maxCount,
           String sFilePattern, int items, iPortalSession pm )
   {
      return getFolderList( sPath, maxCount, sFilePattern, items, pm,
              new ArrayList<File>() );
   }

   private static int getFolderList( String sPath, int maxCount,
           String sFilePattern, int items, iPortalSession pm, List<File> found )
   {
      // A limit of zero returns the items argument unchanged without asking the repository.
      if ( maxCount == 0 )
         return items;

      int folders = 0;
      try
      {
         IRepositoryFolder folder = pm
                 .getFolderItem( sPath );
         // Side effect: the session's current folder becomes the folder being listed, and it stays
         // that way after this method returns.
         pm.setCurrentFolder( folder.getLogicalPath() );
         IRepositoryFolderIterator folder_iter = folder.GetFolders(
                 sFilePattern, maxCount );

         while ( folder_iter.hasNext() )
         {
            // Each subfolder becomes a File bean of type "Directory" with size, page count and
            // version set to zero and an empty version name.
            folder = (IRepositoryFolder) folder_iter.nextFolder();

            File f = new File();
            f.setName( folder.getObjectName() );
            f.setId( folder.getObjectID() );
            f.setOwner( folder.getOwnerID() );
            f.setFileType( "Directory" );
            f.setVersion( Long.valueOf( "0" ) );
            f.setVersionName( "" );
            f.setDescription( folder.getDescription() );
            f.setTimeStamp( folder.getLastModificationTime() );
            f.setSize( Long.valueOf( "0" ) );
            f.setPageCount( Long.valueOf( "0" ) );
            found.add( f );

            folders++;
         }
      }
      catch ( RepositoryFileException e )
      {
         // A repository error is printed and the count of folders gathered up to that point is
         // returned.
         e.printStackTrace();
      }

      return folders;
   }
   
   /**
    * Returns only the number of files found; the File beans go into a throwaway list.
    */
   protected static int getFileList( String sPath, int maxCount,
           String sFilePattern, int items, iPortalSession pm )
   {
      return getFileList( sPath, maxCount, sFilePattern, items, pm,
              new ArrayList<File>() );
   }

   private static int getFileList( String sPath, int maxCount,
           String sFilePattern, int items, iPortalSession pm, List<File> found )
   {
      // A limit of zero returns 0 without asking the repository.
      if ( maxCount == 0 )
         return 0;

      int files = 0;
      try
      {
         IRepositoryFolder folder = pm
                 .getFolderItem( sPath );

         // The repository is asked for at most maxCount files matching the comma-separated pattern
         // list; each one is copied into a File bean with its type, version, size and page count.
         IRepositoryFileIterator file_iter = folder.GetFiles( sFilePattern,
                 maxCount );

         while ( file_iter.hasNext() )
         {
            IRepositoryFile file = file_iter.nextFile();
            File f = new File();
            f.setName( file.getObjectName() );
            f.setId( file.getObjectID() );
            f.setOwner( file.getOwnerID() );
            f.setDescription( file.getDescription() );
            f.setFileType( file.getFileType() );
            f.setVersion( Long.valueOf( Long.toString( file.getVersion() ) ) );
            f.setVersionName( file.getVersionName() );
            f.setDescription( file.getDescription() );
            f.setTimeStamp( file.getLastModificationTime() );
            f.setSize( Long.valueOf( Long.toString( file.getSize() ) ) );
            f.setPageCount( Long.valueOf( Long.toString( file.getPageCount() ) ) );
            found.add( f );

            files++;
         }

      }
      catch ( RepositoryFileException e )
      {
         // A repository error is printed and the count of files gathered up to that point is
         // returned.
         e.printStackTrace();
      }

      return files;
   }
   
   public static String getExecutableFileType(AcRequestHandlerBean abw,
         String fileName, SubmitJobActionForm form )

   {
      // A type already cached in the submit-job form for this file name wins and is returned
      // without a server call.
      if ( form != null )
      {
         FileType fileType = form.getDependentTypeObject( fileName );
         if ( fileType != null )
         {
            return (fileType.getName());
         }
      }
      
      String fileType = null;
      
      UserInfoBean userBean = abw.getUserInfoBeanFromSession();
      
      // Only names whose extension is ROV, compared without regard to case, lead to a server
      // lookup; every other name returns null here. The user bean is read beforehand but used only
      // on the ROV path.
      String fileExtension = StaticFuncs.getFileExtension( fileName );
      // Only ROV files are looked up; anything else returns null.
      if ( !fileExtension.equalsIgnoreCase( "ROV" ) )
      {
         return fileType;
      }
      else
      {
         // Builds a search for the file that the ROV depends on, keyed by the "__executableid"
         // request parameter when it is non-blank and by the file name otherwise, and including
         // hidden objects.
         String fileId = abw.getParameter( "__executableid" );
         String[] resultDef = { "Id", "Name", "FileType", "Version" };
         AcSelectFilesAdapter selectFilesAdapter = null;
         FileSearch fileSearch = new FileSearch();
         if ( fileId != null && fileId.trim().length() > 0 )
            fileSearch.setDependentFileId( fileId );
         else if ( fileName != null && fileName.trim().length() > 0 )
            fileSearch.setDependentFileName( fileName );
         fileSearch.setIncludeHiddenObject( true );
         
         selectFilesAdapter = new AcSelectFilesAdapter( resultDef, fileSearch );
         selectFilesAdapter.setParameterHandler( abw );
         selectFilesAdapter.setIgnoreConnectionHandle( true );
         SelectFilesResponse resp = (SelectFilesResponse) selectFilesAdapter
                 .execute();
         if ( resp != null )
         {
            // Only the first match is used. Its stored file type is the answer unless it is empty,
            // in which case the name of the type looked up for that file through
            // StaticFuncs.getFileType is used.
            File[] file = resp.getItemList().getFile();
            if ( file != null && file.length > 0 )
            {
               fileType = file[0].getFileType();
               FileType fileLoaded = StaticFuncs.getFileType( file[0].getName(),
                     userBean.getServerurl(), userBean.getVolume(), userBean.getAuthid(), userBean.getAcLocale() ); 
               if ( ( fileType == null || "".equalsIgnoreCase( fileType ) ) && fileLoaded != null )
                     // If there is no doc
               // associated with rov
               {
                  fileType = fileLoaded.getName();
               }
               // put the fileType associated with rov into the dependent map in AcSubmitJobActionForm
               if ( form != null )
                  form.setDependentTypeObject( fileName, file[0], fileLoaded );
               
            }
         }
      }
      return fileType;
   }
   
   /**
    * Case-insensitive membership test against VTF, VTS, VTX, SOX and SOI; null gives false. The
    * other type predicates below follow the same pattern.
    */
   public static boolean isViewFormatSupported( String fileType )
   {
      boolean result = false;
      if ( fileType != null
            && (fileType.equalsIgnoreCase( "VTF" )
                  || fileType.equalsIgnoreCase( "VTS" )
                  || fileType.equalsIgnoreCase( "VTX" )
                  || fileType.equalsIgnoreCase( "SOX" ) || fileType
                  .equalsIgnoreCase( "SOI" )) )
      {
         result = true;
      }
      return result;
   }
   
   /**
    * True for the design and document types that can take this job path: rptdocument, bizdocument,
    * SOX, SOI, rptdesign and bizdesign, compared without regard to case; null gives false.
    */
   public static boolean isJavaConversionJobSupported( String fileType )
   {
      boolean result = false;
      if ( fileType != null
            && (fileType.equalsIgnoreCase( "rptdocument" )
                  || fileType.equalsIgnoreCase( "bizdocument" )
                  || fileType.equalsIgnoreCase( "SOX" )
                  || fileType.equalsIgnoreCase( "SOI" )
                  || fileType.equalsIgnoreCase( "rptdesign" ) || fileType
                  .equalsIgnoreCase( "bizdesign" )) )
      {
         result = true;
      }
      return result;
   }
   
   /**
    * True for vtx, vtf and vts compared without regard to case; null gives false.
    */
   public static boolean isOldeSSDocument( String fileType )
   {
      boolean result = false;
      if ( fileType != null
            && (fileType.equalsIgnoreCase( "vtx" )
                  || fileType.equalsIgnoreCase( "vtf" ) || fileType
                  .equalsIgnoreCase( "vts" )) )
      {
         result = true;
      }
      return result;
   }
   
   /**
    * True for rptdocument, bizdocument and SOI, compared without regard to case; null gives false.
    */
   public static boolean isJavaDocument( String fileType )
   {
      boolean result = false;
      if ( fileType != null
            && (fileType.equalsIgnoreCase( "rptdocument" )
                  || fileType.equalsIgnoreCase( "bizdocument" ) || fileType
                  .equalsIgnoreCase( "SOI" )) )
      {
         result = true;
      }
      return result;
   }
   
   /**
    * Broader than isJavaDocument: it lists the design, template and data types and then also
    * accepts every type that isJavaDocument accepts, so "SOI" is true for both.
    */
   public static boolean isJavaReport( String fileType )
   {
      boolean result = false;
      if ( fileType != null
            && (fileType.equalsIgnoreCase( "rptdesign" )
                  || fileType.equalsIgnoreCase( "rpttemplate" )
                  || fileType.equalsIgnoreCase( "bizdesign" )
                  || fileType.equalsIgnoreCase( "SOX" )
                  || fileType.equalsIgnoreCase( "datadesign" )
                  || fileType.equalsIgnoreCase( "data" ) || isJavaDocument( fileType )) )
      {
         result = true;
      }
      return result;
   }
   
   /**
    * Exact, case-insensitive test for ROV; null gives false. The single-type predicates down to
    * isWEBRPTDOCUMENT are built the same way.
    */
   public static boolean isROV( String fileType )
   {
      boolean result = false;
      if ( fileType != null && fileType.equalsIgnoreCase( "ROV" ) )
      {
         result = true;
      }
      return result;
   }
   
   public static boolean isROX( String fileType )
   {
      boolean result = false;
      if ( fileType != null && fileType.equalsIgnoreCase( "ROX" ) )
      {
         result = true;
      }
      return result;
   }
   
   public static boolean isROI( String fileType )
   {
      boolean result = false;
      if ( fileType != null && fileType.equalsIgnoreCase( "ROI" ) )
      {
         result = true;
      }
      return result;
   }
   
   public static boolean isDOI( String fileType )
   {
      boolean result = false;
      if ( fileType != null && fileType.equalsIgnoreCase( "DOI" ) )
      {
         result = true;
      }
      return result;
   }
   
   public static boolean isDOV( String fileType )
   {
      boolean result = false;
      if ( fileType != null && fileType.equalsIgnoreCase( "DOV" ) )
      {
         result = true;
      }
      return result;
   }
   
   public static boolean isCB4( String fileType )
   {
      boolean result = false;
      if ( fileType != null && fileType.equalsIgnoreCase( "CB4" ) )
      {
         result = true;
      }
      return result;
   }
   
   public static boolean isSOX( String fileType )
   {
      boolean result = false;
      if ( fileType != null && fileType.equalsIgnoreCase( "SOX" ) )
      {
         result = true;
      }
      return result;
   }
   
   public static boolean isSOI( String fileType )
   {
      boolean result = false;
      if ( fileType != null && fileType.equalsIgnoreCase( "SOI" ) )
      {
         result = true;
      }
      return result;
   }
   
   public static boolean isRPTTEMPLATE( String fileType )
   {
      boolean result = false;
      // Calling equalsIgnoreCase on the constant makes a null type give false without a separate
      // null check.
      if ( "rpttemplate".equalsIgnoreCase( fileType ) )
      {
         result = true;
      }
      return result;
   }
   
   public static boolean isRPTDESIGN( String fileType )
   {
      boolean result = false;
      if ( fileType != null && fileType.equalsIgnoreCase( "rptdesign" ) )
      {
         result = true;
      }
      return result;
   }
   
   public static boolean isRPTDOCUMENT( String fileType )
   {
      boolean result = false;
      if ( fileType != null && fileType.equalsIgnoreCase( "rptdocument" ) )
      {
         result = true;
      }
      return result;
   }
   
   /**
    * Despite the name, the type string tested here is bizdesign.
    */
   public static boolean isWEBRPTDESIGN( String fileType )
   {
      boolean result = false;
      if ( fileType != null && fileType.equalsIgnoreCase( "bizdesign" ) )
      {
         result = true;
      }
      return result;
   }
   
   /**
    * Despite the name, the type string tested here is bizdocument.
    */
   public static boolean isWEBRPTDOCUMENT( String fileType )
   {
      boolean result = false;
      if ( fileType != null && fileType.equalsIgnoreCase( "bizdocument" ) )
      {
         result = true;
      }
      return result;
   }
   
   /**
    * Get image height by imgPath
    * 
    * @param imgPath
    *           local file path or url path
    */
   public static int getImageHeight( String imgPath )
   {
      Logger log = Logger.getLogger( Utility.class.getName() );
      int result = 0;
      
      InputStream is = null;
      if ( imgPath == null || imgPath.length() == 0 )
      {
         log.warning( "cannot get image height.  imgPath=" + imgPath );
         return result;
      }
      
      URL theURL = null;
      try
      {
         if ( imgPath.startsWith( "http://" ) )
         {
            theURL = new URL( imgPath );
            is = theURL.openConnection().getInputStream();
         }
         else
            is = new FileInputStream( imgPath );
         
         ImageInfo ii = new ImageInfo();
         ii.setInput( is );
         // Image counting and comment collection are switched off before check(), which then reads
         // the input and reports whether it was recognized.
         ii.setDetermineImageNumber( false );
         ii.setCollectComments( false );
         
         if ( ii.check() )
         {
            result = ii.getHeight();
         }
         is.close();
      }
      catch ( MalformedURLException e )
      {
         log.warning( ExceptionUtil.getStackTrace( e ) );
      }
      catch ( IOException e )
      {
         log.warning( ExceptionUtil.getStackTrace( e ) );
      }
      return result;
   }
   
   /**
    * Function to check if an error should result in the application being
    * inaccessible or only a subset of the features being accessible
    * 
    */
   public static boolean isLicenseError( String errorCode )
   {
      // The error codes that force no access or restrict access.
      final String[] errList = { "3196",
            "3197",
            "3198",
            "3209",
            "3210",
            "3250",
            "3275",
            "3302",
            "3303",
            "3304"
      };
      // Scans the fixed code list for an entry equal to the given code, ignoring case, and stops
      // at the first hit; a null code matches nothing and gives false.
      boolean issue = false;
      for ( int p = 0; p < errList.length; p++ )
      {
         if ( errList[p].equalsIgnoreCase( errorCode ) )
         {
            issue = true;
            break;
         }
      }
      return issue;
   }
   
   // variables used in various methods
   private static Hashtable htUserMap = new Hashtable();
   /**
    * Cached admin user maps keyed by server URL plus daemon URL, without case folding. Each
    * Hashtable operation is synchronized on its own, and both this map and the user map are shared
    * by all requests.
    */
   private static Hashtable htSystemAdminUserMap = new Hashtable();
   
   /**
    * Utility method for retrieving the a system admin user map.
    * 
    * @param password
    *           the password against which the user map is checked
    * @param webPMConnHandle
    *           the webPM's connection handle.
    * @param daemonURL
    *           the daemon URL.
    * @param invalidate
    *           forcing the method to return null if set to <code>true</code>.
    * @return UserMap or <code>null</code> -- if the user map is found for the
    *         specified entry.
    */
   public static UserMap getSystemAdminUserMap( String password,
         String webPMConnHandle, String daemonURL, boolean invalidate )
   {
      // A null connection handle or daemon URL always misses. The key is the plain concatenation
      // of the two strings, which matches the key that addSystemAdminUserMap builds from
      // getServerURL and getDaemonURL.
      if ( webPMConnHandle == null || daemonURL == null )
         return null;
      
      // a serverUrl + daemonURL should map to only one kind of user's
      // UserMap, whether this entry has been cached or not.
      // If more than one admin needs to be created,revise the key
      // algorithm
      String key = webPMConnHandle + daemonURL;
      UserMap userMap = (UserMap) htSystemAdminUserMap.get( key );
      
      // A password mismatch returns null but leaves the cached entry in place. A stored null
      // password skips the check, while a null argument against a stored password counts as a
      // mismatch.
      if ( userMap != null && userMap.getPassword() != null
            && !userMap.getPassword().equals( password ) )
      {
         // invalid password;
         return null;
      }
      if ( userMap != null )
      {
         // The age is in milliseconds and the timeout in seconds, hence the factor of 1000. With
         // the default 3600 seconds, an entry last touched 3,600,000 ms or more ago is dropped; a
         // negative timeout turns expiry off.
         if ( lLoginTimeOut >= 0
               && (System.currentTimeMillis() - userMap.getLastAccessTime()) >= (lLoginTimeOut * 1000) )
         {
            invalidate = true;
         }
         // Safety check to take care of any cached bad entries in the
         // usermap.
         // i.e. entries where there is no connection handle,
         if ( userMap.getAuthID() == null )
         {
            invalidate = true;
         }
         
         // Expired entries, entries without an auth id, and calls with invalidate set all remove
         // the entry and return null, so the caller must log in again. A hit refreshes the last
         // access time.
         if ( invalidate )
         {
            htSystemAdminUserMap.remove( key );
            return null;
         }
         userMap.updateLastAccessTime();
      }
      return userMap;
   }
   
   /**
    * Utility method for retrieving the a user map.
    * 
    * @param userName
    *           the name of the user of interest
    * @param password
    *           the password against which the user map is checked
    * @param webPMConnHandle
    *           the webPM's connection handle.
    * @param volume
    *           the name of the volume for which the user map was set up.
    * @param invalidate
    *           forcing the method to return null if set to <code>true</code>.
    * @return UserMap or <code>null</code> -- if the user map is found for the
    *         specified entry.
    */
   public static UserMap getUserMap( String userName, String password,
         String webPMConnHandle, String volume, boolean invalidate )
   {
      // A null user name, connection handle or volume always misses, and a null password is
      // treated as "". The key is lower-cased with the US locale so that the case of user name,
      // server or volume does not matter.
      if ( userName == null || webPMConnHandle == null || volume == null )
         return null;
      
      if ( password == null )
         password = "";
      
      // The lookup key uses the connection handle where addUserMap uses the map's server URL, so a
      // hit needs both to carry the same string for the entry.
      String key = userName + webPMConnHandle + volume;
      key = key.toLowerCase( Locale.US );
      UserMap userMap = (UserMap) htUserMap.get( key );
      
      // A mismatched password returns null without evicting the entry; a stored null password
      // accepts any password.
      if ( userMap != null && userMap.getPassword() != null
            && !userMap.getPassword().equals( password ) )
      {
         // invalid password;
         return null;
      }
      if ( userMap != null )
      {
         // Same expiry rule as the admin map: an age of at least lLoginTimeOut*1000 ms
         // invalidates, and a negative timeout disables expiry. A hit updates the access time so
         // the timeout counts from the last use.
         if ( lLoginTimeOut >= 0
               && (System.currentTimeMillis() - userMap.getLastAccessTime()) >= (lLoginTimeOut * 1000) )
         {
            invalidate = true;
         }
         if ( invalidate )
         {
            htUserMap.remove( key );
            return null;
         }
         userMap.updateLastAccessTime();
      }
      return userMap;
   }
   
   /**
    * Utility method for adding to user map.
    * 
    * @param um
    *           the UserMap object to be added.
    * @return none
    */
   public static void addUserMap( UserMap um )
   {
      // Builds the same lower-cased user name, server URL and volume key that getUserMap looks up,
      // replacing any entry already stored under it.
      String key = um.getUserName() + um.getServerURL() + um.getVolume();
      key = key.toLowerCase( Locale.US );
      htUserMap.put( key, um );
   }
   
   /**
    * Utility method for adding to system admin user map.
    * 
    * @param um
    *           the UserMap object to be added.
    * @return none
    */
   public static void addSystemAdminUserMap( UserMap um )
   {
      // a serverUrl + daemonURL should map to only one kind of user's
      // UserMap, whether this entry has been cached or not.
      // if multi admin is needed, revise getSystemAdminUserMap and
      // the key algorithm here
      String key = um.getServerURL() + um.getDaemonURL();
      // Replaces any admin map already cached for the same server URL and daemon URL pair.
      htSystemAdminUserMap.put( key, um );
   }
   
   /**
    * Identifies the list of cached user maps.
    * 
    * @param os
    *           the Output stream to which the list is to be written.
    * 
    * @return none
    */
   public static final void analyseUserMap( OutputStream os ) throws IOException
   {
      // Writes an HTML status fragment: a timestamp, a form that posts "testcp" to ServerStatus to
      // flush the cache, the entry count and a table with one row per user map key. Text is turned
      // into bytes with the platform default charset.
      SimpleDateFormat sdf = new SimpleDateFormat( "dd MMM, yyyy (hh:mm:ss a)" );
      Date date = new Date();
      String currentTime = sdf.format( date );
      
      os.write( "<p><hr><p><B><big>3. Cached User Map</big></B><br><small><b>Status as on : "
            .getBytes() );
      os.write( (currentTime + "</b></small>" + "\n").getBytes() );
      os.write( "<br><form method=\"POST\" action=\"ServerStatus\"> <input type=\"submit\" name=\"testcp\" value=\"Flush all entries\"><b>&nbsp;Warning</b> : <i>This action may cause clients to have to re-authenticate/login</i></form> "
            .getBytes() );
      
      // Holding the Hashtable's own monitor blocks its synchronized put and remove while the keys
      // are enumerated, so the count and the listed keys describe the same moment.
      synchronized ( htUserMap )
      {
         os.write( ("Number of entries = " + htUserMap.size()).getBytes() );
         
         os.write( "<p><table cellspacing=\"0\" cellpadding=\"3\" border=\"1\" bordercolor=\"#C0C0C0\" bordercolorlight=\"#C0C0C0\" bordercolordark=\"#C0C0C0\">\n"
               .getBytes() );
         os.write( "<tr><td align=\"center\" bgcolor=\"#DEDEDE\"><b>User map keys</b></td><tr>\n"
               .getBytes() );
         
         Enumeration entries = htUserMap.keys();
         if ( !entries.hasMoreElements() )
         {
            os.write( "<tr><td>No entries exist in the user map</td></tr>"
                  .getBytes() );
         }
         else
         {
            while ( entries.hasMoreElements() )
            {
               String key = (String) entries.nextElement();
               os.write( ("<tr><td>" + key + "</td></tr>" + "\n").getBytes() );
            }
         }
      }
      os.write( "</table>\n".getBytes() );
      os.flush();
   }
   
   /**
    * This method is called to set the login timeout to a new value (expressed
    * in number of seconds). Non-negative values below 300 are raised to 300.
    * 
    * @param l
    *           the desired login timeout value, in seconds
    */
   public static final void setLoginTimeout( long l )
   {
      // Values from 0 to 299 are raised to 300 seconds, so 120 becomes 300. Negative values are
      // kept as given, and the user map getters treat a negative timeout as "never expire".
      if ( 0 <= l && l < 300L )
      {
         l = 300L;
      }
      Utility.lLoginTimeOut = l;
   }
   
   /**
    * This method is called to get the current login timeout value.
    * 
    * @return the login timeout.
    */
   public static final long getLoginTimeout()
   {
      return lLoginTimeOut;
   }
   
   /**
    * Returns the name of the first executable file associated with the parent
    * document, or null for non-enterprise repositories or when none is found.
    * 
    */
   public static final String getExeNameForDocument( HttpServletRequest request,
         String parentFileName )
   {
      // Works only for enterprise repositories, which needs a user bean with a repository type in
      // the session; any other repository type returns null. It searches for files that depend on
      // the parent document and returns the name of the first one whose looked-up file type
      // reports isExecutable.
      String isID = null;
      
      AcRequestHandlerBean abw = new AcRequestHandlerBean();
      abw.setRequest( request );
      UserInfoBean userBean = abw.getUserInfoBeanFromSession();
      if ( userBean.getRepositoryType().compareToIgnoreCase( "Enterprise" ) != 0 )
      {
         return null;
      }
      String[] resultDef = { "Id", "Name", "FileType", "Version" };
      AcSelectFilesAdapter selectFilesAdapter = null;
      FileSearch fileSearch = new FileSearch();
      fileSearch.setDependentFileName( parentFileName );
      
      selectFilesAdapter = new AcSelectFilesAdapter( resultDef, fileSearch );
      selectFilesAdapter.setParameterHandler( abw );
      SelectFilesResponse resp = (SelectFilesResponse) selectFilesAdapter
            .execute();
      if ( resp != null )
      {
         File[] file = resp.getItemList().getFile();
         if ( file != null )
         {
            for ( int i = 0; i < file.length; i++ )
            {
               // Is this file executable?
               FileType fileType = StaticFuncs.getFileType( file[i].getName(),
                     userBean.getServerurl(), userBean.getVolume(), userBean.getAuthid(), userBean.getAcLocale() );
               if ( fileType != null && fileType.isExecutable() )
               {
                  return file[i].getName();
               }
            }
         }
      }
      
      return isID;
   }
   
   /**
    * returns the file full file name (including path) and version number using
    * its file ID.
    * 
    * @param foID
    *           where "fo" = "file object"
    * @param arhb
    *           the request handler bean
    * @return the absolute filename that identifies the file uniquely
    */
   public static final String getAbsoluteFileNameFromID( String foID,
         AcRequestHandlerBean arhb )
   {
      // Same as the three-argument form with error reporting on.
      return getAbsoluteFileNameFromID( foID, arhb, true );
   }
   
   /**
    * returns the file full file name (including path) and version number using
    * its file ID. If not found, returns null. You can supress the existence of
    * an ErrorObj object on the way out.
    * 
    * @param foID
    *           where "fo" = "file object"
    * @param arhb
    *           the request handler bean
    * @param reportErrors
    *           show an ErrorObj in the response if the file is not found
    * @return the absolute filename that identifies the file uniquely
    */
   public static final String getAbsoluteFileNameFromID( String foID,
         AcRequestHandlerBean arhb, boolean reportErrors )
   {
      // Asks for the file's Name and Version by id. A found file gives "name;version", for example
      // "/Home/sales.rptdesign;3".
      IPortalGetFileDetailsAdapter2 gfda = new IPortalGetFileDetailsAdapter2();
      
      gfda.setFileId( foID );
      final HttpServletRequest request = arhb.getRequest();
      gfda.setHttpRequest( request );
      gfda.setParameterHandler( arhb );
      String resultDef[] = { "Name", "Version" };
      gfda.setResultDef( resultDef );
      
      if ( gfda.execute() != null )
      {
         File fo = gfda.getFile();
         // if the object pulled from the server is null or if the object is a
         // folder then return null.
         if ( fo == null || "Directory".equalsIgnoreCase( fo.getFileType() ) )
         {
            if ( reportErrors )
            {
               final String key = "ERR_INVALID_FILEID";
               final String arg = foID;
               MessageItem msgItem = new MessageItem();
               msgItem.setKey( key );
               msgItem.addArgument( arg );
               request.setAttribute( "__ERROR__MESSAGE", msgItem );
            }
            return null;
         }
         else
         {
            // appending the version of the object.
            return gfda.getFileName() + ";" + fo.getVersion();
         }
      }
      else
      {
         // When the adapter call fails, its own error object, if any, is copied to the request;
         // null is returned either way.
         if ( reportErrors )
         {
            MessageItem errObj = gfda.getErrorObj();
            if ( errObj != null )
            {
               request.setAttribute( "__ERROR__MESSAGE", errObj );
               return null;
            }
         }
      }
      return null;
   }
   
   /**
    * Returns a string representing the schedule for the job input.
    * 
    * @param detail
    *           : JobScheduleDetail with the correct schedule detail.
    * @param resourcehandler
    *           resource Bundle handler.
    * @return String
    */
   public static String getScheduleDisplayStrForJobSchedule(
         JobScheduleDetail detail, MessageResources resourcehandler,
         AcLocale locale )
   {
      // Copies the schedule fields that belong to the schedule type into named ScheduleDetail
      // properties, then renders them as text with the locale's resources. Start and end dates are
      // copied for every type; the type name is compared without regard to case.
      ScheduleDetail scheduledetail = new ScheduleDetail();
      scheduledetail.setLocale( locale );
      scheduledetail.setProperty( "scheduletype", detail.getScheduleType()
            .toString() );
      
      StaticFuncs.setNotNullParameter( scheduledetail, "schedulestartdate",
            detail.getScheduleStartDate() );
      StaticFuncs.setNotNullParameter( scheduledetail, "scheduleenddate",
            detail.getScheduleEndDate() );
      if ( detail.getScheduleType().toString().equalsIgnoreCase( "AbsoluteDate" ) )
      {
         StaticFuncs.setNotNullParameter( scheduledetail, "runon",
               detail.getAbsoluteDate().getRunOn() );
         StaticFuncs.setNotNullParameter( scheduledetail, "onceaday", detail
               .getAbsoluteDate().getOnceADay() );
         
         // Repeat start time, end time and interval are copied only when a repeat block exists;
         // the Daily, Weekly and Monthly branches below follow the same rule.
         if ( detail.getAbsoluteDate().getRepeat() != null )
         {
            StaticFuncs.setNotNullParameter( scheduledetail, "starttime", detail
                  .getAbsoluteDate().getRepeat().getStartTime() );
            StaticFuncs.setNotNullParameter( scheduledetail, "endtime", detail
                  .getAbsoluteDate().getRepeat().getEndTime() );
            StaticFuncs
                  .setNotNullParameter(
                        scheduledetail,
                        "intervalinseconds",
                        String.valueOf( detail.getAbsoluteDate().getRepeat()
                              .getIntervalInSeconds() ) );
         }
      }
      else if ( detail.getScheduleType().toString().equalsIgnoreCase( "Daily" ) )
      {
         StaticFuncs.setNotNullParameter( scheduledetail, "frequencyindays",
               String.valueOf( detail.getDaily().getFrequencyInDays() ) );
         StaticFuncs.setNotNullParameter( scheduledetail, "onceaday", detail
               .getDaily().getOnceADay() );
         if ( detail.getDaily().getRepeat() != null )
         {
            StaticFuncs.setNotNullParameter( scheduledetail, "starttime", detail
                  .getDaily().getRepeat().getStartTime() );
            StaticFuncs.setNotNullParameter( scheduledetail, "endtime", detail
                  .getDaily().getRepeat().getEndTime() );
            StaticFuncs.setNotNullParameter( scheduledetail,
                  "intervalinseconds", String.valueOf( detail.getDaily()
                        .getRepeat().getIntervalInSeconds() ) );
            
         }
      }
      else if ( detail.getScheduleType().toString().equalsIgnoreCase( "Weekly" ) )
      {
         StaticFuncs.setNotNullParameter( scheduledetail, "frequencyinweeks",
               String.valueOf( detail.getWeekly().getFrequencyInWeeks() ) );
         StaticFuncs.setNotNullParameter( scheduledetail, "runon", detail
               .getWeekly().getRunOn() );
         StaticFuncs.setNotNullParameter( scheduledetail, "onceaday", detail
               .getWeekly().getOnceADay() );
         if ( detail.getWeekly().getRepeat() != null )
         {
            StaticFuncs.setNotNullParameter( scheduledetail, "starttime", detail
                  .getWeekly().getRepeat().getStartTime() );
            StaticFuncs.setNotNullParameter( scheduledetail, "endtime", detail
                  .getWeekly().getRepeat().getEndTime() );
            StaticFuncs.setNotNullParameter( scheduledetail,
                  "intervalinseconds", String.valueOf( detail.getWeekly()
                        .getRepeat().getIntervalInSeconds() ) );
            
         }
      }
      else if ( detail.getScheduleType().toString().equalsIgnoreCase( "Monthly" ) )
      {
         StaticFuncs.setNotNullParameter( scheduledetail, "frequencyinmonths",
               String.valueOf( detail.getMonthly().getFrequencyInMonths() ) );
         StaticFuncs.setNotNullParameter( scheduledetail, "onday", detail
               .getMonthly().getOnDay() );
         StaticFuncs.setNotNullParameter( scheduledetail, "onweekday", detail
               .getMonthly().getOnWeekDay() );
         StaticFuncs.setNotNullParameter( scheduledetail, "runon", detail
               .getMonthly().getRunOn() );
         StaticFuncs.setNotNullParameter( scheduledetail, "onceaday", detail
               .getMonthly().getOnceADay() );
         if ( detail.getMonthly().getRepeat() != null )
         {
            StaticFuncs.setNotNullParameter( scheduledetail, "starttime", detail
                  .getMonthly().getRepeat().getStartTime() );
            StaticFuncs.setNotNullParameter( scheduledetail, "endtime", detail
                  .getMonthly().getRepeat().getEndTime() );
            StaticFuncs.setNotNullParameter( scheduledetail,
                  "intervalinseconds", String.valueOf( detail.getMonthly()
                        .getRepeat().getIntervalInSeconds() ) );
            
         }
      }
      
      ResourceBundleHandlerStruts handler = new ResourceBundleHandlerStruts();
      handler.setResourceHandler( resourcehandler );
      handler.setLocale( locale.getJavaLocale() );
      String retvalue = "";
      
      // Formatting first uses resources in the user's Java locale. An IllegalArgumentException
      // triggers a second try with US English resources, and a second failure yields a fixed
      // English error text instead of an exception.
      try
      {
         retvalue = StaticFuncs.getGenericScheduleDisplayString(
               scheduledetail, handler, locale );
      }
      catch ( IllegalArgumentException ex )
      {
         
         ResourceBundleHandlerStruts handler_non_locale = new ResourceBundleHandlerStruts();
         handler_non_locale.setResourceHandler( resourcehandler );
         handler_non_locale.setLocale( java.util.Locale.US );
         
         try
         {
            retvalue = StaticFuncs.getGenericScheduleDisplayString(
                  scheduledetail, handler_non_locale, locale );
         }
         catch ( IllegalArgumentException ex1 )
         {
            retvalue = "Error while formatting message";
         }
      }
      
      return retvalue;
   }
   
   /**
    * Returns a display string for the notification preferences according to the
    * provided JobInput object.
    * 
    * @param input
    *           JobInput with the correct data
    * @param resources
    *           Resource Bundle handler
    * @return String Notification preferences display
    */
   public static String getNotifPrefString( JobInput input,
         ResourceBundle resources )
   {
      // Builds one line per setting, joined by newline characters, starting with the email format
      // label.
      StringBuffer displayStringBuf = new StringBuffer(
            resources.getString( "DETAIL_NOT_EMAIL_FORMAT" ) );
      
      String attachFormatString = "";
      // sAttachFormatValues and sAttachFormatOptions are parallel arrays: a matching value at
      // index i picks the label key at the same index, a later match overwrites an earlier one,
      // and no match leaves the label empty.
      for ( int i = 0; i < StaticFuncs.sAttachFormatValues.length; i++ )
      {
         if ( StaticFuncs.sAttachFormatValues[i]
               .equalsIgnoreCase( input.getEmailFormat() ) )
         {
            attachFormatString = resources
                  .getString( StaticFuncs.sAttachFormatOptions[i] );
         }
      }
      
      displayStringBuf.append( attachFormatString );
      displayStringBuf.append( "\n" );
      
      displayStringBuf.append( resources.getString( "DETAIL_NOT_PREFS" ) );
      displayStringBuf
            .append( input.getOverrideRecipientPref() ? resources
                  .getString( "DETAIL_NOT_OVERRIDE" ) : resources
                  .getString( "DETAIL_NOT_NO_OVERRIDE" ) );
      displayStringBuf.append( "\n" );
      // Success and failure details are written only when the job overrides recipient preferences;
      // otherwise the text ends after the override line.
      if ( input.getOverrideRecipientPref() )
      {
         displayStringBuf.append( resources.getString( "DETAIL_NOT_SUCCEEDS" ) );
         displayStringBuf
               .append( input.getSendEmailForSuccess() ? resources
                     .getString( "DETAIL_NOT_SEND_EMAIL" ) : resources
                     .getString( "DETAIL_NOT_NO_SEND_EMAIL" ) );
         displayStringBuf.append( "\n" );
         
         // The attachment line appears only when an email is sent on success.
         if ( input.getSendEmailForSuccess() )
         {
            
            displayStringBuf.append( input.getAttachReportInEmail() ? resources
                  .getString( "DETAIL_NOT_ATTACH_DOC" ) : resources
                  .getString( "DETAIL_NOT_NO_ATTACH_DOC" ) );
            displayStringBuf.append( "\n" );
            
         }
         
         displayStringBuf.append( input.getSendSuccessNotice() ? resources
               .getString( "DETAIL_NOT_CREATE_NOTICE" ) : resources
               .getString( "DETAIL_NOT_NO_CREATE_NOTICE" ) );
         displayStringBuf.append( "\n" );
         
         displayStringBuf.append( resources.getString( "DETAIL_NOT_FAILS" ) );
         displayStringBuf
               .append( input.getSendEmailForFailure() ? resources
                     .getString( "DETAIL_NOT_SEND_EMAIL" ) : resources
                     .getString( "DETAIL_NOT_NO_SEND_EMAIL" ) );
         displayStringBuf.append( "\n" );
         displayStringBuf.append( input.getSendFailureNotice() ? resources
               .getString( "DETAIL_NOT_CREATE_NOTICE" ) : resources
               .getString( "DETAIL_NOT_NO_CREATE_NOTICE" ) );
         displayStringBuf.append( "\n" );
      }
      return displayStringBuf.toString();
   }
   
   /**
    * Utility method for checking if the parameter is a structure.
    * 
    * @param session
    *           .
    * @param paramName
    *           .
    * @param checkSubmitJobAWB
    *           indicates that iPortal is a state where it is possible an
    *           AcSubmitJobActionForm exists.
    * @return true if the parameter is a structure, else false.
    */
   @SuppressWarnings( "unchecked" )
   public static final boolean getIsStructure( HttpSession session,
         String paramName, boolean checkSubmitJobAWB )
   {
      // A null name is never a structure. Sources are checked in order and the first hit wins: the
      // createQueryBean structure names and the submit-job form's structure names, both only when
      // checkSubmitJobAWB is set, then the structure name list kept in the session.
      if ( paramName != null )
      { // if the paramName is not null
         SubmitJobActionForm sjaf = null;
         // check to see if this will be a getRow parameter. if so the
         // structure should be "sanitised".
         if ( checkSubmitJobAWB )
         {
            CreateQueryBean createQueryBean = (CreateQueryBean) StaticFuncs
                  .getAttribute( session, "createQueryBean" );
            if ( createQueryBean != null )
            {
               // the names of only those structure's that are utilised with the
               // DataObject GetRow adapter, are present in this structure
               // list.
               LinkedList structureNames = createQueryBean.getStructureNames();
               if ( structureNames != null
                     && structureNames.indexOf( paramName ) > -1 )
                  return true;
            }
            sjaf = (SubmitJobActionForm) session
                  .getAttribute( "AcSubmitJobActionForm" );
            if ( sjaf != null )
            {
               // the names of only those structure's that are utilised with
               // the
               // DataObject GetRow adapter, are present in this structure list.
               ArrayList structureNames = sjaf.getStructureNames();
               if ( structureNames != null
                     && structureNames.indexOf( paramName ) > -1 )
                  return true;
            }
         }
         
         // This session list is checked whatever checkSubmitJobAWB is; a missing list means false.
         java.util.LinkedList l = (LinkedList) StaticFuncs
               .getAttribute( session,
                     "com.obvivio.datatype.structure.structurenames" );
         if ( l != null )
         {
            if ( l.indexOf( paramName ) > -1 )
            {
               return true;
            }
         }
      }
      return false;
   }
   
   public static String getJsMessage( PageContext pageContext, String key,
         String[] args )

   {
      // Struts keeps its default message resources in application scope under this key. The
      // message uses the user's locale when a user bean is in the session, falls back to the
      // default locale otherwise, and is JavaScript-encoded before it is returned.
      MessageResources jsmrs = (MessageResources) pageContext.getAttribute(
            "org.apache.struts.action.MESSAGE", PageContext.APPLICATION_SCOPE );
      AcRequestHandlerBean bean = new AcRequestHandlerBean();
      bean.setRequest( (HttpServletRequest) pageContext.getRequest() );
      UserInfoBean uib = bean.getUserInfoBeanFromSession();
      if ( null != uib )
         return StaticFuncs.jsEncode( jsmrs.getMessage( uib.getLocale(), key,
               args ) );
      else
         return StaticFuncs.jsEncode( jsmrs.getMessage( key, args ) );
   }
   
   /**
    * Wraps the request in a handler bean only to read the session's UserInfoBean; the result may
    * be null when nothing is stored.
    */
   public static UserInfoBean getUserInfoBean(
         HttpServletRequest httpServletRequest )
   {
      AcRequestHandlerBean bean = new AcRequestHandlerBean();
      bean.setRequest( httpServletRequest );
      return bean.getUserInfoBeanFromSession();
   }
   
   /**
    * @return the workgroup_role
    */
   public static String getDefaultFunctionalityRole()
   {
      return workgroupRole;
   }
   
   /**
    * @param workgroupRole
    *           the workgroup_role to set
    */
   public static void setDefaultFunctionalityRole( String workgroupRole )
   {
      Utility.workgroupRole = workgroupRole;
   }
   
   /**
    * @return boolean return BRS link flag.
    */
   public static boolean isBRSLinkEnabled()
   {
      return enableBRSLink;
   }
   
   /**
    * @param brsLinkFlag
    *           BRS link flag.
    */
   public static void setBRSLink( boolean brsLinkFlag )
   {
      enableBRSLink = brsLinkFlag;
   }
   
   /**
    * @return boolean return Default dashboard flag.
    */
   public static boolean useDefaultDashboard()
   {
      return useDefaultDashboard;
   }
   
   /**
    * @param flag
    *           Default dashboard flag
    */
   public static void setUseDefaultDashboard( boolean flag )
   {
      useDefaultDashboard = flag;
   }
   
   /**
    * @param defaultRepositoryType
    *           the defaultRepositoryType to set
    */
   public static final void setDefaultRepositoryType(
         String defaultRepositoryType )
   {
      Utility.defaultRepositoryType = defaultRepositoryType;
   }
   
   /**
    * @return the defaultRepositoryType
    */
   public static final String getDefaultRepositoryType()
   {
      return defaultRepositoryType;
   }
   
   /**
    * @param workgroupSkin
    *           the workgroupSkin to set
    */
   public static final void setDefaultWorkgroupSkin( String workgroupSkin )
   {
      Utility.workgroupSkin = workgroupSkin;
   }
   
   /**
    * @return the workgroupSkin
    */
   public static final String getDefaultWorkgroupSkin()
   {
      return workgroupSkin;
   }
   
   /**
    * @return Returns the workgroupHostname.
    */
   public static final String getWorkgroupHostname()
   {
      return workgroupHostname;
   }
   
   /**
    * @param workgroupHostname
    *           The workgroupHostname to set.
    */
   public static final void setWorkgroupHostname( String workgroupHostname )
   {
      Utility.workgroupHostname = workgroupHostname;
   }
   
   /**
    * Function for setting the jsAPI fetchSize
    * 
    */
   public static final void setJSAPIFetchSize( Integer fetchSize )
   {
      autoSuggestFetchSize = fetchSize;
   }
   
   /**
    * Function for getting the jsAPI fetchSize
    * 
    */
   public static final Integer getJSAPIFetchSize()
   {
      return autoSuggestFetchSize;
   }
   
   /**
    * Function for setting the jsAPI maxResultsDisplayed
    * 
    */
   public static final void setJSAPIListSize( Integer listSize )
   {
      autoSuggestListSize = listSize;
   }
   
   /**
    * Function for getting the jsAPI maxResultsDisplayed
    * 
    */
   public static final Integer getJSAPIListSize()
   {
      return autoSuggestListSize;
   }
   
   /**
    * Function for setting the jsAPI delay
    * 
    */
   public static final void setJSAPIAutoSuggestDelay( Integer delay )
   {
      autoSuggestDelay = delay;
   }
   
   /**
    * Function for getting the jsAPI delay
    * 
    */
   public static final Integer getJSAPIAutoSuggestDelay()
   {
      return autoSuggestDelay;
   }
   
   public static String getVolumeProfileLabel( UserInfoBean uib )
   {
      // For Workgroup repositories the label is the volume profile name, or the volume when no
      // profile is set; every other repository type shows the volume.
      if ( "Workgroup".equalsIgnoreCase( uib
            .getRepositoryType() ) )
      {
         String vp = uib.getVolumeProfile();
         if ( vp == null )
            vp = uib.getVolume();
         return vp;
      }
      else
      {
         return uib.getVolume();
      }
   }
   
   public static StringBuffer getCommonConfigureParam( UserInfoBean uib )
   {
      // A null bean gives an empty buffer. When a volume profile is set, repository type and
      // server URL are left out because the profile stands for them, and the volume is passed only
      // if the bean asks for it to be added to URLs.
      if ( uib == null )
         return new StringBuffer( "" );
      
      String repositoryType = null;
      String serverURL = null;
      String volume = null;
      String vpName = uib.getVolumeProfile();
      boolean autoAddVol = uib.isAddVolumeToUrl();
      if ( vpName == null )
      {
         // Without a profile the add-volume flag is forced off, so the volume can only appear
         // through the enterprise server string.
         autoAddVol = false;
         repositoryType = uib.getRepositoryType();
         serverURL = uib.getServerurl();
         volume = uib.getVolume();
      }
      else if ( autoAddVol )
      {
         volume = uib.getVolume();
      }
      return getEncodedCommonConfigQueryString( vpName, repositoryType,
            serverURL, volume, autoAddVol );
   }
   
   public static StringBuffer getEncodedCommonConfigQueryString( String vpName,
         String repositoryType, String serverURL, String volume,
         boolean autoAddVol )
   {
      StringBuffer sb = new StringBuffer( "" );
      
      // A profile gives "__vp=" plus the encoded name, followed by "&volume=" and the encoded
      // volume only when the flag is on and the volume is non-empty.
      if ( vpName != null )
      {
         // process VP
         sb.append( "__vp=" );
         sb.append( StaticFuncs.encode( vpName ) );
         
         if ( autoAddVol && ( volume != null && volume.length() > 0 ) )
         {
            sb.append( "&volume=" );
            sb.append( StaticFuncs.encode( volume ) );
         }
      }
      else
      {
         // Process the repository type.
         if ( ( repositoryType != null )
               && !defaultRepositoryType.equalsIgnoreCase( repositoryType ) )
         {
            sb.append( "repositoryType=" );
            sb.append( StaticFuncs.encode( repositoryType ) );
         }
         
         // Check if this is the enterprise repository and process the
         // repository
         // related strings only if the repository is enterprise.
         if ( "Enterprise"
               .equalsIgnoreCase( repositoryType ) )
         {
            if ( sb.length() > 0 )
               sb.append( "&" );
            
            sb.append( StaticFuncs.createEncodedCommonConfigUrlQueryString(
                  serverURL, volume ) );
         }
      }
      return sb;
   }
   
   /**
    * Builds the configuration query string. A volume profile found by server
    * URL and volume is used first; otherwise, for non-workgroup repositories, a
    * profile found by server URL alone is used together with the volume. If no
    * profile is found the repository type and server settings are encoded.
    * 
    * @param repositoryType
    * @param serverURL
    * @param volume
    */
   public static StringBuffer getEncodedConfigQueryString(
         String repositoryType, String serverURL, String volume )
   {
      // useProfileName records whether the profile matched both server URL and volume.
      StringBuffer sb = new StringBuffer( "" );
      boolean useProfileName = true;
      String strProfile = VolumeProfileManager.getProfileName( serverURL,
            volume, repositoryType );
      
      // The server-only fallback is skipped for workgroup repositories. When it is used, the
      // profile does not pin a volume, so useProfileName becomes false and the volume is appended
      // after the profile name.
      if ( strProfile == null
            && !"workgroup"
                  .equalsIgnoreCase( repositoryType ) )
      {
         strProfile = VolumeProfileManager
               .getProfileNameFromServerUrl( serverURL );
         useProfileName = false;
      }
      
      if ( strProfile != null )
      {
         // process VP
         sb.append( "__vp=" );
         sb.append( StaticFuncs.encode( strProfile ) );
         
         if ( !useProfileName )
         {
            sb.append( "&volume=" ).append( StaticFuncs.encode( volume ) );
         }
      }
      else
      {
         // Process the repository type.
         if ( !defaultRepositoryType.equalsIgnoreCase( repositoryType ) )
         {
            sb.append( "repositoryType=" );
            sb.append( StaticFuncs.encode( repositoryType ) );
         }
         
         // Check if this is the enterprise repository and process the
         // repository
         // related strings only if the repository is enterprise.
         if ( "Enterprise"
               .equalsIgnoreCase( repositoryType ) )
         {
            if ( sb.length() > 0 )
               sb.append( "&" );
            
            sb.append( StaticFuncs.createEncodedCommonConfigUrlQueryString(
                  serverURL, volume ) );
         }
      }
      return sb;
   }
   
   public static MessageItem createErrorObj( String key, String message,
         String argument )
   {
      // Fills key, message and a single argument, so the message can be shown either from a
      // resource key or from literal text.
      MessageItem eo = new MessageItem();
      eo.setKey( key );
      eo.setMessage( message );
      eo.addArgument( argument );
      return eo;
   }
   
   @SuppressWarnings( "unchecked" )
   public static HashMap createDateTimeParameterMap(
         String xmlParamNodesFromClient, HttpServletRequest request )
         throws ParserConfigurationException, SAXException, IOException
   {
      // Null input gives null. Unlike getReportInfo, parse and configuration errors are not caught
      // here and reach the caller.
      if ( xmlParamNodesFromClient != null )
      {
         // Turning external general entities off and forbidding DOCTYPE declarations means a
         // posted document with a DOCTYPE fails with a SAXException instead of being parsed.
         DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
         dbf.setFeature( "http://xml.org/sax/features/external-general-entities",
               false );
         dbf.setFeature(
               "http://apache.org/xml/features/disallow-doctype-decl", true );
         DocumentBuilder db = dbf.newDocumentBuilder();
         
         InputSource is = new InputSource( new StringReader(
               xmlParamNodesFromClient ) );
         Document doc = db.parse( is );
         
         doc.getDocumentElement().normalize();
         NodeList dateTimeParamList = doc
               .getElementsByTagName( "DateTimeParameter" );
         
         AcRequestHandlerBean abw = new AcRequestHandlerBean();
         UserInfoBean uib = null;
         abw.setRequest( request );
         uib = abw.getUserInfoBeanFromSession();
         AcLocale acLocale = uib.getAcLocale();
         // One ParameterValue is reused for every parameter; its value is set twice per parameter,
         // first to the current value and then to the default value, before each split.
         ParameterValue pv = new ParameterValue();
         
         HashMap currDlkValuesMap = new HashMap();
         for ( int i = 0; i < dateTimeParamList.getLength(); i++ )
         {
            Node dateTimeParamNode = dateTimeParamList.item( i );
            if ( dateTimeParamNode.getNodeType() == Node.ELEMENT_NODE )
            {
               NodeList encodedParamNameAndValueNodes = dateTimeParamNode
                     .getChildNodes();
               String name = null;
               String currentValue = null;
               String defaultValue = null;
               for ( int j = 0; j < encodedParamNameAndValueNodes.getLength(); j++ )
               {
                  Node node = encodedParamNameAndValueNodes.item( j );
                  String nodeName = node.getNodeName();
                  Node childNode = node.getFirstChild();
                  // Child names are matched without regard to case. An element with no text gives
                  // "", while a missing element leaves the value null.
                  if ( nodeName.equalsIgnoreCase( "name" ) )
                  {
                     name = ( childNode == null ) ? "" : childNode
                           .getNodeValue();
                     pv.setName( name );
                  }
                  else if ( nodeName.equalsIgnoreCase( "currentvalue" ) )
                  {
                     currentValue = ( childNode == null ) ? ""
                           : childNode.getNodeValue();
                  }
                  else if ( nodeName.equalsIgnoreCase( "defaultvalue" ) )
                  {
                     defaultValue = ( childNode == null ) ? ""
                           : childNode.getNodeValue();
                  }
               }
               pv.setValue( currentValue );
               
               String[] dateTimes;
               // Parameter.getDateTime splits the value by the user's locale into a date part at
               // index 0 and a time part at index 1.
               dateTimes = Parameter.getDateTime( pv, acLocale );
               String datePart = dateTimes[0];
               String timePart = dateTimes[1];
               HashMap dateTimeMap = new HashMap();
               dateTimeMap.put( "date", datePart );
               dateTimeMap.put( "time", timePart );
               // Keys follow the pattern name plus "_Current" or "_Default"; a parameter named
               // "StartDate" gives "StartDate_Current" and "StartDate_Default", each mapping
               // "date" and "time" to their parts.
               currDlkValuesMap.put( name + "_Current", dateTimeMap );
               
               pv.setValue( defaultValue );
               dateTimes = Parameter.getDateTime( pv, acLocale );
               datePart = dateTimes[0];
               timePart = dateTimes[1];
               dateTimeMap = new HashMap();
               dateTimeMap.put( "date", datePart );
               dateTimeMap.put( "time", timePart );
               currDlkValuesMap.put( name + "_Default", dateTimeMap );
               
            }
         }
         
         return currDlkValuesMap;
      }
      
      return null;
   }
   
   /**
    * Retrieving the report information.
    * 
    */
   @SuppressWarnings( "unchecked" )
   public static HashMap getReportInfo( String xmlParamString,
         HttpServletRequest request ) throws ParserConfigurationException,
         SAXException, IOException
   {
      // Always returns a map, empty when the input is null or cannot be parsed. Configuration, SAX
      // and I/O errors are logged rather than thrown, and the date-time map step parses the same
      // string a second time.
      Logger log = Logger.getLogger( Utility.class.getName() );
      HashMap reportInfo = new HashMap();
      
      if ( xmlParamString != null )
      {
         DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
         
         try
         {
            
            dbf.setFeature( "http://xml.org/sax/features/external-general-entities",
                  false );
            dbf.setFeature(
                  "http://apache.org/xml/features/disallow-doctype-decl", true );
            
            DocumentBuilder db = dbf.newDocumentBuilder();
            
            InputSource is = new InputSource( new StringReader( xmlParamString ) );
            Document doc = db.parse( is );
            doc.getDocumentElement().normalize();
            String fileType = getDependentFileType( request, doc );
            // Each key is stored only when there is something to store: a non-null file type, and
            // a non-empty date-time map.
            if ( fileType != null )
               reportInfo.put( DEPENDENT_FILE_TYPE, fileType );
            HashMap map = createDateTimeParameterMap( xmlParamString, request );
            if ( map != null && map.size() > 0 )
               reportInfo.put( DATE_TIME_MAP, map );
         }
         catch ( ParserConfigurationException e )
         {
            log.info( "ParserConfigurationException was thrown. The feature '"
                  + "http://apache.org/xml/features/disallow-doctype-decl"
                  + "' is probably not supported by your XML processor." );
         }
         catch ( org.xml.sax.SAXException se )
         {
            log.warning( "A DOCTYPE was passed into the XML document" );
         }
         catch ( IOException ioe )
         {
            log.info( ioe.getMessage() );
         }
      }
      
      return reportInfo;
   }
   
   /**
    * Retrieves the dependent file type.
    * 
    */
   @SuppressWarnings( "unchecked" )
   public static HashMap getDependentFileType( String xmlParamString,
         HttpServletRequest request ) throws ParserConfigurationException,
         SAXException, IOException
   {
      // Same parsing and error handling as getReportInfo, but only the dependent file type is
      // looked up; null input gives an empty map.
      Logger log = Logger.getLogger( Utility.class.getName() );
      HashMap reportInfo = new HashMap();
      
      if ( xmlParamString != null )
      {
         DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
         
         try
         {
            
            dbf.setFeature( "http://xml.org/sax/features/external-general-entities",
                  false );
            dbf.setFeature(
                  "http://apache.org/xml/features/disallow-doctype-decl", true );
            
            DocumentBuilder db = dbf.newDocumentBuilder();
            
            InputSource is = new InputSource( new StringReader( xmlParamString ) );
            Document doc = db.parse( is );
            doc.getDocumentElement().normalize();
            String fileType = getDependentFileType( request, doc );
            if ( fileType != null )
               reportInfo.put( DEPENDENT_FILE_TYPE, fileType );
         }
         catch ( ParserConfigurationException e )
         {
            log.info( "ParserConfigurationException was thrown. The feature '"
                  + "http://apache.org/xml/features/disallow-doctype-decl"
                  + "' is probably not supported by your XML processor." );
         }
         catch ( org.xml.sax.SAXException se )
         {
            log.warning( "A DOCTYPE was passed into the XML document" );
         }
         catch ( IOException ioe )
         {
            log.info( ioe.getMessage() );
         }
      }
      
      return reportInfo;
   }
   
   /**
    * Uses the first DependentFileName element that has text. The type cached in the session's
    * submit-job form is used only when that form's input file matches the name, ignoring case;
    * otherwise it is looked up through getExecutableFileType, which receives the form even when it
    * is null.
    */
   private static String getDependentFileType( HttpServletRequest request,
         Document doc )
   {
      String fileType = null;
      NodeList archiveNameNode = doc.getElementsByTagName( "DependentFileName" );
      
      for ( int i = 0; i < archiveNameNode.getLength(); i++ )
      {
         Node node = archiveNameNode.item( i );
         if ( node.getNodeType() == Node.ELEMENT_NODE )
         {
            String archiveName = node.getFirstChild().getNodeValue();
            if ( archiveName != null )
            {
               SubmitJobActionForm sjActionF = (SubmitJobActionForm) request
                     .getSession().getAttribute( "AcSubmitJobActionForm" );
               if ( sjActionF != null )
               {
                  fileType = sjActionF.getDependentFileType();
                  if ( !archiveName.equalsIgnoreCase( sjActionF.getInputfile() ) )
                     fileType = null;
               }
               if ( fileType == null )
               {
                  AcRequestHandlerBean abw = new AcRequestHandlerBean();
                  abw.setRequest( request );
                  fileType = Utility.getExecutableFileType( abw, archiveName,
                        sjActionF );
               }
               // Returns after the first element that has text, so later DependentFileName
               // elements are never read.
               return fileType;
            }
         }
      }
      return fileType;
   }
   
   /**
    * Get the localized values of a multi-select parameter
    * @param txtValue
    * @param userLocale
    * @param paramType
    * @param locale
    * @return the localized values
    */
   public static List<String> getLocalizedMultiSelectValueList(
         String txtValue, AcLocale userLocale, String paramType,
         Locale locale )
   {
      // Splits the multi-select text into values with the user's locale. Values of every type
      // except String, compared without regard to case, are converted into display form for the
      // given Java locale; String values are kept as they are.
      String[] valueList = StaticFuncs.getAdHocParamValue( txtValue, userLocale );
      List<String> localizedValue = new ArrayList<String>();
      for ( int k = 0; k < valueList.length; k++ )
      {
         String value = valueList[k];
         if ( !"String".equalsIgnoreCase( paramType ) )
            localizedValue.add( Parameter.getLocalizedValue( value, paramType, locale ) );
         else
            localizedValue.add( value );
         
      }
      return localizedValue;
      
   }
   
   /**
    * Convert multi select locale value to locale neutral values
    * 
    * @param txtValue
    * @param userLocale
    * @param paramType
    * @param locale
    * @return the locale neutral values
    * @throws ParseException
    * @throws java.text.ParseException
    * @throws ClassNotFoundException
    * @throws InstantiationException
    * @throws IllegalAccessException
    * @throws IOException
    * @throws BirtException
    */
   public static List<String> getLocaleNeutralMultiSelectValueList( String txtValue,
        AcLocale userLocale, String paramType, Locale locale )
        throws ParseException, java.text.ParseException, ClassNotFoundException,
        InstantiationException, IllegalAccessException, IOException,
        BirtException
   {
      // Same split as the localized variant, but non-String values are turned into locale-neutral
      // strings. A value that cannot be parsed throws, and the values converted before it are
      // lost.
      String[] valueList = StaticFuncs.getAdHocParamValue( txtValue, userLocale );
      List<String> localizedValue = new ArrayList<String>();
      for ( int k = 0; k < valueList.length; k++ )
      {
         String value = valueList[k];
         if ( !"String".equalsIgnoreCase( paramType ) )
            localizedValue.add( getLocaleNeutralParamValue( locale, paramType, value ) );
         else
            localizedValue.add( value );
         
      }
      return localizedValue;
   }
   /**
    * Retrieves the adhoc and dynamic filter parameter value
    * @param xmlParamString
    * @param request
    */
   public static HashMap getConvertedParameterValues( String xmlParamString,
         HttpServletRequest request ) throws ParserConfigurationException,
         SAXException, IOException

   {
      // Null input gives null, and any parse or configuration error is logged and also gives null.
      // A valid document gives a map keyed by section element name; a section appears only when
      // its element is present, so a document with none of them gives an empty map.
      if ( xmlParamString != null )
      {
         Logger log = Logger.getLogger( Utility.class.getName() );
         Document doc = null;
         HashMap paramValueMap = new HashMap();

         DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
         try
         {
            dbf.setFeature( "http://xml.org/sax/features/external-general-entities",
                  false );
            dbf.setFeature(
                  "http://apache.org/xml/features/disallow-doctype-decl", true );
            
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource( new StringReader( xmlParamString ) );
            doc = db.parse( is );

            doc.getDocumentElement().normalize();
            NodeList multiValuesNode = doc.getElementsByTagName( "MultiSelectValues" );
            NodeList dynamicFilterValuesNode = doc
                  .getElementsByTagName( "DynamicFilterValues" );
            NodeList localeNeutralParamValueList = doc
                  .getElementsByTagName( "LocaleNeutralValues" );
            NodeList localeNeutralMultivaluesNode = doc
                  .getElementsByTagName( "LocaleNeutralMultiSelectValues" );

            if ( multiValuesNode.getLength() > 0 )
            {
               ArrayList paramList = getConvertedMultiValueParam( multiValuesNode,
                     request );
               paramValueMap.put( "MultiSelectValues", paramList );
            }
            // The dynamic filter list can instead be the two-element INVALID_BRE_EXPRESSION marker
            // list; it is stored under the same key without checking.
            if ( dynamicFilterValuesNode.getLength() > 0 )
            {
               ArrayList paramList = getEncodedDynamicFilterParamValue(
                     dynamicFilterValuesNode, request );
               paramValueMap.put( "DynamicFilterValues", paramList );
            }
            if ( localeNeutralParamValueList.getLength() > 0 )
            {
               ArrayList paramList = getConvertedLocaleNeutralValueParam( 
                     localeNeutralParamValueList, request );
               paramValueMap.put( "LocaleNeutralValues", paramList );
            }
            if( localeNeutralMultivaluesNode.getLength()>0)
            {
               ArrayList paramList = getConvertedLocaleNeutralMultiSelectValueParam(
                     localeNeutralMultivaluesNode, request );
               paramValueMap.put( "LocaleNeutralMultiSelectValues", paramList );
            }
         }
         catch ( ParserConfigurationException e )
         {
            log.info( "ParserConfigurationException was thrown. The feature '"
                  + "http://apache.org/xml/features/disallow-doctype-decl"
                  + "' is probably not supported by your XML processor." );
            return null;
         }
         catch ( org.xml.sax.SAXException se )
         {
            log.warning( "A DOCTYPE was passed into the XML document" );
            return null;
         }
         catch ( IOException ioe )
         {
            log.info( ioe.getMessage() );
            return null;
         }
         return paramValueMap;
      }
      return null;
   }
   
   /**
    * Method used to process a value and check if it needs to be escaped or localised.
    * Both TMT parameter and Dynamic Filter Values use this method to process the values.
    * 
    * @param valueNodeList
    * @param needsEscaping
    * @param needsLocalization
    * @param acLocale
    * @return ArrayList of ParameterValues
    */
   private static ArrayList processValueParam( NodeList valueNodeList, boolean needsEscaping,
         boolean needsLocalization, AcLocale acLocale )
   {
      // Reads only the first matching section element; each element child is one parameter with
      // Name, DataType (default "String") and a SelectValueList of String elements.
      ArrayList valuelist = new ArrayList();
      // Callers choose the flags: LocaleNeutralValues localize only, MultiSelectValues escape
      // only, and LocaleNeutralMultiSelectValues do both.
      Node dynamicFilterParamsListNode = valueNodeList.item( 0 );
      // The dynamic or TMT filter values will only have SelectValueList data
      NodeList dynamicFilterParamNameValueList = dynamicFilterParamsListNode.getChildNodes();

      for ( int i = 0; i < dynamicFilterParamNameValueList.getLength(); i++ )
      {
         Node dynamicFilterParamNode = dynamicFilterParamNameValueList.item( i );
         if ( dynamicFilterParamNode.getNodeType() == Node.ELEMENT_NODE )
         {
            NodeList paramNodes = dynamicFilterParamNode.getChildNodes();
            ParameterValue pv = new ParameterValue();
            String dataType = "String";

            for ( int j = 0; j < paramNodes.getLength(); j++ )
            {
               Node paramNode = paramNodes.item( j );
               if ( "Name".equalsIgnoreCase( paramNode.getNodeName() ) )
               {
                  pv.setName( paramNode.getFirstChild().getNodeValue() );
               }
               else if ( "DataType".equalsIgnoreCase( paramNode.getNodeName() ) )
               {
                  dataType = paramNode.getFirstChild().getNodeValue();
               }
               else if ( "SelectValueList".equalsIgnoreCase( paramNode.getNodeName() ) )
               {
                  List paramValues = new ArrayList();
                  NodeList connectionHandleNodes = paramNode.getChildNodes();

                  for ( int k = 0; k < connectionHandleNodes.getLength(); k++ )
                  {
                     Node valueNode = connectionHandleNodes.item( k );
                     if ( "String".equalsIgnoreCase( valueNode.getNodeName() ) )
                     {
                        Node value = valueNode.getFirstChild();
                        String stringValue = "";
                        // An empty String element gives "" unless it carries an "xsi:nil"
                        // attribute, in which case the value is null. The attribute is matched by
                        // its literal prefixed name.
                        if ( value == null )
                        {
                           NamedNodeMap attributeList = valueNode.getAttributes();
                           if ( attributeList != null )
                           {
                              Node nillNode = attributeList.getNamedItem( "xsi:nil" );
                              if ( nillNode != null )
                              {
                                 stringValue = null;
                              }
                           }
                        }
                        else
                        {
                           stringValue = value.getNodeValue();
                           // With localization on, each value is converted for display and also
                           // stored as the parameter's value, so without escaping the parameter
                           // keeps the last value of the list.
                           if ( needsLocalization )
                           {
                              stringValue = Parameter.getLocalizedValue( stringValue, dataType, acLocale.getJavaLocale() );
                              pv.setValue( stringValue );
                           }
                        }
                        paramValues.add( stringValue );
                     }
                  }
                  // With escaping on, the whole list is escaped into one value according to the
                  // mapped data type, replacing any value set above; a failure is printed and the
                  // earlier value remains.
                  if ( needsEscaping && !paramValues.isEmpty() )
                  {
                     // Escape the select value list.
                     try
                     {
                        pv.setValue( ParameterUtil.escapeQBECharacters(
                              paramValues, StaticFuncs.mapParamType( dataType ) ) );
                     }
                     catch ( Throwable e )
                     {
                        e.printStackTrace();
                     }
                  }
               }
            }
            // Parameters without a Name are dropped, and an empty result becomes null.
            if ( pv.getName() != null )
               valuelist.add( pv );
         }
      }

      if ( valuelist.isEmpty() )
      {
         valuelist = null;
      }
      return valuelist;
   }
   
   /**
    * Localizes values without escaping, using the locale of the session's user bean.
    */
   public static ArrayList getConvertedLocaleNeutralValueParam(
         NodeList valueNodeList, HttpServletRequest request )
   {
      AcRequestHandlerBean abw = new AcRequestHandlerBean();
      abw.setRequest( request );
      UserInfoBean uib = abw.getUserInfoBeanFromSession();
      return processValueParam( valueNodeList, false, true, uib.getAcLocale() );
   }
   
   /**
    * Localizes each value and then escapes the whole list, using the locale of the session's user
    * bean.
    */
   public static ArrayList getConvertedLocaleNeutralMultiSelectValueParam(
         NodeList valueNodeList, HttpServletRequest request )
   {
      AcRequestHandlerBean abw = new AcRequestHandlerBean();
      abw.setRequest( request );
      UserInfoBean uib = abw.getUserInfoBeanFromSession();
      return processValueParam( valueNodeList, true, true, uib.getAcLocale() );
   }
   
   /**
    * Returns a list of converted values from a TMT parameter
    * 
    * @param valueNodeList
    * @param request
    * @return ArrayList
    */
   public static ArrayList getConvertedMultiValueParam( NodeList valueNodeList,
         HttpServletRequest request )
   {
      // Escapes the raw values without localizing them; the session's locale is passed along but
      // not used for conversion.
      AcRequestHandlerBean abw = new AcRequestHandlerBean();
      abw.setRequest( request );
      UserInfoBean uib = abw.getUserInfoBeanFromSession();
      return processValueParam( valueNodeList, true, false, uib.getAcLocale() );
   }
   
   /**
    * Converts the select value list and creates a parameter value with a BRD
    * expression for every dynamic filter it finds.
    * 
    * Needs to be synchronized because it uses BirtExpressionParserFactory to parse an expression
    * 
    * @param nodes
    * @param request
    * @throws ParserConfigurationException
    * @throws SAXException
    * @throws IOException
    */
   public synchronized static ArrayList getEncodedDynamicFilterParamValue( NodeList nodes,
         HttpServletRequest request ) throws ParserConfigurationException, SAXException, IOException
   {
      // Synchronized on the class, so every call is serialized. The parser factory is created
      // once, with the locale of the first caller, and later calls reuse it whatever their own
      // locale.
      AcRequestHandlerBean abw = new AcRequestHandlerBean();
      abw.setRequest( request );
      UserInfoBean uib = abw.getUserInfoBeanFromSession();
      AcLocale locale = uib.getAcLocale();
      
      if ( birtExpressionParserFactory == null )
         birtExpressionParserFactory = BirtExpressionParserFactory.getFactoryInstance( locale.getJavaLocale() );
         
      ArrayList valuelist = new ArrayList();
      Node dynamicFilterParamsListNode = nodes.item( 0 );
      // The dynamic or TMT filter values will only have SelectValueList data
      NodeList dynamicFilterParamNameValueList = dynamicFilterParamsListNode.getChildNodes();

      for ( int i = 0; i < dynamicFilterParamNameValueList.getLength(); i++ )
      {
         Node dynamicFilterParamNode = dynamicFilterParamNameValueList.item( i );
         if ( dynamicFilterParamNode.getNodeType() == Node.ELEMENT_NODE )
         {
            NodeList paramNodes = dynamicFilterParamNode.getChildNodes();
            String columnName = null;
            String columnType = null;
            // Collects Name, ColumnName, ColumnType, Operator and SelectValueList for one filter;
            // an Operator element with no text becomes "".
            HashMap dynamicFilterMap = new HashMap();

            for ( int j = 0; j < paramNodes.getLength(); j++ )
            {
               Node paramNode = paramNodes.item( j );
               if ( "Name".equalsIgnoreCase( paramNode.getNodeName() ) )
               {
                  dynamicFilterMap.put( "Name", paramNode.getFirstChild().getNodeValue() );
               }
               else if ( "ColumnName".equalsIgnoreCase( paramNode.getNodeName() ) )
               {
                  columnName = paramNode.getFirstChild().getNodeValue();
                  dynamicFilterMap.put( "ColumnName", columnName );
               }
               else if ( "ColumnType".equalsIgnoreCase( paramNode.getNodeName() ) )
               {
                  columnType = paramNode.getFirstChild().getNodeValue();
                  dynamicFilterMap.put( "ColumnType", columnType );
               }
               else if ( "Operator".equalsIgnoreCase( paramNode.getNodeName() ) )
               {
                  Node operatorNode = paramNode.getFirstChild();
                  String operator = "";
                  if ( operatorNode != null )
                  {
                     operator = operatorNode.getNodeValue();
                  }
                  dynamicFilterMap.put( "Operator", operator );
               }
               else if ( "SelectValueList".equalsIgnoreCase( paramNode.getNodeName() ) )
               {
                  List selectValueList = new ArrayList();
                  NodeList connectionHandleNodes = paramNode.getChildNodes();

                  for ( int k = 0; k < connectionHandleNodes.getLength(); k++ )
                  {
                     Node valueNode = connectionHandleNodes.item( k );
                     if ( "String".equalsIgnoreCase( valueNode.getNodeName() ) )
                     {
                        Node value = valueNode.getFirstChild();
                        String expressValue = "";
                        if ( value != null )
                        {
                           expressValue = value.getNodeValue();
                           if ( expressValue != null && expressValue.length() > 0 )
                           {
                              Object obj = null;
                              // Each non-empty value is parsed as ColumnType in the user's locale
                              // and rewritten as a locale-neutral string. A parse failure is
                              // printed and the value is kept as posted.
                              try 
                              {
                                 obj = getValueObject( expressValue, columnType, locale.getJavaLocale() );
                                 expressValue = DataTypeUtil.toLocaleNeutralString( obj );
                              } 
                              catch ( TokenMgrError e ) 
                              {
                                 e.printStackTrace();
                              } 
                              catch ( BirtException e ) 
                              {
                                 e.printStackTrace();
                              }
                              catch ( Exception e ) 
                              {
                                 e.printStackTrace();
                              }
                           }
                        }
                        selectValueList.add( expressValue );
                     }
                  }
                  dynamicFilterMap.put( "SelectValueList", selectValueList );
               }
            }

            // A filter element with none of the known children adds nothing. A filter without an
            // operator gets no tree, so its expression stays "" and skips validation.
            if ( !dynamicFilterMap.isEmpty() )
            {
               String expression = "";
               ExpressionTreeNode parentNode = createExpressionTreeNode( dynamicFilterMap );

               // We need to create the bindings map for the parser to be able to parse the expression
               Map bindings = new HashMap();
               bindings.put( columnName, columnType );
               IBirtExpressionParser parser = birtExpressionParserFactory.getParserInstance( bindings );
               if ( parentNode != null )
               {
                  // Builds the expression string for the BRD parser
                  expression = parentNode.inOrderTraversal();
                  try
                  {
                     parser.isValidBrd( expression );
                  }
                  catch ( Exception e )
                  {
                     // One invalid expression stops the whole call: the caller gets only the
                     // marker and that filter's name, and filters already built are discarded.
                     ArrayList retList = new ArrayList();
                     retList.add( INVALID_BRE_EXPRESSION );
                     retList.add( (String) dynamicFilterMap.get( "Name" ) );
                     return retList;
                  }
               }
               ParameterValue pv = new ParameterValue();
               pv.setName( (String) dynamicFilterMap.get( "Name" ) );
               // The expression will already be escaped so we need to set the parameter value, so that it is not escaped again.
               pv.setValue( expression );
               valuelist.add( pv );
            }

         }
      }

      // No filters gives null instead of an empty list.
      if ( valuelist.isEmpty() )
      {
         valuelist = null;
      }
      return valuelist;
   }
   
   public static String getLocaleNeutralParamValue( Locale locale , String dataType, String value ) throws ParseException, java.text.ParseException, ClassNotFoundException, InstantiationException, IllegalAccessException, IOException, BirtException
   {
      // Null or empty values are returned unchanged; anything else is parsed with the given locale
      // and rewritten in locale-neutral form.
      if( value != null && value.length() > 0)
      {
         Object obj = getValueObject( value, dataType, locale );
         value = DataTypeUtil.toLocaleNeutralString( obj );
      }
      return value;
   }
   
   protected static Object getValueObject( String value, String datatype, Locale jLocale ) throws ParseException, java.text.ParseException, ClassNotFoundException, InstantiationException, IllegalAccessException, IOException 
   {
      // Type names map to parser type codes. A null Java locale uses the parser's default locale;
      // otherwise the locale is looked up by its string form, such as "de_DE".
      int correctDataType = getCorrectJREMDataType( datatype );
      IParameterValue iParamValue = null;
      if ( jLocale == null ) {
         iParamValue = ParserManager.instance().getValue( value, correctDataType, false, LocaleManager.instance().getDefaultLocale( ) );
      } else {
         iParamValue = ParserManager.instance().getValue( value, correctDataType, false, LocaleManager.instance().getLocale( jLocale.toString( ) ) );
      }
      return iParamValue.getValueAsObject( );
   }
   
   /**
    * Returns the correct jrem Data type for the String data type passed.
    * 
    * @param dataType
    * @return the jrem data type code
    */
   public static int getCorrectJREMDataType( String dataType )
   {
      // Matches names exactly and with case. Unknown names, null and wrong-case names such as
      // "date" all give 0, the same code as "String".
      int retDataType = 0;
      if ( "String".equals( dataType ) )
         retDataType = 0;
      else if ( "Date".equals( dataType ) )
         retDataType = 1;
      else if ( "Double".equals( dataType ) )
         retDataType = 2;
      else if ( "Integer".equals( dataType ) )
         retDataType = 4;
      else if ( "Boolean".equals( dataType ) )
         retDataType = 6;
      else if ( "DateOnly".equals( dataType ) )
         retDataType = 7;
      else if ( "Time".equals( dataType ) )
         retDataType = 8;

      return retDataType;
   }
   
   @SuppressWarnings("unchecked")
   private static ExpressionTreeNode createExpressionTreeNode( HashMap map )
   {
      int index = 0;
      String brdNode = null;
      ExpressionTreeNode rootExpressionNode = null;
      // A missing or empty operator gives no tree. Node indexes count up in creation order,
      // starting at 0 for the root.
      String operator = (String) map.get( "Operator" );
      if ( operator == null || operator.length() <= 0 )
         return null;
      
      // is-true is just the column reference, for example "[Active]"; is-false wraps that
      // reference in NOT.
      if ( "is-true".equalsIgnoreCase( operator ) )
      {
         rootExpressionNode = new ExpressionTreeNode();
         rootExpressionNode.setNode( "[" + (String) map.get( "ColumnName" ) + "]",
               index, "leaf" );
      }
      else if ( "is-false".equalsIgnoreCase( operator ) )
      {
         rootExpressionNode = new ExpressionTreeNode();
         String leafBrdNode = "[" + (String) map.get( "ColumnName" ) + "]";
         rootExpressionNode.setNode( "NOT", index++,
               "function" );
         ExpressionTreeNode childTreeNode = new ExpressionTreeNode();
         childTreeNode.setNode( leafBrdNode, index++, "leaf" );
         rootExpressionNode.setChild( childTreeNode );
      }
      else if ( "not-between".equalsIgnoreCase( operator ) )
      {
         rootExpressionNode = createNOTRootExpressionNode( map, "BETWEEN" );
      }
      else if ( "is-not-null".equalsIgnoreCase( operator ) )
         rootExpressionNode = createNOTRootExpressionNode( map, "ISNULL" );
      else if ( "not-in".equalsIgnoreCase( operator ) )
         rootExpressionNode = createNOTRootExpressionNode( map, "IN" );
      else if ( "not-like".equalsIgnoreCase( operator ) )
         rootExpressionNode = createNOTRootExpressionNode( map, "LIKE" );
      else if ( "not-match".equalsIgnoreCase( operator ) )
         rootExpressionNode = createNOTRootExpressionNode( map, "MATCH" );
      else
      {
         // Every other operator is translated through the operator table, whose lookup is
         // case-sensitive.
         brdNode = getBRDTreeFunctionFromMap( operator );
         rootExpressionNode = createRootExpressionNode( map, brdNode, index );
      }
      return rootExpressionNode;

   }
   
   /**
    * Creates an ExpressionTreeNode specifically for negation
    * 
    * @param map
    * @param brdNode
    * @return ExpressionTreeNode
    */
   private static ExpressionTreeNode createNOTRootExpressionNode( HashMap map,
         String brdNode )
   {
      // NOT takes index 0, so the wrapped operator node starts at index 1.
      int index = 0;

      ExpressionTreeNode rootExpressionNode = new ExpressionTreeNode();
      // This will never be a comparison operator
      rootExpressionNode.setNode( "NOT", index++,
            "function" );
      rootExpressionNode.setChild( createRootExpressionNode( map, brdNode, index ) );
      return rootExpressionNode;
   }
   
   /**
    * Creates an ExpressionTreeNode
    * 
    * @param map
    * @param brdNode
    * @param index
    * @return ExpressionTreeNode
    */
   @SuppressWarnings("unchecked")
   private static ExpressionTreeNode createRootExpressionNode( HashMap map,
         String brdNode, int index )
   {
      // Operators =, <>, <, <=, > and >= are typed as comparison operators and all others as
      // functions. The column reference is the first child, then one child per select value.
      String nodeType = "function";
      ExpressionTreeNode rootExpressionNode = null;
      if ( isComparisonOperator( brdNode ) )
         nodeType = "ComparisonOperator";

      rootExpressionNode = new ExpressionTreeNode();
      rootExpressionNode.setNode( brdNode, index++, nodeType );
      String leafBrdNode = "[" + (String) map.get( "ColumnName" ) + "]";
      ExpressionTreeNode childTreeNode = new ExpressionTreeNode();
      childTreeNode.setNode( leafBrdNode, index++, "leaf" );
      // For LIKE, both the column and each value are wrapped in UPPER, making the match
      // case-insensitive: UPPER([Name]) LIKE UPPER(value).
      if ( brdNode.equalsIgnoreCase( "like" ) )
      {
         ExpressionTreeNode upperNode = new ExpressionTreeNode();
         upperNode.setNode( "UPPER", index++, "function" );
         upperNode.setChild( childTreeNode );
         rootExpressionNode.setChild( upperNode );
      }
      else
         rootExpressionNode.setChild( childTreeNode );

      String columnDataType = (String) map.get( "ColumnType" );
      boolean isString = false;
      
      // String, Date, DateOnly and Time columns have their values turned into constant strings;
      // numeric and boolean values are used as written. For example BETWEEN on a Double column
      // gives the children [Amount], 10 and 20.
      if ( "String".equalsIgnoreCase( columnDataType )
            || "Date".equalsIgnoreCase( columnDataType )
            || "DateOnly".equalsIgnoreCase( columnDataType )
            || "Time".equalsIgnoreCase( columnDataType )  )
         isString = true;
      List localeNeutralSelValueList = (List)map.get( "SelectValueList" );

      if ( !localeNeutralSelValueList.isEmpty() )
         {
            childTreeNode = null;
         for ( String value : (List<String>)localeNeutralSelValueList )
         {
            if ( isString )
            {
               value = Util.generateConstantString( value );
            }
            childTreeNode = new ExpressionTreeNode();
            childTreeNode.setNode( value, index++, "leaf" );
            if ( brdNode.equalsIgnoreCase( "like" ) )
            {
               ExpressionTreeNode upperNode = new ExpressionTreeNode();
               upperNode.setNode( "UPPER", index++,
                     "function" );
               upperNode.setChild( childTreeNode );
               rootExpressionNode.setChild( upperNode );
            }
            else
               rootExpressionNode.setChild( childTreeNode );
         }
      }
      
      return rootExpressionNode;
   }
   
   /**
    * Only the six symbol forms count; the operator table produces these for eq, ne, lt, le, gt and
    * ge.
    */
   private static boolean isComparisonOperator( String node )
   {
      if ( "=".equalsIgnoreCase( node ) || "<>".equalsIgnoreCase( node )
            || "<".equalsIgnoreCase( node ) || "<=".equalsIgnoreCase( node )
            || ">".equalsIgnoreCase( node ) || ">=".equalsIgnoreCase( node ) )
         return true;
      return false;
   }
   
   @SuppressWarnings("unchecked")
   private static String getBRDTreeFunctionFromMap( String operator )
   {
      // The table is rebuilt on every call. Keys are the posted operator names, so any name not
      // listed, or written in different case such as "EQ", gives null.
      HashMap opMap = new HashMap();
      
      opMap.put( "eq", "=" );
      opMap.put( "ne", "<>" );
      opMap.put( "lt", "<" );
      opMap.put( "le", "<=" );
      opMap.put( "gt", ">" );
      opMap.put( "ge", ">=" );
      opMap.put( "between", "BETWEEN" );
      opMap.put( "is-null", "ISNULL" );
      opMap.put( "in", "IN" );
      opMap.put( "like", "LIKE" );
      opMap.put( "match", "MATCH" );
      opMap.put( "is-top-n", "ISTOPN" );
      opMap.put( "is-bottom-n", "ISBOTTOMN" );
      opMap.put( "is-top-percent", "ISTOPNPERCENT" );
      opMap.put( "is-bottom-percent", "ISBOTTOMNPERCENT" );

      return (String) opMap.get( operator );
   }
   
   /**
    * Retrieves the adhoc parameter default value from the repository.
    * 
    * @param xmlParamNodesFromClient
    * @param request
    * 
    */
   @SuppressWarnings("unchecked")
   public static ArrayList getAdHocOrMultilistParamValue(
         String xmlParamNodesFromClient, HttpServletRequest request )
         throws ParserConfigurationException, SAXException, IOException
   {
      // Null input, parse errors and a result with no named definitions all give null; errors are
      // logged, not thrown.
      if ( xmlParamNodesFromClient != null )
      {
         DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
         Logger log = Logger.getLogger( Utility.class.getName() );
         
         try
         {
            
            dbf.setFeature( "http://xml.org/sax/features/external-general-entities",
                  false );
            dbf.setFeature(
                  "http://apache.org/xml/features/disallow-doctype-decl", true );
            
            DocumentBuilder db = dbf.newDocumentBuilder();
            
            InputSource is = new InputSource( new StringReader(
                  xmlParamNodesFromClient ) );
            Document doc = db.parse( is );
            
            doc.getDocumentElement().normalize();
            NodeList dateTimeParamList = doc
                  .getElementsByTagName( "ParameterDefinition" );
            
            AcRequestHandlerBean abw = new AcRequestHandlerBean();
            UserInfoBean uib = null;
            abw.setRequest( request );
            uib = abw.getUserInfoBeanFromSession();
            AcLocale acLocale = uib.getAcLocale();
            
            ArrayList paramDefList = new ArrayList();
            for ( int i = 0; i < dateTimeParamList.getLength(); i++ )
            {
               Node dateTimeParamNode = dateTimeParamList.item( i );
               if ( dateTimeParamNode.getNodeType() == Node.ELEMENT_NODE )
               {
                  NodeList encodedParamNameAndValueNodes = dateTimeParamNode
                        .getChildNodes();
                  
                  ParameterDefinition paramDef = new ParameterDefinition();
                  for ( int j = 0; j < encodedParamNameAndValueNodes.getLength(); j++ )
                  {
                     Node node = encodedParamNameAndValueNodes.item( j );
                     // A DefaultValue child is split into a select value list with the user's
                     // locale. Definitions are kept only when a Name child was found.
                     if ( "Name".equalsIgnoreCase( node.getNodeName() ) )
                     {
                        paramDef.setName( node.getFirstChild().getNodeValue() );
                     }
                     else if ( "DefaultValue".equalsIgnoreCase( node
                           .getNodeName() ) )
                     {
                        String[] adhocvaluelist = Parameter.getAdHocOrParamValue( node
                              .getFirstChild().getNodeValue(), acLocale );
                        paramDef.setSelectValueList( new ArrayOfString(
                              adhocvaluelist ) );
                     }
                     
                  }

                  if ( paramDef.getName() != null )
                     paramDefList.add( paramDef );
               }
            }
            if ( paramDefList.isEmpty() )
               paramDefList = null;
            
            return paramDefList;
         }
         catch ( ParserConfigurationException e )
         {
            log.info( "ParserConfigurationException was thrown. The feature '"
                  + "http://apache.org/xml/features/disallow-doctype-decl"
                  + "' is probably not supported by your XML processor." );
         }
         catch ( org.xml.sax.SAXException se )
         {
            log.warning( "A DOCTYPE was passed into the XML document" );
         }
         catch ( IOException ioe )
         {
            log.info( ioe.getMessage() );
         }
         
      }
      
      return null;
   }
   
   
   /**
    * Retrieves the dynamic filter parameter default value from the repository.
    * 
    * @param xmlParamNodesFromClient
    * @param request
    * 
    */
   @SuppressWarnings("unchecked")
   public static ArrayList getDynamicFilterParamValue(
         String xmlParamNodesFromClient, HttpServletRequest request )
         throws ParserConfigurationException, SAXException, IOException
   {
      // Reads Name, DefaultValue and ColumnType for each definition; a DefaultValue with no text
      // becomes null. The defaults are then broken into display values for the user's locale.
      if ( xmlParamNodesFromClient != null )
      {
         DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
         Logger log = Logger.getLogger( Utility.class.getName() );
         
         try
         {
            
            dbf.setFeature( "http://xml.org/sax/features/external-general-entities",
                  false );
            dbf.setFeature(
                  "http://apache.org/xml/features/disallow-doctype-decl", true );
            
            DocumentBuilder db = dbf.newDocumentBuilder();
            
            InputSource is = new InputSource( new StringReader(
                  xmlParamNodesFromClient ) );
            Document doc = db.parse( is );
            
            doc.getDocumentElement().normalize();
            NodeList dateTimeParamList = doc
                  .getElementsByTagName( "ParameterDefinition" );
            
            AcRequestHandlerBean abw = new AcRequestHandlerBean();
            UserInfoBean uib = null;
            abw.setRequest( request );
            uib = abw.getUserInfoBeanFromSession();
            AcLocale acLocale = uib.getAcLocale();
            
            ArrayList paramDefList = new ArrayList();
            for ( int i = 0; i < dateTimeParamList.getLength(); i++ )
            {
               Node dateTimeParamNode = dateTimeParamList.item( i );
               if ( dateTimeParamNode.getNodeType() == Node.ELEMENT_NODE )
               {
                  NodeList encodedParamNameAndValueNodes = dateTimeParamNode
                        .getChildNodes();
                  
                  ParameterDefinition paramDef = new ParameterDefinition();
                  for ( int j = 0; j < encodedParamNameAndValueNodes.getLength(); j++ )
                  {
                     Node node = encodedParamNameAndValueNodes.item( j );
                     if ( "Name".equalsIgnoreCase( node.getNodeName() ) )
                     {
                        paramDef.setName( node.getFirstChild().getNodeValue() );
                     }
                     else if ( "DefaultValue".equalsIgnoreCase( node
                           .getNodeName() ) )
                     {
                        Node fChild = node.getFirstChild();
                        String dlkValue = fChild == null ? null : fChild.getNodeValue();
                        paramDef.setDefaultValue( dlkValue );
                     }
                     else if ( "ColumnType".equalsIgnoreCase( node.getNodeName() ) )
                     {
                        DataType dt = DataType.fromString( node.getFirstChild().getNodeValue() );
                        paramDef.setColumnType( dt );
                     }
                  }

                  if ( paramDef.getName() != null )
                     paramDefList.add( paramDef );
               }
            }
            if ( paramDefList.isEmpty() )
               paramDefList = null;
            else
               paramDefList = breakdownAndConvertDefaultValue( 
            		   paramDefList, acLocale );
            
            return paramDefList;
         }
         catch ( ParserConfigurationException e )
         {
            log.info( "ParserConfigurationException was thrown. The feature '"
                  + "http://apache.org/xml/features/disallow-doctype-decl"
                  + "' is probably not supported by your XML processor." );
         }
         catch ( org.xml.sax.SAXException se )
         {
            log.warning( "A DOCTYPE was passed into the XML document" );
         }
         catch ( IOException ioe )
         {
            log.info( ioe.getMessage() );
         }
         
      }
      
      return null;
   }
   
   /**
    * Breaks down the dynamic filter default value and converts the raw lower 
    * and upper values into their display values based on the access level's
    * locale.
    * 
    * @param paramDefList
    * @param acLocale
    * @return the Array list containing the converted default values.
    */
   private static ArrayList breakdownAndConvertDefaultValue(
		   ArrayList paramDefList, AcLocale acLocale)
   {
	   // Changes the given list in place and returns it. A definition whose default cannot be
	   // converted gets a select list of PARAMETER_ERROR followed by the localized error text, and
	   // the loop continues with the next definition.
	   ParameterDefinition paramDef = null;
	   String dfValue = null;
	   
	   for ( int i = 0; i < paramDefList.size(); i++ )
	   {
		   try
		   {
			   paramDef = (ParameterDefinition)paramDefList.get(i);
			   dfValue = paramDef.getDefaultValue();
			   DataType dataType = paramDef.getColumnType();
			   String[] adhocvaluelist = Parameter.getDynamicFilterDefaults( 
					   dfValue, dataType, acLocale );
			   paramDef.setSelectValueList( new ArrayOfString( adhocvaluelist ) );		   
		   }
		   catch(Exception e)
		   {
			   // Report the conversion error through the select value list
			   String pName = paramDef.getDisplayName();
			   // The error names the parameter by its display name when it has one, and by its
			   // name otherwise; the message gets the arguments name, raw default and name again,
			   // in that order.
			   String genericName = pName != null && pName.length() > 0 ? pName : paramDef
					.getName();
			   String rvalue = null;
			   String errKey = "ERRMSG_ERROR_PARAMETER_VALUE";
			   MessageItem errObj = new MessageItem();
			   errObj.addArguments( new Object[] { genericName, dfValue } );
			   errObj.addArgument( genericName );
			   errObj.setLocale( acLocale.getJavaLocale() );
			   errObj.setKey( errKey );
			   rvalue = MessageBean
					.getMessage(RESOURCES, errObj);
			   String[] errorValueList = new String[]{PARAMETER_ERROR, rvalue};
			   paramDef.setSelectValueList( new ArrayOfString( errorValueList ) );
			   
		   }
	   }
	   
	   return paramDefList;
   }
   

   /**
    * Constructs an xml string representing the parameter definition for a
    * specific document and sends it back to the client.
    * 
    * @param xml
    * @param request
    * @throws ParserConfigurationException
    * @throws SAXException
    * @throws IOException
    */
   public static String getCustomParameterDefinitions( String xml,
         HttpServletRequest request ) throws ParserConfigurationException,
         SAXException, IOException
   {
      Document doc = null;
      String customParamsXml = null;
      
      if ( xml != null )
      {
         DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
         Logger log = Logger.getLogger( Utility.class.getName() );
         
         try
         {
            
            dbf.setFeature( "http://xml.org/sax/features/external-general-entities",
                  false );
            dbf.setFeature(
                  "http://apache.org/xml/features/disallow-doctype-decl", true );
            
            DocumentBuilder db = dbf.newDocumentBuilder();
            
            InputSource is = new InputSource( new StringReader( xml ) );
            doc = db.parse( is );
            
            doc.getDocumentElement().normalize();
            // The first ReportName element's text is the report to match; a missing element or
            // empty text leaves it "".
            NodeList fileIdList = doc.getElementsByTagName( "ReportName" );
            
            String queryString = "";
            if ( fileIdList != null && fileIdList.item( 0 ) != null
                  && fileIdList.item( 0 ).getFirstChild() != null )
               queryString = fileIdList.item( 0 ).getFirstChild().getNodeValue();
            AcLocale acLocale = new AcRequestHandlerBean( request ).getUserInfoBeanFromSession().getAcLocale();
            
            SubmitJobActionForm sjaf = (SubmitJobActionForm) request.getSession()
                  .getAttribute( "AcSubmitJobActionForm" );
            // Definitions come only from the submit-job form in the session, and only when its
            // input file matches the report name without regard to case; otherwise the result is
            // null.
            if ( sjaf != null
                  && ( sjaf.getInputfile() != null && sjaf.getInputfile()
                        .equalsIgnoreCase( queryString ) ) )
               customParamsXml = StaticFuncs
                     .convertParameterDefinitionsIntoXMLString(
                           sjaf.getParameterDefinitions(), sjaf.getParameters(),
                           sjaf.getCurrentDisplayName(), acLocale );
            return customParamsXml;
         }
         catch ( ParserConfigurationException e )
         {
            log.info( "ParserConfigurationException was thrown. The feature '"
                  + "http://apache.org/xml/features/disallow-doctype-decl"
                  + "' is probably not supported by your XML processor." );
         }
         catch ( org.xml.sax.SAXException se )
         {
            log.warning( "A DOCTYPE was passed into the XML document" );
         }
         catch ( IOException ioe )
         {
            log.info( ioe.getMessage() );
         }
         
      }
      
      return null;
   }
   
   /**
    * Creates the localized resources map which the client can use to display
    * different messages.
    * 
    * @param xmlString
    * @param request
    * @throws ParserConfigurationException
    * @throws SAXException
    * @throws IOException
    */
   @SuppressWarnings("unchecked")
   public static HashMap createLocalizedResourcesMap( String xmlString,
         HttpServletRequest request ) throws ParserConfigurationException,
         SAXException, IOException
   {
      // Null input gives null. Unlike most XML helpers here, parse errors are thrown to the
      // caller.
      if ( xmlString != null )
      {
         DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
         dbf.setFeature( "http://xml.org/sax/features/external-general-entities",
               false );
         dbf.setFeature(
               "http://apache.org/xml/features/disallow-doctype-decl", true );
         DocumentBuilder db = dbf.newDocumentBuilder();
         InputSource is = new InputSource( new StringReader( xmlString ) );
         Document doc = db.parse( is );
         
         doc.getDocumentElement().normalize();
         NodeList keyList = doc.getElementsByTagName( "Key" );
         
         AcRequestHandlerBean abw = new AcRequestHandlerBean();
         UserInfoBean uib = null;
         abw.setRequest( request );
         uib = abw.getUserInfoBeanFromSession();
         AcLocale acLocale = uib.getAcLocale();
         
         HashMap lrMap = new HashMap();
         for ( int i = 0; i < keyList.getLength(); i++ )
         {
            Node dateTimeParamNode = keyList.item( i );
            if ( dateTimeParamNode.getNodeType() == Node.ELEMENT_NODE )
            {
               String key = null;
               String msg = null;
               // Each Key element's text is looked up as a message and stored under "KEY_" plus
               // the key, only when a non-empty message is found.
               key = dateTimeParamNode.getFirstChild().getNodeValue();
               msg = getLocalizedMessage( key, acLocale );
               if ( msg != null && msg.length() > 0 )
               {
                  lrMap.put( "KEY_" + key, msg );
               }
               
            }
         }
         
         NodeList patternList = doc.getElementsByTagName( "Pattern" );
         for ( int i = 0; i < patternList.getLength(); i++ )
         {
            Node dateTimeParamNode = patternList.item( i );
            if ( dateTimeParamNode.getNodeType() == Node.ELEMENT_NODE )
            {
               String key = null;
               String pattern = null;
               key = dateTimeParamNode.getFirstChild().getNodeValue();
               MessageItem dummyErr = new MessageItem();
               dummyErr.setKey( key );
               dummyErr.setLocale( acLocale.getJavaLocale() );
               // Every Pattern key is stored under "PATTERN_" plus the key with the same value,
               // the locale's time pattern for style 1, whatever the key is.
               pattern = acLocale.getTimePattern( 1 );
               if ( pattern != null && pattern.length() > 0 )
               {
                  lrMap.put( "PATTERN_" + key, pattern );
               }
            }
            
         }
         return lrMap;
      }
      
      return null;
   }
   
   /**
    * Looks up a localized message, first in the error messages and then in
    * the portal resources.
    * 
    * @param key
    *           the message key
    * @param acLocale
    *           the locale to use
    * @return the message, or null if none is found
    */
   public static String getLocalizedMessage( String key, AcLocale acLocale )
   {
      // The error message bundle is tried first, and RESOURCES only when it has nothing for the
      // key; null means neither has it.
      MessageItem msgItem = new MessageItem();
      msgItem.setKey( key );
      msgItem.setLocale( acLocale.getJavaLocale() );
      String message = MessageBean
            .getMessage("com.obvivio.reportcast.resources.ErrorMessages", msgItem );
      if ( message == null )
      {
         message = MessageBean.getMessage(RESOURCES, msgItem);

      }
      return message;
   }
   
   /**
    * Determines whether all of the given parameter definitions are hidden.
    * 
    * @param paramDefs
    *           the parameter definitions
    */
   public static boolean checkIfOnlyHiddenParameters( ParameterDefinition[] paramDefs)
   {
      // Counts hidden definitions from the start and stops at the first visible one, so the result
      // is true only when every definition is hidden. An empty array also gives true, because 0
      // equals its length.
      boolean onlyHiddenParams = false;
      int hiddenParamsCount = 0;
      for ( int j = 0; j < paramDefs.length; j++ )
      {
         if ( paramDefs[j].getIsHidden() )
            hiddenParamsCount++;
         else
            break;
      }
      if ( hiddenParamsCount == paramDefs.length )
      {
         onlyHiddenParams = true;
      }
      return onlyHiddenParams;
   }
   
   private static String getNodeValue( Document doc, String nodeName )
   {
      String value = null;
      NodeList nodeList = doc.getElementsByTagName( nodeName );
      if( nodeList != null && nodeList.getLength() > 0 )
      {
         Node nameNode = nodeList.item( 0 );
         if( nameNode.getNodeType() == Node.ELEMENT_NODE )
            value = nameNode.getFirstChild().getNodeValue();
      }
      return value;
   }
   
   /**
    * This method is used to process the file path.
    * A relative file name is prefixed with the user's home folder.
    * 
    * @param fileName
    * @param request
    * @param uibean
    * @return fileName
    */
   public static String processRelativePath(String fileName, HttpServletRequest request, UserInfoBean uibean )
   {
	   // Names not starting with "/" are placed under the user's home folder with exactly one
	   // separator; a blank home folder means the root. For example "sales.rptdesign" with home
	   // "/Home/me" gives "/Home/me/sales.rptdesign".
	   String retFName = fileName;
       if( retFName.charAt( 0 ) != '/' )
       {
          // This means we need to append the home folder to it.
          String prevFolder = uibean.getHomefolder();
          if( prevFolder == null || prevFolder.trim().length() == 0 )
             prevFolder = "/";
          else
          {
             if( prevFolder.charAt( prevFolder.length() - 1 ) != '/' )
                prevFolder = prevFolder + '/';
          }
          retFName = prevFolder + retFName;
       }

       return retFName;
   }
   
   /**
    * Function to construct the base url for the viewgenerated objects for the iPortal Application.
    * This is a parsable URL stub where the operation parameter may be appended.
    * @param request the request used to build the view embedded object uri
    * @param fileType the file type to be included
    * @param serverURL the base server URL
    * @param volume the volume to be included
    * @param reptype the type of repository being connected to (i.e. enterprise or workgroup)
    * @param connectionHandle the connection Handle for system where the file exists in question
    * @return the url stub
    */
   public static String createEmbeddedObjUrlStub(HttpServletRequest request, String fileType, String serverURL,
         String volume, String reptype, String connectionHandle)
   {
      // The other overload takes the file type after the repository type, so the arguments are
      // passed in a different order here.
      StringBuffer sb = StaticFuncs.getViewEmbeddedObjUri(request);
      return( createEmbeddedObjUrlStub( sb, serverURL, volume, reptype, fileType,
            connectionHandle ) );
   }
   
   /**
    * Function to construct the base url for the viewgenerated objects for the iPortal Application.
    * This is a parsable URL stub where the operation parameter may be appended.
    * @param sb the base uri, or null to use the default servlet uri
    * @param serverURL the base server URL
    * @param volume the volume to be included
    * @param reptype the type of repository being connected to (i.e. enterprise or workgroup)
    * @param fileType the file type to be included
    * @param connectionHandle the connection Handle for system where the file exists in question
    * @return the url stub
    */
   public static String createEmbeddedObjUrlStub(StringBuffer sb, String serverURL,
         String volume, String reptype, String fileType, String connectionHandle)
   {
      // A null buffer uses the default viewer servlet path. The given buffer is changed in place,
      // and "?" is appended unless it is already the last character.
      if ( sb == null )
         sb = new StringBuffer("servlet/ViewEmbeddedObject?");
      
      if(sb.lastIndexOf("?") != sb.length()-1)
         sb.append("?");
      
      sb = createEmbObjUri( sb, serverURL, volume, reptype, fileType,
            connectionHandle );
      
      return sb.toString() ;
   }
   
   public static StringBuffer createEmbObjUri( StringBuffer sb, String serverURL, 
         String volume,  String reptype, String fileType, String connectionHandle )
   {
      // Parameters are joined with "&" in a fixed order: configuration, then fileType (not
      // encoded), then the encoded connection handle, and finally an open "operation=" that the
      // caller completes. For example a Workgroup default with type rptdocument and no handle
      // gives "fileType=rptdocument&operation=".
      StringBuffer sbU = getEncodedConfigQueryString( reptype, serverURL, volume );
      
      if(fileType != null && fileType.length() > 0)
      {
         if(sbU.length() > 0)
            sbU.append("&");
         sbU.append("fileType=" ).append( fileType );
      }
      
      if ( connectionHandle != null && connectionHandle.length() > 0 )
      {
         if ( sbU.length() > 0 )
            sbU.append("&");
         sbU.append("connectionHandle=" ).append( StaticFuncs.encode( connectionHandle ) );
      }
      
      if ( sbU.length() > 0 )
         sbU.append( "&" );
      
      sbU.append( "operation=" );
      
      sb.append( sbU );
      
      return sb;
   }
   
   public static String getEmbededdObjectUrl( DefaultParamHandler handler, String fileType )
   {
      // A non-blank "embsrvrequester" request parameter replaces the default viewer address as the
      // base; server, volume, repository type and connection handle also come from request
      // parameters.
      String ossURL = handler.getParameter( "embsrvrequester" );
      StringBuffer sb = null;
      if ( ossURL == null
            || ossURL != null && ossURL.trim().length() == 0 )
      {
         sb = StaticFuncs.getViewEmbeddedObjUri( handler.getRequest() );
      }
      else
         sb = new StringBuffer( ossURL );
      
      return Utility.createEmbeddedObjUrlStub( sb,
            handler.getParameter( "serverurl" ),
            handler.getParameter( "volume" ),
            handler.getParameter( "repositoryType" ),
            fileType,
            handler.getParameter( "connectionhandle" ) );
   }
   
   /**
    * Reads all lines from the reader and concatenates them.
    * 
    * @param reader
    * @return the posted data, or null if reading fails
    */
   public static String getPostedData( BufferedReader reader )
   {
      StringBuffer sb = new StringBuffer( );
      String line = null;
      try
      {
         // Lines are joined without their line breaks, so posted text loses its newlines; a read
         // error is printed and gives null.
         while ( ( line = reader.readLine( ) ) != null )
            sb.append( line );
      }
      catch ( IOException ex )
      {
         ex.printStackTrace();
         return null;
      }
      return sb.toString();
   }
   
   /**
    * Process-wide mode flags shared by all requests: dashboard mode starts off and draft mode
    * starts on.
    */
   private static boolean dashboardMode = false;
   private static boolean draftMode = true;

   public static void setDashboardMode( boolean b )
   {
      dashboardMode = b;
   }

   public static boolean isDashboardMode()
   {
      return dashboardMode;
   }

   public static void setDraftMode( boolean b )
   {
      draftMode = b;
   }

   public static boolean isDraftMode()
   {
      return draftMode;
   }
   
   public static String getCommonParam( ParamHandlerBean handlerbean )
   {
      if ( handlerbean == null )
         return "";
      UserInfoBean uib = null;
      // Reuses the handler's own user bean when it already is a request handler bean; otherwise a
      // new bean wraps the same request.
      if ( handlerbean instanceof AcRequestHandlerBean )
         uib = ( (AcRequestHandlerBean) handlerbean )
               .getUserInfoBeanFromSession();
      else
      {
         AcRequestHandlerBean arhb = new AcRequestHandlerBean( );
         arhb.setRequest( handlerbean.getRequest() );
         uib = arhb.getUserInfoBeanFromSession();
      }
      String fromDb = handlerbean.getParameter( "showBanner" );
      String fromDbRef = handlerbean
            .getParameter( "fromDashboard" );
      String fromDbTree = handlerbean
            .getParameter( "showSideBar" );
      String fromDbBrdCrmb = handlerbean
            .getParameter( "showBreadCrumb" );
      
      // The two-argument orders differ: this overload takes the sidebar and breadcrumb values
      // before fromDashboard, and getQueryString takes fromDashboard second.
      return getCommonParam( uib, fromDb, fromDbTree, fromDbBrdCrmb, fromDbRef );
      
   }

   public static String getCommonParam( UserInfoBean uib,
         String fromDb, String fromDbTree, String fromDbBrdCrmb, String fromDbRef )
   {
      // A missing user gives an empty string; otherwise configuration parameters come first and
      // display flags are appended after them.
      if ( uib == null )
         return "";
      
      StringBuffer sbParam = getCommonConfigureParam( uib );
      return getQueryString( sbParam, fromDb, fromDbRef, fromDbTree, fromDbBrdCrmb ).toString();
   }
   
   public static StringBuffer getQueryString( StringBuffer sb, String fromDb, String fromDbRef, String fromDbTree, String fromDbBrdCrmb )
   {
      // Flags are appended in the order fromDashboard, showBanner, showSideBar, showBreadCrumb,
      // each only when given. Values pass through Boolean.parseBoolean, so "TRUE" becomes true and
      // "yes" becomes false.
      if (fromDbRef != null && fromDbRef.length() > 0)
         {
            if (sb.length() > 0)
               sb.append("&");
            sb.append("fromDashboard" ).append("=").append(
                  Boolean.parseBoolean(fromDbRef));
         }

         if (fromDb != null && fromDb.length() > 0)
         {
            if (sb.length() > 0)
               sb.append("&");
            sb.append("showBanner" ).append("=").append(
                  Boolean.parseBoolean(fromDb));
         }

         if (fromDbTree != null && fromDbTree.length() > 0)
         {
            if (sb.length() > 0)
               sb.append("&");
            sb.append("showSideBar" ).append("=").append(
                  Boolean.parseBoolean(fromDbTree));
         }
         if (fromDbBrdCrmb != null && fromDbBrdCrmb.length() > 0)
         {
            if (sb.length() > 0)
               sb.append("&");
            sb.append("showBreadCrumb" ).append("=").append(
                  Boolean.parseBoolean(fromDbBrdCrmb));
         }
         
         return sb;
   }
   
   /**
    * Method to remove surrounding quotes
    * @param string
    * @return String
    */
   public static String removeEnclosingQuotes( String string )
   {
      // Removes at most one leading and one trailing double quote, each on its own: "\"abc\""
      // gives abc, "\"abc" gives abc, and a lone quote gives the empty string.
      String result = string;
      if ( result.length() > 0 )
      {
         if ( result.charAt( 0 ) == '\"' )
         {
            result = result.substring( 1 );
         }

         if ( result.length() > 0 && result.charAt( result.length() - 1 ) == '\"' )
         {
            result = result.substring( 0, result.length() - 1 );
         }
      }

      return result;
   }

   public static String getLicenseUsageType( UserInfoBean uib )
   {
      boolean licenseIsDevelopement = false;
      String licenseUsageType = null;
      String serverURL = uib.getServerurl();
      AcLocale utLocale = uib.getAcLocale();
      String antRepositoryType = uib.getRepositoryType();
      String installMode = StartupUtil.getInstallMode();
      // && binds tighter than ||, so server-side terms are used for express or enterprise
      // installs, or for standalone installs on an enterprise repository; all other cases read the
      // local LicenseManager.
      if ( "express".equalsIgnoreCase( installMode )
            || "enterprise".equalsIgnoreCase( installMode )
            || "standalone".equalsIgnoreCase( installMode )
            && "enterprise".equalsIgnoreCase( antRepositoryType ) )
      {
         Properties licenseMap = StaticFuncs.getLicenseUsageTerms( serverURL );
         if ( licenseMap != null )
         {
            licenseUsageType = licenseMap
                  .getProperty( "usageType" );
            licenseIsDevelopement = ("true".equalsIgnoreCase( licenseMap.getProperty( "isDevelopment" ) )); 
         }
         else
         {
            // When no terms are cached for the server, the development flag comes from a fresh
            // license-terms call, and the usage type is read from the cache again afterwards.
            GetLicenseTermsAdapter licenseAdp = new GetLicenseTermsAdapter();
            licenseAdp.setParameters( serverURL, null );
            licenseAdp.setLocale( utLocale );
            GetLicenseTermsResponse licenseTermsResp = (GetLicenseTermsResponse) licenseAdp
                  .execute();
            licenseIsDevelopement = licenseTermsResp.isIsDevelopment() == null
                  ? false
                  : licenseTermsResp.isIsDevelopment();
            
            licenseMap = StaticFuncs.getLicenseUsageTerms( serverURL );
            if ( licenseMap != null )
               licenseUsageType = licenseMap
                     .getProperty( "usageType" );
         }
      }
      else
      {
         boolean licenseIsValid = LicenseManager.checkIsValid();
         licenseUsageType = LicenseManager.usageType;
         if ( licenseIsValid )
         {
            Boolean isDevelopment = LicenseManager.IsDevelopment;
            if ( isDevelopment != null )
               licenseIsDevelopement = isDevelopment;
         }
      }
      // Cuts the usage string at the first "(watermarked)", ignoring case, so "Trial
      // (Watermarked)" becomes "Trial ".
      if ( null != licenseUsageType && licenseUsageType.length() > 1 )
      {
         // check for the watermark string and remove it fron usage string
         int watermarkPos = licenseUsageType.toLowerCase().indexOf(
               "(watermarked)" );
         if ( watermarkPos >= 0 )
         {
            licenseUsageType = licenseUsageType.substring( 0, watermarkPos );
         }
      }
      // Returns "" unless the license is a development license and the usage text is not blank; a
      // development license with no usage type gives null.
      return ( licenseUsageType != null && licenseUsageType.trim().length() <= 0 || !licenseIsDevelopement )
            ? "" : licenseUsageType;
   }

   
   /**
    * Fully qualified class name of the security adapter; null or empty means no adapter is
    * configured.
    */
   private static String securityAdapterName = null;
   
   public static void setSecurityAdapterName(String name)
   {
      securityAdapterName = name;
   }
   
   public static String getSecurityAdapterName()
   {
      return securityAdapterName;
   }
 
   /**
    * Loads the configured class by name and creates a new instance on every call with its
    * no-argument constructor.
    */
   public static iPortalSecurityAdapter getSecurityAdapter( MessageItem msgItem )
   {
      com.obvivio.iportal.security.iPortalSecurityAdapter securityAdapter = null;
      if ( securityAdapterName != null && securityAdapterName.length( ) > 0 )
      {
         Logger logger = Logger.getLogger( Utility.class.getName( ) );
         Class c = null;
         Object instance = null;
         try 
         {
            c = Class.forName( securityAdapterName );
            instance = c.newInstance( );
         }
         catch ( Exception e )
         {
            logger.warning( "Cannot instantiate iPortal Security Adapter: " + securityAdapterName + System.getProperty( "line.separator" ) + e.getLocalizedMessage( ) );
            // Failures go back through msgItem as a message key with the class name as argument; a
            // class that is not an iPortalSecurityAdapter gets its own key.
            if ( msgItem != null )
            {
               msgItem.setKey( "ERR_MSG_SECURITY_INSTANCIATION_FAILED" );
               msgItem.addArgument( securityAdapterName );
            }
            return null;
         }
         
         if ( !( instance instanceof iPortalSecurityAdapter ) )
         {
            logger.warning( "IPortalAuth: iPortal Security Adapter class needs to extend iPortalSecurityAdapter class: " + securityAdapterName );
            if ( msgItem != null )
            {
               msgItem.setKey( "ERR_MSG_SECURITY_EXTEND_IPORTALSECURITY_FAILED" );
               msgItem.addArgument( securityAdapterName );
            }
            return null;
         }
         securityAdapter = ( iPortalSecurityAdapter ) instance;
      }
      else if ( msgItem != null )
         msgItem.setKey( null );
      
      return securityAdapter;

   }

   /**
    * Sets the base Help Doc uri that will be prefixed to the custom page urls
    *
    * @param uri
    */
   @Deprecated
   public static void setHelpDocBase( String uri )
   {
      // Delegates to HelpDocBaseUtil; the two help getters below do the same.
      HelpDocBaseUtil.setHelpDocBase( uri );
   }

   /**
    * Returns the help doc base uri as specified in the config file prefixed by the
    * Context Path.
    */
   @Deprecated
   public static String getHelpDocBase( HttpServletRequest request )
   {
      return HelpDocBaseUtil.getHelpDocBase( request );
   }

   /**
    * Returns the help doc base uri as specified in the config file prefixed by the
    * Context Path.
    */
   @Deprecated
   public static String getHelpLocaleDocBase( Locale locale, HttpServletRequest request )
   {
      return HelpDocBaseUtil.getHelpLocaleDocBase( locale, request );
   }
   
   /**
    * Replaces doubled backslashes with single backslashes in each value.
    * 
    * @param values
    * @return the converted values
    */
   public static String[] removeExtraBackslashes(String [] values)
   {
      // Each run of two backslashes becomes one, scanning left to right, so four backslashes
      // become two; the input array is left unchanged.
      String[] result = new String[values.length];
      for(int i=0; i< values.length; i++)
      {
         result[i] = values[i].replace("\\\\", "\\");
      }
      return result;
      
   }
   
   /**
    * Sets the public folder name for Standalone installation
    *
    * @param name
    */
   private static String standalonePublicFolder = null;
   /**
    * Process-wide standalone folder names, read back by the matching getters; both start as null.
    */
   public static void setStandAlonePublicFolder( String name )
   {
      standalonePublicFolder = name;
   }
   
   /**
    * Returns the public folder name for Standalone installation
    */
   public static String getStandAlonePublicFolder()
   {
      return standalonePublicFolder;
   }

   /**
    * Sets the home folder name for Standalone installation
    *
    * @param name
    */
   private static String standaloneHomeFolder = null;
   public static void setStandaloneHomeFolder( String name )
   {
      standaloneHomeFolder = name;
   }
   
   /**
    * Returns the home folder name for Standalone installation
    */
   public static String getStandaloneHomeFolder()
   {
      return standaloneHomeFolder;
   }

   
   public static boolean fromMobile( String userAgent )
   {
      // Case-insensitive match anywhere in the user agent for the listed mobile device names, with
      // any whitespace allowed between "windows" and "ce".
      return Pattern.matches( "(?i).*(iphone|ipad|ipod|blackberry|Android|palm|windows\\s+ce).*", userAgent );
   }
   
   /**
    * Kept as a string; it stays "0" until the setter is called.
    */
   private static String autoSaveDashboardDelay = "0";
   public static String getDefaultAutoSaveDashboardDelay()
   {
      return autoSaveDashboardDelay;
   }
   public static void setDefaultAutoSaveDashboardDelay( String delay )
   {
      try
      {
         // Parsing normalizes the text, so "007" becomes "7"; text that is not an integer,
         // including null, stores "30".
         autoSaveDashboardDelay = Integer.parseInt( delay ) + "";
      }
      catch ( NumberFormatException e )
      {
         // fall back to 30
         autoSaveDashboardDelay = "30";
      }
   }
   
   private static String gadgetMonitorWaitTime = "10" ; 
   public static String getGadgetMonitorWaitTime()
   {
      return gadgetMonitorWaitTime ; 
   }
   /**
    * Null is ignored; any other string is stored as given, without a numeric check.
    */
   public static void setGadgetMonitorWaitTime( String val )
   {
      if ( val != null )
         gadgetMonitorWaitTime = val ; 
   }
   
   public static String getCustomExtensionTitle( HttpServletRequest request, Locale locale, 
         String strutsmessage, String resourcename, String key, String values[] )
   {
      // The title extension may rewrite the page title; a null answer keeps the plain Struts
      // message.
      String result = WebExtensionManager.getManager( ).getBrowserTitleExtension( ).getPageTitle( request, locale, strutsmessage, resourcename, key, values );
      if (result == null)
      {
         result = strutsmessage;
      }
      return result;
   }

   private static String getStrutsMessageString( PageContext pageContext, Locale locale,
         String key, String[] args )
   {
      MessageResources jsmrs = ( MessageResources ) pageContext.getAttribute(
            "org.apache.struts.action.MESSAGE", PageContext.APPLICATION_SCOPE );
      
      // A null locale uses the message resources' default locale.
      if ( null != locale )
      {
         return jsmrs.getMessage( locale, key, args );
      }
      return jsmrs.getMessage( key, args ); 
   }
   
   public static String getCustomTitle( HttpServletRequest request, Locale locale, 
         String key, String resourcename, String values[] )
   {
      // The base title text comes from the named common resource bundle in the given locale.
      return Utility.getCustomExtensionTitle( request, locale, CommonResources.getString( resourcename, key, locale ), resourcename, key, values);
   }
   
   public static String getCustomTitle(PageContext pageContext, Locale locale, String key, String[] args) 
   {
      AcRequestHandlerBean abw = new AcRequestHandlerBean();
      HttpServletRequest request = ( HttpServletRequest )pageContext.getRequest( );
      abw.setRequest(request);
      UserInfoBean uib = abw.getUserInfoBeanFromSession();
      // A caller-supplied locale wins; otherwise the user's locale is used when a user bean
      // exists. The bean is released once the locale has been read.
      if ( null != uib && locale == null )
      {
         locale = uib.getLocale( );
      }
      abw.release();
      return Utility.getCustomExtensionTitle( request, 
            locale, getStrutsMessageString( pageContext, locale,key, args ), RESOURCES, key, args );
   }
   
   public static String getCustomTitle( HttpServletRequest request, ResourceBundle bundle, String resourceName , String key, String args[] )
   {
      // Title text and locale both come from the bundle; a missing key throws from getString.
      String title = bundle.getString( key );
      return getCustomExtensionTitle( request, bundle.getLocale( ), title, resourceName, key, args );
   }
   
   public static String[] getVolumeNames(HttpServletRequest req, UserInfoBean otherUIB)
   {
        // Set the parameters
        String volumesName = "";

        AcRequestHandlerBean abw = new AcRequestHandlerBean();
        abw.setRequest(req);
        String serverUrl = otherUIB.getServerurl();
        AcGetVolumesAdapter getVolAdap = new AcGetVolumesAdapter();
        getVolAdap.setParameterHandler(abw);
        getVolAdap.setServerUrl(serverUrl);
        getVolAdap.setAuthId(otherUIB.getAuthid());
        
        GetSystemInfoResponse response = (GetSystemInfoResponse) getVolAdap.execute();

        return null;
        
   }
   
   public static Map<String, String> getQueryMap( String url )
   {
      // Uses only the text after the first "?". Pairs are split on "=", keeping the text between
      // the first and second "=", and are not URL-decoded. For example "x?a=1&b=&c=3" gives {a=1,
      // c=3}, because "b=" has no value; a repeated key keeps its last value and a URL without "?"
      // gives an empty map.
      String []tmp = url.split( "\\?" );
      String query = tmp.length > 1 ? tmp[1] : "";
      String []fields = query.split( "&" ), keyVal = null;
      Map<String, String> query_pairs = new HashMap<String, String>();
      for ( String f : fields )
      {
         keyVal = f.split( "=" );
         if ( keyVal.length > 1 )
            query_pairs.put( keyVal[0], keyVal[1] );
      }
      return query_pairs;
   }
   
   public static String getValueDisplayText( String value, ParameterDefinition paramDef )
   {
      // Returns the name of the first pair whose value equals the given value, ignoring case; null
      // when the value is null, the list is empty or nothing matches.
      ArrayOfNameValuePair nvPairs = paramDef.getSelectNameValueList( );
      if ( value != null && nvPairs != null && nvPairs.getNameValuePair( ) != null && nvPairs.getNameValuePair( ).length > 0 )
      {
         NameValuePair [] pairs = nvPairs.getNameValuePair( );
         for ( int i = 0; i < pairs.length; i++ )
         {
            if ( value.equalsIgnoreCase( pairs[i].getValue( ) ) )
            {
               return pairs[i].getName( );
            }
         }
      }
      return null;
   }
   
   public static String getWeekGroupBindName(String groupName)
   {
      return groupName + WEEK_GROUP_TAIL;
   }
   
   /**
    * Convert SAML LoginResponse to be compatible with client side APIs.
    * @param sourceBean
    * @return the converted LoginResponse
    */
   public static LoginResponse convertLoginResponse(com.obvivio.sso.saml.schemas.LoginResponse sourceBean)
   {
	   // Copies a SAML login response field by field into the schema type used by the client APIs;
	   // admin rights and view preferences are carried over through their string values.
	   LoginResponse targetBean=new LoginResponse();
	   
	   if(sourceBean.getAdminRights() != null)
	   {
		   targetBean.setAdminRights(LoginResponseAdminRights.fromValue(sourceBean.getAdminRights().getValue()));
	   }
	   
	   targetBean.setAuthId(sourceBean.getAuthId());
	   
	   if(sourceBean.getFeatureOptions() != null)
	   {
		   targetBean.setFeatureOptions(new ArrayOfString(sourceBean.getFeatureOptions().getString()));
	   }
	   
	   if(sourceBean.getLoginVolume() != null)
	   {
		   targetBean.setLoginVolume(sourceBean.getLoginVolume());
	   }
	   
	   User user=new User();
	   try {
			// A fresh BeanUtilsBean has its own converter registry, so the UserViewPreference
			// converter registered here affects only this copy.
			BeanUtilsBean beanUtilsBean = new BeanUtilsBean( );
			beanUtilsBean.getConvertUtils().register( new Converter(){

				public Object convert( Class type, Object value )
						throws ConversionException {
					if(UserViewPreference.class != type){
						throw new ConversionException("Can only convert to com.obvivio.schemas.UserViewPreference");
					}
					
					if(!(value instanceof com.obvivio.sso.saml.schemas.UserViewPreference)){
						throw new ConversionException("Can only convert from com.obvivio.sso.saml.schemas.UserViewPreference");
					}
					
					return UserViewPreference.fromValue(((com.obvivio.sso.saml.schemas.UserViewPreference)value).getValue());
					
				}
				
			}, UserViewPreference.class );
			// A failure while copying user properties is printed, and the response still carries
			// the User object with whatever was copied before the error.
			beanUtilsBean.copyProperties( user, sourceBean.getUser() );
		} catch ( Throwable e ) {
			e.printStackTrace( );
		}
		
	   targetBean.setUser(user);
	   
	   if(sourceBean.getValidUserGroups() != null){
		   targetBean.setValidUserGroups(new ArrayOfString(sourceBean.getValidUserGroups().getString()));
	   }
	   
	   return targetBean;
   }
   
}
