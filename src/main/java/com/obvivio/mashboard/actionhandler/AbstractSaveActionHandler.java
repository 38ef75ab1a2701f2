/*
 * Base for save handlers that check the target before saving: they ask whether it already exists
 * in the repository and whether the user may overwrite it. remoteExecute skips the check only when
 * ReplaceExisting is true and CheckFile is not. Otherwise it looks up file details for saveToPath.
 * A missing file goes on to the inherited execution. An existing file stops the save and instead
 * sends a JSON update asking for confirmation or reporting no permission. remoteExecute reads
 * saveToPath, so setSaveToPath should be called first.
 */
package com.obvivio.mashboard.actionhandler;

import com.obvivio.activeportal.idapiadapter.IPortalGetFileDetailsAdapter2;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.mashboard.context.IDashboardContext;
import com.obvivio.mashboard.exception.DashboardExecutionException;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.File;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Update;

import java.util.logging.Logger;

import net.sf.json.JSONObject;

abstract class AbstractSaveActionHandler extends AbstractActionHandler {
    protected static final transient Logger logger = Logger.getLogger(AbstractSaveActionHandler.class.getName());

    protected enum FileState {
        NON_EXISTENT, EXISTS_AND_REPLACEABLE, EXISTS_AND_NOT_REPLACEABLE
    };

    protected String saveToPath = null;
    protected String operator = null;

    public AbstractSaveActionHandler(IDashboardContext context, Operation operation,
            GetUpdatedObjectsResponse response) {
        super(context, operation, response);
    }

    public void setSaveToPath(String saveToPath) {
        this.saveToPath = saveToPath;
    }

    public String getSaveToPath() {
        return saveToPath;
    }

    public boolean replaceExisting() throws DashboardExecutionException {
        String isOverwrite = DashboardUtil.findParameterValue(operation.getData().getParameterValues(),
                "ReplaceExisting");
        // Only a case-insensitive "true" counts; a missing parameter gives false.
        return "true".equalsIgnoreCase(isOverwrite);
    }

    public boolean checkFile() throws DashboardExecutionException {
        String isCheckFile = DashboardUtil.findParameterValue(operation.getData().getParameterValues(),
                "CheckFile");
        return "true".equalsIgnoreCase(isCheckFile);
    }

    public FileState getFileDetailState(String path) {
        // Builds a file-details request bound to the current HTTP request and asks only for the
        // UserPermissions field.
        AcRequestHandlerBean bean = new AcRequestHandlerBean();
        bean.setRequest(context.getRequest());
        IPortalGetFileDetailsAdapter2 operationGetFile = new IPortalGetFileDetailsAdapter2();
        operationGetFile.setParameterHandler(bean);
        operationGetFile.setFileName(path);
        operationGetFile.setResultDef(new String[] { "UserPermissions" });

        operationGetFile.execute();

        File fileDetail = operationGetFile.getFile();

        // A null file result is taken to mean that nothing exists at the path.
        FileState state = FileState.NON_EXISTENT;
        // The state depends only on whether the permission string has a 'W'. For example, "RW"
        // gives EXISTS_AND_REPLACEABLE and "R" gives EXISTS_AND_NOT_REPLACEABLE.
        if (fileDetail != null) {
            // 'W' marks write permission
            state = fileDetail.getUserPermissions().indexOf('W') != -1 ? FileState.EXISTS_AND_REPLACEABLE
                    : FileState.EXISTS_AND_NOT_REPLACEABLE;
        }
        return state;
    }

    public IActionHandler remoteExecute() throws DashboardExecutionException {
        // Check if the file to be saved exists in the encyc
        // If yes, check the file is overwriteable.
        if (replaceExisting() && !checkFile()) {
            // The client has already asked to replace and did not ask for a check, so the save
            // proceeds without a repository lookup.
            return super.remoteExecute();
        }

        FileState state = getEncycFileState();
        if (state == FileState.NON_EXISTENT) {
            return super.remoteExecute();
        }

        // The file exists, so nothing is saved. The client receives one flag telling it to confirm
        // the overwrite or that overwriting is not permitted.
        JSONObject ret = new JSONObject();
        if (state == FileState.EXISTS_AND_REPLACEABLE) {
            ret.put("needOverwriteConfirmation", true);
        } else {
            ret.put("noPermissionToOverwrite", true);
        }
        Data data = new Data();
        data.setJson(ret.toString());
        Update updateData = createUpdateData(null, null, data);

        appendUpdate(response, updateData);
        // Returns null instead of the inherited result, because the save did not run and the flag
        // update is the whole response.
        return null;
    }

    private FileState getEncycFileState() {
        // send the getFileDetail calls.
        return getFileDetailState(getSaveToPath());
    }
}
