/*
 * Applies the attribute list carried by an operation's level view to that level in the crosstab,
 * then asks the client to close the attributes dialog. The constructor sets the inherited flags;
 * doExecute reads the level view, hands its full name and attributes to crosstabFacade, and queues
 * the close update on the shared response.
 */
package com.obvivio.da.controller.actionhandler.crosstab;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.AbstractDAModelActionHandler;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.LevelAttribute;
import com.obvivio.schemas.LevelAttributeList;
import com.obvivio.schemas.LevelView;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.UpdateDataAction;

public class DASetAttributesActionHandler extends AbstractDAModelActionHandler {

    public DASetAttributesActionHandler(IDAContext daContext,
            Operation operation, GetUpdatedObjectsResponse response)
            throws DAExecutionException {
        super(daContext, operation, response);
        this.needRerun = true;
        this.needCheckViewingException=true;
        this.needRefreshFilterSummary=true;
    }

    @Override
    protected IActionHandler doExecute() throws DAExecutionException {
        LevelView levelView = operation.getData()
                .getLevelView();
        LevelAttributeList levelAttrList = levelView.getLevelAttributes();
        // set the attributes of the levelview.
        crosstabFacade.setLevelViewAttributes(levelView.getFullName(),
                levelAttrList == null ? new LevelAttribute[0] : levelAttrList.getAttribute());
        // The close update is queued only after the facade call returns, so it is not added when
        // setting the attributes throws.
        appendUpdate(response, createUpdateData(
                        "actuate.da.ui.dialog.DAAttributesDialog",
                        UpdateDataAction.Close, null));
        // null is returned, so no follow-on handler is handed back.
        return null;
    }

    @Override
    protected String getActionName() {
        return "SetAttributes";
    }
}
