/*
 * Changes the text of a label element in the report design, addressed by the "labelIid" operand,
 * and asks for a rerun and render only when a label was actually changed. doExecute walks a chain
 * of guards: operation data, label text, operand, a positive component ID, and an element of type
 * LabelHandle; failing any of them returns without touching the design or those flags.
 */
package com.obvivio.da.controller.actionhandler.crosstab;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.AbstractDAModelActionHandler;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.utility.DAParameterAccessor;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.engine.api.InstanceID;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.LabelHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * Changes the text of a label on the page.
 */
public class DASetTextActionHandler extends AbstractDAModelActionHandler {

    public DASetTextActionHandler(IDAContext daContext, Operation operation,
            GetUpdatedObjectsResponse response) throws DAExecutionException {
        super(daContext, operation, response);
        // Rendering starts off and is switched on, together with rerun, only after a successful
        // setText.
        this.needRender = false;
        this.needRefreshCrosstabLayout=false;
        this.needCheckViewingException=true;
    }

    @Override
    protected IActionHandler doExecute() throws DAExecutionException {
        if(null == operation.getData()) {
            return null;
        }
        String text = operation.getData().getLabelText();
        if(null != text) {
            String labelIid = DAParameterAccessor.getSoapOperand(
                    operation.getOprand(), "labelIid");
            if(null != labelIid) {
                InstanceID id = InstanceID.parse(labelIid);
                long cid = id.getComponentID();
                // Component IDs of 0 or below are skipped without any design lookup.
                if(cid > 0) {
                    DesignElementHandle element = reportDesignHandle.getElementByID(cid);
                    // Elements of any other type under that ID are ignored rather than reported.
                    if(null != element && element instanceof LabelHandle) {
                        try {
                            ((LabelHandle)element).setText(text);
                        } catch (SemanticException e) {
                            // The design exception is wrapped so callers see only
                            // DAExecutionException, and the rerun and render flags stay unset.
                            throw new DAExecutionException(e);
                        }
                        this.needRerun = true;
                        this.needRender = true;
                    }
                }
            }
        }

        return null;
    }

    @Override
    protected String getActionName() {
        return "SetText";
    }

}
