/*
 * Passes the operation's level view to crosstabFacade.showDetail and requests a rerun.
 */
package com.obvivio.da.controller.actionhandler.crosstab;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.AbstractDAModelActionHandler;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.LevelView;
import com.obvivio.schemas.Operation;

public class DAShowDetailActionHandler extends AbstractDAModelActionHandler {

    public DAShowDetailActionHandler(IDAContext daContext, Operation operation,
            GetUpdatedObjectsResponse response) throws DAExecutionException {
        super(daContext, operation, response);
        this.needRerun = true;
        this.needCheckViewingException=true;
    }

    @Override
    protected IActionHandler doExecute() throws DAExecutionException {
        LevelView levelView = operation.getData().getLevelView();
        // With no level view the call does nothing, yet needRerun and needCheckViewingException,
        // set in the constructor, stay true.
        if(null == levelView) {
            return null;
        }
        // The whole level view object is handed over, not only its full name.
        crosstabFacade.showDetail(levelView);
        return null;
    }

    @Override
    protected String getActionName() {
        return "ShowDetail";
    }

}
