/*
 * Handles a request to switch a crosstab between chart view and grid view, taking the target view
 * and optional chart size from the operation's JSON data. doExecute picks the view and calls the
 * crosstab facade. For a chart it first builds width and height values with getGadgetSizeValue. It
 * then returns the optional follow-up handler given at construction.
 */
package com.obvivio.da.controller.actionhandler.crosstab;

import com.obvivio.da.IDAConstants;
import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.AbstractDAModelActionHandler;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.crosstab.DACrosstabViewType;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.metadata.DimensionValue;
import org.eclipse.birt.report.model.api.metadata.PropertyValueException;
import org.eclipse.birt.report.model.api.util.DimensionUtil;
import org.eclipse.birt.report.model.api.util.StringUtil;

/**
 * Switch between chart view and grid view.
 */
public class DASwitchViewActionHandler extends
        AbstractDAModelActionHandler {

    /**
     * Follow-up handler that doExecute returns as its result; it stays null when the
     * three-argument constructor is used.
     */
    protected IActionHandler nextAction = null;

    public DASwitchViewActionHandler(IDAContext daContext, Operation operation,
            GetUpdatedObjectsResponse response) throws DAExecutionException {
        super(daContext, operation, response);
        // Base-class flags for this action: it needs a rerun and a viewing-exception check, but
        // not a crosstab layout refresh.
        this.needRerun = true;
        this.needRefreshCrosstabLayout=false;
        this.needCheckViewingException=true;
    }

    public DASwitchViewActionHandler(IDAContext daContext, Operation operation,
            GetUpdatedObjectsResponse response, IActionHandler nextAction) throws DAExecutionException {
        // Reuses the three-argument constructor so the same flags are set before the follow-up
        // handler is stored.
        this(daContext, operation, response);
        this.nextAction = nextAction;
    }

    @Override
    protected IActionHandler doExecute() throws DAExecutionException {
        JSONObject jsonObj = JSONObject.fromObject(operation.getData().getJson());
        // getString on net.sf.json throws a JSONException when "viewType" is absent, so that key
        // is required.
        String viewTypeText = jsonObj.getString(PROPERTY_VIEW_TYPE);
        DACrosstabViewType viewType;
        try {
            // valueOf matches the enum constant name exactly and is case-sensitive; a text that
            // matches no constant becomes a DAExecutionException carrying that text.
            viewType = DACrosstabViewType.valueOf(viewTypeText);
        } catch (IllegalArgumentException e) {
            throw new DAExecutionException(IDAConstants.EXCEPTION_INVALID_VIEW_TYPE, new String[]{viewTypeText});
        }
        switch (viewType) {
            case CHART: {
                DimensionValue widthValue = null;
                DimensionValue heightValue = null;
                // gadgetSize is optional; without it both dimensions stay null when passed to
                // switchToChartView.
                JSONObject gadgetSize = jsonObj.optJSONObject("gadgetSize");
                if (gadgetSize != null) {
                    // optString returns an empty string rather than null when the adjust key is
                    // missing.
                    String widthAdjust = jsonObj.optString("widthAdjust");
                    widthValue = getGadgetSizeValue(gadgetSize,
                            "width", widthAdjust);
                    String heightAdjust = jsonObj.optString("heightAdjust");
                    heightValue = getGadgetSizeValue(gadgetSize,
                            "height", heightAdjust);
                }
                crosstabFacade.switchToChartView(widthValue, heightValue);
                break;
            }
            // Any view type other than CHART switches to the grid.
            default:
                crosstabFacade.switchToGridView();
                break;
        }
        return nextAction;
    }

    private DimensionValue getGadgetSizeValue(JSONObject gadgetSize,
            String key, String adjust) throws DAExecutionException {
        // Only a string entry such as "400px" is parsed; a missing entry or a non-string entry,
        // such as a bare number, returns null.
        Object value = gadgetSize.opt(key);
        if (value instanceof String) {
            String valueString = (String)value;
            DimensionValue resultValue;
            try {
                resultValue = StringUtil.parse(valueString);
            } catch (PropertyValueException e) {
                throw new DAExecutionException(e);
            }
            DimensionValue adjustValue;
            try {
                adjustValue = StringUtil.parse(adjust);
            } catch (PropertyValueException e) {
                throw new DAExecutionException(e);
            }
            // When the adjust text parses to a dimension, for example "-20px", it is merged into
            // the gadget size using DimensionUtil.mergeDimension.
            if (adjustValue != null) {
                resultValue = DimensionUtil.mergeDimension(resultValue, adjustValue);
            }
            return resultValue;
        }

        return null;
    }

    @Override
    protected String getActionName() {
        return "Switch Crosstab View";
    }

    /**
     * Key in the operation JSON that names the target DACrosstabViewType constant.
     */
    private static final String PROPERTY_VIEW_TYPE = "viewType";
}
