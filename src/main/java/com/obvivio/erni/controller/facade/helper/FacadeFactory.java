/*
 * Picks which DataItemFacade constructor to use for a report item from the cell definition carried
 * by the supplied Data.
 */
package com.obvivio.erni.controller.facade.helper;

import com.obvivio.erni.controller.facade.DataItemFacade;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.CellDefinition;
import com.obvivio.schemas.Data;

import org.eclipse.birt.report.model.api.ReportDesignHandle;

public class FacadeFactory {

    public static DataItemFacade getDataItemFacade(ReportDesignHandle design, long itemID,
            Data data) throws ExecutionException {

        CellDefinition cellDefinition = data.getCellDef();

        // Non-header cells get level, row and cell index, so the header flag passed on here is
        // always false; header cells and data with no cell definition use the two-argument
        // constructor.
        if (cellDefinition != null && !cellDefinition.isIsHeader()) {
            return new DataItemFacade(design,
                    itemID,
                    cellDefinition.getLevel(),
                    cellDefinition.isIsHeader(),
                    cellDefinition.getRowIndex(),
                    cellDefinition.getCellIndex());
        }
        else {
            return new DataItemFacade(design,
                    itemID);
        }
    }
}
