/*
 * Pairs a crosstab cell with the column level, row level and measure views it aggregates, and
 * returns each of them as a new wrapper on request. Cell behaviour comes from the inherited cell
 * class; the three view handles are kept only to build those wrappers.
 */
package com.obvivio.iv.model.impl.crosstab;

import com.obvivio.iv.model.crosstab.IIVCrosstabAggregationCell;
import com.obvivio.iv.model.crosstab.IIVLevel;
import com.obvivio.iv.model.crosstab.IIVMeasure;

import org.eclipse.birt.report.item.crosstab.core.de.CrosstabCellHandle;
import org.eclipse.birt.report.item.crosstab.core.de.LevelViewHandle;
import org.eclipse.birt.report.item.crosstab.core.de.MeasureViewHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;

public class IVCrosstabAggregationCell extends IVCrosstabCell implements
        IIVCrosstabAggregationCell {

    /**
     * Any of the three handles may be null; the matching getter then returns null instead of a
     * wrapper.
     */
    protected LevelViewHandle columnLevel = null;
    protected LevelViewHandle rowLevel = null;
    protected MeasureViewHandle measure = null;


    public IVCrosstabAggregationCell(ReportDesignHandle designHandle,
            CrosstabCellHandle cellHandle,
            LevelViewHandle columnLevel,
            LevelViewHandle rowLevel, MeasureViewHandle measure) {
        super(designHandle, cellHandle);
        this.columnLevel = columnLevel;
        this.rowLevel = rowLevel;
        this.measure = measure;
    }

    @Override
    public IIVLevel getColumnLevel() {
        // A new IVLevel is built on each call, so two calls give distinct objects over the same
        // handle.
        return columnLevel != null ? new IVLevel(designHandle, columnLevel)
                : null;
    }

    @Override
    public IIVLevel getRowLevel() {
        return rowLevel != null ? new IVLevel(designHandle, rowLevel) : null;
    }

    @Override
    public IIVMeasure getMeasure() {
        return measure != null ? new IVMeasure(designHandle, measure) : null;
    }

}
