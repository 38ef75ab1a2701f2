package com.obvivio.activeportal.actions;

import com.obvivio.activeportal.idapiadapter.IPortalGetFileDetailsAdapter2;
import com.obvivio.common.util.AcLocale;
import com.obvivio.reportcast.dstruct.FileType;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageItem;

/**
 * This class parses a cube oriented http request to extract parameters, and guesses or retrieves information about the cube.
 */

public class AcViewCubeRequestHelper
{
    private String fileId = null;
    private String fileName = null;
    private boolean idGiven = false;
    private boolean transientCube = false;
    private boolean cb4File = false;
    private boolean cvwFile = false;
    private boolean odboFile = false;

    private String inputProfileName = null;
    private String inputProfileId = null;
    private String connectionHandle = null;

    /**
     * Reads the name, id, profile, connectionHandle and saveoutput parameters once and decides
     * which case applies. validate reports whether enough was given.
     */
    public AcViewCubeRequestHelper(AcRequestHandlerBean arhBeanI, String serverUrl, String volume, String authId, AcLocale aclocaleI)
    {
        String inputFileName = arhBeanI.getParameterFromHttpRequest("name", null);
        String inputFileId = arhBeanI.getParameterFromHttpRequest("id", null);
        
        this.inputProfileName = arhBeanI.getParameterFromHttpRequest("__executablename", null);
        this.inputProfileId = arhBeanI.getParameterFromHttpRequest("__executableid", null);
        this.connectionHandle = arhBeanI.getParameterFromHttpRequest("connectionHandle", null);
        String saveOutput = arhBeanI.getParameterFromHttpRequest("saveoutput", null);

        // Detect if we're being asked for a transient cube, and if so get file ID
        // if it's given.
        if ((inputProfileName != null && inputProfileName.length() > 0 || inputProfileId != null && inputProfileId.length() > 0) &&
                        (connectionHandle != null && connectionHandle.length() > 0) &&
                        (saveOutput == null || saveOutput.compareToIgnoreCase("false") == 0))
        {
            transientCube = true;

            if (inputFileId != null && inputFileId.length() > 0)
            {
                fileId = inputFileId;
                idGiven = true;
                // A transient cube with an id is taken to be a cb4 file, without a type lookup.
                cb4File = true;
            }
        }
        else
        {
            // See if an ID has been given.
            if (inputFileId != null && inputFileId.length() > 0)
            {
                fileId = inputFileId;
                idGiven = true;

                boolean lookupName = false;

                // If we already have a name, see whether it can be used as is.
                if (inputFileName != null)
                {
                    FileType fileTypeObj = StaticFuncs.getFileType(inputFileName, serverUrl, volume, authId, aclocaleI);
                    fileName = inputFileName;
                    // A name without '/' is relative, so a cvw name given this way is looked up on
                    // the server by the id.
                    if (inputFileName.indexOf('/') == -1 && fileTypeObj.isCVW())
                    {
                        // If this is a relative path and a cvw, we better find where it is.
                        lookupName = true;
                    }

                    // Also, file names starting with '~' can also point anywhere on the server.
                    if (inputFileName.indexOf('~') == 0)
                    {
                        lookupName = true;
                    }
                }
                else
                {
                    lookupName = true;
                }

                // If we need to find a file name, let's try to find it on the server.
                if (lookupName)
                {
                    IPortalGetFileDetailsAdapter2 detailsAdapter = new IPortalGetFileDetailsAdapter2();
                    detailsAdapter.setParameterHandler(arhBeanI);
                    detailsAdapter.setFileId(fileId);
                    String[] props =
                    {
                        "Name"
                    };
                    detailsAdapter.setResultDef(props);
                    detailsAdapter.execute();
                    // The name from the server replaces the given name. If the lookup fails, this
                    // may be null.
                    fileName = detailsAdapter.getFileName();
                }

                // Find out (again or for first time) what type of file this is.
                detectFileType(fileName, serverUrl, volume, authId, aclocaleI);
            }
            else
            {
                // Only a name has been given.
                if (inputFileName != null && inputFileName.length() > 0)
                {
                    // Names starting with '~' are resolved to the full name on the server.
                    if (inputFileName.indexOf('~') == 0)
                    {
                        IPortalGetFileDetailsAdapter2 detailsAdapter = new IPortalGetFileDetailsAdapter2();
                        detailsAdapter.setParameterHandler(arhBeanI);
                        String[] props =
                        {
                            "Name"
                        };
                        detailsAdapter.setResultDef(props);
                        detailsAdapter.setFileName(inputFileName);
                        detailsAdapter.execute();
                        fileName = detailsAdapter.getFileName();
                    }
                    else
                    {
                        fileName = inputFileName;
                    }

                    // Without an id, the type flags decide validity in validate.
                    idGiven = false;
                    detectFileType(fileName, serverUrl, volume, authId, aclocaleI);
                }
            }
        }
    }

    public MessageItem validate()
    {
        // Check if the user sent a cube name to view and the cube name was valid.
        if (idGiven == false && fileName != null && (cb4File || cvwFile || odboFile))
        {
            // Parse was successful, we did get a valid name of a cube.
            return (null);
        }
        else
        {
            if (idGiven && fileId != null && transientCube == false)
            {
                // Parse was successful, we did get a valid ID of a cube.
                return (null);
            }
        }
        
        // Check that we have an ID and profile information.
        if (idGiven && fileId != null && transientCube)
        {
            // Requires only that the values be non-null. Emptiness was checked when transient was
            // set.
            if (connectionHandle != null && (inputProfileName != null || inputProfileId != null))
            {
                // Parse was successful, we got all parameters necessary for this case.
                return (null);
            }
        }
        
        // If we're here something is wrong.
        MessageItem errObj = new MessageItem();
        errObj.setKey("ERROR_CUBEVIEWER_UNSPECIFIED_CUBENAME");
        return errObj;
    }

    public boolean isODBOFile()
    {
        return (odboFile);
    }

    public boolean isCVWFile()
    {
        return (cvwFile);
    }

    public boolean isCB4File()
    {
        return (cb4File);
    }

    public boolean byFileID()
    {
        return (idGiven);
    }

    public String getFileID()
    {
        return (fileId);
    }

    public String getFileName()
    {
        return (fileName);
    }

    public String getInputProfileName()
    {
        return (inputProfileName);
    }

    public String getInputProfileID()
    {
        return (inputProfileId);
    }

    public String getConnectionHandle()
    {
        return (connectionHandle);
    }

    public boolean transientCube()
    {
        return (transientCube);
    }

    /**
     * Sets at most one type flag, in the order cb4, cvw, odp.
     */
    private void detectFileType(String fileNameI, String serverUrlI, String volumeI, String authIdI, AcLocale aclocaleI)
    {
        FileType fileTypeObj = StaticFuncs.getFileType(fileNameI, serverUrlI, volumeI, authIdI, aclocaleI);
        if (fileTypeObj.isCB4())
        {
            cb4File = true;
        }
        else
        {
            if (fileTypeObj.isCVW())
            {
                cvwFile = true;
            }
            else
            {
                if (fileTypeObj.isODP())
                {
                    odboFile = true;
                }
            }
        }
    }
}
