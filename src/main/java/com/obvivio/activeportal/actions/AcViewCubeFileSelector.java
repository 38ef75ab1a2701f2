package com.obvivio.activeportal.actions;

import com.obvivio.activeportal.idapiadapter.AcODBOTunnelAdapter;
import com.obvivio.activeportal.idapiadapter.AcSelectFilesAdapter;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.schemas.File;
import com.obvivio.schemas.FileCondition;
import com.obvivio.schemas.FileField;
import com.obvivio.schemas.FileSearch;
import com.obvivio.schemas.ODBOTunnelResponse;
import com.obvivio.schemas.SelectFilesResponse;

import java.util.Date;

/**
 * This class selects the latest file matching a dependency search, and opens ODBO tunnels.
 */

public class AcViewCubeFileSelector
{
    /**
     * Holds null until a file is selected.
     */
    private String selectedFileId = null;
    private MessageItem errorObject = null;
    
    private String cubeName = null;

    // Name and version of the selected file, set only when it is an odp file.
    private String selectedFileName = null;	
    
    // false once an odp file has been selected
    private boolean nativeProfile = true;
    
    public AcViewCubeFileSelector(String cubeNameI)
    {
        this.cubeName = cubeNameI;
    }

    /**
     * Test if an error has occurred.
     * 
     * @return <code>true</code> if an error occurred, <code>false</code> otherwise.
     */

    public boolean error()
    {
        return errorObject != null;
    }

    /**
     * Retrieves the error object. The error object is initialized to <code>null</code>. If an error occurred, a non-<code>null</code> object will be returned.
     * 
     * @return A <code>MessageItem</code> containing error information.
     */

    public MessageItem getErrorObject()
    {
        return errorObject;
    }

    /**
     * Retrieves the ID of the selected file.
     * 
     * @return The file ID, or <code>null</code> if a file could not be found.
     */

    public String getSelectedFileId()
    {
        return selectedFileId;
    }

    /**
     * Retrieves the name and version of the selected file, in the form name;version. It is only set when the selected file is an odp file.
     * 
     * @return The file name and version, or <code>null</code> if no odp file was selected.
     */

    public String getSelectedFileName()
    {
        return selectedFileName;
    }

    /**
     * Tests if the selected file is not an odp file.
     * 
     * @return <code>false</code> if the selected file was an odp file, <code>true</code> otherwise.
     */

    public boolean isNativeProfile()
    {
        return nativeProfile;
    }

    /**
     * Selects the latest file that depends on the file with the given ID. Optionally, the type of the file to search for can be specified.
     * 
     * @param arhBeanI
     *            The request handler bean.
     * @param inputFileId
     *            ID of an existing file the searched file depends on.
     * @param fileType
     *            File type to search for, or an empty string for any type.
     */

    public void findDependentByRequiredId(AcRequestHandlerBean arhBeanI, String inputFileId, String fileType)
    {
        // Build a file search object
        FileSearch fileSearchObj = new FileSearch();
        FileCondition fileConditionObj = new FileCondition();
        // The file type must not be null. An empty type searches without a condition.
        if (fileType.length() > 0)
        {
            fileConditionObj.setField(FileField.FileType);
            fileConditionObj.setMatch(fileType);
            fileSearchObj.setCondition(fileConditionObj);
        }

        fileSearchObj.setRequiredFileId(inputFileId);
        selectLatestFile(arhBeanI, fileSearchObj);
    }

    /**
     * Selects the latest file that depends on the file with the given name. Optionally, the type of the file to search for can be specified.
     * 
     * @param arhBeanI
     *            The request handler bean.
     * @param inputFileName
     *            Name of an existing file the searched file depends on.
     * @param fileType
     *            File type to search for, or an empty string for any type.
     */

    public void findDependentByRequiredName(AcRequestHandlerBean arhBeanI, String inputFileName, String fileType)
    {
        // Build a file search object
        FileSearch fileSearchObj = new FileSearch();
        FileCondition fileConditionObj = new FileCondition();
        if (fileType.length() > 0)
        {
            fileConditionObj.setField(FileField.FileType);
            fileConditionObj.setMatch(fileType);
            fileSearchObj.setCondition(fileConditionObj);
        }

        fileSearchObj.setRequiredFileName(inputFileName);
        selectLatestFile(arhBeanI, fileSearchObj);
    }

    /**
     * Selects the latest file required by the file with the given ID.
     * 
     * @param arhBeanI
     *            The request handler bean.
     * @param inputFileId
     *            ID of a file that depends on the searched file.
     * @param fileType
     *            File type to search for, or an empty string for any type.
     */

    public void findRequiredByDependentId(AcRequestHandlerBean arhBeanI, String inputFileId, String fileType)
    {
        // Build a file search object
        FileSearch fileSearchObj = new FileSearch();
        FileCondition fileConditionObj = new FileCondition();
        if (fileType.length() > 0)
        {
            fileConditionObj.setField(FileField.FileType);
            fileConditionObj.setMatch(fileType);
            fileSearchObj.setCondition(fileConditionObj);
        }

        fileSearchObj.setDependentFileId(inputFileId);
        selectLatestFile(arhBeanI, fileSearchObj);
    }
    
    public void findRequiredByDependentName(AcRequestHandlerBean arhBeanI, String inputFileName, String fileType)
    {
        // Build a file search object
        FileSearch fileSearchObj = new FileSearch();
        FileCondition fileConditionObj = new FileCondition();
        if (fileType.length() > 0)
        {
            fileConditionObj.setField(FileField.FileType);
            fileConditionObj.setMatch(fileType);
            fileSearchObj.setCondition(fileConditionObj);
        }

        fileSearchObj.setDependentFileName(inputFileName);
        selectLatestFile(arhBeanI, fileSearchObj);
    }

    private void selectLatestFile(AcRequestHandlerBean arhBeanI, FileSearch fileSearchObj)
    {
        // Request the fields needed to pick the latest file.
        String[] resultDef =
        {
            "Id", "Name", "Version", "FileType", "TimeStamp"
        };
        AcSelectFilesAdapter sfAdapter = new AcSelectFilesAdapter(resultDef, fileSearchObj);
        sfAdapter.setParameterHandler(arhBeanI);
        // The server is asked for latest versions only, but several files can still match, so the
        // newest time stamp is picked below.
        sfAdapter.setLatestVersionOnly();

        // Execute the search
        SelectFilesResponse sfResponse = (SelectFilesResponse) sfAdapter.execute();
        if (sfResponse == null)
        {
            errorObject = sfAdapter.getErrorObj();
            return;
        }

        // Pick the file with the latest time stamp.
        File[] fileList = sfResponse.getItemList().getFile();
        int selectedEntry = 0;
        // Only the first entry is tested for an empty id. A present but empty array counts as not
        // found.
        if (fileList != null && fileList.length > 0 && fileList[0].getId().length() > 0)
        {
            // The search starts at the epoch, so a file is picked only if its time stamp is later.
            // If none is, entry 0 is kept.
            Date latestTimeStamp = new Date(0);

            for (int i = 0; i < fileList.length; i++)
            {
                // Use the latest version only
                if (latestTimeStamp.before(fileList[i].getTimeStamp().getTime()))
                {
                    latestTimeStamp = fileList[i].getTimeStamp().getTime();
                    selectedEntry = i;
                }
            }

            // odp files are also referenced by name and version
            if (fileList[selectedEntry].getFileType().compareToIgnoreCase("odp") == 0)
            {
                nativeProfile = false;
                selectedFileName = fileList[selectedEntry].getName() + ";" + fileList[selectedEntry].getVersion().toString();
            }

            selectedFileId = fileList[selectedEntry].getId();
        }
        else
        {
            errorObject = new MessageItem();
            errorObject.setKey("ERROR_CUBEVIEWER_DEPENDENT_CUBE_FILE_NOT_FOUND");
            errorObject.addArgument(cubeName);
        }
    }

    /**
     * Returns the connection handle, or null after storing the adapter's error.
     */
    public String openOdboTunnel(AcRequestHandlerBean arhBeanI)
    {
        AcODBOTunnelAdapter caAdapter = new AcODBOTunnelAdapter(true);
        caAdapter.setParameterHandler(arhBeanI);

        ODBOTunnelResponse response; 
        response = (ODBOTunnelResponse) caAdapter.execute();
        if (response == null)
        {
            errorObject = caAdapter.getErrorObj();
            return (null);
        }
        else
        {
            return (response.getConnectionHandle());
        }
    }
}
