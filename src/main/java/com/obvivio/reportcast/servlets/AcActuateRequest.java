/*
 * Handles the requests of a view-storing client over HTTP: it returns a fixed password line,
 * stores a posted view as a file on the server, or lists the views tied to a profile, writing
 * replies as plain lines between <pre> and </pre>. The parsed request in AcDatabeaconRequest
 * supplies names, paths, access type and content. Each server call goes through an adapter that is
 * given the shared AcRequestHandlerBean and returns null on failure; the adapter's error is then
 * kept in m_errorObj and handed back to the caller. Storing a view uploads it, adds it as a
 * dependent of the profile, and deletes it again if that step fails. Listing searches for the
 * profile's dependent "cvw" files and writes one encoded header plus content line per file.
 */
package com.obvivio.reportcast.servlets;

import com.obvivio.activeportal.idapiadapter.AcAdministrateAdapter;
import com.obvivio.activeportal.idapiadapter.AcSelectFilesAdapter;
import com.obvivio.activeportal.idapiadapter.AcUploadFileAdapter;
import com.obvivio.activeportal.idapiadapter.IPortalGetFileDetailsAdapter2;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.schemas.AdministrateResponse;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.Attachment;
import com.obvivio.schemas.DeleteFile;
import com.obvivio.schemas.File;
import com.obvivio.schemas.FileAccess;
import com.obvivio.schemas.FileCondition;
import com.obvivio.schemas.FileContent;
import com.obvivio.schemas.FileField;
import com.obvivio.schemas.FileSearch;
import com.obvivio.schemas.NewFile;
import com.obvivio.schemas.SelectFilesContent;
import com.obvivio.schemas.SelectFilesResponse;
import com.obvivio.schemas.UpdateFile;
import com.obvivio.schemas.UpdateFileOperation;
import com.obvivio.schemas.UpdateFileOperationGroup;
import com.obvivio.schemas.UploadFileResponse;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

class AcActuateRequest
{
  /**
   * Content type given to the uploaded view attachment.
   */
  private static final String AC_ENCODING = "text/plain";

  private static final String DB_HO = "<pre>";
  private static final String DB_HC = "</pre>";

  private static final String DB_PASSWORD = "mmeag";
  private static final String DB_OK = "200 OK";
  private static final String DB_UCM = "1";
  /**
   * Marker placed between the hex length and the view name in each listed view header; its three
   * characters are counted in the length that generateDatabeaconView writes.
   */
  private static final String DB_VIEW_MARKER = "NME";
  /**
   * Type tags written into a view header. From this letter on, the layout is letter, bar, four hex
   * digits, marker, name, which matches what AcDatabeaconRequest.parseViewHeader reads starting at
   * its index 0.
   */
  private static final String DB_USER_VIEW = "|U|";
  private static final String DB_ADMIN_VIEW = "|A|";

  private AcRequestHandlerBean reqParaHandler = null;
  private HttpServletResponse response = null;
  private AcDatabeaconRequest databeaconRequest = null; 

  private String m_sourceNameId = null;
  private String m_selectedFileId = null;

  /**
   * Error from the last failed adapter call or existence check. Public methods return it once it
   * is set, and nothing here clears it, so one instance serves one request.
   */
  private MessageItem m_errorObj = null;

  AcActuateRequest(
    AcRequestHandlerBean reqParaHandler,
    HttpServletResponse response,
    AcDatabeaconRequest databeaconRequest)
  {
    this.reqParaHandler = reqParaHandler;
    this.response = response;
    this.databeaconRequest = databeaconRequest;
  }

  /**
   * Writes the DB_PASSWORD constant inside <pre> tags. A failure to get the writer is ignored, and
   * the result is always null.
   */
  public MessageItem getPassword()
  { try
    { PrintWriter writer = response.getWriter();

      writer.println(DB_HO);
      writer.println(DB_PASSWORD);
      writer.println(DB_HC);
    }
    catch (IOException e)
    {}
    return null;
  }

  /**
   * Replies with the OK status and no view lines.
   */
  public MessageItem getEmptyView()
  { try
    { PrintWriter writer = response.getWriter();

      writer.println(DB_HO);
      writer.println(DB_OK);
      writer.println(DB_HC);
    }
    catch (IOException e)
    {}
    return null;
  }

  /**
   * Stores the posted view unless it is skin preference data, then reports it. Upload errors
   * return before anything is written. If linking the view to the profile fails, the just-uploaded
   * view is deleted again. setDependencyToProfile has already set m_errorObj, so that error is
   * returned whatever the delete result. Skin preference data skips the server calls but still
   * gets the OK reply.
   */
  public MessageItem addView()
  { if (isValidView())
    { String viewId = uploadView();

      if (m_errorObj != null) return m_errorObj;

      if (!setDependencyToProfile( viewId ))
      { deleteOrphanView( viewId );

        if (m_errorObj != null) return m_errorObj;
      }
    }
    // Example: target "Sales.cvw" in folder "/reports" gives the line
    // "Sales.cvw|/reports/Sales.cvw|[1]"; the path never includes the version.
    try
    { String s = 
        databeaconRequest.getTargetName() + "|" +
        databeaconRequest.getFullPath( false ) + "|" + "[" + 
        DB_UCM + "]";

      PrintWriter writer = response.getWriter();

      writer.println(DB_HO);
      writer.println(DB_OK);
      writer.println(s);
      writer.println(DB_HC);
    }
    catch (IOException e)
    {}
    return null;
}

  /**
   * Finds the latest "cvw" files that require the profile, addressed by id or by name as chosen
   * when the request was parsed, and lists them. A search failure returns the adapter's error
   * without writing anything.
   */
  public MessageItem getViews()
  { FileContent [] updp = null;

    if (databeaconRequest.byProfileId())
    { updp = findDependentByRequiredId(
        reqParaHandler, 
        databeaconRequest.getProfileId(),
        "cvw");
    }
    else
    { updp = findDependentByRequiredName(
        reqParaHandler,
        databeaconRequest.getProfileName(),
        "cvw");
    }

    if (m_errorObj != null) return m_errorObj;

    return selectViews( updp );
  }

  // private methods

  private boolean isValidView()
  { return !databeaconRequest.isSkinPreferenceData();
  }

  /**
   * Returns the new file id, or null with m_errorObj set. An overwrite uploads to the versioned
   * path with replace on and sets no access type. A new view is refused if the unversioned path
   * already exists; otherwise it gets the access type parsed from the request.
   */
  private String uploadView()
  { NewFile file = new NewFile();

    if (databeaconRequest.isOverwriteView())
    { file.setName( databeaconRequest.getFullPath( true ) );
      file.setReplaceExisting( Boolean.TRUE );
    }
    else
    { if (isEncyclopediaFileExists( databeaconRequest.getFullPath( false ) ))
      { m_errorObj = new MessageItem( "ERROR_CUBESTORE_VIEW_EXIST" );
        return null;
      }
      file.setName( databeaconRequest.getFullPath( false ) );
      file.setReplaceExisting( Boolean.FALSE );
      file.setAccessType( databeaconRequest.getViewType() );
    }

    Attachment attachment = new Attachment();

    attachment.setContentId( databeaconRequest.getTargetName() );
    attachment.setContentType( AC_ENCODING );
    attachment.setContentData( databeaconRequest.getContentData() );

    AcUploadFileAdapter adapter =
      new AcUploadFileAdapter(file, attachment);

    adapter.setParameterHandler( reqParaHandler );

    UploadFileResponse directFileResponse =
      (UploadFileResponse) adapter.execute();

    if (directFileResponse == null)
    { m_errorObj = adapter.getErrorObj();
      return null;
    }
    return directFileResponse.getFileId();
  }

  /**
   * Adds the given file (the parameter named profileId holds the new view's id) as a dependent of
   * the profile named in the request, addressed by id or by name. Returns false with m_errorObj
   * set when the administrate call fails.
   */
  private boolean setDependencyToProfile(String profileId)
  { String [] ids = { profileId };

    UpdateFileOperation operation = new UpdateFileOperation();
    ArrayOfString arrayOfString = new ArrayOfString();

    arrayOfString.setString( ids );
    operation.setAddDependentFilesById( arrayOfString );

    UpdateFileOperationGroup group = new UpdateFileOperationGroup();

    group.setUpdateFileOperation(
      new UpdateFileOperation [] { operation } );

    UpdateFile updateFile = new UpdateFile();

    if (databeaconRequest.byProfileId())
    { updateFile.setId( databeaconRequest.getProfileId() );
    }
    else
    { updateFile.setName( databeaconRequest.getProfileName() );
    }
    updateFile.setUpdateFileOperationGroup( group );

    AcAdministrateAdapter adapter =
      new AcAdministrateAdapter();

    adapter.setParameterHandler( reqParaHandler );
    adapter.setUpdateFile( updateFile );

    AdministrateResponse directResponse =
      (AdministrateResponse) adapter.execute();

    if (directResponse == null)
    { m_errorObj = adapter.getErrorObj();
      return false;
    }
    return true;
  }

  /**
   * Deletes the file with the given id. The result only reports success, and the adapter's error
   * is not kept.
   */
  private boolean deleteOrphanView( String viewId )
  { DeleteFile deleteFile = new DeleteFile();

    deleteFile.setId( viewId );

    AcAdministrateAdapter adapter =
      new AcAdministrateAdapter();

    adapter.setParameterHandler( reqParaHandler );
    adapter.setDeleteFile( deleteFile );

    AdministrateResponse directResponse =
      (AdministrateResponse) adapter.execute();

    if (directResponse == null)
    { return false;
    }
    return true;
  }

  /**
   * Writes the OK header, one line per file, then the closing tag. If the writer cannot be
   * obtained, nothing is written and null is returned. A null array yields just the header and
   * footer. initialViewIndex stays -1 here, so every file is written.
   */
  private MessageItem selectViews(FileContent [] fileContent)
  { PrintWriter writer;

    try
    { writer = response.getWriter();
    }
    catch (IOException e)
    { return null;
    }

    writer.println(DB_HO);
    writer.println(DB_OK);

    if (fileContent != null)
    { int initialViewIndex = -1;

      for (int i = 0; i < fileContent.length; i++)
      { if (i != initialViewIndex)
        { generateDatabeaconView(writer, fileContent[i]);
        }
      }
    }
    writer.println(DB_HC);
    return null;
  }

  private void generateDatabeaconView(
    PrintWriter writer,
    FileContent fc)
  { byte [] ba = fc.getContent().getContentData();
    File file = fc.getFile();
    // The content bytes become a String using the platform default charset.
    String contentData = new String(ba, 0, ba.length);
    String fileName = file.getName();
    Long version = getTimeStamp();
    // Drops the last four characters, e.g. "Sales.cvw" becomes "Sales".
    String postfix = fileName.substring(0, fileName.length() - 4);

    String fileType = getDatabeaconViewType(
      file.getAccessType(),
      file.getUserPermissions());

    // The length covers the name plus the three-character marker, e.g. "Sales" gives 5 + 3 = 8,
    // hex "8".
    String hexFileNameLength = Integer.toHexString(
      postfix.length() + 3);

    // make the hex file name length always 4 characters
    int padding = 4 - hexFileNameLength.length();
    // Example: "8" becomes "0008"; a hex string of four or more digits gets no padding.
    for (int i = 0; i < padding; i++)
    { hexFileNameLength = "0" + hexFileNameLength;
    }
    String filenameData =
      AcDatabeaconUtil.encodeDoubleByteString(
        postfix + "|" +
        version.toString() + fileType + hexFileNameLength +
        DB_VIEW_MARKER + postfix);

    writer.println(filenameData + contentData);
  }

  /**
   * Scans from the last file backwards, so it returns the index of the last file matching the
   * requested view name. Returns -1 when no view name was given or nothing matches.
   */
  private int findDatabeconInitialView(FileContent [] fileContent)
  { if (databeaconRequest.getViewName() == null)
    { return -1;
    }

    for (int i = fileContent.length - 1; i >= 0; i--)
    { File file = fileContent[i].getFile();

      if (isInitialView(file.getName(), file.getVersion()))
      { return i;
      }
    }
    return -1;
  }

  /**
   * Private files, and files whose permission string contains "W", are tagged as user views; all
   * others are tagged as admin views.
   */
  private String getDatabeaconViewType(FileAccess accessType, String permission)
  { if ((accessType == FileAccess.Private) ||
        permission.indexOf("W") >= 0)
    { return DB_USER_VIEW;
    }
    return DB_ADMIN_VIEW;
  }

  /**
   * Fixed value used as the version in every listed header.
   */
  private Long getTimeStamp()
  { return new Long(1060996990L);
  }

  /**
   * When the requested name contains ';' after its first character, ";version" is appended to the
   * file name before comparing, so "Sales.cvw;3" matches only version 3. Otherwise the bare name
   * must match exactly, case included.
   */
  private boolean isInitialView(String fileNameWithoutVersion, Long version)
  { if (databeaconRequest.getViewName() == null)
    { return false;
    }
    if (databeaconRequest.getViewName().indexOf(";") > 0)
    { fileNameWithoutVersion += ";" + version.toString();
    }
    if (fileNameWithoutVersion.compareTo(
      databeaconRequest.getViewName()) == 0)
    { return true;
    }
    return false;
  }

  /**
   * Records the id in m_sourceNameId, then searches for files that require that id and whose file
   * type matches extension.
   */
  private FileContent [] findDependentByRequiredId(
    AcRequestHandlerBean reqParaHandler,
    String id, String extension)
  { m_sourceNameId = id;

    FileCondition fcdtn = new FileCondition();

    fcdtn.setField( FileField.FileType );
    fcdtn.setMatch( extension );

    FileSearch fsch = new FileSearch();

    fsch.setRequiredFileId( id );
    fsch.setCondition( fcdtn );
    return selectLatestFileId(
      reqParaHandler, fsch );
  }

  /**
   * Same search as findDependentByRequiredId, but the required file is given by name.
   */
  private FileContent [] findDependentByRequiredName(
    AcRequestHandlerBean reqParaHandler,
    String name, String extension)
  { m_sourceNameId = name;

    FileCondition fcdtn = new FileCondition();

    fcdtn.setField( FileField.FileType );
    fcdtn.setMatch( extension );

    FileSearch fsch = new FileSearch();

    fsch.setRequiredFileName( name );
    fsch.setCondition( fcdtn );
    return selectLatestFileId(
      reqParaHandler, fsch );
  }

  /**
   * Asks for the latest versions only, with content embedded, plus the fields that
   * generateDatabeaconView and isInitialView read. Returns null with m_errorObj set on failure.
   */
  private FileContent [] selectLatestFileId(
    AcRequestHandlerBean reqParaHandler,
    FileSearch fileSearch)
  { String [] result = { "Id", "Name", "Version", "AccessType", "UserPermissions" };

    AcSelectFilesAdapter adapter =
      new AcSelectFilesAdapter(result, fileSearch);
    adapter.setParameterHandler(reqParaHandler);
    adapter.setLatestVersionOnly();
    adapter.setGetContent( SelectFilesContent.Embed );

    SelectFilesResponse directFileResponse =
      (SelectFilesResponse) adapter.execute();
    if (directFileResponse == null)
    { m_errorObj = adapter.getErrorObj();
      return null;
    }
    return directFileResponse.getContentItemList().getFileContent();
  }


  //  This function return true if the file exist on the server and false otherwise.
  protected boolean isEncyclopediaFileExists( String fileFullName )
  { IPortalGetFileDetailsAdapter2 adapter = new IPortalGetFileDetailsAdapter2();
    adapter.setParameterHandler(reqParaHandler);
    adapter.setFileName( fileFullName );

    // Requests only the Id field; the file counts as present when the adapter holds a file after
    // execute.
    String[] resultDef = { "Id" };
    adapter.setResultDef( resultDef );
    adapter.execute();
    return null != adapter.getFile();
  }

}
