package com.obvivio.erni.controller.facade.helper;

import com.obvivio.erni.controller.facade.DataItemFacade;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.CellDefinition;
import com.obvivio.schemas.Data;

import org.eclipse.birt.report.model.api.ReportDesignHandle;

public class FacadeFactory {

    /**
     * Builds a facade for the data item; cell position is passed when the data carries a cell
     * definition.
     */
    public static DataItemFacade getDataItemFacade(ReportDesignHandle design, long itemID,
            Data data) throws ExecutionException {

        CellDefinition cellDefinition = data.getCellDef();

        // Data without a cell definition falls back to the two-argument facade.
        if (cellDefinition != null) {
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
