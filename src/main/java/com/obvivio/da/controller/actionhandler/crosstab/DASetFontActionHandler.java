/*
 * Applies a font and a list of selected item ids to each crosstab cell chosen by the inherited
 * cell handler. prepareExecution, after the parent's own preparation, copies the font and the
 * "selectedItemList" JSON array from the operation data into fields; handleCells later passes
 * both, unchanged, to every cell, so it depends on prepareExecution having run first.
 */
package com.obvivio.da.controller.actionhandler.crosstab;

import com.obvivio.da.context.IDAContext;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.crosstab.IDACrosstabCell;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.Font;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class DASetFontActionHandler extends DAAbstractCrosstabCellActionHandler {

    private Font font = null;
    /**
     * Starts empty, so cells receive an empty list rather than null when the data carries no JSON.
     */
    private List<Long> selectedItemList = new ArrayList<Long>();

    public DASetFontActionHandler(IDAContext daContext, Operation operation,
            GetUpdatedObjectsResponse response) throws DAExecutionException {
        super(daContext, operation, response);
        this.needRefreshCrosstabLayout = false;
        this.needCheckViewingException = true;
    }

    @Override
    public void prepareExecution() throws DAExecutionException {
        super.prepareExecution();
        Data paraData = operation.getData();
        if(null != paraData) {
            this.font = paraData.getFont();
            String json = paraData.getJson();
            if(null != json) {
                JSONObject jsonObject = JSONObject.fromObject(json);
                JSONArray selectedItemListArray = jsonObject.getJSONArray("selectedItemList");
                if(null != selectedItemListArray) {
                    for(int i = 0 ; i < selectedItemListArray.size() ; i++) {
                        // Each element is read as a long, so the JSON array [3, 7] becomes the
                        // Long values 3 and 7 in order.
                        long id = selectedItemListArray.getLong(i);
                        selectedItemList.add(Long.valueOf(id));
                    }
                }
            }
        }
    }

    @Override
    protected void handleCells(List<IDACrosstabCell> cellList)
            throws DAExecutionException {
        for(IDACrosstabCell cell : cellList) {
            // Every cell gets the same font object and the same list instance.
            cell.setFont(font,selectedItemList);
        }
    }

    @Override
    protected String getActionName() {
        return "SetFont";
    }

}
