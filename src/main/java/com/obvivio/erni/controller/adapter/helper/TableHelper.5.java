package com.obvivio.erni.controller.adapter.helper;

import com.obvivio.erni.controller.adapter.DatasetAdapter;
import com.obvivio.erni.controller.adapter.helper.util.AggregationUtil;
import com.obvivio.erni.controller.adapter.helper.util.TableInformationRetriever;
import com.obvivio.erni.controller.adapter.layout.GroupChecker;
import com.obvivio.erni.controller.adapter.layout.SlotChecker;
import com.obvivio.erni.controller.adapter.layout.TableChecker;
import com.obvivio.erni.controller.datatype.AggregationDefinition;
import com.obvivio.erni.controller.datatype.ColumnFormat;
import com.obvivio.erni.controller.datatype.ExpressionUtil;
import com.obvivio.erni.controller.datatype.JSExpressionUtil;
import com.obvivio.erni.controller.datatype.TableBoundDataColumn;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.AggregateDefinition;
import com.obvivio.schemas.ReportIdType;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import org.eclipse.birt.report.model.api.ActionHandle;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.GroupHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.TableGroupHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

public class TableHelper extends HelperBase {
    private TableInformationRetriever tableReader = null;
    private DataBindingHelper databindingHelper = null;
    private TableChecker tableChecker = null;

    /**
     * Replaces the data item in the given column of the group's first header row. Styling is kept
     * only when the old item already showed the same field; does nothing for a null group.
     */
    public void addOrChangeGroupHeaderDataItem(GroupHandle g, String fieldName, int columnIndex) throws SemanticException,ExecutionException{
        if(g==null) return;
        RowHandle row2 = (RowHandle)g.getHeader().get(0);
        RowHelper rh = new RowHelper(row2, this.rptDesignHandle);
        CellHelper ch = rh.getCellHelper(columnIndex);
        DesignElementHandle dte = ch.getElementHandle(ReportIdType.Data);
        DataItemHandle dih = this.rptDesignHandle.getElementFactory().newDataItem(null);
        if(dte!=null) {
            String existingColName = (String)dte.getProperty("resultSetColumn");
            if(fieldName!=null && fieldName.equals(existingColName)) {
                this.CopyDataPropertyStyle(dte, dih);
            }
            dte.dropAndClear();
        }
        dih.setProperty("resultSetColumn", fieldName);
        ch.getCellHandle().addElement(dih, 0);
    }

    public int getDimensionColumnIndex(String name, DatasetAdapter da) throws SemanticException,ExecutionException {
        int columnCount = getSummaryTableMeasureColumnCount();
        int existingColumnCount = this.tableReader.getColumnCount();
        // Only columns before the trailing measure columns are searched, so a measure bound to the
        // same field is never reported as a dimension. Returns -1 when no binding's expression
        // refers to the field.
        for(int i=0;i<existingColumnCount-columnCount;i++) {
            List col = this.getDataBindingNames(i);
            for(int j=0;j<col.size();j++) {
                String bindingName = (String)col.get(j);
                TableBoundDataColumn bdc = this.getDataBindingHelper().getBindingByName(null, false, false, bindingName);
                if(bdc==null) continue;
                String expr = bdc.getExpression();
                if(expr==null) continue;
                String existingFieldName = JSExpressionUtil.expression2DataField(expr);
                if(name.equals(existingFieldName)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public int getSummaryTableMeasureColumnCount() throws SemanticException,ExecutionException {
        int groupIndex = this.tableReader.getErniGroupCount();
        // Measure columns are counted against the innermost group (count minus one).
        int n = this.tableReader.getSummaryTableMeasureColumnCount(groupIndex-1);
        return n;
    }

    private void handleIndependentAttributeInsertion(String alias, String xAxis, String fieldName, DatasetAdapter da, int columnIndex, boolean referencedInProp) throws SemanticException,ExecutionException {
        String displayName = da.getFieldDisplayName(fieldName);
        String dataType = da.getFieldDataType(fieldName);
        ComputedColumnHandle cch = this.getDataBindingHelper().addBoundDataColumn(alias, displayName, JSExpressionUtil.dataField2Expression(fieldName), dataType, true, false, null);
        double recommendedWidth = da.getSuggestedColumnWidth(fieldName);
        boolean wrap = da.getWordWrap(fieldName);
        String align = da.getAlignment(fieldName);
        ColumnFormat cf = da.getColumnFormat(fieldName);
        String binding = cch.getName();
        if(columnIndex<this.tableReader.getColumnCount()) {
            this.insertColumn(true, columnIndex, binding, align, recommendedWidth, wrap, align, cf, referencedInProp, true, true);
        } else {
            // Appending past the last column: the new column goes after the current last one
            // (columnIndex-1) instead of before columnIndex, which would be out of range.
            this.insertColumn(false, columnIndex-1, binding, align, recommendedWidth, wrap, align, cf, referencedInProp, true, true);
        }
        // The new column's binding name is passed as the result-set column; if it came back null,
        // the binding is read back from the column just inserted so the hyperlink still targets
        // it.
        if(binding==null) binding = this.tableReader.getResultSetColumn(columnIndex);
        this.setHyperLink(binding, columnIndex);
        this.adjustTableWidth(0);
    }

    /**
     * Run after a new innermost group is added: measure content moves from the former innermost
     * group's header to the new one, aggregates are rebuilt, and styles are swapped. Needs at
     * least two groups, since indexes count-2 and count-1 are read.
     */
    public void handleNewInnermostGroupInsertion() throws SemanticException,ExecutionException {
        int groupIndex = this.tableReader.getErniGroupCount();
        int lastTwoGroupIndex = groupIndex - 2;
        int lastGroupIndex = groupIndex - 1;
        int lastTwoGroupColIndex = this.tableReader.getColumnIndexByGroupLevel(lastTwoGroupIndex);
        int lastGroupColIndex = this.tableReader.getColumnIndexByGroupLevel(lastGroupIndex);
        this.moveGroupHeaderMeasurePart(lastTwoGroupIndex, lastGroupIndex, lastTwoGroupColIndex, lastGroupColIndex);
        int allPreviousColumnCount = this.tableReader.getSummaryTableDimensionAndAttributesCount();
        for(int i=allPreviousColumnCount;i<this.tableReader.getColumnCount();i++) {
            List bindingList = this.getDataBindingNames(i);
            for(int j=0;j<bindingList.size();j++) {
                String bdn = (String)bindingList.get(j);
                TableBoundDataColumn tbdc = this.getDataBindingHelper().getBindingByName(null, false, false, bdn);
                if(tbdc==null) continue;
                String func = tbdc.getAggregateFunction();
                if(func==null) continue;
                // Aggregation is cleared and then set again with a single fresh definition of the
                // same function, so earlier settings are not kept beside the new one.
                this.setAggregation(i, bdn, null);
                List l = new ArrayList();
                AggregateDefinition[] ads = new AggregateDefinition[1];
                ads[0] = AggregationUtil.createSingleAggregateDefs(func, true, true, true, true, false);
                AggregationDefinition ad = AggregationDefinition.fromSOAP(ads[0]);
                l.add(ad);
                this.setAggregation(i, bdn, l);
            }
        }
        String groupNameLevelLastTwo = ((GroupHandle)this.getTableElementHandle().getGroups().get(groupIndex-2)).getName();
        String groupNameLevelLast = ((GroupHandle)this.getTableElementHandle().getGroups().get(groupIndex-1)).getName();
        // Bindings that aggregated on the former innermost group are redirected to the new one, so
        // totals stay at the detail level.
        this.getDataBindingHelper().updateDataBindingAggregateOn(groupNameLevelLastTwo, groupNameLevelLast);
        GroupHelper gh = new GroupHelper(groupIndex-2, this.tableReader, this.rptDesignHandle);
        gh.setSummaryTableGroupStyle();
        GroupHandle gh2 = (GroupHandle)this.getTableElementHandle().getGroups().get(groupIndex-1);
        int n = gh2.getHeader().getCount();
        for(int i=0;i<n;i++) {
            RowHelper row = this.tableReader.getRowHelper(groupIndex-1, true, i);
            row.applyStyle("table_detail", null);
        }
    }

    /**
     * Turns the table's grand-total footer aggregates into per-group subtotals once the first
     * group exists, moving each footer measure into the first group's header.
     */
    public void handleFirstGroupInsertedToMeasures(Set referencedCols) throws SemanticException,ExecutionException {
        GroupHandle firstGroup = (GroupHandle)this.getTableElementHandle().getGroups().get(0);
        String gName = firstGroup.getName();
        TableHandle table = (TableHandle)this.tableReader.getTableHandle();
        DatasetAdapter da = DatasetAdapter.getDatasetAdapter(table.getDataSet(), this.rptDesignHandle);
        DataBindingHelper bh = this.getDataBindingHelper();
        boolean firstOne = true;
        int dimensionIndex = this.tableReader.getIndependentAttributeCount();
        int footerRowCount = table.getFooter().getCount();
        // Scans only the measure columns, those after the independent attributes plus one; each
        // footer row of each column is visited and cells without a data item are skipped.
        for(int j=dimensionIndex+1;j<this.tableReader.getColumnCount();j++) {
        ROW_LOOP:  for(int i=0;i<footerRowCount;i++) {
                RowHelper rh = this.getTableReader().getRowHelper(-1, false, i);
                CellHelper ch = rh.getCellHelper(j);
                DesignElementHandle deh = ch.getElementHandle(ReportIdType.Data);
                if(deh==null) continue ROW_LOOP;
                DataItemHandle dih = (DataItemHandle)deh;
                ComputedColumnHandle cch = bh.getBindingColumnHandle(dih.getResultSetColumn());
                String func = AggregationUtil.getAggregationFunction(cch);
                String normalizedName = AggregationUtil.getAggregateExpressionBinding(cch);
                String aggregateColumnName = normalizedName;
                cch = bh.getBindingColumnHandle(normalizedName);
                String fieldName = ExpressionUtil.expression2DataField(AggregationUtil.getArgumentExpressionByName(cch, "Expression"));
                boolean isAnyColumn = fieldName==null;
                if(!isAnyColumn) {
                    aggregateColumnName = fieldName;
                }
                cch = bh.getBindingColumnHandle(normalizedName);
                String dataType = cch.getDataType();
                double width = da.getSuggestedColumnWidth(aggregateColumnName);
                boolean wordWrap = da.getWordWrap(aggregateColumnName);
                String alignment = isAnyColumn?DatasetAdapter.getDefaultAlignment(dataType):da.getAlignment(aggregateColumnName);
                ColumnFormat cf = da.getColumnFormat(aggregateColumnName);
                String funcDisplay = AggregationUtil.getSubtotalFuncDisplayName(func);
                if(funcDisplay!=null) {
                    funcDisplay = funcDisplay.toUpperCase();
                } else {
                    funcDisplay = func;
                }
                // Header text is the upper-cased subtotal display name, or the raw function name
                // when none is defined, followed by the field's display name in parentheses, e.g.
                // SUM (Amount).
                String columnDisplayName = funcDisplay+" ("+da.getFieldDisplayName(aggregateColumnName)+")";
                String oldColumnName = aggregateColumnName;
                // The first group's header needs at least as many rows as the footer, since each
                // footer row's aggregate moves into the header row at the same index; missing rows
                // are appended with one cell per table column.
                if(i>=firstGroup.getHeader().getCount()) {
                    RowHandle row = firstGroup.getElementFactory().newTableRow(this.tableReader.getColumnCount());
                    firstGroup.getHeader().add(row);
                }

                // A measure over a named field is rebuilt as a subtotal binding aggregated on the
                // first group; an aggregate with no field argument is not rebuilt, and its old
                // binding name is shown in the first group's header row instead.
                if(!isAnyColumn) {
                    bh.removeBoundDataColumn(normalizedName);
                    String subtotalBinding = bh.createSubtotalBinding(aggregateColumnName, columnDisplayName, func, dataType, gName, normalizedName);
                    this.insertColumn(true, j, subtotalBinding, dataType, width, wordWrap, alignment, cf, true, firstOne, false);
                    this.adjustTableWidth(0);
                    // Only the first footer aggregate's column carries its own detail cell; every
                    // later one gets a data item placed in the summary-table detail cell, with the
                    // column's format, no-wrap setting and alignment copied over.
                    if(!firstOne) {
                        DataItemHandle cellDataItem = table.getElementFactory().newDataItem(null);
                        cellDataItem.setResultSetColumn(subtotalBinding);
                        if(cf!=null && cf.getFormatType()!=null && cf.getFormatValue()!=null) {
                            PropertyHandle ph = cellDataItem.getPropertyHandle(cf.getFormatType());
                            if(ph!=null) ph.setValue(cf.getFormatValue());
                        }
                        if(!wordWrap) {
                            cellDataItem.setProperty("whiteSpace", "nowrap");
                        }
                        this.setHyperLink(subtotalBinding, j);
                        CellHelper summaryTableCell = this.getTableReader().getSummaryTableDetailCell(i, j, 1, dimensionIndex+1);
                        summaryTableCell.addElementHandle(cellDataItem);
                        summaryTableCell.applyStyle("table_detail_cell_visible", null);
                        this.setSlotProperties(summaryTableCell, alignment);
                    }
                    List l = new ArrayList();
                    AggregateDefinition[] ads = new AggregateDefinition[1];
                    ads[0] = AggregationUtil.createSingleAggregateDefs(func, true, true, true, true, false);
                    AggregationDefinition ad = AggregationDefinition.fromSOAP(ads[0]);
                    l.add(ad);
                    this.setColumnHeader(columnDisplayName, alignment, subtotalBinding, j, false);
                } else {
                    CellHelper chFirstGroupHdr = this.getTableReader().getRowHelper(0, true, i).getCellHelper(j);
                    DataItemHandle cellDataItem = rptDesignHandle.getElementFactory().newDataItem(null);
                    cellDataItem.setProperty("resultSetColumn", oldColumnName);
                    chFirstGroupHdr.getElementHandle().addElement(cellDataItem, 0);
                    this.setSlotProperties(chFirstGroupHdr, alignment);
                }
                // Cleared after the first footer cell that holds a data item, so only that one
                // takes the column-creating path; later rows of the loop take the detail-cell
                // path.
                firstOne = false;
               ActionHandle actionToUpdate = dih.getActionHandle();
               if(actionToUpdate!=null) {
                   String actionType = actionToUpdate.getLinkType();
                   // A hyperlink action is copied onto the data item now in the summary detail
                   // cell and dropped from the footer item, so the link is kept exactly once.
                   if("hyperlink".equalsIgnoreCase(actionType)) {
                       this.copyActionHandleToDataItem(actionToUpdate, (DataItemHandle)this.getTableReader().getSummaryTableDetailCell(i, j, 1, dimensionIndex+1).getElementHandle(ReportIdType.Data));
                       actionToUpdate.drop();
                   }
               }
            }
        }
    }

    /**
     * Adds a measure column bound to a subtotal on the innermost group, or to a grand total when
     * no group exists, and returns the binding name used.
     */
    public String addSummaryTableMeasureColumn(int columnIndex, String fieldName, AggregateDefinition[] ad, boolean isBold) throws ExecutionException,SemanticException {
        List slots = this.getSingleCellRows(this.tableReader.getSectionCount());
        String ret = null;
        DatasetAdapter da = this.getDatasetAdapter();
        String normalizedName = this.getColumnNameFromNormalizedIOColumnName(da, fieldName);
        DataBindingHelper bh = this.getDataBindingHelper();

        int existingGroupCount = this.tableReader.getErniGroupCount();
        String gName = null;
        String displayName = da.getFieldDisplayName(fieldName);
        String func = ad[0].getFunc();
        String dataType =AggregationUtil.getDataTypeForMeasureColumn(da.getFieldDataType(fieldName), func);
        String subtotalFunc = AggregationUtil.getSubtotalFuncDisplayName(func);
        if(subtotalFunc!=null) {
            subtotalFunc = subtotalFunc.toUpperCase();
        } else {
            subtotalFunc = func;
        }
        String columnDisplayName = subtotalFunc+" ("+displayName+")";
        // Default binding name is function, underscore, normalized name, e.g. sum_Amount. If that
        // name already exists for another field, a unique variant is created; if it exists for the
        // same field, it is reused.
        String compoundBindingName = func+"_"+normalizedName;
        if(existingGroupCount>0) {
            gName = ((GroupHandle)this.getTableElementHandle().getGroups().get(existingGroupCount-1)).getName();
        }
        String compoundBindingName_org = compoundBindingName;
        TableBoundDataColumn bdc = this.getDataBindingHelper().getBindingByName(null, false, false, compoundBindingName);
        String subtotalBinding = null;
        if(bdc==null) {
            subtotalBinding = bh.createSubtotalBinding(fieldName, columnDisplayName, func, dataType, gName, compoundBindingName);
        } else {
            String expr = bdc.getExpression();
            String e = JSExpressionUtil.expression2DataField(expr);
            if(!Objects.equals(e, fieldName)) {
                String validBindingName = bh.getUniqueBindingName(compoundBindingName);
                subtotalBinding = bh.createSubtotalBinding(fieldName, columnDisplayName, func, dataType, gName, validBindingName);
            } else {
                subtotalBinding = bdc.getName();
            }
        }
        ret = subtotalBinding;
        double width = da.getSuggestedColumnWidth(fieldName);
        boolean wordWrap = da.getWordWrap(fieldName);
        String alignment = da.getAlignment(fieldName);
        ColumnFormat cf = null;
        // Count results are whole numbers unrelated to the field's type, so the field's display
        // format is not applied to them.
        if(!"count".equalsIgnoreCase(func) && !"countDistinct".equalsIgnoreCase(func)) {
            cf = da.getColumnFormat(fieldName);
        }
        // The index is clamped to 0..column count; equal to the count means append.
        if(columnIndex<0) columnIndex = 0;
        else if(columnIndex>this.tableReader.getColumnCount()) columnIndex = this.tableReader.getColumnCount();
        if(columnIndex<this.tableReader.getColumnCount()) {
            this.insertColumn(true, columnIndex, subtotalBinding, dataType, width, wordWrap, alignment, cf, isBold, true, false);
        } else {
            this.insertColumn(false, columnIndex-1, subtotalBinding, dataType, width, wordWrap, alignment, cf, isBold, true, false);
        }
        List l = new ArrayList();
        if(ad!=null) {
            for(int i=0;i<ad.length;i++) {
                AggregationDefinition ad2 = AggregationDefinition.fromSOAP(ad[i]);
                l.add(ad2);
            }
        }
        this.setAggregation(columnIndex, subtotalBinding, l);
        // Without groups the total sits in the first footer row, which then takes the field's
        // format directly.
        if(existingGroupCount==0) {
            this.getTableElementHandle().getFooter();
            int footerRowIndex = 0;
            RowHelper row = this.tableReader.getRowHelper(-1, false, footerRowIndex);
            CellHelper cell = row.getCellHelper(columnIndex);
            DataItemHandle dih = (DataItemHandle)cell.getElementHandle(ReportIdType.Data);
            if(dih!=null && cf!=null && cf.getFormatType()!=null && cf.getFormatValue()!=null) {
                PropertyHandle ph = dih.getPropertyHandle(cf.getFormatType());
                if(ph!=null) ph.setValue(cf.getFormatValue());
            }
        }
        // Rows that were one merged cell (chart row, group single-cell rows) are collected before
        // the insertion and merged again after it, because inserting a column splits them.
        this.postInertColumn(slots);
        this.adjustTableWidth(0);
        this.setColumnHeader(columnDisplayName, alignment, subtotalBinding, columnIndex, true);
        return ret;
    }

    public void setColumnSpecificRowHeader(String columnDisplayName, String alignment, String binding, int columnIndex, boolean bold, int rowIndex) throws SemanticException {
        List l = this.tableReader.getColumnHeaderRows();
        if(l!=null) {
            // Walks backward so removals do not shift indexes still to visit; only the header row
            // at rowIndex stays.
            for(int k=l.size()-1;k>=0;k--) {
                if(k!=rowIndex) {
                    l.remove(k);
                }
            }
            this.validateHeaderRows(columnDisplayName, alignment, binding, columnIndex, l, bold);
        }
    }

    public void setColumnHeader(String columnDisplayName, String alignment, String binding, int columnIndex, boolean bold) throws SemanticException {
        List l = this.tableReader.getColumnHeaderRows();
        boolean isExistingHeader = false;
        if(l!=null) {
            this.validateHeaderRows(columnDisplayName, alignment, binding, columnIndex, l, bold);
            isExistingHeader = true;
        } else {
            l = this.tableReader.getAllLabelRows();
            if(l!=null) {
                // isExistingHeader is always false on this branch, so the display name is always
                // passed.
                this.validateHeaderRows(isExistingHeader?null:columnDisplayName, alignment, binding, columnIndex, l, bold);
            }
        }
    }

    public DataBindingHelper getDataBindingHelper() {
        if(this.databindingHelper == null) {
            this.databindingHelper = new DataBindingHelper(this.getTableElementHandle());
        }
        return this.databindingHelper;
    }

    public void addColumn(int columnIndex, String displayName, String dataType, String fieldName, double recommendedWidth, boolean wordWrap, String alignment, ColumnFormat columnFormat) throws SemanticException,ExecutionException {
        List slots = this.getSingleCellRows(this.tableReader.getSectionCount());
        int column = -1;
        int existingGroupCount = this.tableReader.getBirtGroupCount();
        // Positions before the group columns in a well-formed table become a new group column;
        // every other position becomes a plain column.
        if(this.tableChecker.isWellFormed(false) && columnIndex<existingGroupCount-this.tableReader.getSectionCount())
            column = this.addGroupColumn(columnIndex, fieldName, recommendedWidth, wordWrap, alignment, columnFormat, dataType, slots);
        else
            column = this.addRegularColumn(columnIndex, fieldName, recommendedWidth, wordWrap, alignment, columnFormat, dataType, slots);
        List l = this.tableReader.getColumnHeaderRows();
        boolean isExistingHeader = false;
        if(l!=null) {
            this.validateHeaderRows(displayName, alignment, fieldName, column, l, false);
            isExistingHeader = true;
        } else {
            l = this.tableReader.getAllLabelRows();
            if(l!=null) {
                this.validateHeaderRows(isExistingHeader?null:displayName, alignment, fieldName, column, l, false);
            }
        }
    }

    public void postInertColumn(List slots) throws SemanticException {
        if(slots == null) return;
        Iterator it = slots.iterator();
        while(it.hasNext()) {
            RowHandle row = (RowHandle)it.next();
            RowHelper rh = new RowHelper(row, this.rptDesignHandle);
            rh.mergeCells();
        }
    }

    public List<RowHandle> getSingleCellRows(int sectionIndex) {
        List ret = new ArrayList();
        TableHandle tc = this.getTableElementHandle();
        SlotChecker sc = new SlotChecker(tc.getHeader());
        RowHandle row = sc.getChartRow();
        if(row!=null) ret.add(row);
        for(int i=0;i<sectionIndex;i++) {
            TableGroupHandle tgh =this.tableReader.getBirtGroup(i);
            GroupChecker gc = new GroupChecker(tgh);
            List slots = gc.getSingleCellRows();
            ret.addAll(slots);
        }
        return ret;
    }

    private int addRegularColumn(int columnIndex, String fieldName, double recommendedWidth, boolean wordWrap, String alignment, ColumnFormat columnFormat, String dataType, List slots) throws SemanticException,ExecutionException {
        if(columnIndex<0) columnIndex = 0;
        else if(columnIndex>this.tableReader.getColumnCount()) columnIndex = this.tableReader.getColumnCount();
        if(columnIndex<this.tableReader.getColumnCount()) {
            // Inserting at column 0 when groups exist is done after column 0 and then shifted
            // left, so the new column takes the layout of the group column instead of pushing it
            // aside.
            if(this.tableReader.getSectionCount()>0 && columnIndex==0) {
                this.insertColumn(false, 0, fieldName, alignment, recommendedWidth, wordWrap, alignment, columnFormat, false, true, false);
                this.shiftUIColumn(1, 0);
            } else {
                this.insertColumn(true, columnIndex, fieldName, alignment, recommendedWidth, wordWrap, alignment, columnFormat, false, false, false);
            }
        } else {
            this.insertColumn(false, columnIndex-1, fieldName, alignment, recommendedWidth, wordWrap, alignment, columnFormat, false, false, false);
        }
        if(dataType!=null) {
            this.setSort(columnIndex, fieldName, dataType, true);
        }
        // A new first column takes the place of the cell that held the aggregate label, so the
        // label is moved.
        if(columnIndex==0) {
            this.relocateAggrLabel();
        }
        this.postInertColumn(slots);
        this.adjustTableWidth(0);
        return columnIndex;
    }

    /**
     * A group column is appended at the end, then grouped at level columnIndex plus the existing
     * section count; the caller's index is returned, not the physical column.
     */
    private int addGroupColumn(int columnIndex, String fieldName, double recommendedWidth, boolean wordWrap, String alignment, ColumnFormat columnFormat, String dataType, List slots) throws SemanticException,ExecutionException {
        int column = this.tableReader.getColumnCount();
        int existingGroupCount = this.getERNISectionCount();
        this.addRegularColumn(column, fieldName, recommendedWidth, wordWrap, alignment, columnFormat, dataType, slots);
        this.addGroup(column, fieldName, columnIndex+existingGroupCount, null);
        return columnIndex;
    }

}
